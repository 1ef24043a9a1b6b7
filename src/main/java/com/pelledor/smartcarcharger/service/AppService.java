package com.pelledor.smartcarcharger.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.receiver.NetworkStateReceiver;

/** Background service of the app: watches the network for as long as the app runs. */
public class AppService extends Service {
    private NetworkStateReceiver networkReceiver;

    public static void startInit(Context context) {
        context.startService(new Intent(context, AppService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        networkReceiver = new NetworkStateReceiver();
        // CONNECTIVITY_ACTION is registered at runtime because apps targeting Android 7 and later
        // no longer receive it through a manifest receiver.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        MyApplication.getInstance().setServiceRunning(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system recreates the service after killing it, so onCreate
        // registers again and sets the flag again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Must pair with the registration in onCreate.
        unregisterReceiver(networkReceiver);
        MyApplication.getInstance().setServiceRunning(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
