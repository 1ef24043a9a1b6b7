/*
 * Wraps the app's private "smart_car" SharedPreferences with typed getters and savers. Each save
 * builds an editor and commits it inside a task handed to RxUtils.runOnIOThread, while each getter
 * reads synchronously on the caller's thread. So, when that task runs later, a read made right
 * after a save can still return the old value. getPrefs always resolves the file through
 * MyApplication; only clearPrefs uses the Context it is given.
 */
package com.pelledor.smartcarcharger.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.callback.IoTask;

public class PrefsUtil {
    public static final String PREF_NAME = "smart_car";
    public static final String KEY_MHZ = "mhz";
    public static final String KEY_FM_MHZ = "fm_mhz";

    /**
     * commit runs inside the IO task, so the caller never waits on the disk write.
     */
    public static void saveBoolean(String key, boolean value) {
        RxUtils.runOnIOThread(new IoTask<Void>() {
            @Override
            public void doOnIOThread() {
                SharedPreferences.Editor prefsEditor = getPrefs().edit();
                prefsEditor.putBoolean(key, value);
                prefsEditor.commit();
            }
        });
    }

    public static Boolean getBoolean(String key, boolean value) {
        return getPrefs().getBoolean(key, value);
    }

    public static void saveString(String key, String value) {
        RxUtils.runOnIOThread(new IoTask<Void>() {
            @Override
            public void doOnIOThread() {
                SharedPreferences.Editor prefsEditor = getPrefs().edit();
                prefsEditor.putString(key, value);
                prefsEditor.commit();
            }
        });
    }

    /**
     * Stores exactly like saveString, under the same key space.
     */
    public static void saveText(String key, String value) {
        RxUtils.runOnIOThread(new IoTask<Void>() {
            @Override
            public void doOnIOThread() {
                SharedPreferences.Editor prefsEditor = getPrefs().edit();
                prefsEditor.putString(key, value);
                prefsEditor.commit();
            }
        });
    }

    /**
     * A null value throws NullPointerException inside the IO task, when it is unboxed for putInt.
     */
    public static void saveInt(String key, Integer value) {
        RxUtils.runOnIOThread(new IoTask<Void>() {
            @Override
            public void doOnIOThread() {
                SharedPreferences.Editor prefsEditor = getPrefs().edit();
                prefsEditor.putInt(key, value);
                prefsEditor.commit();
            }
        });
    }

    public static void saveFloat(String key, float value) {
        RxUtils.runOnIOThread(new IoTask<Void>() {
            @Override
            public void doOnIOThread() {
                SharedPreferences.Editor prefsEditor = getPrefs().edit();
                prefsEditor.putFloat(key, value);
                prefsEditor.commit();
            }
        });
    }

    public static String getString(String key, String value) {
        return getPrefs().getString(key, value);
    }

    /**
     * A null default throws NullPointerException when unboxed, even if the key exists.
     */
    public static Integer getInt(String key, Integer value) {
        return getPrefs().getInt(key, value);
    }

    public static float getFloat(String key, float value) {
        return getPrefs().getFloat(key, value);
    }

    /** Saves an Integer as an int (read back with getInt), anything else as a String. */
    public static void put(String key, Object value) {
        // A null value is stored as a null String, which removes the key in SharedPreferences.
        if (value instanceof Integer) saveInt(key, (Integer) value);
        else saveString(key, value == null ? null : value.toString());
    }

    private static SharedPreferences getPrefs() {
        return MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveLong(String key, Long value) {
        RxUtils.runOnIOThread(new IoTask<Void>() {
            @Override
            public void doOnIOThread() {
                SharedPreferences.Editor prefsEditor = getPrefs().edit();
                prefsEditor.putLong(key, value);
                prefsEditor.commit();
            }
        });
    }

    /**
     * As with getInt, the default must be non-null, because it is unboxed to a long.
     */
    public static Long getLong(String key, Long value) {
        return getPrefs().getLong(key, value);
    }

    /**
     * Clears every key in the file, asynchronously like the savers, using the passed Context
     * rather than the application instance.
     */
    public static void clearPrefs(Context context) {
        RxUtils.runOnIOThread(new IoTask<Void>() {
            @Override
            public void doOnIOThread() {
                SharedPreferences sp = context.getSharedPreferences(
                        PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = sp.edit();
                prefsEditor.clear();
                prefsEditor.commit();
            }
        });
    }
}
