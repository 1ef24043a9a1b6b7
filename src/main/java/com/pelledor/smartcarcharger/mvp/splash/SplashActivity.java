/*
 * Shows the launch screen, asks for storage and location permissions and starts BLE setup, then
 * after a 1.5 second timer moves on to the main page or to login. The permission callback calls
 * startSplashTimer, whose started flag lets the timer begin only once. Tapping the launch layout
 * goes straight to login and sets loginRedirected, so the timer does nothing if it still fires.
 * The timer's Disposable is kept so that onDestroy can cancel a navigation that is still pending.
 */
package com.pelledor.smartcarcharger.mvp.splash;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.Permission;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.pelledor.smartcarcharger.util.PrefsUtil;
import com.pelledor.smartcarcharger.mvp.login.LoginActivity;
import com.pelledor.smartcarcharger.mvp.main.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.rl_launch)
    RelativeLayout rlLaunch;
    private Disposable disposable;
    /**
     * Set by a tap on the launch layout; the timer callback checks it so that a second activity is
     * not opened after the user has already been sent to login.
     */
    private boolean loginRedirected = false;
    /**
     * Guards startSplashTimer so that repeated permission callbacks create only one timer.
     */
    private boolean started = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // The callback runs once per permission result; only the first one starts the splash timer.
        PermissionUtils.requestPermissionsWithCallback(this,permission -> onPermissionResult(permission),permissions);
        BleController.init();
    }

    /**
     * Both branches start the timer, so a refused permission still lets the app leave the splash
     * screen.
     */
    private void onPermissionResult(Permission p) {
        if(p.granted){
            startSplashTimer();
        }else{
            startSplashTimer();
        }
    }

    private void startSplashTimer() {
        if (started) return;
        started = true;
        // Preferences are read only when the in-memory number is null or empty. After a logout the
        // stored value is gone, so the default "" is loaded and the timer below picks login.
        if(TextUtils.isEmpty(AppConfig.phoneNumber)){
            AppConfig.phoneNumber = PrefsUtil.getString("phoneNum","");
        }
        // after a short delay go to the main page if a phone number is stored, else to login
        disposable = Observable.timer(1500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    if (!loginRedirected) {
                        if(!AppConfig.phoneNumber.equals("")) {
                            openActivity(MainActivity.class);
                            finish();
                        }else {
                            openActivity(LoginActivity.class);
                            finish();
                        }
                    }
                });
    }

    /**
     * Tapping anywhere on the launch layout skips the wait.
     */
    @OnClick(R.id.rl_launch)
    public void onViewClicked() {
        openActivity(LoginActivity.class);
        loginRedirected = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing a timer that has not fired yet stops it from opening an activity after this
        // one is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
