/*
 * Defines both sides of registration. The presenter registers with a model number, phone number,
 * password and code, and can request a verification code. The view receives the registration
 * Result and the code-request GetCodeBean.
 */
package com.pelledor.smartcarcharger.mvp.regist;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.GetCodeBean;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.view.BaseView;

public interface RegistContract {
    interface RegistView extends BaseView<RegistPresenter> {
        void showResult(Result result);
        void showCodeResult(GetCodeBean result);
    }

    interface RegistPresenter extends BasePresenter {
        void register(String model_num, String phone_num, String password, String code);
        void requestVerificationCode(String phone_num, String appKey);
        void detach();
    }

}
