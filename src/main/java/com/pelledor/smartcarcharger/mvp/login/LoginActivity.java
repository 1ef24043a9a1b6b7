/*
 * Shows the phone-and-password login screen and the QQ and WeChat sign-in, passing each request to
 * LoginPresenterImpl and acting on its callbacks. init binds the views and creates the presenter,
 * and one shared TextWatcher keeps the login button and the two clear icons in step with the
 * fields. onViewClicked routes each bound tap. showLoginResult stores the returned profile in
 * PrefsUtil and then opens MainActivity or, for a third-party account that still has to bind a
 * phone number, RebindActivity. onActivityResult must forward to UMShareAPI, or the third-party
 * flow never reports back to the presenter.
 */
package com.pelledor.smartcarcharger.mvp.login;

import android.content.Intent;
import android.graphics.Paint;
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

import com.orhanobut.logger.Logger;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.util.PrefsUtil;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.mvp.forgetpassword.ForgetPasswordActivity;
import com.pelledor.smartcarcharger.mvp.main.MainActivity;
import com.pelledor.smartcarcharger.mvp.rebind.RebindActivity;
import com.pelledor.smartcarcharger.mvp.regist.RegistActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity implements LoginContract.LoginView {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_login_delete)
    ImageView ivLoginDelete;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_regist)
    TextView tvRegist;
    @BindView(R.id.iv_login_wechat)
    ImageView ivLoginWechat;
    @BindView(R.id.iv_login_qq)
    ImageView ivLoginQq;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @BindView(R.id.iv_password_delete)
    ImageView ivPasswordDelete;
    @BindView(R.id.btn_login)
    Button btnLogin;
    /**
     * Created in init, and the click handlers call it, so it is null until init has run.
     */
    LoginPresenterImpl presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run before any bound field is touched below: it fills etPhone, btnLogin and the
        // rest, and it attaches the click listeners that call onViewClicked.
        ButterKnife.bind(this);

        presenter = new LoginPresenterImpl(this);

        tvRegist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //显示下划线

        etPhone.addTextChangedListener(inputWatcher);
        etPassword.addTextChangedListener(inputWatcher);

        // The watcher fires only on edits, so the button has to start disabled to match the two
        // empty fields.
        btnLogin.setEnabled(false);

    }

    @Override
    protected void initData() {

    }

    /**
     * Both fields share this watcher, so each edit re-checks both texts, not just the field that
     * changed. The button is enabled only when both are non-empty, and each clear icon shows only
     * while its own field has text.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (etPhone.getText().length() != 0 && etPassword.getText().length() != 0) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }

            if (etPhone.getText().length() > 0) {
                ivLoginDelete.setVisibility(View.VISIBLE);
            } else {
                ivLoginDelete.setVisibility(View.GONE);
            }

            if (etPassword.getText().length() > 0) {
                ivPasswordDelete.setVisibility(View.VISIBLE);
            } else {
                ivPasswordDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @OnClick({R.id.btn_login, R.id.tv_forget_password, R.id.tv_regist,R.id.iv_login_wechat,R.id.iv_login_qq,
            R.id.iv_login_delete, R.id.iv_password_delete})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                // The button enables on raw length, but these checks use trimmed text. A phone
                // entry of three spaces (length 3) passes the watcher, trims to empty, and stops
                // here with a toast.
                String phoneNumber = etPhone.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if(phoneNumber.isEmpty()){
                    showToast("请输入手机号码");
                    return;
                }
                if(password.isEmpty()){
                    showToast("请输入密码");
                    return;
                }

                // A null share type selects the phone-and-password path in the presenter, which
                // sends no third-party uid; the map argument is null to match.
                presenter.login(null,phoneNumber,password,null);

                break;

            }

            case R.id.iv_login_qq:
                // The config is set on the shared UMShareAPI instance before the presenter calls
                // getPlatformInfo, so that request uses it; the WeChat case repeats the same
                // steps.
                UMShareConfig qqConfig = new UMShareConfig();
                qqConfig.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(this).setShareConfig(qqConfig);

                presenter.loginQq(this);

                break;

            case R.id.iv_login_wechat:
                UMShareConfig wechatConfig = new UMShareConfig();
                wechatConfig.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(this).setShareConfig(wechatConfig);

                presenter.loginWechat(this);
                break;

            case R.id.iv_login_delete:
                etPhone.setText("");
                break;

            case R.id.iv_password_delete:
                etPassword.setText("");
                break;

            case R.id.tv_forget_password:
                openActivity(ForgetPasswordActivity.class);
                break;

            case R.id.tv_regist:
                openActivity(RegistActivity.class);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result of the QQ or WeChat authorization screen to UMShareAPI, which is what
        // lets the presenter's auth listener be called back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        //重写onBackPressed()方法即可在按下返回键退出程序时不销毁Activity，而是转向后台运行
        moveTaskToBack(true);
    }

    @Override
    public void showLoginResult(Result response, Map<String, String> oauthResponse) {
        if(response != null) {
            showToast(response.getDetails());
            if (response.getResult_code() == 1) {
                //登录成功,存储登录信息到本地，并打开MainActivity主页
                PrefsUtil.put("uid",response.getData().getUid());
                PrefsUtil.put("phoneNum",response.getData().getPhoneNumber());
                AppConfig.phoneNumber = response.getData().getPhoneNumber();
                PrefsUtil.put("name",response.getData().getNickName());
                PrefsUtil.put("iconurl",response.getData().getIconUrl());
                PrefsUtil.put("age",response.getData().getAge());
                PrefsUtil.put("sex",Integer.valueOf(response.getData().getGender()));


                Logger.e(response.getData().getAge());
                openActivity(MainActivity.class);
                finish();
            } else if (response.getResult_code() == 0) {
                //绑定手机号码
                Bundle bundle = new Bundle();
                // After a phone login, code 0 carries no map, so nothing happens beyond the toast.
                // After QQ or WeChat, the third-party profile is stored and uid, name and iconurl
                // are passed to RebindActivity.
                if(oauthResponse != null){
                    PrefsUtil.put("uid",oauthResponse.get("uid"));
                    PrefsUtil.put("name",oauthResponse.get("name"));
                    PrefsUtil.put("iconurl",oauthResponse.get("iconurl"));
                    PrefsUtil.put("sex",Integer.valueOf(response.getData().getGender()));
                    PrefsUtil.put("age",oauthResponse.get("age"));

                    bundle.putString("uid", oauthResponse.get("uid"));   //第三方唯一登录Id
                    bundle.putString("name", oauthResponse.get("name"));
                    bundle.putString("iconurl", oauthResponse.get("iconurl"));
                    openActivity(RebindActivity.class, bundle);
                }
            }
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {

    }

    @Override
    public void navigateToRebind(Map<String, String> loginResultMap) {
        // Builds the same three extras as the code 0 branch of showLoginResult, so both routes
        // give RebindActivity the same keys.
        Bundle bundle = new Bundle();
        bundle.putString("uid", loginResultMap.get("uid"));   //第三方唯一登录Id
        bundle.putString("name", loginResultMap.get("name"));
        bundle.putString("iconurl", loginResultMap.get("iconurl"));
        openActivity(RebindActivity.class, bundle);
    }

    private void showMessage(String message){
        showToast(message);
    }

    @Override
    public void showError(String message) {
        // Unlike showLoginResult, which toasts directly, this sends the message through
        // RxUtils.runOnUIThread. The message may be null when the throwable carried none.
        RxUtils.runOnUIThread(() -> showMessage(message));

    }

    @Override
    public void showShareUnavailable(SHARE_MEDIA shareMedia) {
        // Called from the presenter's auth onError. Only QQ and WEIXIN have a message, so any
        // other platform shows nothing.
        if(shareMedia == SHARE_MEDIA.QQ){
            showToast(getString(R.string.uninstall_qq));
        }else if(shareMedia == SHARE_MEDIA.WEIXIN){
            showToast(getString(R.string.uninstall_weixin));
        }
    }
}
