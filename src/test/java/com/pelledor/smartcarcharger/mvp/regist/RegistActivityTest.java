package com.pelledor.smartcarcharger.mvp.regist;

import android.widget.CheckBox;
import android.widget.EditText;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.mvp.AccountTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RegistActivityTest extends AccountTestBase {
    private RegistActivity screen;

    /**
     * Each call sets all four fields, so every check below changes one value while the rest stay
     * valid.
     */
    private void fill(String phone, String code, String password, boolean agree) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(agree);
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
        String phone = newPhone();
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        assertTrue(screen.findViewById(R.id.btn_get_code).isEnabled());
        click(screen.findViewById(R.id.btn_get_code));
        waitForToast("验证码已发送");
        // After a code is sent, the button stays disabled while the countdown runs.
        assertFalse("countdown running", screen.findViewById(R.id.btn_get_code).isEnabled());
        String code = server.sentCode(phone);
        assertNotNull(code);
        fill(phone, code, "abc123", true);
        assertTrue(screen.findViewById(R.id.btn_regist).isEnabled());
        click(screen.findViewById(R.id.btn_regist));
        waitForToast("注册成功");
        assertTrue(screen.isFinishing());
        // Logging in with the new password proves the account was created. A result_code of 1 is
        // what the test expects.
        JSONObject login = post("api/user/login", new JSONObject().put("phoneNumber", phone).put("password", "abc123"));
        assertEquals(1, login.getInt("result_code"));
        endCountdown(screen, "countdown");
    }

    @Test
    public void registerChecksItsFieldsAndTheCode() throws Exception {
        screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("1390000000");
        // Ten digits are not enough to enable the code button.
        assertFalse("10 digits", screen.findViewById(R.id.btn_get_code).isEnabled());
        fill("", "1", "abc123", true);
        click(screen.findViewById(R.id.btn_regist));
        waitForToast(screen.getString(R.string.input_phone_num));
        String phone = newPhone();
        fill(phone, "", "abc123", true);
        click(screen.findViewById(R.id.btn_regist));
        waitForToast(screen.getString(R.string.verification_rule));
        fill(phone, "123456", "abc", true);
        click(screen.findViewById(R.id.btn_regist));
        waitForToast(screen.getString(R.string.password_rule));
        fill(phone, "123456", "abc123", false);
        click(screen.findViewById(R.id.btn_regist));
        waitForToast(screen.getString(R.string.support_agreement));
        // A code must exist for this number before a wrong code can be rejected as wrong.
        post("api/sms/code", new JSONObject().put("phoneNumber", phone).put("usage", "2"));
        // The wrong code always differs from the one that was sent. For example, 000000 becomes
        // 000001.
        String wrong = server.sentCode(phone).equals("000000") ? "000001" : "000000";
        fill(phone, wrong, "abc123", true);
        click(screen.findViewById(R.id.btn_regist));
        waitForToast("验证码错误");
        assertFalse(screen.isFinishing());
        // With every other field valid, the ten-digit number alone must produce the format
        // message.
        fill("1390000000", "123456", "abc123", true);
        click(screen.findViewById(R.id.btn_regist));
        waitForToast("手机号码格式不正确");
    }
}
