/*
 * Shows a confirm/cancel AlertDialog kept in a static field. Confirm passes contactMessage to
 * ContactUtil.handleContactMessage; cancel just dismisses.
 */
package com.pelledor.smartcarcharger.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.pelledor.smartcarcharger.R;

public class DialogUtils {

    /**
     * Holds only the latest dialog, because showing another replaces the reference, so
     * dismissDialog cannot reach earlier ones.
     */
    private static AlertDialog dialog = null;

    public static void showDialog(Context context, String title, String message, String contactMessage) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.dia_cancel), (dialogInterface, i) -> onCancelClick(dialogInterface, i))
                .setPositiveButton(context.getString(R.string.dia_confirm), (dialogInterface, i) -> onConfirmClick(context, contactMessage, dialogInterface, i))
                .create();
        // The buttons exist only once the dialog is shown, so coloring them below must follow
        // show().
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.blue));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.blue));
    }

    private static void onCancelClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private static void onConfirmClick(Context context, String contactMessage, DialogInterface dialogInterface, int i) {
        ContactUtil.handleContactMessage(context, contactMessage);
    }

    public static void dismissDialog(){
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
