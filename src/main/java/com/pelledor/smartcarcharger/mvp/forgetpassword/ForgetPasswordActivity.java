/*
 * Lets a user confirm a phone number with an SMS code before resetting the password. The phone and
 * code fields share one TextWatcher that enables the buttons. The get-code button asks
 * ForgetPasswordPresenter to send a code, and a successful reply starts a 60-step countdown on an
 * IO thread that keeps the button locked through codeSending. The next button asks the presenter
 * to verify the code, and a successful reply opens ResetPasswordActivity with the number. The
 * presenter answers through showGetCodeResult and showResult, and the phone field is shared
 * between the click handler and showResult.
 */
package com.pelledor.smartcarcharger.mvp.forgetpassword;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.pelledor.smartcarcharger.callback.IoTask;
import com.pelledor.smartcarcharger.model.bean.GetCodeBean;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.mvp.resetpassword.ResetPasswordActivity;
import com.pelledor.smartcarcharger.util.RxUtils;

/**
 * @describe 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity implements ForgetPasswordContract.ForgetPasswordView {
    @BindView(R.id.iv_home_menu)      ImageView   ivHomeMenu;
    @BindView(R.id.tv_main_title)     TextView    tvMainTitle;
    @BindView(R.id.et_phone)          EditText    etPhone;
    @BindView(R.id.iv_login_delete)   ImageView   ivLoginDelete;
    @BindView(R.id.et_code)           EditText    etCode;
    @BindView(R.id.btn_get_code)      Button      btnGetCode;
    @BindView(R.id.btn_next)          Button      btnNext;

    private ForgetPasswordPresenter presenter;
    /**
     * Holds the trimmed number read at the last get-code or next click; showResult forwards this
     * value, not the current text of etPhone.
     */
    private String phone = "";
    /**
     * True from a successful send until the countdown ends; while it is set, the text watcher
     * keeps the get-code button disabled even if the number still has 11 digits.
     */
    private boolean codeSending = false;
    /**
     * Written by the IO thread and read by the UI runnables that draw the button label.
     */
    private int countdown;

    @Override
    protected void initData() {
        // Clears the title bar text, so this screen shows no title.
        tvMainTitle.setText(null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        presenter = new ForgetPasswordPresenter(this);

        // textWatcher is set by a field initializer, so it already exists here even though it is
        // declared further down.
        etPhone.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @OnClick({R.id.iv_home_menu, R.id.iv_login_delete, R.id.btn_get_code, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_menu:
                finish();
                break;
            case R.id.iv_login_delete:
                etPhone.setText("");
                break;

            case R.id.btn_get_code:
                phone = etPhone.getText().toString().trim();
                presenter.sendCode(phone, "YOUR_APP_KEY");
                break;

            case R.id.btn_next:
                phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                // Empty input is caught here with a toast and never reaches the server; the length
                // rules in the text watcher only decide whether the button is enabled.
                if(phone.isEmpty())
                    showToast("请输入手机号码");
                else if(code.isEmpty())
                    showToast("请输入验证码");
                else
                    presenter.verifyCode(phone, code);
                break;
        }
    }

    @Override
    public void showGetCodeResult(GetCodeBean result) {
        // The server message is shown whatever the outcome; only a result_code of 1 goes on to the
        // countdown.
        showToast(result.getData());
        if (result.getResult_code() == 1) {   // 如果获取验证码失败则不倒计时
            btnGetCode.setEnabled(false);
            codeSending = true;
            RxUtils.runOnIOThread(new IoTask<Void>() {
                @Override
                public void doOnIOThread() {
                    countdown = 60;
                    // Trace: countdown starts at 60, so the label shows 60S, the thread sleeps a
                    // second and drops to 59. After 1S is shown and one more sleep, the check
                    // below sees 1, re-enables the button with the resend text and leaves the
                    // loop, so the lock lasts about 60 seconds.
                    while (countdown > 0) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnGetCode.setText(countdown + "S");
                                }
                            });
                            // An interrupt only cuts one wait short; the loop still counts down
                            // and goes on.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (countdown <= 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnGetCode.setEnabled(true);
                                    btnGetCode.setText(getString(R.string.resend));
                                    // Cleared on the UI thread, the same thread the text watcher
                                    // reads it on.
                                    codeSending = false;
                                }
                            });
                            break;
                        } else {
                            countdown--;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showResult(Result result) {
        showToast(result.getDetails());
        if (result.getResult_code() == 1){    // 如果验证失败则不跳转
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            openActivity(ResetPasswordActivity.class, bundle);
        }
    }

    @Override
    public void setPresenter(ForgetPasswordContract.Presenter presenter) {}

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: 11 digits plus any code enables next. 12 digits plus a code also enables
            // next, but the get-code check below needs exactly 11, so that button stays off.
            if(etPhone.getText().length() >= 11 && etCode.getText().length() != 0){
                btnNext.setEnabled(true);
            }else {
                btnNext.setEnabled(false);
            }
            if(etPhone.getText().length() == 11 && !codeSending){
                btnGetCode.setEnabled(true);
            }else {
                btnGetCode.setEnabled(false);
            }
            // The clear icon is visible only while the phone field has text.
            if(etPhone.getText().length() > 0){
                ivLoginDelete.setVisibility(View.VISIBLE);
            }else {
                ivLoginDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
