/*
 * Declares the two sides of the forgot-password flow: the view receives the send-code and
 * verify-code replies, and the presenter adds a detach hook on top of BasePresenter.
 */
package com.pelledor.smartcarcharger.mvp.forgetpassword;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.GetCodeBean;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.view.BaseView;

public interface ForgetPasswordContract {

    interface ForgetPasswordView extends BaseView<Presenter> {
        void showGetCodeResult(GetCodeBean result);

        void showResult(Result result);
    }

    interface Presenter extends BasePresenter {
        void detach();
    }
}
