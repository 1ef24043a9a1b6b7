/*
 * Provides power and time helpers: text formats for durations and timestamps, an hour-boundary
 * check, a single app-wide screen wake lock, and a one-off screen wake. The static wakeLock field
 * is the only shared state. acquireWakeLock and releaseWakeLock manage it, so at most one lock
 * created here is held at a time.
 */
package com.pelledor.smartcarcharger.util;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.pelledor.smartcarcharger.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PowerUtil {
    /**
     * 电源锁
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Expects milliseconds. Minutes come from integer division and seconds are rounded from the
     * remainder. For example, 125400 gives m=2 and s=round(5.4)=5, which prints as "02:05".
     * Minutes of 100 or more print with all their digits.
     */
    public static String formatDuration(int duration) {
        long m = duration / 60000;
        long s = Math.round((duration % 60000) / 1000f);
        String durationText = "";
        if (m < 10) durationText += "0";
        durationText += m;
        durationText += ":";
        if (s < 10) durationText += "0";
        durationText += s;
        return durationText;
    }

    public static String formatTime(long time) {
        // A new formatter is built on each call and uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }

    /**
     * Both times are cut to whole hours; true only when now is in the hour after the one of time
     * (given in ms).
     */
    public static Boolean isLastHour(long time) {
        long currentTimes = System.currentTimeMillis() / 1000;
        int currentTime = (int) (currentTimes / 60 / 60);
        int createTime = (int) (time / 1000 / 60 / 60);
        // Counts whole hours since the epoch, so time at 10:59 and now at 11:01 gives 1 (true),
        // while 11:00 and 11:59 gives 0 (false).
        int subTime = currentTime - createTime;
        if (subTime == 1) {
            return true;
        }
        return false;
    }

    /**
     * Not reference counted, so one release frees it regardless of how many acquires; each call
     * releases the lock it replaces.
     */
    @SuppressLint("InvalidWakeLockTag")
    public static void acquireWakeLock() {
        releaseWakeLock();
        PowerManager pm = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, at least dimmed, until releaseWakeLock runs.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    @SuppressLint("InvalidWakeLockTag")
    public static void wakeScreen() {
        PowerManager powerManager = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = null;
        // A bright wake lock with a 1 s timeout is taken only when the screen is off. It is then
        // released straight away at the null check below.
        if (!powerManager.isScreenOn()) {
            mWakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            mWakeLock.acquire(1000);
        }
        if (mWakeLock != null) mWakeLock.release();
        KeyguardManager keyguardManager = (KeyguardManager) MyApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
        // Re-enables and then disables the keyguard through a new KeyguardLock on each call.
        keyguardLock.reenableKeyguard();
        keyguardLock.disableKeyguard();
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
