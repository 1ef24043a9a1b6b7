/*
 * Calls ApiClient for the two network steps of the forgot-password flow and hands each reply to
 * the view. sendCode requests an SMS code for a number, and verifyCode checks the number and code
 * the user typed. Both pass an Observer whose onNext forwards the parsed response to
 * showGetCodeResult or showResult. Errors and completion are only logged under the same tag, so
 * the view is told nothing when a request fails.
 */
package com.pelledor.smartcarcharger.mvp.forgetpassword;

import android.util.Log;

import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.bean.GetCodeBean;
import com.pelledor.smartcarcharger.model.bean.Result;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ForgetPasswordPresenter extends BasePresenterImpl<ForgetPasswordContract.ForgetPasswordView> implements ForgetPasswordContract.Presenter {
    /**
     * Kept typed as the view interface so the callbacks can call its methods directly.
     */
    private final ForgetPasswordContract.ForgetPasswordView view;

    public ForgetPasswordPresenter(ForgetPasswordContract.ForgetPasswordView view) {
        super(view);
        this.view = view;
    }

    public void sendCode(String phone, String appKey) {
        // The fixed "1" argument is passed through unchanged on every request.
        ApiClient.getInstance().getVerificationCode(phone, appKey, "1", new Observer<GetCodeBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                Log.d("sendConfirmCode", "onSubscribe:" + d.toString());
            }

            @Override
            public void onNext(GetCodeBean getCodeBean) {
                Log.d("sendConfirmCode", "onNext:" + getCodeBean.toString());
                view.showGetCodeResult(getCodeBean);
            }

            @Override
            public void onError(Throwable e) {
                // On failure no toast or countdown happens, because only onNext reaches the view.
                Log.d("sendConfirmCode", "onError:" + e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.d("sendConfirmCode", "onComplete");
            }
        });
    }

    public void verifyCode(String phone, String code){
        ApiClient.getInstance().verifyCode(phone, code, new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d("sendConfirmCode", "onSubscribe:" + d.toString());
            }

            @Override
            public void onNext(Result result) {
                Log.d("sendConfirmCode", "onNext:" + result.toString());
                view.showResult(result);
            }

            @Override
            public void onError(Throwable e) {
                Log.d("sendConfirmCode", "onError:" + e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.d("sendConfirmCode", "onComplete");
            }
        });
    }

    @Override
    public void detach() {

    }
}
