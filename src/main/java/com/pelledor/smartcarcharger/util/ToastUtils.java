/*
 * Shows text toasts through one shared Toast object. The first call creates it, and later calls
 * replace its text and show it again, so rapid messages update one toast instead of queuing many.
 * Null or empty text shows nothing.
 */
package com.pelledor.smartcarcharger.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelledor.smartcarcharger.MyApplication;

public class ToastUtils {

    /**
     * Created with the context of whichever method runs first; its long duration and any gravity
     * set on it carry over to later calls.
     */
    private static Toast toast;

    public static void showToastAtBottom(Context context, String content) {
        int height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        if (!TextUtils.isEmpty(content)) {
            if (toast == null) {
                toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
            } else {
                toast.setText(content);
            }
            // Places the toast one sixth of the screen height above the bottom, e.g. 320 px on a
            // 1920 px tall display. Because the toast is shared, later showToast calls keep this
            // position.
            toast.setGravity(Gravity.BOTTOM, 0, height / 6);
            toast.show();
        }
    }

    public static void showToast(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.getAppContext(), content, Toast.LENGTH_LONG);
            } else {
                toast.setText(content);
            }
            toast.show();
        }
    }

}
