package com.pelledor.smartcarcharger.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelledor.smartcarcharger.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact commands: shows the contact an NLU "CONTACT" reply names, or, when given a package name
 * (the install-map-app dialog), opens that app's page in the app store.
 */
public class ContactUtil {

    public static void handleContactMessage(Context context, String message) {
        JSONObject data;
        try {
            // optJSONObject gives null when data is missing or is not an object; the next line
            // handles that.
            data = new JSONObject(message).optJSONObject("data");
        } catch (JSONException e) {
            // Text that is not JSON is taken as a package name and opened in the store.
            openIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + message)));
            return;
        }
        String name = data == null ? "" : data.optString("name");
        // An empty or missing name skips the lookup and ends in the not-found toast.
        String id = TextUtils.isEmpty(name) ? null : ContactUtils.getContactId(name, true);
        if (id == null) {
            RxUtils.runOnUIThread(() -> ToastUtils.showToast(context.getString(R.string.contact_not_found)));
            return;
        }
        openIntent(context, new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)));
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private static void openIntent(Context context, Intent intent) {
        try {
            // NEW_TASK is required because context may be a service or application context rather
            // than an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            RxUtils.runOnUIThread(() -> ToastUtils.showToast(e.getMessage()));
        }
    }
}
