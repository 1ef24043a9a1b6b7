/*
 * Lets the user attach a phone number and password to an account that came in through a
 * third-party login, using the uid, name and icon URL passed in the intent. A single text watcher
 * enables the bind button when all three fields have text, and enables the get-code button when
 * the phone field has exactly 11 characters and no countdown is running. Tapping get-code asks the
 * presenter for a code, and onCodeRequested then starts a 60-second countdown on a background
 * thread. Tapping bind checks the code and password before calling presenter.rebindAccount.
 * onBindResult stores the phone number and opens MainActivity only when result_code is 1.
 */
package com.pelledor.smartcarcharger.mvp.rebind;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.model.bean.GetCodeBean;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.mvp.main.MainActivity;
import com.pelledor.smartcarcharger.util.PrefsUtil;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.util.Validator;

public class RebindActivity extends BaseActivity implements RebindContract.RebindView {

    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_visible)
    ImageView ivVisible;
    @BindView(R.id.btn_bind)
    Button btnBind;

    /**
     * Trimmed phone text captured when get-code or bind is tapped; onBindResult saves this
     * captured value, not whatever the field holds later.
     */
    private String phone = "";
    private boolean passwordVisible = false;
    private String code = "";
    private String password;

    RebindPresenterImpl presenter;
    private String userName;
    private String iconUrl;
    private String uid;
    /**
     * True from a successful code request until resetCodeButton runs; the watcher reads it so
     * typing cannot re-enable get-code during the countdown.
     */
    private boolean codeSent = false;
    private String thirdLogin;
    /**
     * Seconds left in the countdown; the background loop writes it and updateCountdownText reads
     * it on the UI thread.
     */
    private int countdown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rebind;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run before any view is touched: it fills the @BindView fields, which are still null
        // until then.
        ButterKnife.bind(this);
        presenter = new RebindPresenterImpl(this);
        tvMainTitle.setText(null);
        // The same watcher on all three fields means any edit re-evaluates both buttons.
        etPhone.addTextChangedListener(inputWatcher);
        etCode.addTextChangedListener(inputWatcher);
        etPassword.addTextChangedListener(inputWatcher);
    }

    @Override
    protected void loadIntentData() {
        uid = getIntent().getStringExtra("uid");
        userName = getIntent().getStringExtra("name");
        iconUrl = getIntent().getStringExtra("iconurl");
        thirdLogin = getIntent().getStringExtra("third_login");
        // Clears the stored phone number in prefs and AppConfig on entry; only a successful bind
        // writes it back, so leaving early keeps both empty.
        PrefsUtil.saveString("phoneNum", "");
        AppConfig.phoneNumber = null;
    }

    @OnClick({R.id.iv_home_menu, R.id.btn_get_code, R.id.btn_bind, R.id.iv_visible})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_menu:
                finish();
                break;
            case R.id.btn_get_code:
                phone = etPhone.getText().toString().trim();
                presenter.requestVerifyCode(phone, "YOUR_APP_KEY");
                break;
            case R.id.btn_bind:
                phone = etPhone.getText().toString().trim();
                code = etCode.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                // Code and password are checked after trimming, so whitespace-only input that
                // enabled the button is still rejected here with a toast and no request.
                if (code.isEmpty()) {
                    showToast(getString(R.string.verification_rule));
                    return;
                }
                if (!Validator.isAlphanumericPassword(password)) {
                    showToast(getString(R.string.password_rule));
                    return;
                }
                presenter.rebindAccount(AppConstants.DEVICE_SERIAL, uid, userName, iconUrl, phone, password, code);
                break;
            case R.id.iv_visible:
                // HideReturnsTransformationMethod shows the password as plain text;
                // PasswordTransformationMethod masks it again.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivVisible.setImageResource(R.mipmap.eye_on);
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivVisible.setImageResource(R.mipmap.eye_off);
                }
                // Moves the cursor back to the end of the text after the display mode switches.
                etPassword.setSelection(etPassword.getText().toString().length());
                break;
        }
    }

    @Override
    public void setPresenter(RebindContract.RebindPresenter presenter) {

    }

    @Override
    public void onCodeRequested(GetCodeBean result) {
        // Shows the server's message whatever the outcome; only result_code 1 starts the
        // countdown.
        showToast(result.getData());
        if (result.getResult_code() == 1) {
            // The button is disabled and codeSent is set before the thread starts, so the watcher
            // cannot re-enable the button in between.
            btnGetCode.setEnabled(false);
            codeSent = true;
            // Count down 60 seconds in the background before the code can be requested again
            RxUtils.runOnIOThread(() -> {
                // Each pass posts the label and then sleeps one second, so the label shows 60S
                // down to 1S and the button resets after about 60 seconds.
                for (countdown = 60; countdown > 0; countdown--) {
                    try {
                        runOnUiThread(this::updateCountdownText);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(this::resetCodeButton);
            });
        }
    }

    private void updateCountdownText() {
        btnGetCode.setText(countdown + "S");
    }

    /**
     * Re-enables get-code without checking the phone length; the watcher applies that check again
     * on the next edit.
     */
    private void resetCodeButton() {
        btnGetCode.setEnabled(true);
        btnGetCode.setText(getString(R.string.resend));
        codeSent = false;
    }

    @Override
    public void onCheckResult(Result result) {

    }

    @Override
    public void onBindResult(Result result) {
        // On result_code 1 the phone is stored, MainActivity opens and this screen finishes, so
        // Back does not return here.
        showToast(result.getDetails());
        if (result.getResult_code() == 1) {
            PrefsUtil.saveString("phoneNum", phone);
            AppConfig.phoneNumber = phone;
            openActivity(MainActivity.class);
            finish();
        }
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the raw, untrimmed lengths; a field holding only spaces still counts as filled.
            if (etPhone.getText().length() != 0 && etPassword.getText().length() != 0
                    && etCode.getText().length() != 0) {
                btnBind.setEnabled(true);
            } else {
                btnBind.setEnabled(false);
            }
            // For example, an 11-character phone and codeSent false enable the button; 10 or 12
            // characters, or a running countdown, disable it.
            if (etPhone.getText().length() == 11 && !codeSent) {
                btnGetCode.setEnabled(true);
            } else {
                btnGetCode.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
