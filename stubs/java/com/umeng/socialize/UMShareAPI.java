// Stand-in for Umeng U-Share (com.umeng.socialize), a QQ/WeChat sign-in service that cannot be had here.
// getPlatformInfo answers as the authorised account of the settings umeng.uid / umeng.name / umeng.iconurl
// (system properties, or the static fields below); with no uid set the platform counts as not installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    public static String uid = System.getProperty("umeng.uid"), name = System.getProperty("umeng.name", "车主"),
            iconUrl = System.getProperty("umeng.iconurl", "");
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final Set<SHARE_MEDIA> authorised = new HashSet<>();
    private UMShareConfig config = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** Authorises (when the config asks for it or it is not yet) and answers with the account. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (uid == null || uid.isEmpty()) {
                listener.onError(platform, 2, new IllegalStateException(platform + " is not installed"));
                return;
            }
            if (config.needAuthOnGetUserInfo || !authorised.contains(platform)) authorised.add(platform);
            Map<String, String> data = new HashMap<>();
            data.put("uid", uid);
            data.put("name", name);
            data.put("iconurl", iconUrl);
            listener.onComplete(platform, 2, data);
        });
    }

    /** Drops the platform's authorisation. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            authorised.remove(platform);
            listener.onComplete(platform, 1, new HashMap<>());
        });
    }

    /** No QQ/WeChat app hands a result back here, so there is nothing to forward. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
