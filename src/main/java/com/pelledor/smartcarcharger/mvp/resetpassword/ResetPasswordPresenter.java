/*
 * Sends a password reset for a phone number through ApiClient and hands the outcome back to the
 * reset view. A Result delivered to onNext goes to showResetResult, and a failure's message goes
 * to showError. Subscription and completion events are ignored.
 */
package com.pelledor.smartcarcharger.mvp.resetpassword;

import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.bean.Result;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ResetPasswordPresenter extends BasePresenterImpl<ResetPasswordContract.ResetPasswordViewContract>
        implements ResetPasswordContract.ResetPasswordPresenterContract {
    /**
     * Keeps the view under its reset-specific type, so the callbacks below can call
     * showResetResult and showError directly.
     */
    private final ResetPasswordContract.ResetPasswordViewContract resetPasswordView;

    public ResetPasswordPresenter(ResetPasswordContract.ResetPasswordViewContract view) {
        super(view);
        this.resetPasswordView = view;
    }

    public void resetPassword(String phone, String password) {
        // The request goes through ApiClient.resetPassword with the new password, and its Result is what
        // decides success.
        ApiClient.getInstance().resetPassword(phone, password, new Observer<Result>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result result) {

                // Each emitted Result is passed on unchanged, and the view decides what counts as
                // success.
                resetPasswordView.showResetResult(result);
            }

            @Override
            public void onError(Throwable e) {
                // getMessage() can return null, and in that case null is what reaches the view.
                resetPasswordView.showError(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void detach() {

    }
}
