/*
 * Reacts to connectivity broadcasts on API 23 and later by warning the user with a bottom toast
 * plus spoken text. One message plays when no network is connected, and another when a network is
 * connected but the system has not validated it. A working, validated network produces no
 * feedback.
 */
package com.pelledor.smartcarcharger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.util.ToastUtils;

public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // The disconnected check comes first, so capabilities are consulted only when an
            // active network reports connected.
            if (activeNetwork == null || !activeNetwork.isConnected()) {
                ToastUtils.showToastAtBottom(context, context.getString(R.string.network_disconncted));
                VoiceController.speakText(context.getString(R.string.network_disconncted));
            } else if (!nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                ToastUtils.showToastAtBottom(context, context.getString(R.string.network_not_cap));
                VoiceController.speakText(context.getString(R.string.network_not_cap));
            }
        }
    }
}
