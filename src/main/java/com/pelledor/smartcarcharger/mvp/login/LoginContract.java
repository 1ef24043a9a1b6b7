/*
 * Defines the two halves of the login screen: LoginActivity implements LoginView and
 * LoginPresenterImpl implements LoginPresenter.
 */
package com.pelledor.smartcarcharger.mvp.login;

import android.app.Activity;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.view.BaseView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface LoginContract {
    interface LoginView extends BaseView<LoginPresenter> {
        /**
         * loginResultMap is the third-party profile map, or null after a phone-and-password login.
         */
        void showLoginResult(Result response, Map<String, String> loginResultMap);

        void showShareUnavailable(SHARE_MEDIA shareMedia);

        void navigateToRebind(Map<String, String> loginResultMap);

        void showError(String message);

    }

    interface LoginPresenter extends BasePresenter {
        /**
         * @param loginResultMap will be null if shareType is null
         */
        void login(SHARE_MEDIA shareType, String phoneNumber, String password, Map<String, String> loginResultMap);

        /**
         * Both take the activity because UMShareAPI.getPlatformInfo needs it to start the
         * authorization.
         */
        void loginQq(Activity activity);

        void loginWechat(Activity activity);

        void release();
    }
}
