/*
 * Requests contact-related permissions and uploads contacts through ContactUploader on behalf of
 * the settings view. startSync raises the shared AppConfig.contactSyncing flag, and a single
 * ContactListener clears it on success or error after notifying the view. The view is cast to
 * Context for every permission and upload call, so it has to be an Android Context such as the
 * activity.
 */
package com.pelledor.smartcarcharger.mvp.setting;

import android.content.Context;

import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.pelledor.taidi.upload.ContactListener;
import com.pelledor.taidi.upload.ContactUploader;

public class SettingPresenter extends BasePresenterImpl<SettingContract.SettingViewContract>
        implements SettingContract.SettingPresenterContract {
    /**
     * One listener instance serves every upload, and onProgress is ignored, so the view learns
     * only the final outcome.
     */
    private ContactListener callback = new ContactListener() {
        @Override
        public void onSuccess() {
            view.onSyncSuccess();
            // Clearing the flag lets the next tap on the contact row start another upload.
            AppConfig.contactSyncing = false;
        }

        @Override
        public void onError(int code, String info) {
            view.onSyncError(info);
            AppConfig.contactSyncing = false;
        }

        @Override
        public void onProgress(int total, int upload) {

        }
    };

    public SettingPresenter(SettingContract.SettingViewContract view) {
        super(view);
    }

    @Override
    public void requestPermissions() {
        // Both permissions are requested one after the other without waiting for an answer.
        PermissionUtils.requestPermission((Context) view, "android.permission.READ_CONTACTS");
        PermissionUtils.requestPermission((Context) view, "android.permission.GET_ACCOUNTS");
    }

    @Override
    public void startSync() {
        // The flag is raised before the permission requests, so a tap while the permission answer
        // is still pending is already turned away by the activity.
        AppConfig.contactSyncing = true;
        requestPermissions();
        // The upload starts once the contacts permission is answered; a refusal ends in the
        // uploader's error.
        PermissionUtils.requestPermissionsWithCallback((Context) view,
                permission -> ContactUploader.upload((Context) view, callback), "android.permission.READ_CONTACTS");
    }
}
