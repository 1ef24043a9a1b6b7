/*
 * Sends registration and verification-code requests through the ApiClient singleton and hands each
 * emitted response to the view. Each call builds a fresh Observer. Only onNext reaches the view;
 * onSubscribe, onError and onComplete just write log lines. The view reference is kept here as
 * well as being passed to the base class.
 */
package com.pelledor.smartcarcharger.mvp.regist;

import android.util.Log;

import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.bean.GetCodeBean;
import com.pelledor.smartcarcharger.model.bean.Result;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RegistPresenterImpl extends BasePresenterImpl<RegistContract.RegistView>
        implements RegistContract.RegistPresenter {

    /**
     * The callbacks below use this reference to deliver results.
     */
    private final RegistContract.RegistView view;

    public RegistPresenterImpl(RegistContract.RegistView view) {
        super(view);
        this.view = view;
    }


    @Override
    public void register(String model_num, String phone_num, String password, String code) {
        // The Disposable from onSubscribe is only logged, not stored, so this class cannot cancel
        // the request. Each emitted Result goes to showResult, which closes the screen on code 1.
        ApiClient.getInstance().registerByPhone(model_num, phone_num, password, code, new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d("RegistActivity", "onSubscribe:" + d.toString());
            }

            @Override
            public void onNext(Result value) {
                Log.d("RegistActivity", "onNext:" + value.toString());
                view.showResult(value);
            }

            @Override
            public void onError(Throwable e) {
                // An error reaches only the log; the view gets no callback, so it shows no toast.
                Log.d("RegistActivity", "onError:" + e.toString());
            }

            @Override
            public void onComplete() {
                Log.d("RegistActivity", "onComplete");
            }
        });
    }

    @Override
    public void requestVerificationCode(String phone_num, String appKey) {
        // Passes the caller's app key and a fixed third argument. Each emitted GetCodeBean goes to
        // showCodeResult, which starts the countdown on code 1.
        ApiClient.getInstance().getVerificationCode(phone_num, appKey, "2", new Observer<GetCodeBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d("sendConfirmCode", "onSubscribe:" + d.toString());
            }

            @Override
            public void onNext(GetCodeBean value) {
                Log.d("sendConfirmCode", "onNext:" + value.toString());
                view.showCodeResult(value);
            }

            @Override
            public void onError(Throwable e) {
                // Only the message is logged, and the view is not told, so the get-code button
                // stays as the watcher last left it.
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
