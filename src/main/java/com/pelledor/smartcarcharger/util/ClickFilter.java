package com.pelledor.smartcarcharger.util;

import android.os.SystemClock;

/** Drops taps that follow the previous one too closely. */
public class ClickFilter {
    private static final long MIN_INTERVAL_MS = 1000;
    /**
     * One timestamp is shared by every caller, so one tap blocks all controls; 0 means no tap has
     * been accepted yet.
     */
    private static long lastClick;

    /** True when the previous accepted tap was less than a second ago (this tap is then ignored). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MS) return true;
        lastClick = now;
        return false;
    }
}
