/*
 * Presenter for the music player screen: it relays STMediaManager playback callbacks to the view
 * and to PlaybackHolder's listener, sends collect and uncollect requests through ApiClient and
 * mirrors the results in CollectManager, and acts on voice results from VoiceController's streams.
 * The view is cast to Context throughout, so it must be an Android Context such as the activity.
 * AppConfig carries state that is read and written here: currentMedia, serviceType (set by voice
 * commands and sent with each collect), errorCount and globalPaused. registerPlayerListener must
 * run before playback callbacks reach this class, and observeSpeech's subscriptions last until
 * onDestroy.
 */
package com.pelledor.smartcarcharger.mvp.music.player;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.bean.CollectResultBean;
import com.pelledor.smartcarcharger.model.bean.MsgBean;
import com.pelledor.smartcarcharger.model.bean.SpeechBean;
import com.pelledor.smartcarcharger.mvp.music.playback.PlaybackHolder;
import com.pelledor.smartcarcharger.util.CollectManager;
import com.pelledor.smartcarcharger.util.LogUtils;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;
import com.pelledor.taidi.tts.TtsController;
import com.pelledor.taidi.service.NluServiceManager;
import com.pelledor.taidi.service.STMediaCallback;
import com.pelledor.taidi.service.STMediaManager;
import com.pelledor.taidi.speech.SpeechRecognizerManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Random;

import org.json.JSONException;

public class MusicPresenter extends BasePresenterImpl<MusicContract.MusicViewContract> implements MusicContract.MusicPresenterContract {
    /**
     * Last state read in onPlaybackStateChanged and forwarded to the PlaybackHolder listener.
     */
    private boolean isPlaying = false;
    /**
     * The voice stream subscriptions that observeSpeech adds on every resume; onDestroy disposes
     * them.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public MusicPresenter(MusicContract.MusicViewContract view) {
        super(view);
    }

    @Override
    public void onDestroy() {
        // clear disposes every held subscription but leaves the composite usable, so a later
        // observeSpeech can add to it again.
        subscriptions.clear();
    }

    @Override
    public void registerPlayerListener() {
        // Playback callbacks reach the view and PlaybackHolder only after playerListener is handed
        // to the manager here.
        STMediaManager.getInstance(((Context) view).getApplicationContext()).setListener(playerListener);
    }

    /**
     * Each callback first updates this presenter's view, then forwards the same event to
     * PlaybackHolder's listener when one is set, so a second screen can follow playback.
     */
    STMediaCallback playerListener = new STMediaCallback() {

        @Override
        public void onMediaChanged(STMediaInfo mediaInfo) {
            if (mediaInfo != null) {
                // Reference comparison: the shared current media is replaced only when a different
                // object arrives.
                if (AppConfig.currentMedia != mediaInfo) {
                    AppConfig.currentMedia = mediaInfo;
                }
                view.showMediaInfo(mediaInfo);
                if (PlaybackHolder.getListener() != null) {
                    PlaybackHolder.getListener().onMediaChanged(mediaInfo);
                }
            }

            // The collect icon is refreshed on each media change, so it matches the new track's
            // local collected state.
            if (CollectManager.isMusicCollected(mediaInfo)) {
                //收藏状态
                view.showCollected();
            } else {
                view.showNotCollected();
            }
        }

        @Override
        public void onPlaybackStateChanged() {
            //播放状态发生改变，播放/暂停
            if (STMediaManager.getInstance(((Context) view).getApplicationContext()).isPlaying()) {
                view.showPlayState(true);
                isPlaying = true;
            } else {
                view.showPlayState(false);
                isPlaying = false;
            }

            if (PlaybackHolder.getListener() != null) {
                PlaybackHolder.getListener().onPlaybackStateChanged(isPlaying);
            }
        }

        @Override
        public void onPlaylistLoaded(STMediaList mediaList) {
            //显示播放列表
            if (!mediaList.getMediaInfoList().isEmpty()) {
                view.setMediaList(mediaList);
                if (PlaybackHolder.getListener() != null) {
                    PlaybackHolder.getListener().onPlaylistLoaded(mediaList);
                }
            }
        }

        @Override
        public void onProgress(int progress) {
            // Progress of 0 or less is neither shown nor forwarded; for example, a 0 reported at
            // track start leaves the bar where it was.
            if (progress > 0) {
                Logger.d((Object) ("onProgress:" + progress));
                view.updateProgress(progress);
                if (PlaybackHolder.getListener() != null) {
                    PlaybackHolder.getListener().onProgress(progress);
                }
            }
        }

        @Override
        public void onDurationReady(int duration) {
            // As with progress, a duration of 0 or less is ignored, so setDuration only ever
            // receives a positive value.
            if (duration > 0) {
                Log.d("tester", "onDuration:" + duration);
                view.setDuration(duration);
                if (PlaybackHolder.getListener() != null) {
                    PlaybackHolder.getListener().onDurationReady(duration);
                }
            }
        }

        @Override
        public void onPlaybackCompleted() {
            if (PlaybackHolder.getListener() != null) {
                PlaybackHolder.getListener().onPlaybackCompleted();
            }
        }
    };

    @Override
    public void playFromJson(String templateMessage) {
        // Null or empty messages are skipped; a JSONException from parsing is printed and the
        // command is ignored.
        if (templateMessage != null && !"".equals(templateMessage)) {
            try {
                NluServiceManager.getInstance().handleCommand(((Context) view).getApplicationContext(), templateMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadCoverImage(String imageUrl) {
        // The default background is shown while loading and also on failure; RESOURCE caches the
        // decoded image on disk rather than the original download.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.music_bg_nor)
                .error(R.drawable.music_bg_nor)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with((Context) view)
                .asBitmap()
                .apply(options)
                .load(imageUrl)
                .thumbnail(0.5f)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            view.showCover(resource);
                        }
                    }
                });
    }

    @Override
    public void stopPlayback() {
        // Any speech in progress and any recognition in progress are stopped first; then the
        // recognizer restarts and the wave starts again, so stopWave may run twice before
        // startWave.
        if (TtsController.getInstance().isSpeaking()) {
            TtsController.getInstance().interrupt();
            view.stopWave();
        }
        if (SpeechRecognizerManager.getInstance().isRecognizing()) {
            SpeechRecognizerManager.getInstance().stopListening();
            view.stopWave();
        }
        VoiceController.restartRecognizer();
        view.startWave();
    }

    @Override
    public void stopRecognizer() {
        VoiceController.stopRecognizer();
        view.releaseWave();
    }

    @Override
    public void requestPermissions() {
        // The two permissions are requested one after the other with the same Context.
        PermissionUtils.requestPermission((Context) view, Manifest.permission.RECORD_AUDIO);
        PermissionUtils.requestPermission((Context) view, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void playPlaylistItem(STMediaList playlist, int index) {
        if (playlist != null) {
            // A null playlist is ignored; otherwise the manager plays from index, with true passed
            // as the flag.
            STMediaManager.getInstance(((Context) view).getApplicationContext()).playFromList(playlist, true, index);
        }
    }

    @Override
    public void toggleCollect(STMediaInfo mediaInfo) {
        // The shared current media is pointed at the item being toggled before any request is
        // sent.
        if (AppConfig.currentMedia != mediaInfo) {
            AppConfig.currentMedia = mediaInfo;
        }
        // The choice between cancelling and adding follows CollectManager's local state, not the
        // server's.
        if (CollectManager.isMusicCollected(mediaInfo)) {
            cancelCollect(mediaInfo);
        } else {
            addCollect(mediaInfo);
        }
    }

    @Override
    public void collectIfAbsent(STMediaInfo mediaInfo) {
        // Adds only when the item is not collected locally; a collected item is left unchanged.
        if (!CollectManager.isMusicCollected(mediaInfo)) {
            addCollect(mediaInfo);
        }
    }

    @Override
    public void startSynthesizer() {
        VoiceController.startSynthesizer();
    }

    @Override
    public void removeCollect(STMediaInfo music) {
        if (AppConfig.currentMedia != music) {
            AppConfig.currentMedia = music;
        }
        cancelCollect(music);
    }

    private void cancelCollect(final STMediaInfo mediaInfo) {
        // Only the media id is sent; the observer's callbacks update the local store and the view.
        ApiClient.getInstance().uncollectMusic(mediaInfo.getId(), new io.reactivex.Observer<CollectResultBean>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(CollectResultBean resultBean) {
                // The server's details text must equal the localised success string; any other
                // text is shown to the user as an error and the local copy is kept.
                if (resultBean.getDetails().equals(MyApplication.getInstance().getString(R.string.success))) {
                    CollectManager.removeLocalMusic(mediaInfo);
                    view.showNotCollected();
                } else {
                    view.showError(resultBean.getDetails());
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                // The subscription is disposed once the single result has arrived.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });
    }

    @Override
    public void observeSpeech() {
        // Each call adds one subscription to each stream, so calling it twice before onDestroy
        // makes every result be handled twice.
        subscriptions.add(VoiceController.getRecognitionStream()
                .subscribe(this::handleCollectSpeech));

        subscriptions.add(VoiceController.getSpeechStream()
                .subscribe(this::handleMusicSpeech));
    }

    /**
     * Type 2 releases the wave, -1 counts a recognition failure and 0 compares the text with the
     * collect phrases; any other type is ignored.
     */
    private void handleCollectSpeech(SpeechBean speechBean) throws Exception {
        if (speechBean.getType() == 2) {
            view.releaseWave();
        } else if (speechBean.getType() == -1) {
            view.showMessage(speechBean.getMsg());
            //累计失败次数，达到上限后退出
            AppConfig.errorCount++;
            // Example: if retryLimit were 3, the third failure in a row speaks the exit text,
            // leaves the player and resets the count to 0.
            if (AppConfig.errorCount >= AppConstants.retryLimit) {
                AppConfig.errorCount = 0;
                VoiceController.speakText(MyApplication.getInstance().getString(R.string.exited));
                view.exitPlayer();
            } else {
                view.showMessage(speechBean.getMsg());
            }
        } else if (speechBean.getType() == 0) {
            // Matching is exact string equality; the collect list is checked before the cancel
            // list, so a phrase found in both collects.
            String[] collectStrings = ((Context) view).getResources().getStringArray(R.array.collect_compare_list);
            for (int i = 0; i < collectStrings.length; i++) {
                if (collectStrings[i].equals(speechBean.getMsg())) {
                    view.collectMusic();
                    VoiceController.speakText(((Context) view).getString(R.string.have_collect));
                    return;
                }
            }
            String[] cancelcollectStrings = ((Context) view).getResources().getStringArray(R.array.collect_compare_list_cancel);
            for (int i = 0; i < cancelcollectStrings.length; i++) {
                if (cancelcollectStrings[i].equals(speechBean.getMsg())) {
                    view.uncollectMusic();
                    VoiceController.speakText(((Context) view).getString(R.string.cancel_collect));
                    return;
                }
            }
        }
    }

    /**
     * Type 0 messages hold JSON that Gson parses into MsgBean; other types are ignored.
     */
    private void handleMusicSpeech(SpeechBean speechBean) throws Exception {
        if (speechBean.getType() == 0) {
            LogUtils.logDebug(speechBean.getMsg());
            MsgBean msgBean = new Gson().fromJson(speechBean.getMsg(), MsgBean.class);
            // Only MUSIC, FM and DIALOGUE results are acted on; any other service produces a
            // spoken prompt and counts as a failure.
            if (!msgBean.getService().equals("MUSIC") && !msgBean.getService().equals("FM") && !(msgBean.getService().equals("DIALOGUE"))) {
                //非音乐类指令，随机播报一条提示
                Random random = new Random();
                // Two separate draws from 0 to 99: above 30 on the first (69 of 100 values) speaks
                // error1; otherwise above 60 on a fresh draw (39 of 100) speaks error2, else
                // error3.
                if (random.nextInt(100) > 30) {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.music_error1));
                } else if (random.nextInt(100) > 60) {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.music_error2));
                } else {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.music_error3));
                }

                // This counter is shared with handleCollectSpeech and reset by any recognised
                // MUSIC, FM or DIALOGUE result. AppConstants.retryLimit is used as the failure
                // limit, so after that many consecutive misses the player exits and the count
                // starts again at 0.
                AppConfig.errorCount++;
                if (AppConfig.errorCount >= AppConstants.retryLimit) {
                    AppConfig.errorCount = 0;
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.exited));
                    view.exitPlayer();
                }
                return;
            } else if (msgBean.getService().equals("DIALOGUE") && msgBean.getOperation().equals("GLOBAL_OPTION_PAUSE")) {
                AppConfig.globalPaused = true;
            } else if (msgBean.getService().equals("DIALOGUE") && msgBean.getOperation().equals("GLOBAL_OPTION_CONTINUE")) {
                AppConfig.globalPaused = false;
            }

            // Any accepted result ends a run of failures, so only consecutive misses count toward
            // the limit.
            AppConfig.errorCount = 0;
            String text_read = msgBean.getText_read();
            String text_read_1 = msgBean.getText_read_1();
            // text_read_1 is spoken when present; otherwise text_read is spoken, even if it is
            // null.
            if (text_read_1 != null) {
                VoiceController.speakText(text_read_1);
            } else {
                VoiceController.speakText(text_read);
            }

            // serviceType keeps its value until another MUSIC or FM result arrives, and addCollect
            // sends it with each collect request.
            if (msgBean.getService().equals("MUSIC")) {
                AppConfig.serviceType = "music";
            } else if (msgBean.getService().equals("FM")) {
                AppConfig.serviceType = "fm";
            }

            // Only MUSIC and FM results are passed to the NLU manager, with the raw JSON rather
            // than the parsed bean.
            if (msgBean.getService().equals("MUSIC") || msgBean.getService().equals("FM")) {
                try {
                    NluServiceManager.getInstance().handleCommand(((Context) view).getApplicationContext(), speechBean.getMsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // DIALOGUE previous and next are delegated to the view rather than to the media
            // manager.
            if (msgBean.getService().equals("DIALOGUE")) {
                if (msgBean.getOperation().equals("GLOBAL_OPTION_PRE")) {
                    view.playPrevious();
                } else if (msgBean.getOperation().equals("GLOBAL_OPTION_NEXT")) {
                    view.playNext();
                }
            }
        }
    }

    private void addCollect(final STMediaInfo mediaInfo) {
        // Checking the local state again here lets toggleCollect and collectIfAbsent share this
        // method without a request for an item already collected locally.
        if (CollectManager.isMusicCollected(mediaInfo)) {
            return;
        }
        // The current serviceType is sent along with the item's id, name, singer, image and URL.
        ApiClient.getInstance().collectMusic(AppConfig.serviceType, mediaInfo.getId(), mediaInfo.getName(), mediaInfo.getSinger(), mediaInfo.getImageUrl(), mediaInfo.getUrl(), new io.reactivex.Observer<CollectResultBean>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(CollectResultBean resultBean) {
                if (resultBean.getDetails().equals(MyApplication.getInstance().getString(R.string.success))) {
                    CollectManager.saveMusicLocal(AppConfig.serviceType, mediaInfo);
                    view.showCollected();
                } else if (resultBean.getDetails().equals(MyApplication.getInstance().getString(R.string.have_collect))) {
                    view.showCollected();
                } else {
                    view.showError(resultBean.getDetails());
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });
    }
}
