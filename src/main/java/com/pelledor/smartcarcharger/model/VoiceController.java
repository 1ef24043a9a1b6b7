/*
 * Wraps a voice SDK's speech recognizer, text-to-speech synthesizer, wakeup engine, media player
 * and language-understanding client behind static methods and RxJava observables. init stores an
 * Activity and asks for storage permissions; when they are granted, initEngines creates the
 * engines on an IO thread, though several methods also create the recognizer or synthesizer
 * themselves if it is still null. Recognizer events reach subscribers of getRecognitionStream as
 * SpeechBean values, synthesizer events reach getSynthesisStream, and language-understanding
 * results reach the single emitter captured by getSpeechStream. Final recognized text is either
 * handled locally, such as leaving navigation or returning to the main screen, or forwarded to
 * sendToNlu after 500 ms. Flags in the app's own config class coordinate wakeup, pending dialogs
 * and media resume across these paths.
 */
package com.pelledor.smartcarcharger.model;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.model.bean.SpeechBean;
import com.pelledor.smartcarcharger.model.manager.ActivityStack;
import com.pelledor.smartcarcharger.mvp.main.MainActivity;
import com.pelledor.smartcarcharger.util.AudioFocusHelper;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.util.ToastUtils;
import com.pelledor.taidi.client.NluCallback;
import com.pelledor.taidi.client.TaidiSdk;
import com.pelledor.taidi.config.AppConfig;
import com.pelledor.taidi.service.LocationNaviManager;
import com.pelledor.taidi.service.STMediaManager;
import com.pelledor.taidi.speech.AsrCallback;
import com.pelledor.taidi.speech.SpeechRecognizerManager;
import com.pelledor.taidi.speech.WakeUpManager;
import com.pelledor.taidi.tts.TtsController;
import com.pelledor.taidi.tts.PlaybackListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * All state is static, so one set of engines, streams and flags is shared by every caller in the
 * process.
 */
public class VoiceController {

    private static TaidiSdk nluClient;
    private static SpeechRecognizerManager recognizer;
    private static TtsController synthesizer;
    private static STMediaManager mediaManager;
    private static WakeUpManager wakeupEngine;

    /**
     * Each of these observables is built once, on the first call to its getter, and the same
     * instance is returned afterwards.
     */
    private static Observable<SpeechBean> recognitionStream;
    private static Observable<SpeechBean> synthesisStream;
    private static Observable<SpeechBean> speechStream;
    /**
     * Captured when getSpeechStream is subscribed; a later subscription replaces it, so only the
     * most recent subscriber receives language-understanding results.
     */
    private static ObservableEmitter<SpeechBean> emitter;
    /**
     * Last partial text emitted to recognition subscribers, compared case-insensitively to
     * suppress repeats and reset to empty on each final result.
     */
    private static String lastText = "";
    /**
     * Used for permission requests and the denial dialog; restartRecognizer passes it back into
     * init.
     */
    private static Activity activity;

    VoiceController() {
    }

    public static void init(Activity activity) {
        // These SDK settings are written on every init call, before any engine is created, and are
        // held as strings even for numeric values such as volume and retry count.
        AppConfig.authCode = "YOUR_AUTH_CODE";
        AppConfig.volume = "70";
        AppConfig.retryCount = "6";
        AppConfig.xunfeiAppId = "YOUR_APP_ID";
        AppConfig.apiKey = "YOUR_API_KEY";
        AppConfig.apiSecret = "YOUR_API_SECRET";
        try {
            // Chooses the activity in order: the argument if non-null, else the stack's current
            // activity, else its top activity when no current one exists.
            if (activity != null) {
                VoiceController.activity = activity;
            } else {
                if (ActivityStack.getInstance().getCurrentActivity() == null) {
                    VoiceController.activity = ActivityStack.getInstance().getTopActivity();
                } else {
                    VoiceController.activity = ActivityStack.getInstance().getCurrentActivity();
                }
            }
            requestPermissions(VoiceController.activity);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private static void requestPermissions(final Activity activity) {
        // The callback receives a permission result carrying granted and name, which
        // onPermissionResult uses to either start the engines or show a dialog.
        PermissionUtils.requestPermissionsWithCallback(
                activity,
                permissionResult -> onPermissionResult(permissionResult),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    private static void onPermissionResult(com.tbruyelle.rxpermissions2.Permission permissionResult) throws Exception {
        // granted means the storage permissions were granted; name is passed to the denial dialog.
        if (permissionResult.granted) {
            // Engine creation is moved onto an IO thread via RxUtils.
            RxUtils.runOnIOThread(() -> initEngines());
        } else {
            PermissionUtils.showPermissionDeniedDialog(activity, permissionResult.name);
        }
    }

    /**
     * Assigns fresh instances to every engine field, replacing any recognizer or synthesizer that
     * a getter created earlier.
     */
    private static void initEngines() {
        nluClient = TaidiSdk.init(MyApplication.getInstance(), "YOUR_TAIDI_APP_KEY",
                "YOUR_TAIDI_APP_SECRET");
        recognizer = SpeechRecognizerManager.init(MyApplication.getInstance(), "ifly", "chinese");
        synthesizer = TtsController.init(MyApplication.getInstance(), "baidu", "chinese");
        mediaManager = STMediaManager.getInstance(MyApplication.getInstance());
        wakeupEngine = WakeUpManager.init(MyApplication.getInstance(), "ifly");
    }

    public static void stopWakeup() {
        if (wakeupEngine != null) {
            wakeupEngine.stop();
        }
    }

    /**
     * Until initEngines has run (or when the storage permission was refused) there is no wake
     * engine, and wakeup is not active.
     */
    public static boolean isWakeupActive() {
        return wakeupEngine != null && wakeupEngine.isListening();
    }

    public static void feedAudio(byte[] data) {
        // The recognizer is touched on the UI thread, whatever thread delivers the audio.
        RxUtils.runOnUIThread(() -> writeAudio(data));
    }

    private static void writeAudio(byte[] data) {
        // Without an external audio source the recognizer records by itself
        if (com.pelledor.smartcarcharger.config.AppConfig.externalAudioSource == null){
            recognizer.startListening();
        } else {
            // The whole buffer is passed, from offset 0 to data.length.
            recognizer.feedAudio(data, 0, data.length);
        }
    }

    public static Observable<SpeechBean> getRecognitionStream() {
        // Lets the stream work before permissions are granted; initEngines later replaces this
        // instance with a new one.
        if (recognizer == null) {
            recognizer = SpeechRecognizerManager.init(MyApplication.getInstance(), "ifly", "chinese");
        }
        if (recognitionStream == null && recognizer != null) {
            // The observable is created only once; the recognizer is created here if initEngines
            // has not run yet. Each subscription installs a new callback on the same recognizer,
            // replacing the one before.
            recognitionStream = Observable.create(emitter -> startRecognition(emitter));
        }
        return recognitionStream;
    }

    /**
     * Emits SpeechBean type 1 on begin, 2 on end, -1 on error or no speech, and 0 with recognized
     * text.
     */
    private static void startRecognition(final ObservableEmitter<SpeechBean> emitter) throws Exception {
        recognizer.setCallback(new AsrCallback() {
            @Override
            public void onBegin() {
                emitter.onNext(new SpeechBean(1, null));
                // Wakeup is stopped, the synthesizer started and media playback paused as soon
                // as the user begins speaking.
                stopWakeup();
                startSynthesizer();
                pauseMedia();
            }

            @Override
            public void onEnd() {
                // wakeupPending is set only when the wake engine is missing or not listening at
                // the end of an utterance.
                if (!VoiceController.isWakeupActive()) {
                    com.pelledor.smartcarcharger.config.AppConfig.wakeupPending = true;
                }
                emitter.onNext(new SpeechBean(2, null));
            }

            @Override
            public void onVolumeChanged(int volume) {
            }

            @Override
            public void onError(int code, String desc) {
                Logger.e("错误码：" + code + desc, new Object[0]);
                emitter.onNext(new SpeechBean(-1, desc));
            }

            @Override
            public void onPartialResult(boolean isFinal, String result) {
                // Full-width commas and periods are removed so punctuation does not defeat the
                // repeat check or the exact phrase matches below.
                String str = result.replaceAll("[，。]", "");
                if (!TextUtils.isEmpty(str)) {
                    // A partial is emitted only when it differs from the last one and no
                    // selection, confirmation or input is awaited; partials "go", "go", "go home"
                    // emit "go" then "go home".
                    if (!lastText.equalsIgnoreCase(str) && !com.pelledor.smartcarcharger.config.AppConfig.awaitingSelection && !com.pelledor.smartcarcharger.config.AppConfig.awaitingConfirmation && !com.pelledor.smartcarcharger.config.AppConfig.awaitingInput){
                        lastText = str;
                        emitter.onNext(new SpeechBean(0, str));
                    }
                    if (isFinal) {
                        // While a dialog awaits an answer, only the final text is emitted, even if
                        // it equals the last partial.
                        if (com.pelledor.smartcarcharger.config.AppConfig.awaitingSelection || com.pelledor.smartcarcharger.config.AppConfig.awaitingConfirmation || com.pelledor.smartcarcharger.config.AppConfig.awaitingInput){
                            emitter.onNext(new SpeechBean(0, str));
                        }
                        // Cleared so the next utterance's first partial is emitted even when it
                        // repeats this one.
                        lastText = "";
                        if (com.pelledor.smartcarcharger.config.AppConfig.awaitingSelection || com.pelledor.smartcarcharger.config.AppConfig.awaitingConfirmation || com.pelledor.smartcarcharger.config.AppConfig.awaitingInput){
                            // Answers to a pending dialog stop here and never reach the
                            // language-understanding service.
                            return;
                        }
                        // Final text equal to any entry of this array, or of the cancel array
                        // below, ends processing without a language-understanding request.
                        String[] collect_compares = MyApplication.getInstance().getResources().getStringArray(R.array.collect_compare_list);
                        for (int i = 0 ; i < collect_compares.length ; i++){
                            if (collect_compares[i].equals(str)){
                                return;
                            }
                        }
                        String[] cancel_compares = MyApplication.getInstance().getResources().getStringArray(R.array.collect_compare_list_cancel);
                        for (int i = 0 ; i < cancel_compares.length ; i++){
                            if (cancel_compares[i].equals(str)){
                                return;
                            }
                        }
                        // An exact match with the exit_navi or exiting string ends navigation
                        // locally.
                        if (str.equals(MyApplication.getInstance().getResources().getString(R.string.exit_navi)) || str.equals(MyApplication.getInstance().getResources().getString(R.string.exiting))){
                            LocationNaviManager.getInstance(MyApplication.getInstance()).exitNavi();
                            return;
                        }
                        // Text containing the back_navi string is dropped with no further action.
                        if (str.contains(MyApplication.getInstance().getResources().getString(R.string.back_navi))){
                            return;
                        }
                        if (str.contains(MyApplication.getInstance().getResources().getString(R.string.back_main))){
                            // The flag is set before the other activities are finished and
                            // MainActivity is brought to the front.
                            com.pelledor.smartcarcharger.config.AppConfig.backToMain = true;
                            ActivityStack.getInstance().finishAllExcept(MainActivity.class);
                            Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);
                            // NEW_TASK is required because the activity is started from the
                            // application context rather than an Activity; REORDER_TO_FRONT reuses
                            // an existing MainActivity instance.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getInstance().startActivity(intent);
                            // One second later, on the main thread, wakeup is marked pending and
                            // the BLE controller reset, but only if wakeup is not listening by
                            // then.
                            Observable.timer(1, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> {
                                        if (!VoiceController.isWakeupActive()) {
                                            com.pelledor.smartcarcharger.config.AppConfig.wakeupPending = true;
                                            BleController.reset();
                                        }
                                    });
                            return;
                        }
                        // Anything else is sent to the language understanding service
                        Observable.timer(500, TimeUnit.MILLISECONDS, Schedulers.io())
                                .subscribe((l) -> VoiceController.sendToNlu(str));
                    }
                } else {
                    // Text that is empty after stripping, for example a result of only "。", emits
                    // -1 with the no_speech string, but only on the final result.
                    if (isFinal) {
                        emitter.onNext(new SpeechBean(-1, MyApplication.getInstance().getString(R.string.no_speech)));
                    }
                }
            }
        });
    }

    public static Observable<SpeechBean> getSynthesisStream() {
        if (synthesisStream == null) {
            // The synthesizer is created here if needed, so the callback in startSynthesis always
            // has an instance to attach to.
            if (synthesizer == null) {
                synthesizer = TtsController.init(MyApplication.getInstance(), "baidu",
                        "chinese");
            }
            synthesisStream = Observable.create(emitter -> startSynthesis(emitter));
        }
        return synthesisStream;
    }

    private static void startSynthesis(final ObservableEmitter<SpeechBean> emitter) throws Exception {
        synthesizer.setCallback(new PlaybackListener() {
            @Override
            public void onStart() {
                // Media is paused whenever speech output starts, if a media manager exists.
                if (mediaManager != null) {
                    mediaManager.pausePlayback();
                }
            }

            @Override
            public void onFinish() {
                // Media playback resumes 500 ms after speech finishes. It stays paused if
                // media was paused and not forced to resume, or if resume is blocked.
                Observable.timer(500, TimeUnit.MILLISECONDS)
                        .subscribe((aLong -> {
                            Logger.w("状态：" + com.pelledor.smartcarcharger.config.AppConfig.mediaPaused + com.pelledor.smartcarcharger.config.AppConfig.mediaResumeForced + com.pelledor.smartcarcharger.config.AppConfig.resumeBlocked);
                            // The empty branch keeps media paused: mediaPaused true with
                            // mediaResumeForced false stays paused, mediaPaused true with
                            // mediaResumeForced true and resumeBlocked false resumes.
                            if ((com.pelledor.smartcarcharger.config.AppConfig.mediaPaused && !com.pelledor.smartcarcharger.config.AppConfig.mediaResumeForced) || com.pelledor.smartcarcharger.config.AppConfig.resumeBlocked){
                            } else {
                                resumeMediaAsync();
                            }
                        }));
                // Type 2 with empty text is emitted on the UI thread, without waiting for the 500
                // ms resume timer.
                RxUtils.runOnUIThread(() -> {
                    emitter.onNext(new SpeechBean(2, ""));
                });
            }

            @Override
            public void onError(int code, String msg) {
                Logger.w("状态err：" + com.pelledor.smartcarcharger.config.AppConfig.mediaPaused + com.pelledor.smartcarcharger.config.AppConfig.mediaResumeForced);
                // The same resume rule as onFinish is applied, but at once, with no delay.
                if ((com.pelledor.smartcarcharger.config.AppConfig.mediaPaused && !com.pelledor.smartcarcharger.config.AppConfig.mediaResumeForced) || com.pelledor.smartcarcharger.config.AppConfig.resumeBlocked){
                } else {
                    resumeMediaAsync();
                }
                // Code -15 shows network_timeout and code -111 shows network_not_cap as toasts
                // without emitting; any other code emits -1 with the message.
                if (code == -15){
                    ToastUtils.showToastAtBottom(MyApplication.getInstance(),
                            MyApplication.getInstance().getString(R.string.network_timeout));
                } else if (code == -111){
                    ToastUtils.showToastAtBottom(MyApplication.getInstance(),
                            MyApplication.getInstance().getString(R.string.network_not_cap));
                } else {
                    emitter.onNext(new SpeechBean(-1, msg));
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onData(String utteranceId, byte[] data, int length) {
            }
        });
    }

    public static Observable<SpeechBean> getSpeechStream() {
        if (speechStream == null) {
            // Subscribing only stores the emitter; nothing is emitted until nluCallback fires.
            speechStream = Observable.create(emitter -> setEmitter(emitter));
        }
        return speechStream;
    }

    private static void setEmitter(final ObservableEmitter<SpeechBean> emitter) throws Exception {
        VoiceController.emitter = emitter;
    }

    /**
     * Results arrive through the emitter set by getSpeechStream, so that stream must be subscribed
     * before sendToNlu() is called. Empty success text is discarded.
     */
    private static NluCallback nluCallback = new NluCallback() {
        @Override
        public void onSuccess(String json) {
            if (TextUtils.isEmpty(json)) {
                return;
            }

            emitter.onNext(new SpeechBean(0, json));
        }

        @Override
        public void onError(int code, String msg) {
            emitter.onNext(new SpeechBean(-1, msg));
        }
    };

    public static void sendToNlu(String text) {
        // nluClient comes from initEngines, and its success and error replies are routed through
        // nluCallback to the speech stream.
        nluClient.sendMessage(text, nluCallback);
    }

    /**
     * If the recognizer was never created, init runs again and the start is retried. init only
     * asks for the permissions, so the recognizer is created here, as getRecognitionStream does.
     */
    public static void restartRecognizer() {
        try {
            // A null recognizer surfaces here as a NullPointerException, which the catch below
            // handles.
            recognizer.startListening();
        } catch (NullPointerException e) {
            init(activity);
            recognizer = SpeechRecognizerManager.init(MyApplication.getInstance(), "ifly", "chinese");
            recognizer.startListening();
        }
    }

    public static void resumeMediaAsync() {
        // Resume runs on an IO thread through resumeMedia.
        RxUtils.runOnIOThread(() -> resumeMedia());
    }

    private static void resumeMedia() {
        // Resume is skipped entirely while mediaDisabled is set; audio focus is requested before
        // playback resumes.
        if (mediaManager != null && !com.pelledor.smartcarcharger.config.AppConfig.mediaDisabled) {
            AudioFocusHelper.requestFocus();
            mediaManager.resumePlayback();
        }
    }

    public static void pauseMediaAsync() {
        // pauseMedia is run on an IO thread instead of the caller's thread.
        RxUtils.runOnIOThread(() -> pauseMedia());
    }

    public static void pauseMedia() {
        if (mediaManager != null) {
            // Pausing is attempted only while the player reports playing.
            if (mediaManager.isPlaying()) {
                mediaManager.pausePlayback();
            }
        }
    }

    public static boolean isMediaPlaying() {
        // Reports false when no media manager has been created.
        if (mediaManager != null) {
            return mediaManager.isPlaying();
        }
        return false;
    }

    public static void releaseMediaPlayer() {
        if (mediaManager != null) {
            mediaManager.releasePlayer();
        }
    }

    public static void playPrevious() {
        if (mediaManager != null) {
            mediaManager.playPrevious();
        }
    }

    public static void playNext() {
        if (mediaManager != null) {
            mediaManager.playNext();
        }
    }

    public static void stopRecognizer() {
        if (recognizer != null) {
            // Stops only an active recognition, and only then marks wakeup as pending.
            if (recognizer.isRecognizing()) {
                recognizer.stopListening();
                com.pelledor.smartcarcharger.config.AppConfig.wakeupPending = true;
            }
        }
    }

    public static void startSynthesizer() {
        if (synthesizer == null) {
            // With no synthesizer, the permissions are requested again and creation happens later
            // on an IO thread, so this call returns before any synthesizer exists.
            PermissionUtils.requestPermissionsWithCallback(
                    activity,
                    permissionResult -> onSynthPermissionResult(permissionResult),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE});
        } else {
            // Interrupt is called only when the synthesizer reports speaking.
            if (synthesizer.isSpeaking()) {
                synthesizer.interrupt();
            }
        }
    }

    private static void onSynthPermissionResult(com.tbruyelle.rxpermissions2.Permission permissionResult) throws Exception {
        if (permissionResult.granted) {
            RxUtils.runOnIOThread(() -> initSynthesizer());
        } else {
            // Here the denial dialog is given the application instance, not the stored activity.
            PermissionUtils.showPermissionDeniedDialog(MyApplication.getInstance(), permissionResult.name);
        }
    }

    private static void initSynthesizer() {
        synthesizer = TtsController.init(MyApplication.getInstance(), "baidu", "chinese");
        // A newly created synthesizer is still checked, and interrupted if it is already speaking.
        if (synthesizer.isSpeaking()) {
            synthesizer.interrupt();
        }
    }

    /**
     * With no synthesizer, one is created, interrupted if speaking, and the text is spoken.
     */
    public static void speakText(String text) {
        if (synthesizer == null) {
            synthesizer = TtsController.init(MyApplication.getInstance(), "baidu", "chinese");
            if (synthesizer.isSpeaking()) {
                synthesizer.interrupt();
            }
            synthesizer.speak(text);
        } else {
            // As above: a prompt still being spoken (isSpeaking() true) is interrupted, and the text
            // is spoken.
            if (synthesizer.isSpeaking()) {
                synthesizer.interrupt();
            }
            synthesizer.speak(text);
        }
    }

    public static void seekTo(int position) {
        if (mediaManager != null) {
            mediaManager.seekTo(position);
        }
    }

    public static boolean isSpeaking() {
        // Reports false when no synthesizer has been created.
        if (synthesizer != null) {
            return synthesizer.isSpeaking();
        }
        return false;
    }

    public static void pauseRecognizer() {
        if (recognizer != null) {
            if (recognizer.isRecognizing()) {
                // Uses cancel rather than stop and, unlike stopRecognizer, leaves wakeupPending
                // unchanged.
                recognizer.cancel();
            }
        }
    }

    /**
     * Engines that were never created (or already cleared) are skipped. Only the synthesizer and
     * recognizer fields are cleared afterwards, so the stream observables still refer to the
     * released objects.
     */
    public static void release() {

        // Each engine is released only if it exists, in the order recognizer, synthesizer, wakeup,
        // media, language client.
        if (recognizer != null) recognizer.release();
        if (synthesizer != null) synthesizer.release();
        if (wakeupEngine != null) wakeupEngine.release();
        if (mediaManager != null) mediaManager.destroy();
        if (nluClient != null) nluClient.release();
        // With these two fields null, speakText, getSynthesisStream and getRecognitionStream
        // create new instances on their next call, while the wakeup, media and language-client
        // fields keep their released objects.
        synthesizer = null;
        recognizer = null;
    }
}
