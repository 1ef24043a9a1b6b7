/*
 * On creation, stores the application context and this instance in static fields and runs
 * AppInitializer. It then builds the ObjectBox store and starts AppService, printing and ignoring
 * any exception that startup throws. The instance also holds playback and list state that screens
 * share through plain getters and setters, and getInstance reaches it. When memory runs low, it
 * releases voice resources and clears Glide's memory cache.
 */
package com.pelledor.smartcarcharger;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.pelledor.smartcarcharger.init.AppInitializer;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.bean.MusicInfoBean;
import com.pelledor.smartcarcharger.model.bean.MyObjectBox;
import com.pelledor.smartcarcharger.service.AppService;
import com.pelledor.taidi.model.STMediaList;

import io.objectbox.BoxStore;

import java.util.List;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the store is built, because the builder reads the context back through
        // getAppContext.
        appContext = getApplicationContext();
        AppInitializer.init(this);
        // Set after AppInitializer.init, so code run by init still sees getInstance return the
        // static field's earlier value, null on first creation.
        instance = this;

        boxStore = MyObjectBox.builder().androidContext(MyApplication.getAppContext()).build();

        // A failure while starting the service must not abort application creation.
        try {
            AppService.startInit(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        //内存优化，内存不足时释放语音识别等资源。
        if (level == TRIM_MEMORY_RUNNING_LOW) {
            VoiceController.release();
            Glide.get(appContext).clearMemory();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        stopService(new Intent(this, AppService.class));
    }

    /**
     * Holds the application context rather than an activity, which is why the leak warning is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public String getCurrentPlayUrl() {
        return currentPlayUrl;
    }

    public void setCurrentPlayUrl(String currentPlayUrl) {
        this.currentPlayUrl = currentPlayUrl;
    }

    /**
     * Null until set; MusicCollectAdapter compares each row's play URL with it to highlight the
     * current track.
     */
    private String currentPlayUrl;

    /**
     * Null until onCreate builds it.
     */
    private BoxStore boxStore;

    public BoxStore getBoxStore() {
        return boxStore;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private int playMode;

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    private boolean serviceRunning;

    public boolean isServiceRunning() {
        return serviceRunning;
    }

    public void setServiceRunning(boolean serviceRunning) {
        this.serviceRunning = serviceRunning;
    }

    /** Length (ms) and play state of the current track, kept for the main screen's player bar. */
    private int duration;
    private boolean playing;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    private STMediaList mediaList;

    public STMediaList getMediaList() {
        return mediaList;
    }

    public void setMediaList(STMediaList mediaList) {
        this.mediaList = mediaList;
    }

    /** Rows of the play list tab last shown; the tab shows them until its list is loaded. */
    private List<MusicInfoBean> musicInfoList;

    public List<MusicInfoBean> getMusicInfoList() {
        return musicInfoList;
    }

    public void setMusicInfoList(List<MusicInfoBean> musicInfoList) {
        this.musicInfoList = musicInfoList;
    }
}
