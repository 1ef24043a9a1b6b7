/*
 * Holds a single PlaybackListener in a static field; setListener replaces any earlier one, and
 * getListener returns null until one is set. The interface lists callbacks for track change,
 * playlist load, play state, position, duration and completion.
 */
package com.pelledor.smartcarcharger.mvp.music.playback;

import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;

public class PlaybackHolder {

    private static PlaybackListener listener;

    public interface PlaybackListener {
        void onMediaChanged(STMediaInfo mediaInfo);
        void onPlaylistLoaded(STMediaList mediaList);
        void onPlaybackStateChanged(boolean isPlaying);
        void onProgress(int currentPos);
        void onDurationReady(int duration);
        void onPlaybackCompleted();
    }

    public static PlaybackListener getListener() {
        return listener;
    }

    public static void setListener(PlaybackListener listener) {
        PlaybackHolder.listener = listener;
    }
}
