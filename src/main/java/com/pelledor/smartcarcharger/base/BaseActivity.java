package com.pelledor.smartcarcharger.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelledor.smartcarcharger.model.manager.ActivityStack;

/**
 * Base of every screen: sets the layout, then runs the binding hooks (each screen binds its views
 * in one of them), then the hooks that use the bound views. Registers the screen in the ActivityStack.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any hook runs. onDestroy removes it again.
        ActivityStack.getInstance().add(this);
        setContentView(getLayoutId());
        // The hooks run once each in this fixed order. All Bundle variants come before the
        // no-argument ones, so a screen must bind its views in an earlier hook than any that reads
        // them.
        init(savedInstanceState);
        initView(savedInstanceState);
        initViews(savedInstanceState);
        bindViews(savedInstanceState);
        setupViews(savedInstanceState);
        initData(savedInstanceState);
        // Runs after every Bundle hook, so intent data can be written into views that are already
        // bound.
        loadIntentData();
        setupAgreementLink();
        initWebView();
        initView();
        initAnimator();
        initWaveView();
        initListener();
        initData();
        // Always last, after all other hooks.
        onPostInit();
    }

    protected void init(Bundle savedInstanceState) {}

    protected void initView(Bundle savedInstanceState) {}

    protected void initViews(Bundle savedInstanceState) {}

    protected void bindViews(Bundle savedInstanceState) {}

    protected void setupViews(Bundle savedInstanceState) {}

    protected void initData(Bundle savedInstanceState) {}

    protected void loadIntentData() {}

    protected void setupAgreementLink() {}

    protected void initWebView() {}

    protected void initView() {}

    protected void initAnimator() {}

    protected void initWaveView() {}

    protected void initListener() {}

    protected void initData() {}

    protected void onPostInit() {}

    @Override
    protected void onResume() {
        super.onResume();
        // The current screen is the resumed one. onPause clears it before the framework pauses.
        ActivityStack.getInstance().setCurrent(this);
    }

    @Override
    protected void onPause() {
        ActivityStack.getInstance().clearCurrent(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the stack never holds a destroyed screen.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        // With null extras the screen opens with a plain intent.
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);
    }

    /** Takes a CharSequence: several screens declare their own private showToast(String). */
    protected void showToast(CharSequence msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showMessage(CharSequence msg) {
        showToast(msg);
    }

    /**
     * toast, showMessage and showToast all produce the same short toast.
     */
    protected void toast(String msg) {
        showToast(msg);
    }

    /** Translucent status bar on (true) or off. */
    protected void setTranslucentStatus(boolean translucent) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
