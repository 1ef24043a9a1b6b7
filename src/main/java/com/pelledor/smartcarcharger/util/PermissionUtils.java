/*
 * Requests Android runtime permissions through RxPermissions and shows dialogs that send the user
 * to settings after a denial. Every request method casts context to FragmentActivity and gets one
 * Permission result per requested name. Two static dialog fields, an AlertDialog for denials and a
 * custom Dialog, each stop a second copy from opening while the first is showing. On confirm, both
 * dialogs lead to openAppSettings or, for one special label, to SettingActivity.
 */
package com.pelledor.smartcarcharger.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.mvp.setting.SettingActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionUtils {

    /**
     * Custom dialog from showPermissionDialog; the AlertDialog below belongs to
     * showPermissionDeniedDialog.
     */
    private static Dialog permissionDialog;
    private static AlertDialog dialog;

    /**
     * 请求运行时权限
     * @param context
     * @param permissions
     */
    public static void requestPermissions(Context context, String... permissions){
        // Any denied permission gets the denied dialog, whether or not the system would still show
        // a rationale; granted ones are ignored. Context must be a FragmentActivity, or the cast
        // throws ClassCastException.
        new RxPermissions((FragmentActivity) context).requestEach(permissions)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // granted: nothing to do
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        showPermissionDeniedDialog(context, permission.name);
                    } else {
                        showPermissionDeniedDialog(context, permission.name);
                    }
                });
    }

    /**
     * 请求运行时权限
     * @param context
     * @param permission
     */
    public static void requestPermission(Context context, String permission){
        // Single-permission form of requestPermissions with the same handling.
        new RxPermissions((FragmentActivity) context).requestEach(permission)
                .subscribe(per -> {
                    if (per.granted) {
                        // granted: nothing to do
                    } else if (!per.shouldShowRequestPermissionRationale) {
                        showPermissionDeniedDialog(context, per.name);
                    } else {
                        showPermissionDeniedDialog(context, per.name);
                    }
                });
    }

    /**
     * 请求运行时权限并传递回调函数
     * @param context
     * @param callback
     * @param permissions
     */
    public static void requestPermissionsWithCallback(Context context, Consumer<Permission> callback, String... permissions) {
        // A null context makes the call a no-op. callback receives each Permission result itself,
        // denied ones included, and no dialog is shown.
        if (context != null) {
            new RxPermissions((FragmentActivity) context).requestEach(permissions)
                    .subscribe(callback);
        }
    }

    /**
     * 请求运行时权限并传递回调函数
     * @param context
     * @param callback
     * @param permissions
     */
    public static void requestPermissionsForResult(Context context, Consumer<Permission> callback, String... permissions) {
        // Behaves the same as requestPermissionsWithCallback.
        if (context != null) {
            new RxPermissions((FragmentActivity) context)
                    .requestEach(permissions)
                    .subscribe(callback);
        }
    }


    public static void showPermissionDeniedDialog(final Context context, String permission) {
        // Returns early while a denied dialog is showing, so when several permissions are denied
        // in one request, only the first gets a dialog.
        if(dialog != null && dialog.isShowing())
            return;
        // The message joins the resource prefix, CommonUtils.getPermissionDescription(permission)
        // and the resource suffix with no separators.
        String message = context.getResources().getString(R.string.message_permission_always_failed)
                + CommonUtils.getPermissionDescription(permission)
                + context.getResources().getString(R.string.message_permission_run);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // Not cancelable, so only the buttons close it: the positive one opens the app's settings
        // page and the negative one cancels.
        dialogBuilder.setCancelable(false).setTitle(R.string.title_dialog).setMessage(message)
                .setPositiveButton(R.string.set,(dialogInterface, i) -> openAppSettingsAction(context, dialogInterface, i))
                .setNegativeButton(R.string.dia_cancel, ((dialogInterface, i) -> cancelDialogAction(dialogInterface, i)));
        dialog = dialogBuilder.create();
        dialog.show();
    }

    private static void openAppSettingsAction(Context context, DialogInterface dialogInterface, int i) {
        openAppSettings(context);
    }

    private static void cancelDialogAction(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Dismisses only the AlertDialog from showPermissionDeniedDialog, not the custom
     * permissionDialog.
     */
    public static void dismissPermissionDialog() {
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * permission is a display label here, not a permission name. The label "通讯录" gets a fixed
     * message, and its confirm opens SettingActivity; any other label is built into the standard
     * message, and its confirm opens the app's settings page.
     */
    public static void showPermissionDialog(Context context,
                                            String permission,
                                            String title) {
        if(permissionDialog != null && permissionDialog.isShowing()) return;
        String message;
        if (permission.equals("通讯录")) {
            message = "请检查通讯录是否同步";
        } else {
            message = context.getResources().getString(R.string.message_permission_always_failed)
                    + permission + context.getResources().getString(R.string.message_permission_run);
        }

        permissionDialog = new Dialog(context, R.style.NormalDialogStyle);
        View dialogView = View.inflate(context, R.layout.dialog_permission, null);
        TextView tv_permission = dialogView.findViewById(R.id.tv_name);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_permission.setText(message);
        TextView cancelPermi = dialogView.findViewById(R.id.cancel);
        TextView confirmPermi = dialogView.findViewById(R.id.confirm);
        permissionDialog.setContentView(dialogView);
        permissionDialog.setCanceledOnTouchOutside(true);
        // 获取对应Window窗体的布局LayoutParams属性
        Window dialogWindow = permissionDialog.getWindow();
        WindowManager m = permissionDialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高

        // The width is set after show() to 90% of the display width, e.g. 972 px on a 1080 px
        // display; touching outside closes the dialog.
        permissionDialog.show();
        //设置宽高
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();

        attributes.gravity = Gravity.CENTER;
        attributes.width = (int) (d.getWidth() * 0.9);
        dialogWindow.setAttributes(attributes);

        cancelPermi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });

        confirmPermi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                if(permission.equals("通讯录")){
                    context.startActivity(new Intent(context, SettingActivity.class));
                } else
                    openAppSettings(context);
            }
        });

    }

    /**
     * 跳至应用详情设置页面
     *
     * @param mContext
     */
    public static void openAppSettings(Context mContext){
        // Opens the system details page for this app through its package URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        mContext.startActivity(intent);
    }

}
