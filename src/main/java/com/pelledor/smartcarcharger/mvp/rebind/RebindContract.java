/*
 * Declares the rebind screen's two sides. The presenter sends code, verification and bind
 * requests, and the view receives the result of each through its matching callback, or an error
 * message through showError.
 */
package com.pelledor.smartcarcharger.mvp.rebind;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.GetCodeBean;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.view.BaseView;

public interface RebindContract {
    interface RebindPresenter extends BasePresenter {

        void requestVerifyCode(String phone, String appKey);

        /**
         * Its result comes back through onCheckResult, not onBindResult.
         */
        void submitVerification(String url, String appKey, String appSecret, String phoneNumber, String verificationCode);

        void rebindAccount(String deviceSerial, String uid, String userName, String iconUrl, String phone, String password, String code);

        void start();
    }

    interface RebindView extends BaseView<RebindPresenter> {

        void onCodeRequested(GetCodeBean result);

        void onCheckResult(Result result);

        void onBindResult(Result result);

        void showError(String message);
    }
}
