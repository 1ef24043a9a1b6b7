/*
 * Declares the settings view and presenter roles: the presenter requests permissions and starts a
 * contact sync, then reports back to the view through onSyncSuccess or onSyncError.
 */
package com.pelledor.smartcarcharger.mvp.setting;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.view.BaseView;

public class SettingContract {

    interface SettingViewContract extends BaseView<SettingPresenterContract> {

        void onSyncSuccess();

        void onSyncError(String msg);
    }

    interface SettingPresenterContract extends BasePresenter {
        void requestPermissions();
        void startSync();
    }
}
