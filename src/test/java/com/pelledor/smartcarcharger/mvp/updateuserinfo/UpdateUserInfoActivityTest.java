package com.pelledor.smartcarcharger.mvp.updateuserinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.mvp.AccountTestBase;
import com.pelledor.smartcarcharger.mvp.login.LoginActivity;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateUserInfoActivityTest extends AccountTestBase {

    /**
     * Seeds prefs with the phone, an old nick name and one FM favourite, sets AppConfig's phone,
     * and opens the screen fully set up.
     */
    private UpdateUserInfoActivity open(String phone) {
        app().getSharedPreferences("smart_car", 0).edit().putString("phoneNum", phone).putString("name", "老名字")
                .putString("fm_collect_1", "97.4").commit();
        AppConfig.phoneNumber = phone;
        return Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
    }

    @Test
    public void editProfileWithCroppedAvatarThenSave() throws Exception {
        String phone = registerOnServer(newPhone(), "abc123");
        UpdateUserInfoActivity screen = open(phone);
        assertEquals("老名字", ((TextView) screen.findViewById(R.id.tv_nick_name)).getText().toString());

        click(screen.findViewById(R.id.tv_nick_name));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_name)).setText("小王");
        click(name.findViewById(R.id.confirm));
        click(screen.findViewById(R.id.tv_sex));
        Dialog sex = ShadowDialog.getLatestDialog();
        ((RadioButton) ((RadioGroup) sex.findViewById(R.id.rg_sex)).getChildAt(1)).setChecked(true);
        click(sex.findViewById(R.id.confirm));
        click(screen.findViewById(R.id.tv_age));
        Dialog age = ShadowDialog.getLatestDialog();
        ((EditText) age.findViewById(R.id.et_age)).setText("71");
        // 71 is outside the allowed age range. The dialog stays open with the range toast, so its
        // field is reused for 30.
        click(age.findViewById(R.id.confirm));
        waitForToast(screen.getString(R.string.age_range));
        ((EditText) age.findViewById(R.id.et_age)).setText("30");
        click(age.findViewById(R.id.confirm));

        click(screen.findViewById(R.id.iv_header));
        RadioGroup header = ShadowDialog.getLatestDialog().findViewById(R.id.rg_header);
        ((RadioButton) header.getChildAt(0)).setChecked(true);
        // Lets the picker start that follows the check run before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40x30 PNG in the cache dir, so the crop screen has an image to load.
        File picture = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        // The crop screen's done label; its result is then passed back as the profile screen would
        // receive it.
        clickText(crop, "完成");
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitForToast("保存成功");
        // Logging in again reads the saved profile back from the server.
        JSONObject account = post("api/user/login", new JSONObject().put("phoneNumber", phone).put("password", "abc123"))
                .getJSONObject("data");
        assertEquals("小王", account.getString("nickName"));
        assertEquals("30", account.getString("age"));
        assertEquals(-1, account.getInt("gender"));
        String url = account.getString("iconUrl");
        assertTrue(url, url.startsWith(server.url() + "files/"));
        // The icon URL pref is written after the upload completes, hence the wait.
        waitFor("avatar pref", () -> url.equals(pref("iconurl")));
        try (okhttp3.Response image = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertTrue(image.body().bytes().length > 0);
        }

        click(screen.findViewById(R.id.iv_header));
        RadioGroup again = ShadowDialog.getLatestDialog().findViewById(R.id.rg_header);
        ((RadioButton) again.getChildAt(1)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera output URI must come from the app's own provider authority.
        assertEquals("com.pelledor.smartcarcharger.my.provider",
                ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
    }

    private static void clickText(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
    }

    @Test
    public void logoutClearsTheAccountButKeepsFmFavourites() throws Exception {
        String phone = registerOnServer(newPhone(), "abc123");
        UpdateUserInfoActivity screen = open(phone);
        click(screen.findViewById(R.id.btn_exit_login));
        waitForToast("已退出登录");
        nextStarted(screen, LoginActivity.class);
        assertTrue(screen.isFinishing());
        assertNull(AppConfig.phoneNumber);
        assertNull(pref("phoneNum"));
        // Logout clears the account prefs but keeps the fm_collect_ keys.
        waitFor("FM favourite kept", () -> "97.4".equals(pref("fm_collect_1")));
    }
}
