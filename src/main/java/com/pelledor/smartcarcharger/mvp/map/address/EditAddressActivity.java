package com.pelledor.smartcarcharger.mvp.map.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.adapter.AddressAdapter;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.bean.AddressInfoBean;
import com.pelledor.smartcarcharger.model.bean.CollectResultBean;
import com.pelledor.smartcarcharger.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Sets the home ("MAP" = 0) or company (1) address: searches places near the current fix, and the
 * chosen row is saved on the server, kept in AppConfig and returned as "addres".
 */
public class EditAddressActivity extends BaseActivity implements LocationUtil.SearchCallback {

    private int addressType;
    private AddressAdapter adapter;
    private EditText etAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initView() {
        // 0, the default when the extra is absent, is home. Any other value is treated as company
        // for the title and storage, but is sent to the server as that number.
        addressType = getIntent().getIntExtra("MAP", 0);
        ((TextView) findViewById(R.id.tv_main_title)).setText(addressType == 0 ? R.string.edit_home_title : R.string.edit_company_title);
        findViewById(R.id.iv_home_menu).setOnClickListener(v -> finish());
        etAddress = findViewById(R.id.et_address);
        RecyclerView recycler = findViewById(R.id.recycler_address);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter(R.layout.address_item, new ArrayList<>());
        // A tapped row is saved at once, with no confirm step.
        adapter.setOnItemClickListener((a, view, position) -> save(adapter.getItem(position)));
        recycler.setAdapter(adapter);
        // Built on the application context, so the search helper does not hold this activity.
        LocationUtil search = new LocationUtil(getApplicationContext());
        search.setCallback(this);
        findViewById(R.id.btn_search).setOnClickListener(v -> {
            String keyword = etAddress.getText().toString().trim();
            // Blank or whitespace-only input starts no search.
            if (!TextUtils.isEmpty(keyword)) search.searchPoi(keyword, "");
        });
    }

    @Override
    public void onPois(List<PoiItem> poiList) {
        // Each result set replaces the whole list.
        adapter.setNewData(poiList);
    }

    @Override
    public void onError(String error) {
        showToast(error);
    }

    @Override
    public void onItem(PoiItem poiItem) {
        // A single result from the helper is saved directly, like a tapped row.
        save(poiItem);
    }

    private void save(PoiItem item) {
        AddressInfoBean bean = new AddressInfoBean();
        // Type and coordinates are turned into strings, the form reportLocation takes.
        bean.setType(String.valueOf(addressType));
        bean.setInfo(item.getTitle());
        bean.setLatitude(String.valueOf(item.getLatLonPoint().getLatitude()));
        bean.setLongitude(String.valueOf(item.getLatLonPoint().getLongitude()));
        // Nothing is stored locally until the server replies, so a failed call leaves the previous
        // address in AppConfig.
        ApiClient.getInstance().reportLocation(bean.getType(), bean.getInfo(), bean.getLatitude(), bean.getLongitude(),
                new Observer<CollectResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CollectResultBean result) {
                        // Stored only in onNext, so AppConfig changes only after the server call
                        // succeeds.
                        if (addressType == 0) AppConfig.homeAddress = bean;
                        else AppConfig.companyAddress = bean;
                        showToast(getString(R.string.address_saved));
                        setResult(Activity.RESULT_OK, new Intent().putExtra("addres", bean));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // valueOf keeps a null message from throwing; it shows as the text "null".
                        showToast(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
