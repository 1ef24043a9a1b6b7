package com.pelledor.taidi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission check used before phone, SMS, calendar and location actions.
 */
public class PermissionUtils {

    /**
     * Checks the current grant only and never asks the user.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
