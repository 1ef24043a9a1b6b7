/*
 * Drives the main screen: it fetches the saved addresses and sends them to the view by slot, loads
 * a cover image, asks for three runtime permissions, and keeps a media item's collected state in
 * step between the server, CollectManager's local store and the view. Each network call goes
 * through ApiClient with its own anonymous Observer, which forwards the reply to the view and
 * disposes its own subscription on completion. toggleCollect and refreshCollectState also write
 * AppConfig.currentMedia, a static that other code can read. As wake-word callback it pauses
 * playback, wakes the screen, unwinds the activity stack by its top activity and opens speech on
 * the view.
 */
package com.pelledor.smartcarcharger.mvp.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.logger.Logger;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.util.CollectManager;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.pelledor.smartcarcharger.util.PowerUtil;
import com.pelledor.smartcarcharger.model.VoiceCommandHandler;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.manager.ActivityStack;
import com.pelledor.smartcarcharger.model.bean.AddressBean;
import com.pelledor.smartcarcharger.model.bean.AddressInfoBean;
import com.pelledor.smartcarcharger.model.bean.CollectResultBean;
import com.pelledor.smartcarcharger.mvp.WebActivity;
import com.pelledor.smartcarcharger.mvp.fm.FMActivity;
import com.pelledor.smartcarcharger.mvp.map.MapActivity;
import com.pelledor.smartcarcharger.mvp.music.player.MusicActivity;
import com.pelledor.taidi.speech.WakeUpCallback;
import com.pelledor.taidi.speech.WakeUpManager;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.service.STMediaManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Presenter for the main screen. It also receives wake-word events, but only after registerWakeUp has
 * registered it with WakeUpManager.
 */
public class MainPresenter extends BasePresenterImpl<MainContract.MainView> implements MainContract.Presenter, WakeUpCallback {

    /**
     * The view must also be an Activity, since loadMusicCover casts it to Activity and
     * requestPermissions casts it to Context.
     */
    public MainPresenter(MainContract.MainView view) {
        super(view);
    }

    @Override
    public void registerWakeUp() {
        // Registers this presenter for wake-up callbacks, replacing any earlier one.
        WakeUpManager.getInstance().setCallback(this);
    }

    @Override
    public void loadMusicCover(String url) {
        // The same drawable serves as placeholder and error image; RESOURCE caches the decoded,
        // transformed bitmap on disk rather than the raw download.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.music_bg_nor)
                .error(R.drawable.music_bg_nor)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // thumbnail(0.5F) adds a half-size request, so the target may get a low-resolution bitmap
        // before the full one and showMusicCover can run twice for one url. Only onResourceReady
        // is overridden, so a failed load never reaches the view.
        Glide.with((Activity) view).asBitmap().load(url).apply(options).thumbnail(0.5F).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                if (bitmap != null) {
                    view.showMusicCover(bitmap);
                }
            }
        });
    }

    @Override
    public void requestPermissions() {
        // Three separate calls, one permission each; no result of them is handled in this class.
        PermissionUtils.requestPermission((Context) view, Manifest.permission.RECORD_AUDIO);
        PermissionUtils.requestPermission((Context) view, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtils.requestPermission((Context) view, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Collected items go to removeCollect and all others to addCollect, judged only by
     * CollectManager's local record, not by the server.
     */
    @Override
    public void toggleCollect(STMediaInfo media) {
        // Makes the media given here the current media, as refreshCollectState does.
        if (media != AppConfig.currentMedia) {
            AppConfig.currentMedia = media;
        }

        if (CollectManager.isMusicCollected(media)) {
            removeCollect(media);
        } else {
            addCollect(media);
        }
    }

    /**
     * Unlike toggleCollect this only ever adds and leaves AppConfig.currentMedia unchanged; an
     * item already marked collected locally sends no request.
     */
    @Override
    public void addToCollect(STMediaInfo info) {
        if (!CollectManager.isMusicCollected(info)) {
            addCollect(info);
        }
    }

    /**
     * Sends the removal even when CollectManager has no local record of info.
     */
    @Override
    public void removeFromCollect(STMediaInfo info) {
        removeCollect(info);
    }

    /**
     * Fetches the address list once per call; each entry whose type is "0" goes to slot 0 and
     * every other entry, including one with a null type, goes to slot 1.
     */
    @Override
    public void loadAddresses() {
        ApiClient.getInstance().getAddress(new Observer<AddressBean>() {
            private Disposable disposable;

            @Override
            public void onNext(AddressBean result) {
                onResult(result);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            public void onResult(AddressBean result) {
                if (result.getResult_code() == 1 && result != null) {
                    // Entries are passed on in list order, so with two type "0" entries
                    // setAddress(0, ...) runs twice and the later entry is the last the view
                    // receives.
                    for (AddressInfoBean addressBean : result.getData()) {
                        if ("0".equals(addressBean.getType())) {
                            view.setAddress(0, addressBean);
                        } else {
                            view.setAddress(1, addressBean);
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors from loading addresses are shown to the user.
                view.showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                // Each call keeps its own subscription, so completing one cancels no other.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });
    }

    /**
     * Sets the current media, then shows its collected state from the local store alone, with no
     * server call.
     */
    @Override
    public void refreshCollectState(STMediaInfo media) {
        if (media != AppConfig.currentMedia) {
            AppConfig.currentMedia = media;
        }
        if (CollectManager.isMusicCollected(media)) {
            view.showCollected();
        } else {
            view.showNotCollected();
        }
    }

    private void removeCollect(STMediaInfo info) {
        // Uses uncollectMusic with just the id to remove an item; the server decides how to treat
        // it.
        ApiClient.getInstance().uncollectMusic(info.getId(), new Observer<CollectResultBean>() {
            private Disposable disposable;

            @Override
            public void onNext(CollectResultBean collectResultBean) {
                onResult(collectResultBean);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            public void onResult(CollectResultBean collectResultBean) {
                // The server's details text is matched against the localized success string; only
                // a match removes the local record, and any other text is shown as the error.
                if (collectResultBean.getDetails().equals(MyApplication.getInstance().getString(R.string.success))) {
                    CollectManager.removeLocalMusic(info);
                    view.showNotCollected();
                } else {
                    view.showError(collectResultBean.getDetails());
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

    /**
     * The early return repeats the local check, so a direct caller cannot send a collect for an
     * item that is already saved locally.
     */
    private void addCollect(STMediaInfo info) {
        if (CollectManager.isMusicCollected(info)) {
            return;
        }
        // AppConfig.serviceType is sent with the request and is used again for the local copy on
        // success.
        ApiClient.getInstance().collectMusic(AppConfig.serviceType, info.getId(),
                info.getName(), info.getSinger(), info.getImageUrl(), info.getUrl(),
                new Observer<CollectResultBean>() {
                    private Disposable disposable;

                    @Override
                    public void onNext(CollectResultBean collectResultBean) {
                        onResult(collectResultBean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    public void onResult(CollectResultBean collectResultBean) {
                        // Three outcomes: success saves a local copy and marks the view collected;
                        // the have_collect text marks the view collected but adds no local record;
                        // anything else shows the text as an error.
                        if (collectResultBean.getDetails().equals(MyApplication.getInstance().getString(R.string.success))) {
                            CollectManager.saveMusicLocal(AppConfig.serviceType, info);
                            view.showCollected();
                        } else if (collectResultBean.getDetails().equals(MyApplication.getInstance().getString(R.string.have_collect))) {
                            view.showCollected();
                        } else {
                            view.showError(collectResultBean.getDetails());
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


    ////////////////////////////// Wakeup ///////////////////////////////


    @Override
    public void onWake() {
        // Runs on each wake-word event; the steps before the stack handling run every time: reset
        // BLE, stop wake listening, log the time, clear suppressWake, pause playing media and wake
        // the screen.
        BleController.reset();

        VoiceController.stopWakeup();

        Logger.w("唤醒成功:" + System.currentTimeMillis());

        AppConfig.suppressWake = false;

        // Two media sources are checked separately, VoiceController's and the STMediaManager
        // singleton's; whichever is playing is paused here.
        if (VoiceController.isMediaPlaying()) {
            VoiceController.pauseMedia();
        }
        PowerUtil.wakeScreen();
        if (VoiceController.isSpeaking()) {
            VoiceController.startSynthesizer();
        }
        if (STMediaManager.getInstance(MyApplication.getInstance()).isPlaying()) {
            STMediaManager.getInstance(MyApplication.getInstance()).pausePlayback();
        }


        // The top activity decides the unwinding: Music, Web and Map each popTo their own class,
        // while FM unwinds to MainActivity. getTopActivity is fetched again for each test.
        if (ActivityStack.getInstance().getTopActivity().getClass().equals(MusicActivity.class)) {
            ActivityStack.getInstance().popTo(MusicActivity.class);
        } else if (ActivityStack.getInstance().getTopActivity().getClass().equals(WebActivity.class)) {
            ActivityStack.getInstance().popTo(WebActivity.class);
        } else if (ActivityStack.getInstance().getTopActivity().getClass().equals(FMActivity.class)) {
            ActivityStack.getInstance().popTo(MainActivity.class);
        } else if (ActivityStack.getInstance().getTopActivity().getClass().equals(MapActivity.class)) {
            ActivityStack.getInstance().popTo(MapActivity.class);
        } else {
            // With any other top activity, active navigation with no reset required re-initializes
            // VoiceCommandHandler and returns, so openSpeech is skipped.
            if (AppConfig.navigating && !AppConfig.resetRequired) {
                VoiceCommandHandler.init();
                VoiceCommandHandler.registerSpeechCallbacks();
                return;
            }
        }


        // Reached for the four named activities, and for any other top activity when navigation is
        // off or a reset is required.
        view.openSpeech("MAIN");

    }

    @Override
    public void onReady() {
        Logger.i("isReady", new Object[0]);
    }

    @Override
    public void onError(int errorType, String message) {
        Logger.i("onError:" + message, new Object[0]);
        // Error type 10106 is only logged; every other type is also shown on the view.
        if (errorType != 10106) {
            view.showError(message);
        }
    }

    @Override
    public void onExit() {

    }

    @Override
    public void togglePlayback() {

    }
}
