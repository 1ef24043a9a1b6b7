/*
 * Help screen with four image buttons: back closes the screen, one opens FMActivity, one opens
 * BleListActivity unless AppConfig.bleConnected is already set, and one opens the system Bluetooth
 * settings. Views and clicks are wired through ButterKnife in initView, and every click lands in
 * onViewClicked, which picks the action by view id.
 */
package com.pelledor.smartcarcharger.mvp.fm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConfig;

/**
 * @describe FM帮助页面
 */
public class FMHelpActivity extends BaseActivity {
    @BindView(R.id.iv_home_menu)                ImageView   ivHomeMenu;
    @BindView(R.id.tv_main_title)               TextView    tvMainTitle;
    @BindView(R.id.iv_blue_set)                 ImageView   ivBlueSet;
    @BindView(R.id.iv_blue_fm)                  ImageView   ivBlueFm;
    @BindView(R.id.iv_blue_ble)                 ImageView   ivBlueBle;

    @Override
    protected void initData() {}

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binding has to come before tvMainTitle is used on the next line, otherwise the field is
        // still null.
        ButterKnife.bind(this);
        tvMainTitle.setText(getResources().getString(R.string.fm_help_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_help;
    }

    @OnClick({R.id.iv_home_menu, R.id.iv_blue_fm, R.id.iv_blue_ble, R.id.iv_blue_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_menu:
                finish();
                break;
            case R.id.iv_blue_fm:
                openActivity(FMActivity.class);
                break;

            case R.id.iv_blue_ble:
                // With a link already up the user only gets a toast, so the device list is not
                // opened a second time.
                if(AppConfig.bleConnected)
                    showToast(getString(R.string.ble_connected));
                else
                    openActivity(BleListActivity.class);
                break;

            case R.id.iv_blue_set:
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The Bluetooth settings screen is reached through an implicit intent, and any
                // failure to start it is only printed, so the help screen stays open.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
