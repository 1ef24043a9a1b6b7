package com.pelledor.smartcarcharger.mvp.forgetpassword;

import android.content.Intent;
import android.widget.EditText;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.ServerConfig;
import com.pelledor.smartcarcharger.mvp.AccountTestBase;
import com.pelledor.smartcarcharger.mvp.login.LoginActivity;
import com.pelledor.smartcarcharger.mvp.resetpassword.ResetPasswordActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordActivityTest extends AccountTestBase {

    /**
     * Enters the phone number and asks for a code. The returned screen is kept so that its code
     * field and countdown can be used later.
     */
    private ForgetPasswordActivity requestCode(String phone) {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.et_phone)).setText(phone);
        click(forget.findViewById(R.id.btn_get_code));
        return forget;
    }

    private ResetPasswordActivity reset(Intent intent, String password, String again) {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.et_password)).setText(password);
        ((EditText) reset.findViewById(R.id.et_password_sure)).setText(again);
        click(reset.findViewById(R.id.btn_commit));
        return reset;
    }

    @Test
    public void codeThenNewPassword() throws Exception {
        String phone = registerOnServer(newPhone(), "abc123");
        ForgetPasswordActivity forget = requestCode(phone);
        waitForToast("验证码已发送");
        ((EditText) forget.findViewById(R.id.et_code)).setText(server.sentCode(phone));
        click(forget.findViewById(R.id.btn_next));
        waitForToast("验证成功");
        Intent toReset = nextStarted(forget, ResetPasswordActivity.class);
        assertEquals(phone, toReset.getStringExtra("phone"));

        ResetPasswordActivity reset = reset(toReset, "new456", "new456");
        waitFor("login screen", () -> shadowOf(reset).peekNextStartedActivity() != null);
        nextStarted(reset, LoginActivity.class);
        // The new password returns result_code 1 and the old one returns 2, so the reset took
        // effect on the server.
        assertEquals(1, post("api/user/login", new JSONObject().put("phoneNumber", phone).put("password", "new456")).getInt("result_code"));
        assertEquals(2, post("api/user/login", new JSONObject().put("phoneNumber", phone).put("password", "abc123")).getInt("result_code"));
        // Stops the resend countdown so it does not outlive the test.
        endCountdown(forget, "countdown");
    }

    @Test
    public void wrongCodeUnknownPhoneAndDifferingPasswordsAreRefused() throws Exception {
        String phone = registerOnServer(newPhone(), "abc123");
        ForgetPasswordActivity forget = requestCode(phone);
        waitForToast("验证码已发送");
        ((EditText) forget.findViewById(R.id.et_code)).setText(server.sentCode(phone).equals("000000") ? "000001" : "000000");
        click(forget.findViewById(R.id.btn_next));
        waitForToast("验证码错误");
        assertNull(shadowOf(forget).getNextStartedActivity());
        requestCode(newPhone());
        waitForToast("该手机号码未注册");

        // This intent carries a phone number but no verified code, so the reset screen is used
        // without the code step.
        Intent intent = new Intent().putExtra("phone", phone);
        reset(intent, "new456", "new789");
        waitForToast(forget.getString(R.string.password_different));
        reset(intent, "12", "12");
        waitForToast(forget.getString(R.string.password_rule));
        ResetPasswordActivity unverified = reset(intent, "new456", "new456");
        // Absence cannot be waited for, so the test gives any request a short real-time window and
        // drains the looper before checking that nothing started.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("no reset without a verified code", shadowOf(unverified).getNextStartedActivity());
        assertEquals(1, post("api/user/login", new JSONObject().put("phoneNumber", phone).put("password", "abc123")).getInt("result_code"));
        int shown = ShadowToast.shownToastCount();
        // Points the client at a local address where nothing answers, so the request fails. The
        // address is restored right after so that later calls reach the test server.
        ServerConfig.baseUrl = "http://127.0.0.1:9/";
        reset(intent, "new456", "new456");
        // Counting toasts avoids depending on the failure message text. Exactly one new toast is
        // expected.
        waitFor("the failed reset's message", () -> ShadowToast.shownToastCount() == shown + 1);
        ServerConfig.baseUrl = server.url();
        endCountdown(forget, "countdown");
    }
}
