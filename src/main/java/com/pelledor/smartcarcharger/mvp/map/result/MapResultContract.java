/*
 * Declares both sides of the result screen: MapResultView lists what the presenter may do to the
 * screen, and Presenter lists the voice and navigation calls the screen makes.
 */
package com.pelledor.smartcarcharger.mvp.map.result;

import com.amap.api.services.core.PoiItem;
import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.view.BaseView;

import java.util.List;

public interface MapResultContract {
    interface MapResultView extends BaseView<Presenter> {
        void showError(String errorMsg);

        void showSpeechText(String msg);

        void onItemChanged(int index);

        /**
         * Takes a zero-based row, the form the presenter stores in pendingSelection.
         */
        void scrollToItem(int index);

        void hideSpeechView();

        void startWave();

        void stopWave();

        void exit();

    }

    interface Presenter extends BasePresenter {
        void setPoiItems(List<PoiItem> poiItems);
        void subscribe();

        void startRecording();

        void stopRecording();

        void requestPermissions();

        void resetNavigation();

        void speak(String message);
    }
}
