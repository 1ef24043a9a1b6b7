/*
 * Plays a playlist of music or FM tracks through one shared Android MediaPlayer and reports to a
 * single STMediaCallback. A playlist arrives through loadPlaylist (the intent JSON) or
 * playFromList. prepareMedia then resets the player, sets the source and stream, and prepares
 * asynchronously; the prepared callback starts the track through resumePlayback. playNext and
 * playPrevious find the current track by URL in mediaList and wrap around at either end. The
 * userStopped and preparing flags gate resumePlayback, and a Timer task reports the position every
 * 50 ms while a track plays. When a device MAC is configured and Bluetooth SCO is on, the audio
 * mode and stream are switched between call and normal settings around play, pause and stop.
 */
package com.pelledor.taidi.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelledor.taidi.model.FMBean;
import com.pelledor.taidi.model.Msg;
import com.pelledor.taidi.model.MusicBean;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class STMediaManager {
    private static final String TAG = "STMediaManager";

    /**
     * The player, AudioManager, SoundPool and context are static, so every reference obtained from
     * getInstance drives the same player.
     */
    private static STMediaManager instance;

    // Multimedia Related
    private static MediaPlayer mediaPlayer;
    private static AudioManager audioManager;
    private static SoundPool soundPool;
    /**
     * The current playlist. playNext and playPrevious search it by URL, and the completion handler
     * reads its size.
     */
    private List<STMediaInfo> mediaList;
    private STMediaInfo currentMedia;
    private STMediaCallback listener;
    /**
     * The URL of the track last given to prepareMedia, used as the key for next and previous.
     * releasePlayer clears currentMedia but leaves this set, so navigation still works after a
     * stop.
     */
    private String currentUrl;
    /**
     * The last known offset in ms. It is updated by seekTo, pausePlayback and the progress task,
     * and reset to 0 on restart, playNext and completion.
     */
    private int position;
    private Timer progressTimer;
    private ProgressTask progressTask;
    /**
     * Set by the error listener and cleared by resumePlayback. While it is true, the completion
     * callback does nothing.
     */
    private boolean hasError;
    /** True from prepareAsync until onPrepared; a start in between would put the player in error. */
    private boolean preparing;
    /**
     * Public and static so voice commands can set it. While true, resumePlayback returns early.
     * loadPlaylist and prepareMedia clear it.
     */
    public static boolean userStopped;

    private static Context context;
    private List<MusicBean.SongListBean> songList;
    private List<FMBean.TracksBean> tracks;

    /** When true, starting playback does not call stopMic(). */
    private boolean suppressMic = false;

    public void setSuppressMic(boolean suppress) { suppressMic = suppress; }

    /**
     * Builds the instance and its player only on the first call, but replaces the context on every
     * call, so the latest caller's context is used for the audio service and for loading sounds.
     */
    public static STMediaManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (STMediaManager.class) {
                if (instance == null) {
                    instance = new STMediaManager();
                }
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
            }
        }
        context = ctx;
        return instance;
    }

    public void loadPlaylist(String json) {
        // Fetched only here. Other methods either check it for null or read it only when
        // AppConfig.deviceMac is non-empty.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // A message that does not parse is ignored, and the current playback is left as it is.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Stopping releases the player before the new list is built, so the old track never keeps
        // playing. prepareMedia then creates a fresh player.
        userStopped = false;
        stopPlayback();
        mediaList = new ArrayList<>();
        String type = jsonObject.optString("type");
        if(type.equals("music")) {
            Log.i(TAG, "music");
            Type jsonType = new TypeToken<Msg<MusicBean>>() {
            }.getType();
            Gson gson = new Gson();
            Msg<MusicBean> userMsg = gson.fromJson(json, jsonType);
            songList = userMsg.getData().getSong_list();
            if (songList != null && !songList.isEmpty()) {
                for (MusicBean.SongListBean songListBean : songList) {
                    // Each song becomes an STMediaInfo of id, name, album icon, music URL and
                    // artist.
                    mediaList.add(new STMediaInfo(songListBean.getId(), songListBean.getSongName(), songListBean.getAlbumIcon(), songListBean.getMusicUrl(), songListBean.getArtist()));
                }
            }
        }
        if(type.equals("FM")) {
            Log.i(TAG, "FM");
            Type jsonType = new TypeToken<Msg<FMBean>>() {
            }.getType();
            Gson gson = new Gson();
            Msg<FMBean> userMsg = gson.fromJson(json, jsonType);
            tracks = userMsg.getData().getTracks();
            if (tracks != null && !tracks.isEmpty()) {
                for (FMBean.TracksBean track : tracks) {
                    // FM tracks map the numeric id to a string and use the 64 play URL. The album
                    // title takes the fifth slot, which holds the artist for music.
                    mediaList.add(new STMediaInfo(String.valueOf(track.getId()), track.getTrack_title(), track.getCover_url_large(), track.getPlay_url_64(), track.getAlbum_title()));
                }
            }
        }

        // An unknown type or an empty item list leaves the player released and the listener
        // unnotified. Otherwise the listener gets the list first, then the first track is
        // prepared.
        if (mediaList != null && !mediaList.isEmpty()) {
            if (listener != null) {
                listener.onPlaylistLoaded(new STMediaList(mediaList));
            }
            instance.prepareMedia(mediaList.get(0));
            Log.e(TAG, "init");
        }
    }

    /**
     * With loop true, playback starts at selectedPosition, which must be a valid index or get
     * throws. With loop false, it always starts at index 0. A null list leaves mediaList empty and
     * plays nothing. Here prepareMedia runs before onPlaylistLoaded, so the listener hears
     * onMediaChanged first, unlike loadPlaylist.
     */
    public void playFromList(STMediaList mediaInfos, boolean loop, int selectedPosition) {
        mediaList = new ArrayList<>();
        if (mediaInfos != null) {
            mediaList = mediaInfos.getMediaInfoList();
            if (loop) {
                instance.prepareMedia(mediaList.get(selectedPosition));
            } else {
                instance.prepareMedia(mediaList.get(0));
            }
            if (listener != null) {
                listener.onPlaylistLoaded(new STMediaList(mediaList));
            }
        }
    }

    /**
     * Plays currentMedia's URL, which must be non-null. Unlike prepareMedia, it picks the
     * voice-call stream whenever a device MAC is set, without checking SCO, and it leaves the
     * preparing flag untouched.
     */
    public void playCurrent(String url) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        if (mediaPlayer != null) {
            mediaPlayer.reset();
            try {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.setDataSource(currentMedia.getUrl());
                    if (!"".equals(com.pelledor.taidi.config.AppConfig.deviceMac)) {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    } else {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            if (listener != null && currentMedia != null) {
                                // Reports the duration and starts playback only when a listener
                                // and current track exist.
                                listener.onDurationReady(mediaPlayer.getDuration());
                                resumePlayback();
                            }
                        }
                    });
                    mediaPlayer.setOnCompletionListener(completionListener);
                    mediaPlayer.setOnErrorListener(errorListener);
                    Log.e(TAG, "play");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The duration in ms, or 0 once the player has been released.
     */
    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * The requested offset is recorded even when no player exists.
     */
    public void seekTo(int msec) {
        position = msec;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * Resets the player, records the track as current, sets its URL and stream, and starts
     * asynchronous preparation. Playback begins only in onPrepared. An IOException from
     * setDataSource is printed and leaves the track unprepared.
     */
    public void prepareMedia(STMediaInfo media) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        // A track chosen to play clears an earlier voice stop/pause.
        userStopped = false;
        currentMedia = media;
        currentUrl = media.getUrl();

        boolean isPlaying;
        try {
            // isPlaying throws IllegalStateException when the player is in a state that does not
            // allow it; a new player then replaces it.
            isPlaying = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            isPlaying = false;
        }

        if (!isPlaying) {
            try {
                mediaPlayer.setDataSource(currentMedia.getUrl());
                // Voice-call stream only when both a device MAC is configured and SCO is on. For
                // example, deviceMac "" always gives STREAM_MUSIC.
                if (!"".equals(com.pelledor.taidi.config.AppConfig.deviceMac) && audioManager.isBluetoothScoOn()) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                } else {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                // Set before prepareAsync so a resumePlayback call arriving before onPrepared
                // returns early instead of starting an unprepared player.
                preparing = true;
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        preparing = false;
                        // With no listener registered, the track is prepared but stays silent.
                        if (listener != null && currentMedia != null) {
                            listener.onDurationReady(mediaPlayer.getDuration());
                            resumePlayback();
                        }
                    }
                });
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                if (listener != null) {
                    // playNext and playPrevious send onMediaChanged again after calling this, so
                    // for those paths the listener hears it twice.
                    listener.onMediaChanged(media);
                }
                Log.e(TAG, "play");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Seeks to 0 and starts without checking userStopped or preparing, so REPEAT plays even after
     * a voice pause.
     */
    public void restartPlayback() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            position = 0;
            mediaPlayer.start();
            if (mediaPlayer.isPlaying()) {
                if (!suppressMic) {
                    stopMic();
                    Log.e(TAG, "restart");
                }
                startProgressTimer();
            }
        }
    }

    /**
     * Acts only when a MAC is configured and SCO is on. It returns audio to normal mode, turns
     * A2DP on and the speaker off, and stops SCO. It returns true only when it made that switch.
     */
    public boolean stopMic() {
        if (!"".equals(com.pelledor.taidi.config.AppConfig.deviceMac) && audioManager.isBluetoothScoOn()) {
            Log.e("测试", "stopMic");
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setBluetoothA2dpOn(true);
            audioManager.setSpeakerphoneOn(false);
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            return true;
        }
        return false;
    }

    public void playNext() {
        if (mediaList != null) {
            // A one-item list replays that item: it starts once prepared.
            if (mediaList.size() > 1) {
                position = 0;
                for (int i = 0; i < mediaList.size(); i++) {
                    if (mediaList.get(i).getUrl().equals(currentUrl)) {
                        if (mediaList.size() - 1 == i) {
                            currentMedia = mediaList.get(0);
                            instance.prepareMedia(currentMedia);
                            if (listener != null) {
                                listener.onMediaChanged(currentMedia);
                            }
                        } else {
                            currentMedia = mediaList.get(i + 1);
                            instance.prepareMedia(currentMedia);
                            if (listener != null) {
                                listener.onMediaChanged(currentMedia);
                            }
                        }
                        break;
                    }
                }
            } else {
                currentMedia = mediaList.get(0);
                instance.prepareMedia(currentMedia);
                if (listener != null) {
                    listener.onMediaChanged(currentMedia);
                }
            }
        }
    }

    /**
     * Does nothing with no player, after a user stop, or while preparing. Otherwise it starts the
     * player, and only if playback really began does it release SCO (unless suppressed) and start
     * progress reporting.
     */
    public void resumePlayback() {
        if (mediaPlayer != null) {
            if(userStopped) {
                return;
            }
            // A track still preparing starts itself once prepared.
            if (preparing) {
                return;
            }
            if (audioManager != null) {
                if (audioManager.isBluetoothScoOn()) {
                    // Communication mode is set before start. stopMic afterwards, if not
                    // suppressed, returns audio to normal mode.
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }
            mediaPlayer.start();
            if (mediaPlayer.isPlaying()) {
                if (!suppressMic) {
                    stopMic();
                    Log.e(TAG, "play11");
                }
                startProgressTimer();
            }
            // The error flag is cleared and the listener notified even when start did not begin
            // playback.
            hasError = false;
            if (listener != null) {
                listener.onPlaybackStateChanged();
            }
        }
    }

    public void playPrevious() {
        if (mediaList != null) {
            // Moves one back, wrapping from the first entry to the last. With 3 tracks, index 0
            // goes to 2. A single-item list restarts the current player instead of preparing it
            // again as playNext does.
            if (mediaList.size() > 1) {
                for (int i = 0; i < mediaList.size(); i++) {
                    if (mediaList.get(i).getUrl().equals(currentUrl)) {
                        if (i == 0) {
                            currentMedia = mediaList.get(mediaList.size() - 1);
                            instance.prepareMedia(currentMedia);
                            if (listener != null) {
                                listener.onMediaChanged(currentMedia);
                            }
                        } else {
                            currentMedia = mediaList.get(i - 1);
                            instance.prepareMedia(currentMedia);
                            if (listener != null) {
                                listener.onMediaChanged(currentMedia);
                            }
                        }
                        break;
                    }
                }
            } else {
                restartPlayback();
            }
        }
    }

    /**
     * Releases the player, so resumePlayback does nothing until a track is prepared again.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            if (audioManager != null && audioManager.isBluetoothScoOn()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            Log.e(TAG, "stop");
            releasePlayer();
            if (listener != null) {
                listener.onPlaybackStateChanged();
            }
        }
    }

    /**
     * The position is read after the listener is notified, then progress reporting stops.
     */
    public void pausePlayback() {
        if (mediaPlayer != null) {
            if (audioManager != null && audioManager.isBluetoothScoOn()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            Log.e(TAG, "pause");
            mediaPlayer.pause();
            if (listener != null) {
                listener.onPlaybackStateChanged();
            }
            position = mediaPlayer.getCurrentPosition();
            stopProgressTimer();
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Stop, reset and release run in that order, and the field is then nulled so later calls
     * create a new player. mediaList and currentUrl are kept.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            if (audioManager != null && audioManager.isBluetoothScoOn()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            stopProgressTimer();
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentMedia = null;
        }
    }

    /**
     * After this, getInstance builds a new instance and a new player, and the next caller's
     * context is stored.
     */
    public void destroy() {
        releasePlayer();
        instance = null;
        listener = null;
        mediaList = null;
        context = null;
    }

    /**
     * Creates a new single-stream SoundPool per call, releasing the one before, and plays sample
     * ID 1, the first loaded in a fresh pool.
     */
    public void playSoundEffect(final int res, final float volume, int streamType) {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(1, streamType, 0);
        soundPool.load(context, res, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays at the given volume on both channels, priority 0, no loop, rate 1.
                soundPool.play(1, volume, volume, 0, 0, 1);
            }
        });
    }

    public void setListener(STMediaCallback callback) {
        listener = callback;
        // The listener taking over hears which track is current.
        if (listener != null && currentMedia != null) {
            listener.onMediaChanged(currentMedia);
        }
    }

    /**
     * Keeps at most one progress task, cancelling any earlier one. The new task runs at once and
     * then every 50 ms, about 20 reports a second, on the Timer's own thread.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        progressTask = new ProgressTask();
        progressTimer.schedule(progressTask, 0, 50);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            // A cancelled Timer cannot schedule again, so it is nulled and startProgressTimer
            // creates a new one.
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    // ====== MediaPlayer callback ======
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Skipped after an error. For lists of more than one item, the player is released and
            // nulled so the next prepareMedia builds a fresh one; a single-item list keeps its
            // player for replay.
            if (!hasError) {
                Log.e(TAG, "onCompletion");
                if (mediaList.size() > 1) {
                    STMediaManager.mediaPlayer.release();
                    STMediaManager.mediaPlayer = null;
                }
                stopProgressTimer();
                position = 0;
                listener.onPlaybackCompleted();
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int type, int code) {
            hasError = true;
            Log.e(TAG, "paly error:" + type);
            if (type == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                instance.stopPlayback();
                return true;
            }

            // Known error types are stopped only for a timeout extra. MEDIA_ERROR_UNKNOWN is
            // stopped only for an I/O extra; for example, (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)
            // stops playback and returns true.
            if (type != MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                if (code == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    instance.stopPlayback();
                    return true;
                }
            } else {
                if (code == MediaPlayer.MEDIA_ERROR_IO) {
                    instance.stopPlayback();
                    return true;
                }
            }

            return false;
        }
    };

    // ====== Progress Timer Task ======
    class ProgressTask extends TimerTask {
        @Override
        public void run() {
            try {
                // Read once: a completing track may null the shared player while this runs.
                MediaPlayer player = mediaPlayer;
                if (player != null) {
                    position = player.getCurrentPosition();
                    if (listener != null) {
                        listener.onProgress(position);
                    }
                }

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

}
