/*
 * Pairs the feedback screen with its presenter: the view takes a Result through showResult, and
 * the presenter adds a permission request.
 */
package com.pelledor.smartcarcharger.mvp.feedback;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.view.BaseView;

public interface FeedbackContract {

    interface FeedbackView extends BaseView<FeedbackPresenter> {

        void showResult(Result result);
    }

    interface FeedbackPresenter extends BasePresenter {

        void requestPermissions();
    }

}
