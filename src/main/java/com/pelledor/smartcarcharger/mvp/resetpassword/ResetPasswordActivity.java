/*
 * Lets a user set a new password for the phone number passed in the launching intent, then opens
 * the login screen when the reset succeeds. Both password fields share one text watcher, which
 * enables the commit button only while neither field is empty. Each field has an eye icon that
 * switches between plain and masked text. On commit, the trimmed inputs are checked with Validator
 * and compared with each other before ResetPasswordPresenter sends the request. The presenter then
 * calls back into showResetResult or showError.
 */
package com.pelledor.smartcarcharger.mvp.resetpassword;

import android.content.Intent;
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
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.mvp.login.LoginActivity;
import com.pelledor.smartcarcharger.util.Validator;

public class ResetPasswordActivity extends BaseActivity implements ResetPasswordContract.ResetPasswordViewContract {
    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_visible)
    ImageView ivVisible;
    @BindView(R.id.et_password_sure)
    EditText etPasswordSure;
    @BindView(R.id.iv_visible_sure)
    ImageView ivVisibleSure;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    private String phone;
    private ResetPasswordPresenter presenter;
    private boolean passwordVisible = false;
    private boolean passwordSureVisible = false;
    private String password, passwordSure;


    /**
     * One watcher serves both fields and reads both of them rather than s, so an edit in either
     * field re-evaluates the pair; for example, "abc" and "" keep the button disabled until the
     * second field gets a character.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etPassword.getText().length() == 0 || etPasswordSure.getText().length() == 0) {
                btnCommit.setEnabled(false);
            } else {
                btnCommit.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binding has to come first, because the lines below dereference the bound views.
        ButterKnife.bind(this);
        tvMainTitle.setText(null);
        presenter = new ResetPasswordPresenter(this);
        etPassword.addTextChangedListener(textWatcher);
        etPasswordSure.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // phone is null when the intent carries no "phone" extra, and it is forwarded to the
        // presenter as is.
        phone = intent.getStringExtra("phone");
    }

    @OnClick({R.id.iv_home_menu, R.id.iv_visible, R.id.iv_visible_sure, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_menu:
                finish();
                break;
            case R.id.iv_visible:
                // Each eye icon flips its own flag, so the two fields switch independently; both
                // flags start false, so the first tap shows the text.
                passwordVisible = !passwordVisible;
                setPasswordVisible(passwordVisible, etPassword, ivVisible);
                break;
            case R.id.iv_visible_sure:
                passwordSureVisible = !passwordSureVisible;
                setPasswordVisible(passwordSureVisible, etPasswordSure, ivVisibleSure);
                break;
            case R.id.btn_commit:
                // Both inputs are trimmed before any check, so " abc123 " is validated and sent as
                // "abc123".
                password = etPassword.getText().toString().trim();
                passwordSure = etPasswordSure.getText().toString().trim();
                // The rule check runs before the equality check, so two different entries that
                // both break the rule show the rule message, not the mismatch message.
                if (!Validator.isAlphanumericPassword(password) || !Validator.isAlphanumericPassword(passwordSure)) {
                    toast(getString(R.string.password_rule));
                    return;
                }
                if (!password.equals(passwordSure)) {
                    toast(getString(R.string.password_different));
                    return;
                }
                // The outcome arrives later, through showResetResult or showError.
                presenter.resetPassword(phone, password);
                break;
        }
    }

    /**
     * Reveals or masks the field's text by swapping its transformation method, and shows the
     * matching eye icon.
     */
    private void setPasswordVisible(boolean visible, EditText editText, ImageView iconView) {
        if (visible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iconView.setImageResource(R.mipmap.eye_on);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iconView.setImageResource(R.mipmap.eye_off);
        }
        // Puts the cursor back at the end of the text after the swap; for a 6-character entry it
        // lands at position 6.
        editText.setSelection(editText.getText().toString().length());
    }

    @Override
    public void setPresenter(ResetPasswordContract.ResetPasswordPresenterContract presenter) {

    }

    @Override
    public void showResetResult(Result result) {
        // Only result code 1 leads on to the login screen; any other code leaves the user on this
        // screen with no message.
        if (result.getResult_code() == 1) {
            openActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    public void showError(String message) {
        toast(message);
    }
}
