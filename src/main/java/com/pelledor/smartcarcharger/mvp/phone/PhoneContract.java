/*
 * Defines the two sides of the phone screen: PhoneView is what the presenter can ask the screen to
 * show or close, and PhonePresenter is the voice, permission and dialing work the screen asks for.
 */
package com.pelledor.smartcarcharger.mvp.phone;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.Candidates;
import com.pelledor.smartcarcharger.model.bean.PhoneBean;
import com.pelledor.smartcarcharger.view.BaseView;

import java.util.List;

public interface PhoneContract {

    interface PhoneView extends BaseView<PhonePresenter> {

        void showPhoneList(List<PhoneBean> list);

        void showToastAsync(String message);

        void showSpeechText(String msg);

        /**
         * The presenter calls this on every exit path, including cancel, repeated errors and
         * dialing.
         */
        void finishPage();

        void hideSpeechText();

        void startWaveAnimation();

        void stopWaveAnimation();

        /**
         * index is a zero-based list row; name and number may be empty strings.
         */
        void showSelectedCandidate(int index, String name, String number);

        void setTitleText(String title);

    }

    interface PhonePresenter extends BasePresenter {

        void subscribeSpeechEvents();

        void requestPermissions();

        void loadCandidates(Candidates candidates);

        void speak(String message);

        void resetSpeech();

        void resumeWakeup();

        /**
         * Places the call and then closes the page.
         */
        void dialNumber(PhoneBean phoneBean);

    }

}
