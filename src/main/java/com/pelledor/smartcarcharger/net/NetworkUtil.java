package com.pelledor.smartcarcharger.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Answers what kind of network the phone is on. */
public class NetworkUtil {
    private static NetworkUtil instance;
    private final ConnectivityManager connectivity;

    private NetworkUtil(Context context) {
        // The application context is kept, so the singleton never holds an activity alive.
        connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkUtil getInstance(Context context) {
        // The first caller's context wins; later context arguments are ignored.
        if (instance == null) instance = new NetworkUtil(context);
        return instance;
    }

    /** True when the active network is a connected mobile (cellular) one. */
    public boolean isMobileConnected() {
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // Wi-Fi, no network, or a mobile link that is not yet connected all give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
