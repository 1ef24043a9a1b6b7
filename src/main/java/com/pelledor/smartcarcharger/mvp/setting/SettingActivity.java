/*
 * Settings screen for choosing a navigation type and starting a contact upload. The chosen type is
 * kept in the static AppConfig.naviType and saved under the "navi_type" preference. Contact upload
 * goes through SettingPresenter, which uses AppConfig.contactSyncing as a shared flag to block a
 * second start until its callback clears the flag. The presenter's results are posted with
 * runOnUiThread before a toast is shown.
 */
package com.pelledor.smartcarcharger.mvp.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.util.PrefsUtil;

public class SettingActivity extends BaseActivity implements SettingContract.SettingViewContract {

    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.rl_upload_linkman)
    RelativeLayout rlUploadLinkman;
    @BindView(R.id.rb_built_in)
    RadioButton rbBuiltIn;
    @BindView(R.id.rb_amap)
    RadioButton rbAmap;
    @BindView(R.id.rb_baidu_map)
    RadioButton rbBaiduMap;

    private SettingPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        presenter = new SettingPresenter(this);
        // Permissions are requested as soon as the screen is built, before any sync is started.
        presenter.requestPermissions();
    }

    @Override
    protected void initData() {
        tvMainTitle.setText(getResources().getString(R.string.set));
        // Zero counts as not loaded yet, so the stored value is read once and defaults to 100, the
        // built-in type, when nothing has been saved.
        if (AppConfig.naviType == 0) {
            AppConfig.naviType = PrefsUtil.getInt("navi_type", 100);
        }
        // navigation type: 100 built-in, 101 AMap, 102 Baidu Map
        switch (AppConfig.naviType) {
            // A value other than 100, 101 or 102 matches no case and leaves the buttons as the
            // layout set them.
            case 100:
                rbBuiltIn.setChecked(true);
                rbAmap.setChecked(false);
                rbBaiduMap.setChecked(false);
                break;
            case 101:
                rbBuiltIn.setChecked(false);
                rbAmap.setChecked(true);
                rbBaiduMap.setChecked(false);
                break;
            case 102:
                rbBuiltIn.setChecked(false);
                rbAmap.setChecked(false);
                rbBaiduMap.setChecked(true);
                break;
        }
    }

    @OnClick({R.id.iv_home_menu, R.id.rl_upload_linkman})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_menu:
                finish();
                break;
            case R.id.rl_upload_linkman:
                // The flag is set in the presenter's startSync and cleared by its callback, so a
                // tap during an upload only shows a toast.
                if (AppConfig.contactSyncing) {
                    showToast("正在同步联系人");
                } else {
                    presenter.startSync();
                }
                break;
        }
    }

    @OnCheckedChanged({R.id.rb_built_in, R.id.rb_amap, R.id.rb_baidu_map})
    public void onCheckd(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.rb_built_in:
                // Only the button that becomes checked writes a value, and unchecked events are
                // ignored, so switching from 100 to 101 saves just 101.
                if (isChecked) {
                    AppConfig.naviType = 100;
                    PrefsUtil.saveInt("navi_type", 100);
                }
                break;
            case R.id.rb_amap:
                if (isChecked) {
                    AppConfig.naviType = 101;
                    PrefsUtil.saveInt("navi_type", 101);
                }
                break;
            case R.id.rb_baidu_map:
                if (isChecked) {
                    AppConfig.naviType = 102;
                    PrefsUtil.saveInt("navi_type", 102);
                }
                break;
        }
    }

    private void showSyncSuccess() {
        showToast("同步成功！");
    }

    @Override
    public void onSyncSuccess() {

        // The callback's thread is not assumed, so the toast is posted to the main thread.
        runOnUiThread(() -> showSyncSuccess());

    }

    private void showToast(String msg) {
        toast(msg);
    }

    @Override
    public void onSyncError(String msg) {
        // The error text from the uploader is shown unchanged, on the main thread.
        runOnUiThread(() -> showToast(msg));
    }

    @Override
    public void setPresenter(SettingContract.SettingPresenterContract presenter) {

    }
}
