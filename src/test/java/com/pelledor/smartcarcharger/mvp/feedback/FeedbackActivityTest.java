package com.pelledor.smartcarcharger.mvp.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.mvp.AccountTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends AccountTestBase {

    @Test
    public void sendTextImageAndPhone() throws Exception {
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.et_feedback)).setText("导航声音太小");
        // Characters typed out of 300. The six characters above give "6/300".
        assertEquals("6/300", ((TextView) screen.findViewById(R.id.tv_text_num)).getText().toString());
        click(screen.findViewById(R.id.iv_add_1));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File image = new File(screen.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Just the JPEG start and end markers around a few bytes, enough for the screen to
            // take it as a picture.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The second slot appears once the first holds a picture.
        waitFor("thumbnail", () -> screen.findViewById(R.id.iv_add_2).getVisibility() == View.VISIBLE);
        click(screen.findViewById(R.id.iv_add_1)); // another picture in its place: only that one is sent
        File other = new File(screen.getCacheDir(), "other.jpg");
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 4, 5, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(other)));
        // The first slot's tag holds its picture's file path, so the new path shows the
        // replacement took.
        waitFor("the new thumbnail", () -> other.getPath().equals(screen.findViewById(R.id.iv_add_1).getTag(R.id.iv_add_1)));
        String phone = newPhone();
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        // The server is shared, so count first and expect one more.
        int before = server.feedback().size();
        click(screen.findViewById(R.id.btn_send));
        waitForToast("反馈成功");
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy(); // the finished screen closes with its thumbnail
        List<JsonObject> all = server.feedback();
        assertEquals(before + 1, all.size());
        JsonObject sent = all.get(all.size() - 1);
        assertEquals(phone, sent.get("phone").getAsString());
        assertEquals("导航声音太小", sent.get("msg").getAsString());
        // One image, not two, because the second picture replaced the first.
        assertEquals(1, sent.getAsJsonArray("images").size());
    }

    @Test
    public void textAndPhoneAreRequiredAndAFailedSendSaysSo() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Empty text is refused first, then the missing phone.
        click(screen.findViewById(R.id.btn_send));
        waitForToast(screen.getString(R.string.input_msg));
        ((EditText) screen.findViewById(R.id.et_feedback)).setText("好用");
        click(screen.findViewById(R.id.btn_send));
        waitForToast(screen.getString(R.string.input_phone_num));
        // No server answers at this address, so the send fails.
        com.pelledor.smartcarcharger.config.ServerConfig.baseUrl = "http://127.0.0.1:9/";
        ((EditText) screen.findViewById(R.id.et_phone)).setText(newPhone());
        click(screen.findViewById(R.id.btn_send));
        waitForToast("信息异常");
        com.pelledor.smartcarcharger.config.ServerConfig.baseUrl = server.url();
        // After a failed send the button works again and the screen stays open.
        assertTrue(screen.findViewById(R.id.btn_send).isEnabled());
        assertFalse(screen.isFinishing());
    }
}
