/*
 * Lets a listener follow the player: state changes, progress, current track, loaded playlist,
 * completion and duration.
 */
package com.pelledor.taidi.service;

import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;

public interface STMediaCallback {

    void onPlaybackStateChanged();

    void onProgress(int progress);

    void onMediaChanged(STMediaInfo mediaInfo);

    void onPlaylistLoaded(STMediaList mediaList);

    void onPlaybackCompleted();

    void onDurationReady(int duration);
}
