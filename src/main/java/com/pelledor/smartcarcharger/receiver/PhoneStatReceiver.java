package com.pelledor.smartcarcharger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.ble.BleController;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Pauses voice recognition and media playback while a call is placed or ringing and resumes them two
 * seconds after the line goes idle.
 */
public class PhoneStatReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneStatReceiver";
    private static String incomingNumber;
    /**
     * Static because each broadcast may reach a new receiver instance; it tells an answered
     * incoming call apart from an outgoing one when OFFHOOK arrives.
     */
    private static boolean isRinging;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果是拨打电话
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            VoiceController.stopWakeup();
            VoiceController.stopRecognizer();
            VoiceController.startSynthesizer();
            VoiceController.pauseMedia();
            isRinging = false;
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.i(TAG, "call OUT:" + phoneNumber);
        } else {// 如果是来电
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    isRinging = true;
                    incomingNumber = intent.getStringExtra("incoming_number");
                    Logger.i("RINGING :" + incomingNumber);
                    VoiceController.stopRecognizer();
                    VoiceController.startSynthesizer();
                    VoiceController.pauseMedia();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // OFFHOOK for an outgoing call is skipped here because the outgoing branch
                    // already paused voice and media playback.
                    if (isRinging) {
                        VoiceController.stopRecognizer();
                        VoiceController.startSynthesizer();
                        VoiceController.pauseMedia();
                        Logger.i("incoming ACCEPT :" + incomingNumber);

                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (isRinging) {
                        Logger.i("incoming IDLE");
                    }
                    VoiceController.startSynthesizer();
                    // Resumption waits two seconds after idle; it is not cancelled if a new call
                    // starts within that time.
                    Observable.timer(2, TimeUnit.SECONDS)
                            .subscribe(PhoneStatReceiver::onIdleDelay);
                    break;
                default:
                    break;
            }
        }
    }

    private static void onIdleDelay(Long aLong) throws Exception {
        // The pending flag is set only once the phone screen has closed, and is set before the BLE and
        // media resume calls.
        if (AppConfig.isPhoneActiveNow) {
            AppConfig.pendingResume = true;
        }
        BleController.resumeAfterCall();
        VoiceController.resumeMediaAsync();
    }
}
