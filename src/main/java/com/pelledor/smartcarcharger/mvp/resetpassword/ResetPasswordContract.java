package com.pelledor.smartcarcharger.mvp.resetpassword;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.view.BaseView;

/**
 * Pairs the reset-password view and presenter.
 */
public interface ResetPasswordContract {
    interface ResetPasswordViewContract extends BaseView<ResetPasswordPresenterContract> {
        /**
         * Receives the server result; the view decides from its code whether to continue.
         */
        void showResetResult(Result result);

        /**
         * Receives the message of a request that failed, so that no result came.
         */
        void showError(String message);
    }

    interface ResetPasswordPresenterContract extends BasePresenter {
        /**
         * Lets the view release the presenter when it is torn down.
         */
        void detach();
    }
}
