package com.pelledor.smartcarcharger.mvp.music.player;

import android.graphics.Bitmap;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.view.BaseView;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;

/**
 * Contract between the player screen and its presenter.
 */
public interface MusicContract {

    interface MusicViewContract extends BaseView<MusicPresenterContract> {
        void showMessage(String message);

        void showMediaInfo(STMediaInfo info);

        void setMediaList(STMediaList mediaList);

        void showPlayState(boolean isPlaying);

        void setDuration(int duration);

        void updateProgress(int progress);

        void setBufferProgress(int progress);

        void showCover(Bitmap bitmap);

        void startWave();

        void stopWave();

        void releaseWave();

        void showNotCollected();

        void showCollected();

        void showSpeechText(String content);

        void goToLogin();

        void pausePlayer();

        void showError(String errorMessage);

        void resumePlayer();

        void playPrevious();

        void playNext();

        void collectMusic();

        void uncollectMusic();

        void exitPlayer();
    }

    interface MusicPresenterContract extends BasePresenter {
        void onDestroy();

        void registerPlayerListener();

        void playFromJson(String templateMessage);

        void loadCoverImage(String imageUrl);

        void stopPlayback();

        void stopRecognizer();

        void requestPermissions();

        /**
         * index is a position within playlist.
         */
        void playPlaylistItem(STMediaList playlist, int index);

        void toggleCollect(STMediaInfo mediaInfo);

        void collectIfAbsent(STMediaInfo mediaInfo);

        void startSynthesizer();

        void removeCollect(STMediaInfo music);

        void observeSpeech();
    }
}
