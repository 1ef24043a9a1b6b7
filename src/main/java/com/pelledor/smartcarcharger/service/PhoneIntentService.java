package com.pelledor.smartcarcharger.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.pelledor.smartcarcharger.receiver.PhoneStatReceiver;

/**
 * Phone listening service started by MainActivity: while it runs, PhoneStatReceiver gets outgoing
 * call and call-state broadcasts, so voice and media playback pause during a call.
 */
public class PhoneIntentService extends Service {

    private PhoneStatReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new PhoneStatReceiver();
        // Both actions share one receiver. The system delivers them only while the app holds the
        // outgoing-call and phone-state permissions.
        IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. Once the service stops, calls no longer pause
        // playback.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
