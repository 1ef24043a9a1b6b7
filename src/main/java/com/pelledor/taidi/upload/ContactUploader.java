package com.pelledor.taidi.upload;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Uploads the phone's contacts (name, number) to the app server, so spoken names can be dialled. */
public class ContactUploader {
    /**
     * One client, shared by both uploaders through post.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void upload(Context context, ContactListener listener) {
        // The application context, so the thread does not hold on to a screen.
        Context app = context.getApplicationContext();
        new Thread(() -> {
            // Checked on the thread. Without the permission the listener gets -2 and nothing is
            // sent.
            if (ContextCompat.checkSelfPermission(app, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                listener.onError(-2, "没有读取通讯录的权限");
                return;
            }
            JSONArray contacts = new JSONArray();
            // The cursor is closed even when the post fails. A null cursor skips the loop, and an
            // empty list is sent.
            try (Cursor c = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    // One entry per phone number, so a contact with two numbers is sent twice
                    // under the same name.
                    contacts.put(new JSONObject().put("name", c.getString(0)).put("number", c.getString(1)));
                }
                // Progress has only two steps: 0 of total before the post, and total of total
                // after success.
                listener.onProgress(contacts.length(), 0);
                JSONObject reply = post("api/contacts/upload", new JSONObject()
                        .put("phoneNumber", AppConfig.phoneNumber).put("contacts", contacts));
                // Only result_code 1 is success. A missing code reads as 0.
                if (reply.optInt("result_code") == 1) {
                    listener.onProgress(contacts.length(), contacts.length());
                    listener.onSuccess();
                } else {
                    listener.onError(reply.optInt("result_code"), reply.optString("details"));
                }
            } catch (Exception e) {
                listener.onError(-1, String.valueOf(e.getMessage()));
            }
        }).start();
    }

    /** POSTs JSON to the app server and returns its JSON reply. */
    static JSONObject post(String path, JSONObject body) throws Exception {
        String base = ServerConfig.baseUrl.endsWith("/") ? ServerConfig.baseUrl : ServerConfig.baseUrl + "/";
        Request request = new Request.Builder().url(base + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        // Blocking, so call it only off the main thread. The response is closed either way.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status throws with its code, e.g. "HTTP 500".
            if (!response.isSuccessful()) throw new Exception("HTTP " + response.code());
            // A body that is not a JSON object throws JSONException.
            return new JSONObject(response.body().string());
        }
    }
}
