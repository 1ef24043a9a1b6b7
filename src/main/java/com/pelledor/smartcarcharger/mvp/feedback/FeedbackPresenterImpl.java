/*
 * Requests storage and camera permissions and sends the feedback form through ApiClient. The
 * server's Result, or one built from an error, goes back to the view's showResult. The inherited
 * view is cast to Context, so the view has to be a Context such as an Activity.
 */
package com.pelledor.smartcarcharger.mvp.feedback;

import android.content.Context;

import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.util.LogUtils;
import com.pelledor.smartcarcharger.util.PermissionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FeedbackPresenterImpl extends BasePresenterImpl<FeedbackContract.FeedbackView> implements FeedbackContract.FeedbackPresenter {

    /**
     * Set in onSubscribe and disposed in onComplete; a later submit replaces it with that
     * request's handle.
     */
    private Disposable disposable;

    public FeedbackPresenterImpl(FeedbackContract.FeedbackView view) {
        super(view);
    }

    @Override
    public void requestPermissions() {
        PermissionUtils.requestPermission((Context) view, "android.permission.WRITE_EXTERNAL_STORAGE");
        PermissionUtils.requestPermission((Context) view, "android.permission.CAMERA");
    }

    /**
     * imagePaths is passed by reference, so later changes made by the Activity may be seen by the
     * upload.
     */
    public void submitFeedback(String deviceCode, String accountId, String phoneNumber, String details, List<String> imagePaths) {
        ApiClient.getInstance().uploadImages(deviceCode, accountId, phoneNumber, details, imagePaths, new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Result result) {
                LogUtils.logDebug(result.toString());
                view.showResult(result);
            }

            @Override
            public void onError(Throwable e) {
                // A failed upload becomes a Result with code -1 and the exception's message, so
                // the Activity follows one path for both outcomes and enables its send button
                // again.
                Result result = new Result();
                result.setResult_code(-1);
                result.setDetails(e.getMessage());
                view.showResult(result);
                LogUtils.logDebug(e.getMessage());
            }

            @Override
            public void onComplete() {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });
    }
}
