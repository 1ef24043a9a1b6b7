package com.pelledor.taidi.upload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/** Uploads the launchable apps (name, package) to the app server, so apps can be opened by voice. */
public class AppUploader {
    /**
     * Returns at once. The listener is called exactly once, on the new thread.
     */
    public static void upload(Context context, UploadListener listener) {
        PackageManager pm = context.getPackageManager();
        new Thread(() -> {
            try {
                JSONArray apps = new JSONArray();
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                // Lists launcher activities, so an app with several launcher entries is sent once
                // per entry.
                for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
                    apps.put(new JSONObject().put("name", String.valueOf(info.loadLabel(pm)))
                            .put("packageName", info.activityInfo.packageName));
                }
                // Blocking on this thread. post adds the server base URL and throws on a non-2xx
                // status.
                JSONObject reply = ContactUploader.post("api/apps/upload", new JSONObject()
                        .put("device_id", AppConstants.DEVICE_SERIAL).put("phoneNumber", AppConfig.phoneNumber)
                        .put("apps", apps));
                // Only result_code 1 is success. A missing code reads as 0 and is reported as an
                // error.
                if (reply.optInt("result_code") == 1) listener.onSuccess();
                else listener.onError(reply.optInt("result_code"), reply.optString("details"));
            } catch (Exception e) {
                // Any exception, network or JSON, is reported as -1. A null message becomes the
                // text "null".
                listener.onError(-1, String.valueOf(e.getMessage()));
            }
        }).start();
    }
}
