package com.pelledor.smartcarcharger.mvp.main;

import android.graphics.Bitmap;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.AddressInfoBean;
import com.pelledor.smartcarcharger.view.BaseView;
import com.pelledor.taidi.model.STMediaInfo;

/**
 * The MVP contract of the main screen. The presenter takes user and voice actions, and MainView only
 * renders the state the presenter pushes to it.
 */
public interface MainContract {

    interface Presenter extends BasePresenter {

        /**
         * The cover URL is passed through as given. This contract sets no format for it and no
         * rule for empty input.
         */
        void loadMusicCover(String url);

        void toggleCollect(STMediaInfo mediaInfo);

        void loadAddresses();

        void removeFromCollect(STMediaInfo mediaInfo);

        void registerWakeUp();

        void requestPermissions();

        void addToCollect(STMediaInfo mediaInfo);

        void refreshCollectState(STMediaInfo mediaInfo);

        /**
         * Toggles between play and pause.
         */
        void togglePlayback();

    }

    interface MainView extends BaseView<Presenter> {

        void openSpeech(String msgType);

        void openMusic(String musicJson);

        void showCollected();

        void showVolume(int volume);

        void showListening();

        void hideSpeech();

        void removeCurrentFromCollect();

        void addCurrentToCollect();

        void releaseWave();

        void showError(String message);

        void showMusicCover(Bitmap cover);

        void showNotCollected();

        /**
         * type picks which kind of address bean is set. Its allowed values are not set by this
         * interface.
         */
        void setAddress(int type, AddressInfoBean bean);

    }

}
