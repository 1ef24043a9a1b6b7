/*
 * Runs a phone-number registration screen. The user enters a phone number, a verification code and
 * a password, and ticks an agreement box. The activity hands these to a RegistPresenterImpl, which
 * calls back into showCodeResult and showResult. One shared text watcher and a checkbox listener
 * recompute which buttons are enabled. A successful code request starts a 60-second countdown on
 * an IO thread, during which the sending flag keeps the get-code button disabled. A successful
 * registration closes the screen.
 */
package com.pelledor.smartcarcharger.mvp.regist;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.model.bean.GetCodeBean;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.util.Validator;

public class RegistActivity extends BaseActivity implements RegistContract.RegistView {
    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_login_delete)
    ImageView ivLoginDelete;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.iv_visible)
    ImageView ivVisible;
    @BindView(R.id.btn_regist)
    Button btnRegist;

    /**
     * Created in initViews with this activity as its view, and used by the get-code and register
     * clicks.
     */
    private RegistPresenterImpl presenter;
    /**
     * True while the password is shown as plain text; each tap on iv_visible flips it.
     */
    private boolean showed = false;
    /**
     * True from a successful code request until the countdown ends, so the text watcher keeps
     * get-code disabled in that window even when the phone field holds 11 characters.
     */
    private boolean sending = false;
    /**
     * A field rather than a loop local so the lambdas posted to the UI thread can read it; it
     * holds the seconds left, counting from 60 down to 1.
     */
    private int countdown;
    /**
     * The trimmed phone number last read on a get-code or register click.
     */
    private String phoneNum;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Binding must come first because the lines below touch the bound views, which are null
        // until this runs.
        ButterKnife.bind(this);
        tvMainTitle.setText(null);
        presenter = new RegistPresenterImpl(this);

        // The same watcher is on all three fields, so any edit re-evaluates both buttons.
        etPhone.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
        etPassword.addTextChangedListener(textWatcher);
        // Ticking the box fires no TextWatcher, so this listener re-applies the register-button
        // rule.
        cbAgree.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    protected void setupAgreementLink() {
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @OnClick({R.id.btn_get_code, R.id.btn_regist, R.id.iv_home_menu, R.id.iv_login_delete, R.id.iv_visible,
    R.id.cb_agree, R.id.tv_agreement})
    public void onViewClicked(View view) {
        // The cb_agree and tv_agreement ids reach this handler but match no case, so clicks on
        // them do nothing here; checkedListener handles the box's state.
        switch (view.getId()) {
            case R.id.iv_home_menu:
                finish();
                break;
            case R.id.btn_get_code:
                // No check is made here; the watcher enables this button only when the field holds
                // exactly 11 characters.
                phoneNum = etPhone.getText().toString().trim();
                presenter.requestVerificationCode(phoneNum, "YOUR_APP_KEY");
                break;
            case R.id.btn_regist:
                phoneNum = etPhone.getText().toString().trim();
                String confirmCode = etCode.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // The checks run in order, and the first failure shows its toast and stops. For
                // example, a filled phone field with an empty code shows verification_rule, and
                // the password is never checked.
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast(getString(R.string.input_phone_num));
                    return;
                }
                if (confirmCode.isEmpty()) {
                    showToast(getString(R.string.verification_rule));
                    return;
                }
                if (!Validator.isAlphanumericPassword(password)) {
                    showToast(getString(R.string.password_rule));
                    return;
                }
                if (!cbAgree.isChecked()) {
                    showToast(getString(R.string.support_agreement));
                    return;
                }
                // The device serial constant is passed as the model-number argument.
                presenter.register(AppConstants.DEVICE_SERIAL,
                        phoneNum, password, confirmCode);
                break;
            case R.id.iv_login_delete:
                etPhone.setText("");
                break;
            case R.id.iv_visible:
                showed = !showed;
                if (showed) {
                    // HideReturnsTransformationMethod shows the password as plain text, and the
                    // eye icon changes to match.
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivVisible.setImageResource(R.mipmap.eye_on);
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivVisible.setImageResource(R.mipmap.eye_off);
                }
                CharSequence text = etPassword.getText();
                int length = text.length();
                //使 EditText 的光标跳到最后
                etPassword.setSelection(length);
                break;
        }
    }

    @Override
    public void showResult(Result result) {
        Log.d("RegistActivity", "showMessage" + result.toString());
        showToast(result.getDetails());
        //注册成功后，关闭注册界面
        if (result.getResult_code() == 1) {
            finish();
        }
    }

    @Override
    public void showCodeResult(GetCodeBean result) {
        showToast(result.getData());
        // A failed request only shows the toast; the button and the sending flag stay as they
        // were.
        if (result.getResult_code() == 1) {
            // The button is disabled and sending is set before the thread starts, so an edit
            // arriving meanwhile cannot re-enable it.
            btnGetCode.setEnabled(false);
            sending = true;
            // 60 second countdown before the code can be requested again
            RxUtils.runOnIOThread(() -> {
                // The loop runs 60 times with a one-second sleep each, so the label steps 60S,
                // 59S, and so on down to 1S over about a minute.
                for (countdown = 60; countdown > 0; countdown--) {
                    try {
                        // Text must be set on the UI thread; the lambda reads the field countdown when it
                        // runs, not when it is posted.
                        runOnUiThread(() -> btnGetCode.setText(countdown + "S"));
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interruption is only printed, and the loop goes on to the next
                        // second.
                        e.printStackTrace();
                    }
                }
                // Runs on the UI thread because it touches a view. The button is enabled whatever
                // the phone field holds, until the next edit re-runs the watcher.
                runOnUiThread(() -> {
                    btnGetCode.setEnabled(true);
                    btnGetCode.setText(getString(R.string.resend));
                    sending = false;
                });
            });
        }
    }


    /**
     * The presenter is created directly in initViews, so nothing is stored here.
     */
    @Override
    public void setPresenter(RegistContract.RegistPresenter presenter) {

    }

    /**
     * All the work is in onTextChanged, which runs on every edit of any of the three fields.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Register is enabled only when all three fields are non-empty and the box is ticked;
            // all fields filled with the box unticked leaves it disabled.
            if (etPhone.getText().length() != 0 && etPassword.getText().length() != 0
                    && etCode.getText().length() != 0 && cbAgree.isChecked()) {
                btnRegist.setEnabled(true);
            } else {
                btnRegist.setEnabled(false);
            }
            // Get-code is enabled only at exactly 11 characters with no countdown running, so a
            // 10- or 12-character number keeps it disabled.
            if (etPhone.getText().length() == 11 && !sending)
                btnGetCode.setEnabled(true);
            else
                btnGetCode.setEnabled(false);
            //当输入框有内容时显示一键删除按钮
            if (etPhone.getText().length() > 0)
                ivLoginDelete.setVisibility(View.VISIBLE);
            else
                ivLoginDelete.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Applies the same register-button rule as the text watcher, reading cbAgree directly instead
     * of the isChecked argument.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = (buttonView, isChecked) -> {
        if (etPhone.getText().length() != 0 && etPassword.getText().length() != 0
                && etCode.getText().length() != 0 && cbAgree.isChecked()) {
            btnRegist.setEnabled(true);
        } else {
            btnRegist.setEnabled(false);
        }
    };

}
