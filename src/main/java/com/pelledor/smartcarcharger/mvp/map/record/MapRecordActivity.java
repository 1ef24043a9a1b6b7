/*
 * Runs the voice-driven nearby-search or navigation page, with the "MAP" intent extra choosing the
 * mode. The activity is the view for a MapRecordPresenter: it forwards category taps,
 * saved-address choices and voice commands to it, and renders what it sends back (tips, nearby
 * categories, navigation history, recognized speech, wave animation). initView uses the presenter
 * and mapType that initData sets up. The shared AppConfig flags mapRecordShowing and
 * wakeupTipsEnabled are switched here as the page opens, expands its history list or stops. The
 * menu icon, speech icon, back key and opening a result all leave through closePage, which hands
 * wakeup and synthesis back before finish.
 */
package com.pelledor.smartcarcharger.mvp.map.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.orhanobut.logger.Logger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.adapter.NavigationHistoryAdapter;
import com.pelledor.smartcarcharger.adapter.NearTypeAdapter;
import com.pelledor.smartcarcharger.adapter.NearbyTipsAdapter;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.callback.UiTask;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.mvp.map.record.MapRecordContract.MapRecordPresenter;
import com.pelledor.smartcarcharger.mvp.map.record.MapRecordContract.MapRecordView;
import com.pelledor.smartcarcharger.util.DialogUtils;
import com.pelledor.smartcarcharger.util.GridSpacingDecoration;
import com.pelledor.smartcarcharger.util.LogUtils;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.pelledor.smartcarcharger.util.PowerUtil;
import com.pelledor.smartcarcharger.util.CommonUtils;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.util.WaveViewStyler;
import com.pelledor.taidi.tts.TtsController;
import com.pelledor.smartcarcharger.model.bean.AddressInfoBean;
import com.pelledor.smartcarcharger.model.bean.NavigationHisBean;
import com.pelledor.smartcarcharger.model.bean.NearTypeBean;
import com.pelledor.smartcarcharger.mvp.map.address.EditAddressActivity;
import com.pelledor.smartcarcharger.mvp.map.result.MapResultActivity;
import com.pelledor.smartcarcharger.view.FadeInTextView;
import com.pelledor.smartcarcharger.view.VoiceLineView;
import com.pelledor.smartcarcharger.view.WaveView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MapRecordActivity extends BaseActivity implements MapRecordView {

    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.recycler_nearby_type)
    RecyclerView recyclerNearbyType;
    @BindView(R.id.recycler_nearby_tips)
    RecyclerView recyclerNearbyTips;
    @BindView(R.id.ll_tips)
    LinearLayout llTips;
    @BindView(R.id.rl_tips)
    RelativeLayout rlTips;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.iv_music_speech)
    ImageView ivMusicSpeech;
    @BindView(R.id.rl_speech)
    RelativeLayout rlSpeech;
    @BindView(R.id.tv_send_msg)
    FadeInTextView tvSendMsg;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    @BindView(R.id.tv_home_loaction)
    TextView tvHomeLoaction;
    @BindView(R.id.rl_home)
    RelativeLayout rlHome;
    @BindView(R.id.iv_company)
    ImageView ivCompany;
    @BindView(R.id.tv_company_loaction)
    TextView tvCompanyLoaction;
    @BindView(R.id.rl_company)
    RelativeLayout rlCompany;
    @BindView(R.id.recycler_navigation)
    RecyclerView recyclerNavigation;
    @BindView(R.id.tv_more_navigation)
    TextView tvMoreNavigation;
    @BindView(R.id.ll_navigation)
    LinearLayout llNavigation;
    @BindView(R.id.rl_map)
    RelativeLayout rlMap;
    @BindView(R.id.ll_history_list)
    ConstraintLayout llHisList;
    @BindView(R.id.voice_line)
    VoiceLineView voiceLineView;
    @BindView(R.id.ll_speech_text)
    LinearLayout llSpeechText;
    @BindView(R.id.iv_edit_home)
    ImageView ivEditHome;
    @BindView(R.id.iv_edit_company)
    ImageView ivEditCompany;

    private NearTypeAdapter nearbyTypeAdapter;
    private NearbyTipsAdapter nearbyTipsAdapter;
    private NavigationHistoryAdapter navigationAdapter;
    private MapRecordPresenter presenter;
    /**
     * Holds the last non-empty list passed to showHistoryList; its size decides how many rows the
     * expand action shows.
     */
    private List<NavigationHisBean.DataBean> historyList = new ArrayList<>();
    private String mapType;
    /**
     * Set true when tv_more_navigation expands the history list and false when its footer
     * collapses it. onActivityResult reads it to decide whether spoken tips resume.
     */
    private boolean navigationFolded = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_near_by_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        ButterKnife.bind(this);
        // Stays true while the page is visible and is cleared again in onStop.
        AppConfig.mapRecordShowing = true;
        VoiceController.init(this);
        // 页面类型：附近或导航
        mapType = getIntent().getStringExtra("MAP");
        presenter = new NearbyNavPresenter(this);
        presenter.onStopped();
        AppConfig.wakeupTipsEnabled = true;
        // Any extra other than "NEARBY" is handled as navigation mode.
        if (mapType.equals("NEARBY")) {
            // 随机语音播报
            if (new Random().nextInt(100) > 50) {
                VoiceController.speakText(getString(R.string.nearby_tips1));
            } else {
                VoiceController.speakText(getString(R.string.nearby_tips2));
            }
        } else {
            if (new Random().nextInt(100) > 50) {
                VoiceController.speakText(getString(R.string.navigation_tips1));
            } else {
                VoiceController.speakText(getString(R.string.navigation_tips2));
            }
        }
    }

    @Override
    protected void initView() {
        // 初始化提示列表
        initNearbyTipsList();

        // The mode is passed to the presenter before it is asked to load categories or history.
        presenter.setMode(mapType);

        // 初始化底部的家&公司
        initHomeCompany();

        // 附近模式下加载分类列表，否则加载导航历史
        if (mapType.equals("NEARBY")) {
            tvMainTitle.setText(getString(R.string.nearby_title));
            recyclerNearbyType.setVisibility(View.VISIBLE);
            llNavigation.setVisibility(View.GONE);
            // The grid adapter is created before loadNearbyTypes, because the presenter delivers
            // results through showNearbyTypes, which appends to this adapter.
            initNearbyTypeList();
            presenter.loadNearbyTypes();
            nearbyTypeAdapter.setOnItemClickListener((adapter, view, position) -> onNearbyTypeClicked(adapter, view, position));
        } else {
            presenter.loadNavigationHistory();
            tvMainTitle.setText(getString(R.string.navigation_title));
            recyclerNearbyType.setVisibility(View.GONE);
            llNavigation.setVisibility(View.VISIBLE);
            initNavigationList();
        }

    }

    private void onNearbyTypeClicked(BaseQuickAdapter adapter, View view, int position) {
        // Only the adapter position is passed on, and the presenter resolves which category it
        // means.
        presenter.searchNearbyType(position);
    }

    private void initNavigationList() {
        recyclerNavigation.setLayoutManager(new LinearLayoutManager(this));
        navigationAdapter = new NavigationHistoryAdapter(R.layout.navigation_history_item, this);
        // The footer row collapses the expanded history list, undoing the tv_more_navigation
        // branch of onViewClicked.
        View footerView = getLayoutInflater().inflate(R.layout.item_navigation_history_footer, null);
        navigationAdapter.addFooterView(footerView);
        recyclerNavigation.setAdapter(navigationAdapter);
        footerView.setOnClickListener(view -> onNavigationFooterClicked(view));
    }

    /**
     * Collapses back to two rows, shows the speech and tips panels again, re-enables wakeup tips
     * and speaks one of the two navigation prompts.
     */
    private void onNavigationFooterClicked(View view) {
        // 收起列表，恢复语音提示
        navigationFolded = false;
        AppConfig.wakeupTipsEnabled = true;
        rlSpeech.setVisibility(View.VISIBLE);
        rlTips.setVisibility(View.VISIBLE);
        navigationAdapter.setShowCount(2);
        tvMoreNavigation.setText(getString(R.string.more_music));
        tvMoreNavigation.setVisibility(View.VISIBLE);
        if (new Random().nextInt(100) > 50) {
            VoiceController.speakText(getString(R.string.navigation_tips1));
        } else {
            VoiceController.speakText(getString(R.string.navigation_tips2));
        }
    }

    private void initNearbyTypeList() {
        // Lays the categories out in five columns, with 12dp spacing converted to pixels.
        recyclerNearbyType.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerNearbyType.addItemDecoration(new GridSpacingDecoration(5, CommonUtils.dpToPx(12.0F), true));
        nearbyTypeAdapter = new NearTypeAdapter(R.layout.nearby_type_item);
        recyclerNearbyType.setAdapter(nearbyTypeAdapter);
    }

    private void initNearbyTipsList() {
        recyclerNearbyTips.setLayoutManager(new LinearLayoutManager(this));
        nearbyTipsAdapter = new NearbyTipsAdapter(R.layout.tips_item);
        recyclerNearbyTips.setAdapter(nearbyTipsAdapter);
    }

    /**
     * The menu and speech icons both close the page. The speech icon first turns off wakeup tips
     * and stops a running wave. The "more" link expands the history list.
     */
    @OnClick({R.id.iv_home_menu, R.id.iv_music_speech, R.id.tv_more_navigation})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_home_menu:
                closePage();
                break;
            case R.id.iv_music_speech:
                AppConfig.wakeupTipsEnabled = false;
                if (waveView.isRunning()){
                    waveView.stop();
                }
                closePage();
                break;
            case R.id.tv_more_navigation:
                // Expanding hands wakeup and synthesis back and turns off spoken tips while the
                // full list is shown.
                presenter.resumeWakeup();
                VoiceController.startSynthesizer();
                AppConfig.wakeupTipsEnabled = false;
                navigationFolded = true;
                rlSpeech.setVisibility(View.GONE);
                rlTips.setVisibility(View.GONE);
                // For example, with 10 entries the show count becomes 11 and the "more" link is
                // hidden. With 5 entries all 5 rows are shown and the link is relabeled to
                // collapse.
                if (historyList.size() == 10) {
                    navigationAdapter.setShowCount((historyList.size() + 1));
                    tvMoreNavigation.setVisibility(View.GONE);
                } else {
                    navigationAdapter.setShowCount(historyList.size());
                }
                tvMoreNavigation.setText(getString(R.string.floding_list));
                break;
        }
    }

    private void showToast(String message) {
        toast(message);
    }

    @Override
    public void showMessage(String message) {
        // Posts the toast to the main thread, so the presenter may call this from any thread.
        runOnUiThread(() -> showToast(message));
    }

    @Override
    public void showTips(List<String> tips) {
        // addData appends, so repeated deliveries add to the list instead of replacing it.
        nearbyTipsAdapter.addData(tips);
    }


    @Override
    public void showNearbyTypes(List<NearTypeBean> types) {
        nearbyTypeAdapter.addData(types);
    }

    @Override
    public void showSpeechText(String message) {
        // The text panel is only ever made visible in this class, never hidden. The text is set
        // even when it is null or empty.
        if (!"".equals(message) && null != message) {
            llSpeechText.setVisibility(View.VISIBLE);
        }
        tvSendMsg.setText(message);
    }

    /**
     * The POI list is passed as a Parcelable list extra under "map_list" (PoiItem is Parcelable).
     */
    @Override
    public void openResultPage(List<PoiItem> poiItems) {
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList because putParcelableArrayList does not take any
        // other List type.
        bundle.putParcelableArrayList("map_list", new ArrayList<>(poiItems));
        openActivity(MapResultActivity.class, bundle);
        closePage();
    }

    @Override
    public void onTipSelected(int index) {

    }

    @Override
    public void startWave() {
        waveView.start();
    }

    @Override
    public void pauseWave() {
        waveView.pause();
    }

    @Override
    public void stopVoiceAnimation() {
        waveView.stop();
    }

    /**
     * Releases the presenter and restarts wakeup and synthesis before finishing, so voice handling
     * continues after the page closes. resumeMediaAsync is called last, once finish has been
     * requested.
     */
    @Override
    public void closePage() {
        DialogUtils.dismissDialog();
        presenter.release();
        presenter.resumeWakeup();
        VoiceController.startSynthesizer();
        finish();
        VoiceController.resumeMediaAsync();
    }

    @Override
    public void showHistoryList(List<NavigationHisBean.DataBean> listBeans) {
        // An empty list hides the whole history section and leaves historyList unchanged.
        LogUtils.logInfo("showHistoryList：" + listBeans.size());
        if (listBeans.isEmpty()) {
            llHisList.setVisibility(View.GONE);
        } else {
            llHisList.setVisibility(View.VISIBLE);
            historyList = listBeans;
            // For example, 7 entries show 2 rows plus the "more" link, while 2 entries show both
            // rows with no link.
            if (listBeans.size() > 2) {
                tvMoreNavigation.setVisibility(View.VISIBLE);
                navigationAdapter.setShowCount(2);
            } else {
                tvMoreNavigation.setVisibility(View.GONE);
                if (listBeans.size() == 10) {
                    navigationAdapter.setShowCount((listBeans.size() + 1));
                    tvMoreNavigation.setVisibility(View.GONE);
                } else {
                    navigationAdapter.setShowCount(listBeans.size());
                }
            }
            // The beans are appended to the adapter, and historyList now refers to the same list
            // object.
            navigationAdapter.addData(listBeans);
        }
    }

    /**
     * The setOnClickListener calls replace the rl_home and rl_company listeners set up by the
     * binding. With an address saved, a row tap therefore navigates to it instead of reaching
     * editAddress. Without one, the row still goes to editAddress.
     */
    public void initHomeCompany() {
        if (AppConfig.homeAddress != null) {
            tvHomeLoaction.setText(AppConfig.homeAddress.getInfo());
            rlHome.setOnClickListener(view -> onHomeRowClicked(view));
        }
        if (AppConfig.companyAddress != null) {
            tvCompanyLoaction.setText(AppConfig.companyAddress.getInfo());
            rlCompany.setOnClickListener(view -> onCompanyRowClicked(view));
        }
    }

    private void onHomeRowClicked(View view) {
        presenter.openSavedAddress(AppConfig.homeAddress);
    }

    private void onCompanyRowClicked(View view) {
        presenter.openSavedAddress(AppConfig.companyAddress);
    }

    @Override
    public void showVoiceLine() {
        // Posts the visibility change to the UI thread through RxUtils, so the presenter can call
        // this from any thread.
        RxUtils.runOnUIThread(new UiTask<Void>() {

            @Override
            public void doOnUITask() {
                voiceLineView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideProcessing() {
        RxUtils.runOnUIThread(new UiTask<Void>() {

            @Override
            public void doOnUITask() {
                voiceLineView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void navigateHome() {
        // Handles the voice command for home. A saved address goes to the presenter, and otherwise
        // a spoken prompt asks for a destination.
        if (AppConfig.homeAddress != null) {
            presenter.openSavedAddress(AppConfig.homeAddress);
            Logger.d(AppConfig.homeAddress.getInfo() + "la:" + AppConfig.homeAddress.getLatitude() + "lo:" + AppConfig.homeAddress.getLongitude());
        } else {
            TtsController.getInstance().speak("尚未设置家庭地址，你可以直接说你要去哪里");
        }
    }

    @Override
    public void navigateCompany() {
        if (AppConfig.companyAddress != null) {
            presenter.openSavedAddress(AppConfig.companyAddress);
        } else {
            TtsController.getInstance().speak("尚未设置公司地址，你可以直接说你要去哪里");
        }
    }

    @Override
    public void setPresenter(MapRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WaveViewStyler.applyWaveStyle(this, waveView);
        // Storage permission is requested on every resume. A grant starts the presenter's speech
        // subscription, while a denial finishes the page directly without going through closePage.
        PermissionUtils.requestPermissionsWithCallback(this, result -> onPermissionResult(result), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    private void onPermissionResult(com.tbruyelle.rxpermissions2.Permission result) throws Exception {
        if (result.granted) {
            presenter.subscribeSpeech();
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        VoiceController.getRecognitionStream().unsubscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        VoiceController.getSpeechStream().unsubscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        VoiceController.getSynthesisStream().unsubscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        super.onStop();
        // Clears the recognized text and the page-showing flag once the activity is no longer
        // visible.
        tvSendMsg.setText("");
        AppConfig.mapRecordShowing = false;
    }

    /**
     * Stops the animation, releases the wake lock and the presenter's voice subscriptions before
     * the activity is destroyed, so none outlives the page.
     */
    @Override
    protected void onDestroy() {
        waveView.stop();
        PowerUtil.releaseWakeLock();
        presenter.resetCounters();
        presenter.release();
        super.onDestroy();
    }

    @OnClick({R.id.iv_edit_home, R.id.iv_edit_company, R.id.rl_home, R.id.rl_company})
    public void editAddress(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_home:
                // The first argument goes to the editor as the "MAP" extra (0 home, 1 company).
                // The request code (111 home, 222 company) lets onActivityResult tell the two
                // apart.
                startEditAddress(0, 111);
                break;
            case R.id.iv_edit_company:
                startEditAddress(1, 222);
                break;
            case R.id.rl_home:
                // A row tap opens the editor only while the row still shows the add-address
                // placeholder text.
                if (tvHomeLoaction.getText().equals(getResources().getString(R.string.add_address)))
                    startEditAddress(0, 111);
                break;
            case R.id.rl_company:
                if (tvCompanyLoaction.getText().equals(getResources().getString(R.string.add_address)))
                    startEditAddress(1, 222);
                break;
        }
    }

    /**
     * Starts the editor, hands wakeup and synthesis back, hides the voice line, pauses the wave
     * and releases the presenter's subscriptions while the editor is on top.
     */
    private void startEditAddress(int addressType, int request) {
        Intent intent = new Intent(this, EditAddressActivity.class);
        intent.putExtra("MAP", addressType);
        startActivityForResult(intent, request);
        VoiceController.startSynthesizer();
        presenter.resumeWakeup();
        hideProcessing();
        pauseWave();
        presenter.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every returning result, including a cancel with no data, so tips resume
        // unless the history list is expanded.
        if (!navigationFolded) {
            AppConfig.wakeupTipsEnabled = true;
            if (new Random().nextInt(100) > 50) {
                VoiceController.speakText(getString(R.string.navigation_tips1));
            } else {
                VoiceController.speakText(getString(R.string.navigation_tips2));
            }
        } else {
            AppConfig.wakeupTipsEnabled = false;
        }

        if (data == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            // Any request code other than 111 is treated as the company address. The row listener
            // is replaced so that a tap navigates to the address just returned under the "addres"
            // key.
            if (requestCode == 111) {
                AddressInfoBean addressInfoBean = (AddressInfoBean) data.getExtras().getSerializable("addres");
                tvHomeLoaction.setText(addressInfoBean.getInfo());
                rlHome.setOnClickListener(view -> onHomeAddressClicked(addressInfoBean, view));
            } else {
                AddressInfoBean addressInfoBean = (AddressInfoBean) data.getExtras().getSerializable("addres");
                tvCompanyLoaction.setText(addressInfoBean.getInfo());
                rlCompany.setOnClickListener(view -> onCompanyAddressClicked(addressInfoBean, view));
            }
        }
    }

    private void onHomeAddressClicked(AddressInfoBean addressInfoBean, View view) {
        presenter.openSavedAddress(addressInfoBean);
    }

    private void onCompanyAddressClicked(AddressInfoBean addressInfoBean, View view) {
        presenter.openSavedAddress(addressInfoBean);
    }

    @Override
    public void onBackPressed() {
        waveView.stop();
        closePage();
    }
}
