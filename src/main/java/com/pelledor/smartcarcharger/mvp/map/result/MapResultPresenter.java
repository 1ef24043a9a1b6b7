/*
 * Runs a spoken choice among the listed places. setPoiItems speaks the opening prompt, and
 * subscribe attaches handlers to the recognition, speech and synthesis streams of VoiceController.
 * Recognized text is sent as a chat query whose reply cancels, denies or picks a one-based number;
 * a pick is stored as a zero-based pendingSelection and confirmation is asked for. When the
 * synthesis stream reports type 2, the pick is scrolled to and listening restarts. Progress lives
 * in static AppConfig fields shared with the activity, which resets them in exit.
 */
package com.pelledor.smartcarcharger.mvp.map.result;

import android.Manifest;
import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.orhanobut.logger.Logger;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.model.bean.CarChargeMain;
import com.pelledor.smartcarcharger.model.bean.SpeechBean;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.pelledor.smartcarcharger.util.PowerUtil;
import com.pelledor.taidi.tts.TtsController;
import com.pelledor.taidi.speech.SpeechRecognizerManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MapResultPresenter extends BasePresenterImpl<MapResultContract.MapResultView> implements MapResultContract.Presenter {

    /**
     * Handle of the latest chat query, kept from onSubscribe so onComplete can dispose it.
     */
    private Disposable disposable;
    /**
     * Holds the three stream subscriptions and any waiting retry timers. clear disposes them but
     * keeps the container usable, so subscribe can run again after unsubscribe.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private List<PoiItem> poiItems;
    /**
     * Counts recognition errors that re-spoke the route tips; any recognized text sets it back to
     * 0.
     */
    private int retryCount = 0; // 重试次数

    public MapResultPresenter(MapResultContract.MapResultView view) {
        super(view);
    }

    @Override
    public void subscribe() {
        // These subscriptions are kept, and unsubscribe disposes them.
        subscriptions.add(VoiceController.getRecognitionStream().subscribe(speechBean -> {
            handleRecognitionEvent(speechBean);
        }));

        subscriptions.add(VoiceController.getSpeechStream().subscribe(speechBean -> {
            handleSpeechResult(speechBean);
        }));

        subscriptions.add(VoiceController.getSynthesisStream().subscribe(speechBean -> {
            handleSynthesisEvent(speechBean);
        }));
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    /**
     * Type 2 stops BleController listening and the wave. Type 0 shows the message and, while
     * navigating, sends it to queryNavigation. Type -1 shows the error, mutes the mic and either
     * re-speaks the tips or exits.
     */
    private void handleRecognitionEvent(SpeechBean speechBean) throws Exception {
        if (speechBean.getType() == 2) {
            BleController.stopListening();
            view.stopWave();
        } else {
            if (speechBean.getType() == 0) {
                view.showSpeechText(speechBean.getMsg());
                if (AppConfig.isNavigating) {
                    queryNavigation(speechBean.getMsg());
                }
                retryCount = 0;
            } else {
                if (speechBean.getType() == -1) {
                    view.stopWave();
                    view.showError(speechBean.getMsg());
                    AppConfig.isMicMuted = true;
                    BleController.applyMicState();
                    // The retry limit is AppConstants.retryLimit; with a value of 2 the tips are
                    // spoken twice and the third error exits.
                    if (retryCount >= AppConstants.retryLimit) {
                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.exited));
                        view.exit();
                    } else {
                        // An error arriving while no tip is pending is shown, but it is neither
                        // counted nor answered with a tip.
                        if (!AppConfig.isTipPending) {
                            return;
                        }
                        retryCount++;
                        speakRouteTips();
                    }
                }
            }
        }
    }

    /**
     * Type 0 only mutes the mic, and type -1 also shows the error and exits. While the wakeup
     * listener is active, the mic state is left alone.
     */
    private void handleSpeechResult(SpeechBean speechBean) throws Exception {
        if (speechBean.getType() == 0) {
            if (!VoiceController.isWakeupActive()) {
                AppConfig.isMicMuted = true;
                BleController.applyMicState();
            }
        } else {
            if (speechBean.getType() == -1) {
                view.showError(speechBean.getMsg());
                if (!VoiceController.isWakeupActive()) {
                    AppConfig.isMicMuted = true;
                    BleController.applyMicState();
                }
                view.exit();
            }
        }
    }

    /**
     * Type -1 retries listening while navigating, and otherwise closes the screen with a network
     * error. Type 2 clears the shown text and decides whether to listen again.
     */
    private void handleSynthesisEvent(SpeechBean speechBean) throws Exception {
        if (speechBean.getType() == -1) {
            if (AppConfig.isNavigating) {
                view.showError(speechBean.getMsg());
                // The check is <=, so retryLimit 2 allows errorCount 0, 1 and 2 to retry, and
                // exit comes after that.
                if (AppConfig.errorCount <= AppConstants.retryLimit) {
                    // The timer joins subscriptions, so unsubscribe in exit cancels a retry still
                    // waiting. observeOn runs startRecording on the main thread, where it touches
                    // views.
                    subscriptions.add(Observable.timer(200L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe((Long aLong) -> {
                        onRetryTimeout(aLong);
                    }));
                } else {
                    exitNavigation();
                }
            } else {
                if (!VoiceController.isWakeupActive()) {
                    AppConfig.isMicMuted = true;
                    BleController.applyMicState();
                }
                view.showError(MyApplication.getInstance().getString(R.string.network_exception));
                view.exit();
            }
        } else {
            if (speechBean.getType() == 2) {
                view.showSpeechText("");
                // After a denial the next-tip prompt has just been spoken, so listening restarts
                // straight away without selecting a row.
                if (AppConfig.isDenied) {
                    startRecording();
                } else if (AppConfig.isNavigating) {
                    // A stored pick is applied now: its row is selected and pendingSelection is
                    // cleared so it applies once. Listening resumes only when confirmation is
                    // awaited.
                    if (AppConfig.pendingSelection != -1) {
                        view.scrollToItem(AppConfig.pendingSelection);
                        AppConfig.pendingSelection = -1;
                        if (AppConfig.isConfirmPending) {
                            startRecording();
                        }
                    } else {
                        startRecording();
                    }
                }
            }
        }
    }

    /**
     * The timer's value is unused; only the delay matters.
     */
    private void onRetryTimeout(Long aLong) throws Exception {
        startRecording();
    }

    private void speakRouteTips() {
        // nextInt(100) gives 0 to 99 and only 51 to 99 pass, so route_tips1 comes 49 times in 100
        // and route_tips2 51 times. isTipPending lets the next recognition error be counted and
        // re-prompted.
        Random random = new Random();
        AppConfig.isTipPending = true;
        if (random.nextInt(100) > 50) {
            VoiceController.speakText(((Context)view).getString(R.string.route_tips1));
        } else {
            VoiceController.speakText(((Context)view).getString(R.string.route_tips2));
        }
    }

    // 关闭语音识别，退出导航
    private void exitNavigation() {
        // Speaks the exit message first, then clears navigation state and the page flag before
        // view.exit clears the rest and finishes.
        VoiceController.speakText(MyApplication.getInstance().getString(R.string.exited));
        AppConfig.isNavigating = false;
        AppConfig.errorCount = 0;
        AppConfig.isPageHidden = true;
        if (!VoiceController.isWakeupActive()) {
            AppConfig.isMicMuted = true;
            BleController.applyMicState();
        }
        view.exit();
    }

    // 拒绝将要导航的POI
    private void speakNextTip() {
        // With pendingSelection cleared and isDenied set, the synthesis handler restarts listening
        // when this tip ends instead of selecting a row.
        VoiceController.speakText(MyApplication.getInstance().getString(R.string.nav_next_tip));
        AppConfig.isTipPending = true;
        AppConfig.errorCount = 0;
        AppConfig.pendingSelection = -1;
    }

    /**
     * Sends the recognized text with 1, and the reply arrives on this inline Observer.
     */
    private void queryNavigation(String text) {
        ApiClient.getInstance().sendChatMessage(text, 1, new Observer<CarChargeMain>() {
            @Override
            public void onNext(CarChargeMain response) {
                handleCarChargeResult(response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            public void handleCarChargeResult(CarChargeMain response) {
                // The mic is muted before any reply is handled, whatever its outcome.
                AppConfig.isMicMuted = true;
                BleController.applyMicState();
                if (response.getType().equals("dialogue")) {
                    if (response.getOperation().equals("CANCEL")) { // 取消导航
                        AppConfig.isDenied = false;
                        AppConfig.isConfirmPending = false;
                        exitNavigation();
                    } else if (response.getOperation().equals("DENY")) { // 拒绝导航到此处
                        AppConfig.isDenied = true;
                        AppConfig.isConfirmPending = false;
                        speakNextTip();
                    } else {
                        AppConfig.isDenied = false;
                        int selectedItemIndex = response.getData().getIndex();
                        // Spoken indexes are one-based; zero, or anything past the list size from
                        // either end, counts as a wrong number.
                        if (selectedItemIndex == 0 || Math.abs(selectedItemIndex) > poiItems.size()) {
                            // Shares errorCount with the non-dialogue branch: with retryLimit 2,
                            // counts 0, 1 and 2 get the error prompt and rise to 3, and the next
                            // failure exits.
                            if (AppConfig.errorCount <= AppConstants.retryLimit) {
                                VoiceController.speakText(MyApplication.getInstance().getString(R.string.select_num_error));
                                AppConfig.errorCount++;
                            } else {
                                exitNavigation();
                            }
                            // With no pick awaiting confirmation, the synthesis handler just
                            // restarts listening after the prompt.
                            AppConfig.isConfirmPending = false;
                        } else {
                            // Positive numbers are one-based, so 3 selects item 2. Negative ones
                            // count from the end: with 5 items, -1 gives 4, the last item.
                            if (selectedItemIndex > 0) {
                                AppConfig.pendingSelection = selectedItemIndex - 1;
                            } else {
                                AppConfig.pendingSelection = poiItems.size() + selectedItemIndex;
                            }
                            AppConfig.isTipPending = false;
                            AppConfig.errorCount = 0;
                            AppConfig.isConfirmPending = true;
                            // When this prompt ends, the synthesis handler selects
                            // pendingSelection and listens for the answer.
                            speak(MyApplication.getInstance().getString(R.string.confirm_navi));
                        }
                    }
                } else {
                    // A reply that is not a dialogue re-speaks the list tip, counted against the
                    // same errorCount limit.
                    AppConfig.isDenied = false;
                    if (AppConfig.errorCount <= AppConstants.retryLimit) {
                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.nav_list_tip));
                        AppConfig.errorCount++;
                    } else {
                        exitNavigation();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                // Disposes the handle kept from onSubscribe once the reply stream finishes.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });
    }

    @Override
    public void startRecording() {
        Logger.e("startRecord");
        // Anything still speaking or recognizing is stopped first, and the wave starts for each,
        // so the new session does not overlap them.
        if (TtsController.getInstance().isSpeaking()) {
            TtsController.getInstance().interrupt();
            view.startWave();
        }
        if (SpeechRecognizerManager.getInstance().isRecognizing()) {
            SpeechRecognizerManager.getInstance().stopListening();
            view.startWave();
        }
        // While AppConfig.currentMusic is set, the mic is unmuted through BleController instead of
        // restarting the recognizer.
        if (AppConfig.currentMusic != null) {
            AppConfig.isMicMuted = false;
            BleController.applyMicState();
        } else {
            VoiceController.restartRecognizer();
        }
        // Ends by hiding the text panel, which also starts the wave.
        view.hideSpeechView();
    }

    @Override
    public void stopRecording() {
        VoiceController.stopRecognizer();
        AppConfig.isMicMuted = true;
    }

    @Override
    public void requestPermissions() {
        // The view is cast to Context here and in speakRouteTips, so the view given to the
        // constructor must be a Context, as MapResultActivity is.
        PermissionUtils.requestPermission((Context) view, Manifest.permission.RECORD_AUDIO);
        PermissionUtils.requestPermission((Context) view, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtils.requestPermissions((Context) view, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        });
    }

    @Override
    public void resetNavigation() {
        // Called from the activity's exit and again from onDestroy.
        PowerUtil.releaseWakeLock();
        AppConfig.pendingSelection = -1;
    }

    @Override
    public void speak(String message) {
        VoiceController.speakText(message);
    }

    @Override
    public void setPoiItems(List<PoiItem> poiItems) {
        // Kept for the range check on spoken numbers; it must be non-null, since size is read
        // next.
        this.poiItems = poiItems;
        // A single place needs no choosing: it becomes pick 0 and only confirmation is asked. With
        // more places, the first title is read out and isTipPending is set; an empty list speaks
        // nothing.
        if (poiItems.size() == 1) {
            AppConfig.isNavigating = true;
            AppConfig.pendingSelection = 0;
            AppConfig.isTipPending = false;
            AppConfig.errorCount = 0;
            // As after a spoken choice, listening resumes once the prompt ends and the item is
            // selected.
            AppConfig.isConfirmPending = true;
            speak(MyApplication.getInstance().getString(R.string.confirm_navi));
        } else {
            if (poiItems.size() > 1) {
                AppConfig.isNavigating = true;
                AppConfig.isTipPending = true;
                speak(MyApplication.getInstance().getString(R.string.will_navi) + poiItems.get(0).getTitle()
                        + MyApplication.getInstance().getString(R.string.are_you_sure));
            }
        }
    }
}
