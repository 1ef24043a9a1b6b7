package com.pelledor.smartcarcharger.mvp.speech;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.AddressInfoBean;
import com.pelledor.smartcarcharger.view.BaseView;
import com.pelledor.taidi.model.STLatLng;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STPoiItem;

import java.util.List;

/**
 * The voice dialogue screen and its presenter.
 */
public interface SpeechContract {

    interface SpeechPresenter extends BasePresenter {
        void loadTips(String type);

        void stopRecognition();

        void cancelRecognition();

        void requestPermissions();

        void setMediaInfo(STMediaInfo info);

        void openSavedAddress(AddressInfoBean address);

        void resetErrorCount();

        void resumeListening();

        void initListeners();

        void subscribeEvents();

        void detachView();
    }

    interface SpeechView extends BaseView<SpeechPresenter> {
        void showToast(String message);

        void showHint(String hint);

        void setRecognizeState(int state);

        void showTips(List<String> tips);

        void showSendMessage(String text);

        void openMusic(String json);

        void openPhone(String phone);

        void openWeb(String url, String html);

        void openNearbyResults(String json);

        void startWave();

        void pauseWave();

        void stopWaveOnUi();

        void exitSpeech();

        void showVoiceLineOnUi();

        void hideVoiceLineOnUi();

        void openMapPoi(STPoiItem poi, String item);

        void openMapRoute(String map, STLatLng location, String item);

        void navigateHome();

        void navigateCompany();
    }
}
