/*
 * Defines the two sides of the profile-edit screen. The presenter shows the edit dialogs and sends
 * the upload and update requests. It pushes confirmed values, uploaded image URLs, server results
 * and validation errors back through the view's callbacks.
 */
package com.pelledor.smartcarcharger.mvp.updateuserinfo;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.view.BaseView;

/**
 * Ties the profile-edit screen to its presenter: UpdateUserInfoView receives dialog outcomes and upload
 * results, Presenter opens the dialogs and sends requests.
 */
public interface UpdateUserInfoContract {
    interface UpdateUserInfoView extends BaseView<UpdateUserInfoContract.Presenter> {
        void openGallery();

        void openCamera();

        void showHeader(String url);

        void showName(String name);

        void showAge(String age);

        /**
         * Receives 1 when the presenter's sex dialog confirms its first option, and -1 otherwise.
         */
        void showSex(int sex);

        void showUpdateResult(Result result);

        /**
         * Called when an entered age lies outside 18 to 70.
         */
        void showAgeError();

        void finishPage();
    }

    interface Presenter extends BasePresenter {
        void showHeaderDialog();

        void showNameDialog();

        void showAgeDialog();

        void showSexDialog();

        void uploadHeader(String path);

        void updateUserInfo(String deviceId, String phoneNum, String name, String iconUrl, String age, int sex);

        void onDestroy();

        void goBack();
    }
}
