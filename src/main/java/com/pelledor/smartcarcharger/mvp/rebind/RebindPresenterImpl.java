/*
 * Turns each view request into an ApiClient call with an anonymous Observer. The Observer's onNext
 * passes the response to the matching view callback (onCodeRequested, onCheckResult or
 * onBindResult), and its onError passes the throwable's message to showError. The view reference
 * comes from BasePresenterImpl through the constructor, and the presenter keeps no other state.
 * The view decides what counts as success by reading result_code.
 */
package com.pelledor.smartcarcharger.mvp.rebind;

import android.util.Log;

import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.bean.GetCodeBean;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RebindPresenterImpl extends BasePresenterImpl<RebindContract.RebindView> implements RebindContract.RebindPresenter {

    public RebindPresenterImpl(RebindContract.RebindView view) {
        // The base class keeps the view so the Observer callbacks below can reach it.
        super(view);
    }

    @Override
    public void requestVerifyCode(String phone, String appKey) {
        // Every code request sends the same fixed "2" as the third argument, and only the phone
        // and app key change.
        ApiClient.getInstance().getVerificationCode(phone, appKey, "2", new Observer<GetCodeBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d("sendConfirmCode", "onSubscribe:" + d.toString());
            }

            @Override
            public void onComplete() {
                Log.d("sendConfirmCode", "onComplete");
            }

            @Override
            public void onNext(GetCodeBean getCodeBean) {
                handleCode(getCodeBean);
            }

            // Called only from onNext; it logs the response and then hands it to the view.
            public void handleCode(GetCodeBean getCodeBean) {
                Log.d("sendConfirmCode", "onNext:" + getCodeBean.toString());
                view.onCodeRequested(getCodeBean);
            }

            @Override
            public void onError(Throwable e) {
                Log.d("sendConfirmCode", "onError:" + e.getMessage());
                // Throwable.getMessage may return null, so showError can receive null here.
                view.showError(e.getMessage());
            }
        });
    }

    @Override
    public void submitVerification(String url, String appKey, String appSecret, String phoneNumber, String verificationCode) {
        // The response goes to onCheckResult; this path never calls onBindResult.
        ApiClient.getInstance().updateUserProfile(url, appKey, appSecret, phoneNumber, verificationCode, new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.logDebug("onSubscribe");
            }

            @Override
            public void onComplete() {
                LogUtils.logDebug("onComplete");
            }

            @Override
            public void onNext(Result result) { handleResult(result);
            }

            public void handleResult(Result result) {
                LogUtils.logDebug("onNext");
                view.onCheckResult(result);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logDebug("onError");
                view.showError(e.getMessage());
            }
        });
    }

    @Override
    public void rebindAccount(String deviceSerial, String uid, String userName, String iconUrl, String phone, String password, String code) {
        // Unlike the other two requests, this one logs nothing; the view handles the response and
        // any error.
        ApiClient.getInstance().bindPhone(deviceSerial, uid, userName, iconUrl, phone, password, code, new Observer<Result>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Result result) {
                handleResult(result);
            }

            public void handleResult(Result result) {
                view.onBindResult(result);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
            }
        });
    }

    @Override
    public void start() {

    }
}
