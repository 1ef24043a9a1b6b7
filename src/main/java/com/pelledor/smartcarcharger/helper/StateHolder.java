package com.pelledor.smartcarcharger.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Holds the phone's state: active while a call is ringing or going on, when the main screen
 * sends no cover or collect requests.
 */
public class StateHolder {
    private static StateHolder instance;
    private final TelephonyManager telephony;

    private StateHolder(Context context) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Synchronized so that two first calls cannot build two instances. The context argument is
     * ignored after the first call.
     */
    public static synchronized StateHolder getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no screen.
            instance = new StateHolder(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isActive() {
        // Ringing and an ongoing call both count as active. Without a TelephonyManager the state
        // reads as idle.
        return telephony != null && telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }
}
