package com.pelledor.smartcarcharger.mvp.login;

import android.content.Intent;
import android.widget.EditText;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.ServerConfig;
import com.pelledor.smartcarcharger.mvp.AccountTestBase;
import com.pelledor.smartcarcharger.mvp.main.MainActivity;
import com.pelledor.smartcarcharger.mvp.rebind.RebindActivity;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AccountTestBase {

    @After
    public void signOutOfWeChat() {
        // The WeChat account is static, so it is cleared to keep it from signing in a later test.
        UMShareAPI.uid = null;
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void passwordLoginStoresAccountAndOpensMain() throws Exception {
        String phone = registerOnServer(newPhone(), "abc123");
        LoginActivity login = login(phone, "abc123");
        waitForToast("登录成功");
        nextStarted(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(phone, AppConfig.phoneNumber);
        waitFor("prefs", () -> phone.equals(pref("phoneNum")));
    }

    @Test
    public void weChatLoginOfUnknownAccountLinksItToAPhone() throws Exception {
        String phone = registerOnServer(newPhone(), "abc123");
        // Deriving the uid from the fresh phone number keeps it unknown to the server in every
        // run.
        UMShareAPI.uid = "wx-" + phone;
        UMShareAPI.name = "微信车主";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.iv_login_wechat));
        waitForToast("请绑定手机号码");
        Intent toRebind = nextStarted(login, RebindActivity.class);
        assertEquals("wx-" + phone, toRebind.getStringExtra("uid"));
        assertEquals("微信车主", toRebind.getStringExtra("name"));

        RebindActivity rebind = Robolectric.buildActivity(RebindActivity.class, toRebind).setup().get();
        ((EditText) rebind.findViewById(R.id.et_phone)).setText(phone);
        click(rebind.findViewById(R.id.btn_get_code));
        waitForToast("验证码已发送");
        ((EditText) rebind.findViewById(R.id.et_code)).setText(server.sentCode(phone));
        ((EditText) rebind.findViewById(R.id.et_password)).setText("abc123");
        click(rebind.findViewById(R.id.btn_bind));
        waitForToast("绑定成功");
        nextStarted(rebind, MainActivity.class);
        assertEquals(phone, AppConfig.phoneNumber);
        // Binding logs in, but the password entered during binding must not reach the prefs.
        assertNull("the password is not kept on the phone", pref("password"));
        endCountdown(rebind, "countdown");

        // Now that the uid is bound, the same WeChat login goes straight to the main screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again.findViewById(R.id.iv_login_wechat));
        waitForToast("登录成功");
        nextStarted(again, MainActivity.class);
    }

    @Test
    public void rebindSaysWhenTheServerCannotBeReached() {
        RebindActivity rebind = Robolectric.buildActivity(RebindActivity.class, new Intent().putExtra("uid", "wx-1")).setup().get();
        // The server address is changed after setup, so only the code and bind requests fail.
        ServerConfig.baseUrl = "http://127.0.0.1:9/";
        ((EditText) rebind.findViewById(R.id.et_phone)).setText(newPhone());
        click(rebind.findViewById(R.id.btn_get_code));
        // The counts 1 and 2 assume this screen shows no toast before the requests.
        waitFor("the failed code request's message", () -> ShadowToast.shownToastCount() == 1);
        ((EditText) rebind.findViewById(R.id.et_code)).setText("123456");
        ((EditText) rebind.findViewById(R.id.et_password)).setText("abc123");
        click(rebind.findViewById(R.id.btn_bind));
        waitFor("the failed bind's message", () -> ShadowToast.shownToastCount() == 2);
        // Restored before the assert so that a failure here cannot leave later tests unable to
        // reach the server.
        ServerConfig.baseUrl = server.url();
        assertNull(org.robolectric.Shadows.shadowOf(rebind).getNextStartedActivity());
    }

    @Test
    public void loginErrorsShowTheirMessage() throws Exception {
        String phone = registerOnServer(newPhone(), "abc123");
        LoginActivity wrong = login(phone, "wrong1");
        waitForToast("密码错误");
        assertEquals(null, org.robolectric.Shadows.shadowOf(wrong).getNextStartedActivity());
        // A number that was never registered.
        login("1390000", "abc123");
        waitForToast("该手机号码未注册");
        login(phone, "");
        waitForToast("请输入密码");
        UMShareAPI.uid = null;
        LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(qq.findViewById(R.id.iv_login_qq));
        waitForToast(qq.getString(R.string.uninstall_qq));
    }
}
