/*
 * Runs one voice session: it turns recogniser output, semantic replies and synthesis events into
 * UI updates, media control, calls, SMS, map searches and BLE state frames. loadTips sets the mode
 * (serviceType) and registers navListener. initListeners creates naviHelper, mediaService and the
 * CallService callback, which the handlers use, so it has to run before replies arrive.
 * subscribeEvents then routes the recognition stream to handleTextResult, the semantic stream to
 * handleServiceResult and the synthesis stream to handleMediaResult. The handlers hand work to
 * each other through fields such as pendingJson, fmSettingText and collectPending, and through
 * static AppConfig flags such as awaitingReply, retryCount, pendingExit and mapMode.
 */
package com.pelledor.smartcarcharger.mvp.speech;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.error.ErrorReporter;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.manager.ActivityStack;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.model.bean.AddressInfoBean;
import com.pelledor.smartcarcharger.model.bean.AppBean;
import com.pelledor.smartcarcharger.model.bean.Candidates;
import com.pelledor.smartcarcharger.model.bean.CookBookBean;
import com.pelledor.smartcarcharger.model.bean.FmBean;
import com.pelledor.smartcarcharger.model.bean.MessageBean;
import com.pelledor.smartcarcharger.model.bean.MsgBean;
import com.pelledor.smartcarcharger.model.bean.PositionBean;
import com.pelledor.smartcarcharger.model.bean.RestaurantBean;
import com.pelledor.smartcarcharger.model.bean.RouteBean;
import com.pelledor.smartcarcharger.model.bean.SearchBean;
import com.pelledor.smartcarcharger.model.bean.SpeechBean;
import com.pelledor.smartcarcharger.model.bean.TranslationBean;
import com.pelledor.smartcarcharger.model.bean.WebBean;
import com.pelledor.smartcarcharger.mvp.map.result.MapResultActivity;
import com.pelledor.smartcarcharger.mvp.music.playback.PlaybackHolder;
import com.pelledor.smartcarcharger.util.CollectManager;
import com.pelledor.smartcarcharger.util.CommandFrames;
import com.pelledor.smartcarcharger.util.ContactUtil;
import com.pelledor.smartcarcharger.util.LocationUtil;
import com.pelledor.smartcarcharger.util.LogUtils;
import com.pelledor.smartcarcharger.util.MessageDispatcher;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.pelledor.smartcarcharger.util.PowerUtil;
import com.pelledor.smartcarcharger.util.PrefsUtil;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.util.WebAndSmsUtil;
import com.pelledor.taidi.tts.TtsController;
import com.pelledor.taidi.model.FMBean;
import com.pelledor.taidi.model.Msg;
import com.pelledor.taidi.model.MusicBean;
import com.pelledor.taidi.model.STCandidates;
import com.pelledor.taidi.model.STLatLng;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;
import com.pelledor.taidi.model.STPoiItem;
import com.pelledor.taidi.model.STTraffic;
import com.pelledor.taidi.service.CallService;
import com.pelledor.taidi.service.CandidateCallback;
import com.pelledor.taidi.service.LocationNaviManager;
import com.pelledor.taidi.service.PoiSearchListener;
import com.pelledor.taidi.service.STMediaCallback;
import com.pelledor.taidi.service.STMediaManager;
import com.pelledor.taidi.speech.SpeechRecognizerManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 语音交互的主要逻辑处理
 */
public class SpeechPresenter extends BasePresenterImpl<SpeechContract.SpeechView> implements SpeechContract.SpeechPresenter {
    /**
     * Created in initListeners from the application context. The NEARBY, RESTAURANT and MAP ROUTE
     * replies search through it, and their results come back through the SearchCallback set there.
     */
    private LocationUtil naviHelper;
    /**
     * Shared media singleton, also set up in initListeners. It answers isPlaying for
     * mediaListener, handles previous/next for DIALOGUE replies and loads the collection.
     */
    private STMediaManager mediaService;
    /**
     * Session mode set by loadTips, "MUSIC" until then. handleServiceResult uses it to reject
     * services that do not fit the mode, and speakRandomTip and speakIntentError use it to choose
     * their phrases.
     */
    private String serviceType = "MUSIC";
    /**
     * Reply text kept by the APPLICATION branch. The CallService onSuccess callback speaks it once
     * the app action succeeds.
     */
    private String pendingText;
    /**
     * Raw MUSIC/FM reply JSON. It is held until the next type 2 synthesis event in
     * handleMediaResult, which opens the player from it and clears it.
     */
    private String pendingJson = null;
    private List<String> tipsList;
    private boolean mediaPlaying = false; //当前状态， true为播放，false为暂停
    /**
     * Target of the spoken collect/uncollect phrases. It stays null until setMediaInfo is called,
     * and it is passed on as it is.
     */
    private STMediaInfo currentMedia;
    /**
     * Consecutive recognition errors, counted only while a reply is awaited. A recognised text or
     * resetErrorCount sets it back to 0.
     */
    private int errorCount = 0;
    /**
     * Recognised text that contains an FM-setting keyword. It is parsed when the end-of-listening
     * event (type 2) arrives, not when the text arrives.
     */
    private String fmSettingText = null;
    /**
     * True from a TRAFFIC_CONDITION request until navListener reports the traffic status or a
     * search error. While true, handleMediaResult does not restart listening.
     */
    public boolean trafficRunning = false;

    /**
     * Every method casts view to Context, so the view passed here must be an Android Context; any
     * other view throws ClassCastException on first use.
     */
    public SpeechPresenter(SpeechContract.SpeechView view) {
        super(view);
    }

    /**
     * 加载不同的提示语
     */
    @Override
    public void loadTips(String type) {
        // Re-registers navListener on the application-wide LocationNaviManager on every call, so
        // the latest presenter receives position and traffic results.
        LocationNaviManager.getInstance(((Context) view).getApplicationContext()).setCallback(navListener);

        this.serviceType = type;
        // A type that matches none of the branches keeps this empty array, so the view is shown an
        // empty tips list. A null type throws NullPointerException at the first equals.
        String[] list = new String[0];
        if (type.equals("MUSIC")) {
            list = ((Context) view).getResources().getStringArray(R.array.music_tips_list);
        } else if (type.equals("MAIN") || type.equals("SKILL")) {
            list = ((Context) view).getResources().getStringArray(R.array.tips_list);
        } else if (type.equals("PHONE")) {
            list = ((Context) view).getResources().getStringArray(R.array.phone_tips_list);
        } else if (type.equals("FM")) {
            list = ((Context) view).getResources().getStringArray(R.array.fm_tips_list);
        }
        // Builds a fresh list on every call, replacing the previous one rather than appending to
        // it.
        tipsList = new ArrayList<String>();
        for (int i = 0; i < list.length; i++) {
            tipsList.add(list[i]);
        }
        view.showTips(tipsList);
    }

    @Override
    public void stopRecognition() {
        // stopRecognition and cancelRecognition differ only in the VoiceController call: stop
        // here, pause below. Both stop the wave animation.
        VoiceController.stopRecognizer();
        view.stopWaveOnUi();
    }

    @Override
    public void cancelRecognition() {
        VoiceController.pauseRecognizer();
        view.stopWaveOnUi();
    }

    /**
     * 动态请求权限
     */
    @Override
    public void requestPermissions() {
        // Requests the four permissions one after another, each through PermissionUtils with the
        // view as Context.
        PermissionUtils.requestPermission((Context) view, "android.permission.CALL_PHONE");
        PermissionUtils.requestPermission((Context) view, "android.permission.SEND_SMS");
        PermissionUtils.requestPermission((Context) view, "android.permission.READ_CALENDAR");
        PermissionUtils.requestPermission((Context) view, "android.permission.WRITE_CALENDAR");
    }

    @Override
    public void setMediaInfo(STMediaInfo info) {
        this.currentMedia = info;
    }


    @Override
    public void openSavedAddress(AddressInfoBean addressInfoBean) {
        // Starts navigation to the stored address, then detaches the view through the base
        // presenter.
        LocationUtil.navigateTo((Context) view, addressInfoBean);
        detachView();
    }

    @Override
    public void resetErrorCount() {
        // Clears both retry counters: AppConfig.retryCount, used by speakIntentError for rejected
        // intents, and errorCount, used by handleTextResult for recognition errors.
        AppConfig.retryCount = 0;
        errorCount = 0;
    }

    @Override
    public void resumeListening() {
        // Posts stopPlayback to the UI thread because it drives view animations. continueListening
        // also reaches it 200 ms after a spoken reply that expects an answer.
        RxUtils.runOnUIThread(this::stopPlayback);
    }

    /**
     * 暂停播放或识别
     */
    private void stopPlayback() {
        // Interrupts speech and then stops any running recognition. If both were active, pauseWave
        // is called twice.
        if (TtsController.getInstance().isSpeaking()) {
            TtsController.getInstance().interrupt();
            view.pauseWave();
        }

        if (SpeechRecognizerManager.getInstance().isRecognizing()) {
            SpeechRecognizerManager.getInstance().stopListening();
            view.pauseWave();
        }

        // With an active dialog, only pendingExit is cleared and the BLE state is sent. Otherwise
        // the recognizer is restarted. The wave starts in both cases.
        if (AppConfig.activeDialog != null) {
            AppConfig.pendingExit = false;
            BleController.sendState();
        }else {
            VoiceController.restartRecognizer();
        }
        view.startWave();
    }


    @Override
    public void initListeners() {
        // Uses the application context for the location helper; Activity contexts are still used
        // for starting activities.
        naviHelper = new LocationUtil(((Context) view).getApplicationContext());

        naviHelper.setCallback(new LocationUtil.SearchCallback() {
            @Override
            public void onPois(List<PoiItem> list) {
                // putParcelableArrayListExtra needs an ArrayList, so the callback's List is copied
                // into one before MapResultActivity is started with it. The speech screen then
                // exits.
                Intent intent = new Intent((Context) view, MapResultActivity.class);
                intent.putParcelableArrayListExtra("map_list", new java.util.ArrayList<>(list));
                ((Context) view).startActivity(intent);
                view.exitSpeech();
            }

            // Single-item results are ignored; only list results open the result screen.
            @Override
            public void onItem(PoiItem poiItem) {

            }

            // A failed search shows the message, leaves map mode and sets resetRequired.
            @Override
            public void onError(String s) {
                view.showHint(s);
                AppConfig.mapMode = false;
                AppConfig.resetRequired = true;
            }
        });

        // mediaListener forwards playback events to PlaybackHolder's listener.
        mediaService = STMediaManager.getInstance(((Context) view).getApplicationContext());
        mediaService.setListener(mediaListener);

        // The two candidate callbacks do nothing. onSuccess exits speech, resumes media and speaks
        // pendingText from the last APPLICATION reply.
        CallService.getInstance(((Context) view).getApplicationContext()).setCallback(new CandidateCallback() {
            @Override
            public void onSmsCandidates(List<STCandidates> list) {
            }

            @Override
            public void onCallCandidates(List<STCandidates> list) {
            }

            @Override
            public void onSuccess() {
                view.exitSpeech();
                VoiceController.resumeMediaAsync();
                VoiceController.speakText(pendingText);
            }

            @Override
            public void onError(int code, String msg) {
                // When the error message equals the app_uninstall string, callFlow and mapMode are
                // cleared. The message is spoken in every case.
                if (MyApplication.getInstance().getString(R.string.app_uninstall).equals(msg)) {
                    AppConfig.callFlow = false;
                    AppConfig.mapMode = false;
                }
                VoiceController.speakText(msg);
            }
        });
    }

    /**
     * Set when the recognised text asks to play the collection. The next semantic reply is then
     * used only as a trigger for loading the collection, and its content is ignored.
     */
    private boolean collectPending = false;

    @Override
    public void subscribeEvents() {
        // Each stream gets its own handler, and the handlers are linked only through this
        // presenter's fields and AppConfig.
        VoiceController.getRecognitionStream().subscribe(speechBean -> handleTextResult(speechBean));

        VoiceController.getSpeechStream().subscribe(speechBean -> handleServiceResult(speechBean));

        VoiceController.getSynthesisStream().subscribe(speechBean -> handleMediaResult(speechBean));
    }

    /**
     * Handles recogniser events. Type 2 marks the end of listening and applies any pending FM
     * frequency phrase. Type 0 is the recognised text: it is matched against the
     * collect/uncollect/play-collection phrase arrays, then against the navigation and exit
     * keywords. Type -1 is a recognition error, which re-prompts until errorCount reaches
     * AppConstants.retryLimit and then exits.
     */
    private void handleTextResult(SpeechBean speechBean) throws Exception {
        if (speechBean != null) {
            if (speechBean.getType() == 2) {
                // End of listening: the BLE side is told the session is active and the UI switches
                // from the wave to the voice line.
                BleController.sendActive();
                view.showVoiceLineOnUi();
                view.stopWaveOnUi();
                if (!TextUtils.isEmpty(fmSettingText)) {
                    // The text is split on each FM keyword, and the part after the first keyword
                    // is taken as the frequency. split treats the keyword as a regular expression.
                    // Example: keyword followed by "97.5" gives ["", "97.5"], so mhz is "97.5".
                    String[] split = fmSettingText.split(((Context) view).getResources().getString(R.string.fm_setting_1));
                    String[] split1 = fmSettingText.split(((Context) view).getResources().getString(R.string.fm_setting_2));
                    String mhz = null;
                    if (split.length > 1) {
                        mhz = split[1];
                    } else if (split1.length > 1) {
                        mhz = split1[1];
                    }

                    try {
                        // If neither keyword split the text, mhz is null and Float.valueOf throws
                        // NullPointerException. Text that is not a number throws
                        // NumberFormatException. Both are swallowed by the catch, and nothing is
                        // saved.
                        float fre = Float.valueOf(mhz);
                        // 只保存FM频段内的频率
                        if (fre > 88 && fre < 108) {
                            // The bounds are exclusive, so 97.5 is saved but exactly 88 or 108 is
                            // not.
                            PrefsUtil.saveFloat("fm_mhz", fre);
                        }
                    } catch (Throwable e) {
                    }

                    // Applied once: a later end of listening does not apply it again.
                    fmSettingText = null;
                    // The session exits after an FM phrase whether or not a valid frequency was
                    // saved.
                    view.exitSpeech();
                }
            } else if (speechBean.getType() == 0) {
                Logger.w(speechBean.getMsg());
                view.showSendMessage(speechBean.getMsg());

                // Any recognised text counts as success. errorCount resets, and awaitingReply is
                // cleared until a reply sets it again.
                errorCount = 0;
                AppConfig.awaitingReply = false;
                // Matching is whole-string equality, so a phrase with extra words does not match.
                // The collect array is checked before the cancel array, so a phrase in both arrays
                // collects.
                String[] collectList = ((Context) view).getResources().getStringArray(R.array.collect_compare_list);
                for (int i = 0; i < collectList.length; i++) {
                    if (collectList[i].equals(speechBean.getMsg())) {
                        CollectManager.collectMusic(currentMedia);
                        view.exitSpeech();
                        return;
                    }
                }

                collectList = ((Context) view).getResources().getStringArray(R.array.collect_compare_list_cancel);
                for (int i = 0; i < collectList.length; i++) {
                    if (collectList[i].equals(speechBean.getMsg())) {
                        CollectManager.uncollectMusic(currentMedia);
                        view.exitSpeech();
                        return;
                    }
                }

                collectList = ((Context) view).getResources().getStringArray(R.array.play_collect_list);
                for (int i = 0; i < collectList.length; i++) {
                    if (collectList[i].equals(speechBean.getMsg())) {
                        // Returns without exiting: the semantic reply that follows reaches
                        // handleServiceResult, which checks collectPending first.
                        collectPending = true;
                        return;
                    }
                }

                // These are substring checks, and the first match wins: the FM keyword, then exit,
                // then back-to-navigation, then back-to-main. The FM text is only stored here and
                // is applied on the next type 2 event.
                if (speechBean.getMsg().contains(((Context) view).getResources().getString(R.string.fm_setting_1))
                        || speechBean.getMsg().contains(((Context) view).getResources().getString(R.string.fm_setting_2))) {
                    fmSettingText = speechBean.getMsg();
                } else if (speechBean.getMsg().contains(((Context) view).getResources().getString(R.string.exiting)) || speechBean.getMsg().contains(((Context) view).getResources().getString(R.string.exit_navi))) {
                    view.exitSpeech();
                } else if (speechBean.getMsg().contains(MyApplication.getInstance().getResources().getString(R.string.back_navi))) {
                    //路线规划的途中
                    VoiceController.pauseMediaAsync();
                    // Media pauses and the activity stack returns to SpeechActivity. One second
                    // later, on RxJava's default computation scheduler, pendingExit is set and the
                    // BLE state is sent, unless wake-up is active.
                    ActivityStack.getInstance().popTo(SpeechActivity.class);
                    Observable.timer(1L, TimeUnit.SECONDS).subscribe(aLong -> {
                        if (!VoiceController.isWakeupActive()) {
                            AppConfig.pendingExit = true;
                            BleController.sendState();
                        }
                    });
                } else if (speechBean.getMsg().contains(MyApplication.getInstance().getResources().getString(R.string.back_main))) {
                    view.exitSpeech();
                }
            } else if (speechBean.getType() == -1) {
                // A recognition error always hides the voice line, shows the message and sends the
                // pendingExit BLE state before the retry decision.
                view.stopWaveOnUi();
                view.hideVoiceLineOnUi();
                view.showHint(speechBean.getMsg());
                AppConfig.pendingExit = true;
                BleController.sendState();
                // The check runs before the increment. With a limit of 2, the first two errors
                // while a reply is awaited raise errorCount to 1 and then 2 with a tip each, and
                // the third exits. If no reply is awaited, only the hint is shown.
                if (errorCount >= AppConstants.retryLimit) {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.exited));
                    view.exitSpeech();
                } else if (AppConfig.awaitingReply) {
                    errorCount++;
                    speakRandomTip();
                }
            }
        }
    }

    private void handleServiceResult(SpeechBean speechBean) throws Exception {
        // Every reply marks pendingExit and sends the BLE state first, before the collect and mode
        // checks.
        LogUtils.logInfo(speechBean.getMsg());
        AppConfig.pendingExit = true;
        BleController.sendState();
        // collectPending takes priority over the reply: an empty collection is announced,
        // otherwise the collection loads and the session exits. The flag clears either way.
        if (collectPending) {
            if (CollectManager.isCollectEmpty()) {
                VoiceController.speakText(MyApplication.getInstance().getString(R.string.no_collect));
            } else {
                WebAndSmsUtil.loadMusicCollect(mediaService);
                view.exitSpeech();
            }
            collectPending = false;
            return;
        }

        if (speechBean.getType() == 0) {
            Gson gson = new Gson();
            // getService and getTypeX are dereferenced without null checks below, so every reply
            // must carry both fields.
            MsgBean msgBean = gson.fromJson(speechBean.getMsg(), MsgBean.class);

            // In MUSIC or FM mode, any service other than MUSIC (case-insensitive) or FM (exact)
            // is rejected. Example: mode "FM" with a weather service goes to speakIntentError and
            // returns.
            if (!msgBean.getService().equalsIgnoreCase("MUSIC") && !msgBean.getService().equals("FM")
                    && (serviceType.equalsIgnoreCase("MUSIC") || serviceType.equalsIgnoreCase("FM"))) {
                speakIntentError();
                return;
            }

            // In PHONE mode only MESSAGESEND and TELEPHONE are accepted. Other services count
            // toward retryCount, up to AppConstants.retryLimit, before the session exits.
            if (!msgBean.getService().equalsIgnoreCase("MESSAGESEND") && !msgBean.getService().equals("TELEPHONE")
                    && serviceType.equals("PHONE")) {
                speakIntentError();
                return;
            }

            // In every branch that speaks the reply, text_read_1 is preferred when non-null, and
            // text_read is used otherwise.
            String txt = msgBean.getText_read();
            String txtCar = msgBean.getText_read_1();
            boolean is_dialog_end = msgBean.is_dialog_end();

            // currentService tells handleMediaResult whether to parse pendingJson as music or as
            // FM.
            if (msgBean.getService().equalsIgnoreCase("MUSIC")) {
                AppConfig.currentService = "music";
            } else if (msgBean.getService().equals("FM")) {
                AppConfig.currentService = "fm";
            }

            // GLOBAL_OPTION_STOP releases the player and exits, but processing continues. The
            // DIALOGUE branch below still runs and exits again. Any service other than DIALOGUE
            // clears dialogStopped.
            if (msgBean.getService().equals("DIALOGUE") && msgBean.getOperation().equals("GLOBAL_OPTION_PAUSE")) {
                AppConfig.dialogPaused = true;
            } else if (msgBean.getService().equals("DIALOGUE") && msgBean.getOperation().equals("GLOBAL_OPTION_CONTINUE")) {
                AppConfig.dialogPaused = false;
            } else if (msgBean.getService().equals("DIALOGUE") && msgBean.getOperation().equals("GLOBAL_OPTION_STOP")) {
                AppConfig.dialogStopped = true;
                VoiceController.releaseMediaPlayer();
                view.exitSpeech();
            } else {
                AppConfig.dialogStopped = false;
            }

            // contentShown is recomputed on every reply from the service and typeX: web, launch
            // and the listed services set it, and all others clear it.
            if (msgBean.getTypeX().equals("web") || msgBean.getService().equals("COOKBOOK")
                    || msgBean.getService().equals("MAP") || msgBean.getService().equals("ALARM")
                    || msgBean.getService().equals("SCHEDULE") || msgBean.getService().equals("CONTACT")
                    || msgBean.getTypeX().equals("launch")) {
                AppConfig.contentShown = true;
            } else {
                AppConfig.contentShown = false;
            }

            // callFlow is recomputed the same way. CallService's onError clears it for an
            // uninstalled app.
            if (msgBean.getService().equals("ALARM") || msgBean.getService().equals("SCHEDULE") || msgBean.getService().equals("CONTACT")
                    || msgBean.getTypeX().equals("launch") || msgBean.getService().equals("TELEPHONE")
                    || msgBean.getService().equals("MESSAGESEND")) {
                AppConfig.callFlow = true;
            } else {
                AppConfig.callFlow = false;
            }

            // mapMode is true only for MAP, TELEPHONE and MESSAGESEND replies.
            if (msgBean.getService().equals("MAP") || msgBean.getService().equals("TELEPHONE")
                    || msgBean.getService().equals("MESSAGESEND")) {
                AppConfig.mapMode = true;
            } else {
                AppConfig.mapMode = false;
            }

            if (msgBean.getService().equalsIgnoreCase("MUSIC") || msgBean.getService().equals("FM")) {
                if (txtCar != null) {
                    VoiceController.speakText(txtCar);
                } else {
                    VoiceController.speakText(txt);
                }
                // The JSON is kept so the player opens only after the reply has been spoken, in
                // handleMediaResult.
                pendingJson = speechBean.getMsg();
                if (msgBean.getOperation().equals("RADIO")) {
                    Type type = new TypeToken<Msg<FmBean>>() {
                    }.getType();
                    Msg<FmBean> msg = gson.fromJson(speechBean.getMsg(), type);
                    if (msg.getData() != null) {
                        // The frame carries MHz times ten: 97.5 MHz is sent as 975. The same
                        // frequency is stored as fm_mhz.
                        BleController.sendFrequency(CommandFrames.buildFrequencyFrame(msg.getData().getMhz() * 10));
                        PrefsUtil.saveFloat("fm_mhz", (float) msg.getData().getMhz());
                    }
                }
                // This branch returns early, so it hides the voice line itself instead of reaching
                // the shared call at the end.
                AppConfig.retryCount = 0;
                view.hideVoiceLineOnUi();
                return;
            } else if (msgBean.getService().equals("DIALOGUE")) {
                // Only previous and next act on the player. Every DIALOGUE reply ends the session.
                if (msgBean.getOperation().equals("GLOBAL_OPTION_PRE")) {
                    mediaService.playPrevious();
                } else if (msgBean.getOperation().equals("GLOBAL_OPTION_NEXT")) {
                    mediaService.playNext();
                }
                view.exitSpeech();
            } else if (msgBean.getService().equals("TELEPHONE")) {
                // The session stays open while the dialog is not finished. With no candidates and
                // no number, a bare name is dialled through dialCandidate. Otherwise the phone
                // screen opens with the raw JSON.
                AppConfig.awaitingReply = !is_dialog_end;
                Type type = new TypeToken<Msg<Candidates.DataBean>>() {
                }.getType();
                Msg<Candidates.DataBean> msg = gson.fromJson(speechBean.getMsg(), type);
                Candidates.DataBean dataBean = msg.getData();
                if (dataBean.getCandidates() == null && TextUtils.isEmpty(dataBean.getTel())) {
                    if (!TextUtils.isEmpty(dataBean.getName())) {
                        WebAndSmsUtil.dialCandidate(dataBean);
                    } else {
                        if (txtCar != null) {
                            VoiceController.speakText(txtCar);
                        } else {
                            VoiceController.speakText(txt);
                        }
                    }
                } else {
                    view.openPhone(speechBean.getMsg());
                }
                AppConfig.retryCount = 0;
            } else if (msgBean.getService().equals("MESSAGESEND")) {
                // An SMS is sent only when both content and number are present. Otherwise the
                // reply is parsed again as candidates, and the phone screen opens only if
                // candidates or a number exist.
                AppConfig.awaitingReply = !is_dialog_end;
                if (txtCar != null) {
                    VoiceController.speakText(txtCar);
                } else {
                    VoiceController.speakText(txt);
                }

                Type type = new TypeToken<Msg<MessageBean>>() {
                }.getType();
                Msg<MessageBean> msg = gson.fromJson(speechBean.getMsg(), type);
                MessageBean messageBean = msg.getData();
                if (!TextUtils.isEmpty(messageBean.getContent()) && !TextUtils.isEmpty(messageBean.getTel())) {
                    WebAndSmsUtil.sendSms(messageBean.getContent(), messageBean.getTel());
                } else {
                    Type type1 = new TypeToken<Msg<Candidates.DataBean>>() {
                    }.getType();
                    Msg<Candidates.DataBean> msg1 = gson.fromJson(speechBean.getMsg(), type1);
                    Candidates.DataBean dataBean = msg1.getData();
                    if (dataBean.getCandidates() != null || !TextUtils.isEmpty(dataBean.getTel())) {
                        view.openPhone(speechBean.getMsg());
                    }
                }
            } else if (msgBean.getService().equals("NEARBY")) {
                // Searches with an empty city. Results come back through naviHelper's
                // SearchCallback, which opens MapResultActivity.
                Type type = new TypeToken<Msg<SearchBean>>() {
                }.getType();
                Msg<SearchBean> msg = gson.fromJson(speechBean.getMsg(), type);
                if (msg.getData() != null) {
                    SearchBean searchBean = msg.getData();
                    naviHelper.searchPoi(searchBean.getPoi(), "");
                }
                AppConfig.retryCount = 0;
            } else if (msgBean.getService().equals("RESTAURANT")) {
                // The search term falls back from poi to keyword and then to a fixed default
                // keyword. The session exits right after the search starts.
                Type type = new TypeToken<Msg<RestaurantBean>>() {
                }.getType();
                Msg<RestaurantBean> msg = gson.fromJson(speechBean.getMsg(), type);
                if (msg.getData() != null) {
                    RestaurantBean restaurantBean = msg.getData();
                    if (!TextUtils.isEmpty(restaurantBean.getPoi())) {
                        naviHelper.searchPoi(restaurantBean.getPoi(), "");
                    } else if (!TextUtils.isEmpty(restaurantBean.getKeyword())) {
                        naviHelper.searchPoi(restaurantBean.getKeyword(), "");
                    } else {
                        naviHelper.searchPoi("美食", "");
                    }
                }
                AppConfig.retryCount = 0;
                view.exitSpeech();
            } else if (msgBean.getService().equals("MAP")) {
                if (msgBean.getOperation().equals("ROUTE")) {
                    Type type = new TypeToken<Msg<RouteBean>>() {
                    }.getType();
                    Msg<RouteBean> msg = gson.fromJson(speechBean.getMsg(), type);
                    // A route with no data or no operation is treated as an unrecognised
                    // destination. The home and company keywords use the view's own navigation;
                    // other destinations are searched, limited to a city when one is given.
                    if (msg.getData() != null && msg.getData().getOperation() != null) {
                        RouteBean routeBean = msg.getData();
                        if (!TextUtils.isEmpty(routeBean.getTo())) {
                            if (routeBean.getTo().equals(((Context) view).getString(R.string.home_location))) {
                                view.navigateHome();
                            } else if (routeBean.getTo().equals(((Context) view).getString(R.string.company_location))) {
                                view.navigateCompany();
                            } else {
                                // An empty to_city searches without a city. A null to_city is
                                // passed through as null.
                                if ("".equals(routeBean.getTo_city())) {
                                    naviHelper.searchPoi(routeBean.getTo(), "");
                                } else {
                                    naviHelper.searchPoi(routeBean.getTo(), routeBean.getTo_city());
                                }
                            }
                        }
                    } else {
                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.error_navi));
                        view.exitSpeech();
                    }
                    AppConfig.retryCount = 0;
                } else if (msgBean.getOperation().equals("TRAFFIC_CONDITION")) {
                    // trafficRunning and awaitingReply keep handleMediaResult from either ending
                    // the session or restarting listening. navListener's traffic or error callback
                    // clears both.
                    trafficRunning = true;
                    AppConfig.awaitingReply = true;
                    Type type = new TypeToken<Msg<STTraffic>>() {
                    }.getType();
                    Msg<STTraffic> msg = gson.fromJson(speechBean.getMsg(), type);
                    STTraffic traffic = msg.getData();
                    if (traffic.getRoad() != null) {
                        LocationNaviManager.getInstance(MyApplication.getInstance()).queryTraffic(traffic);
                    } else {
                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.no_traffic));
                    }
                    AppConfig.retryCount = 0;
                    view.exitSpeech();
                } else if (msgBean.getOperation().equals("POSITION")) {
                    // A named poi is searched within the given city; without one, the current
                    // location is looked up. Results arrive at navListener.onPoiSelected.
                    Type type = new TypeToken<Msg<PositionBean>>() {
                    }.getType();
                    Msg<PositionBean> msg = gson.fromJson(speechBean.getMsg(), type);
                    PositionBean positionBean = msg.getData();

                    if (!TextUtils.isEmpty(positionBean.getPoi())) {
                        LocationNaviManager.getInstance(MyApplication.getInstance()).searchPoi(positionBean.getPoi(), positionBean.getCity());
                    } else {
                        LocationNaviManager.getInstance(MyApplication.getInstance()).locateCurrent();
                    }
                }
                // Every MAP reply resets retryCount, whatever its operation.
                AppConfig.retryCount = 0;
            } else if (msgBean.getService().equals("APPLICATION")) {
                // Keeps the reply text so CallService's onSuccess callback can speak it
                // after the app launch.
                if (txtCar == null) {
                    pendingText = txt;
                } else {
                    pendingText = txtCar;
                }
                // A keyword launches an app. Otherwise PHONE_SETTINGS applies a volume or
                // brightness value. Missing data throws NullPointerException, which is spoken as
                // not supported.
                try {
                    Type type = new TypeToken<Msg<AppBean>>() {
                    }.getType();
                    Msg<AppBean> msg = gson.fromJson(speechBean.getMsg(), type);

                    if (!TextUtils.isEmpty(msg.getData().getKeyword())) {
                        CallService.getInstance((Context) view).launchApp(msg.getData().getKeyword());
                    } else if (msg.getOperation().equals("PHONE_SETTINGS")) {
                        if (!TextUtils.isEmpty(msg.getOperation())) {
                            if (msg.getData().getOption().equals("volume")) {
                                CallService.getInstance((Context) view).setVolume(msg.getData().getValue());
                            } else if (msg.getData().getOption().equals("brightness")) {
                                CallService.getInstance((Context) view).setBrightness(msg.getData().getValue());
                            }
                        }
                        view.exitSpeech();
                    }
                } catch (NullPointerException e) {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.not_support));
                    view.exitSpeech();
                }
            } else if (msgBean.getTypeX().equals("web")) {
                if (txtCar != null) {
                    VoiceController.speakText(txtCar);
                } else {
                    VoiceController.speakText(txt);
                }
                Type type = new TypeToken<Msg<WebBean>>() {
                }.getType();
                Msg<WebBean> msg = gson.fromJson(speechBean.getMsg(), type);

                if (msg.getData().getUrl() != null) {
                    if (!"".equals(msg.getData().getUrl())) {
                        view.openWeb(msg.getData().getUrl(), null);
                    }
                }
            } else if (msgBean.getService().equals("COOKBOOK")) {
                if (txtCar != null) {
                    VoiceController.speakText(txtCar);
                } else {
                    VoiceController.speakText(txt);
                }
                Type type = new TypeToken<Msg<CookBookBean>>() {
                }.getType();
                Msg<CookBookBean> msg = gson.fromJson(speechBean.getMsg(), type);

                String keyword = msg.getData().getKeyword();
                String url = msg.getData().getUrl();
                if (url != null) {
                    // With a keyword, the page is fetched and opened through WebAndSmsUtil;
                    // otherwise the URL opens directly. A null URL opens nothing.
                    if (keyword != null && !"".equals(keyword)) {
                        WebAndSmsUtil.fetchAndOpenWeb(url, keyword);
                    } else {
                        view.openWeb(url, null);
                    }
                }
            } else if (msgBean.getService().equals("ALARM")) {
                if (txtCar != null) {
                    VoiceController.speakText(txtCar);
                } else {
                    VoiceController.speakText(txt);
                }
                // START_TIMER is dispatched as a timer; every other ALARM operation is dispatched
                // as an alarm.
                if (msgBean.getOperation().equals("START_TIMER")) {
                    MessageDispatcher.dispatchAlarmOrTimerMessage((Context) view, speechBean.getMsg(), "START_TIMER");
                } else {
                    MessageDispatcher.dispatchAlarmOrTimerMessage((Context) view, speechBean.getMsg(), "ALARM");
                }
                view.exitSpeech();
            } else if (msgBean.getService().equals("SCHEDULE")) {
                if (txtCar != null) {
                    VoiceController.speakText(txtCar);
                } else {
                    VoiceController.speakText(txt);
                }
                MessageDispatcher.dispatchScheduleMessage((Context) view, speechBean.getMsg());
                view.exitSpeech();
            } else if (msgBean.getService().equals("CONTACT")) {
                if (txtCar != null) {
                    VoiceController.speakText(txtCar);
                } else {
                    VoiceController.speakText(txt);
                }
                ContactUtil.handleContactMessage((Context) view, speechBean.getMsg());
                view.exitSpeech();
            } else if (msgBean.getService().equals("TRANSLATION")) {
                // No reply text is spoken for translations. The audio URL plays, and
                // onPlayerFinished exits when playback ends. An empty URL exits at once.
                Type type = new TypeToken<Msg<TranslationBean>>() {
                }.getType();
                Msg<TranslationBean> msg = gson.fromJson(speechBean.getMsg(), type);
                TranslationBean translationBean = msg.getData();
                String url = translationBean.getAudioUrl();
                if (TextUtils.isEmpty(url)) {
                    view.exitSpeech();
                } else {
                    MessageDispatcher.playAudio(url, this::onPlayerFinished);
                }
            } else {
                // Unlisted services speak their reply and keep listening while the dialog is not
                // marked ended.
                AppConfig.awaitingReply = !is_dialog_end;
                if (txtCar != null) {
                    VoiceController.speakText(txtCar);
                } else {
                    VoiceController.speakText(txt);
                }
            }
            // Every branch that does not return early ends here.
            view.hideVoiceLineOnUi();
        } else if (speechBean.getType() == -1) {
            view.showHint(speechBean.getMsg());
            view.hideVoiceLineOnUi();
            AppConfig.pendingExit = true;
            BleController.sendState();
            view.exitSpeech();
        }
    }

    /**
     * Completion callback for translation audio: the session ends when playback finishes.
     */
    private void onPlayerFinished(MediaPlayer mp) {
        view.exitSpeech();
    }

    private void handleMediaResult(SpeechBean speechBean) throws Exception {
        // A type 2 synthesis event means the spoken reply has ended. The player opens only when a
        // music reply has a non-empty song list, or an FM reply has non-empty tracks. pendingJson
        // is cleared either way, unless mediaLocked skipped the whole step.
        if (speechBean.getType() == 2) {
            view.showSendMessage("");
            if (!AppConfig.mediaLocked && pendingJson != null) {
                if (AppConfig.currentService == "music") {
                    Type type = new TypeToken<Msg<MusicBean>>() {
                    }.getType();
                    Msg<MusicBean> msg = new Gson().fromJson(pendingJson, type);
                    if (msg.getData().getSong_list() != null && !msg.getData().getSong_list().isEmpty()) {
                        view.openMusic(pendingJson);
                    }
                } else {
                    Type type = new TypeToken<Msg<FMBean>>() {
                    }.getType();
                    Msg<FMBean> msg = new Gson().fromJson(pendingJson, type);
                    if (msg.getData().getTracks() != null && !msg.getData().getTracks().isEmpty()) {
                        view.openMusic(pendingJson);
                    }
                }
                pendingJson = null;
            }
            // When a reply is still expected, listening restarts 200 ms later on the Android main
            // thread. A pending traffic query holds the restart off, because its result arrives
            // later through navListener.onTrafficStatus or onSearchError, and both clear
            // trafficRunning.
            if (AppConfig.awaitingReply) {
                if (!trafficRunning) {
                    Observable.timer(200L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::continueListening);
                }
            } else {
                view.exitSpeech();
            }
        } else if (speechBean.getType() == -1) {
            // A synthesis error resets map mode and flags a reset. The session exits one second
            // later on the main thread, so the hint stays visible briefly.
            if (!VoiceController.isWakeupActive()) {
                AppConfig.pendingExit = true;
                BleController.sendState();
            }
            view.showHint(speechBean.getMsg());
            AppConfig.resetRequired = true;
            AppConfig.mapMode = false;
            Observable.timer(1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::finishSpeech);
        }
    }

    /**
     * Adapters that let the Rx timers call resumeListening and exitSpeech; the timer tick is
     * ignored.
     */
    private void continueListening(Long aLong) throws Exception {
        resumeListening();
    }

    private void finishSpeech(Long aLong) throws Exception {
        view.exitSpeech();
    }

    /**
     * Every mode sets awaitingReply, so handleMediaResult restarts listening after the tip is
     * spoken. nextInt(100) > 50 holds for 49 of 100 values, so tip 1 is chosen about 49% of the
     * time.
     */
    private void speakRandomTip() {
        Random random = new Random();
        if (serviceType.equals("MUSIC")) {
            AppConfig.awaitingReply = true;
            if (random.nextInt(100) > 50) {
                VoiceController.speakText(((Context) view).getString(R.string.music_tips1));
            } else {
                VoiceController.speakText(((Context) view).getString(R.string.music_tips2));
            }
        } else if (serviceType.equals("PHONE")) {
            AppConfig.awaitingReply = true;
            if (random.nextInt(100) > 50) {
                VoiceController.speakText(((Context) view).getString(R.string.call_tips1));
            } else {
                VoiceController.speakText(((Context) view).getString(R.string.call_tips2));
            }
        } else if (serviceType.equals("FM")) {
            AppConfig.awaitingReply = true;
            if (random.nextInt(100) > 50) {
                VoiceController.speakText(((Context) view).getString(R.string.fm_tips1));
            } else {
                VoiceController.speakText(((Context) view).getString(R.string.fm_tips2));
            }
        } else {
            AppConfig.awaitingReply = true;
            // Two independent draws: tip 1 has a 39% chance, tip 2 about 61% × 69% ≈ 42%, and tip
            // 3 about 61% × 31% ≈ 19%.
            if (random.nextInt(100) > 60) {
                VoiceController.speakText(((Context) view).getString(R.string.main_tips1));
            } else if (random.nextInt(100) > 30) {
                VoiceController.speakText(((Context) view).getString(R.string.main_tips2));
            } else {
                VoiceController.speakText(((Context) view).getString(R.string.main_tips3));
            }
        }
    }

    /**
     * Once retryCount reaches AppConstants.retryLimit, the count resets and the session exits.
     * Below that it increments and speaks a mode-specific error; in MAIN or SKILL mode nothing is
     * spoken.
     */
    private void speakIntentError() {
        // The count is checked before it is raised. Starting from 0 with a limit of 2, the first
        // two rejections speak an error with counts 1 and 2, and the third exits and resets to 0.
        if (AppConfig.retryCount >= AppConstants.retryLimit) {
            AppConfig.retryCount = 0;
            VoiceController.speakText(MyApplication.getInstance().getString(R.string.exited));
            view.exitSpeech();
        } else {
            // awaitingReply makes listening restart after the error phrase is spoken. As in
            // speakRandomTip, each of the two phrases has roughly even odds.
            AppConfig.awaitingReply = true;
            AppConfig.retryCount++;

            Random random = new Random();
            if (serviceType.equals("MUSIC")) {
                if (random.nextInt(100) > 50) {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.music_intent_error1));
                } else {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.music_intent_error2));
                }
            } else if (serviceType.equals("PHONE")) {
                if (random.nextInt(100) > 50) {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.call_intent_error1));
                } else {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.call_intent_error2));
                }
            } else if (serviceType.equals("FM")) {
                if (random.nextInt(100) > 50) {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.fm_intent_error1));
                } else {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.fm_intent_error2));
                }
            }

            view.hideVoiceLineOnUi();
        }
    }

    /**
     * 媒体加载的数据
     */
    STMediaCallback mediaListener = new STMediaCallback() {
        // Every callback forwards to PlaybackHolder's listener only when one is registered. Zero
        // durations, null media, empty playlists and zero progress are dropped.
        @Override
        public void onDurationReady(int duration) {
            if (duration > 0 && PlaybackHolder.getListener() != null) {
                PlaybackHolder.getListener().onDurationReady(duration);
            }
        }

        @Override
        public void onMediaChanged(STMediaInfo current) {
            if (current != null&& PlaybackHolder.getListener() != null) {
                PlaybackHolder.getListener().onMediaChanged(current);
            }

        }

        @Override
        public void onPlaybackStateChanged() {
            // mediaPlaying is true while playing; the same value is
            // passed on to the playback listener.
            if (mediaService.isPlaying()) {
                mediaPlaying = true;
            } else {
                mediaPlaying = false;
            }
            if (PlaybackHolder.getListener() != null){
                PlaybackHolder.getListener().onPlaybackStateChanged(mediaPlaying);
            }

        }

        @Override
        public void onPlaylistLoaded(STMediaList mediaList) {
            if (!mediaList.getMediaInfoList().isEmpty()&&PlaybackHolder.getListener() != null){
                PlaybackHolder.getListener().onPlaylistLoaded(mediaList);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (progress>0 && PlaybackHolder.getListener() != null){
                PlaybackHolder.getListener().onProgress(progress);
            }
        }

        @Override
        public void onPlaybackCompleted() {
            if (PlaybackHolder.getListener() != null){
                PlaybackHolder.getListener().onPlaybackCompleted();
            }

        }
    };

    /**
     * Registered by loadTips on LocationNaviManager, and it answers POSITION and TRAFFIC_CONDITION
     * requests. When not navigating, the found place opens on the map. During navigation the
     * address is spoken instead, with the title when present.
     */
    private PoiSearchListener navListener = new PoiSearchListener() {
        @Override
        public void onPoiSelected(STPoiItem poi) {
            if (!AppConfig.navigating) {
                view.openMapPoi(poi, "POSITION");
            } else {
                if (TextUtils.isEmpty(poi.getTitle())) {
                    VoiceController.speakText("您在" + poi.getAddress());
                } else {
                    VoiceController.speakText(poi.getTitle() + "在" + poi.getAddress());
                }
            }
        }

        @Override
        public void onTrafficStatus(String s, STLatLng location) {
            // The status is shown on the map when not navigating and spoken during navigation.
            // Clearing awaitingReply and trafficRunning releases the hold set by the
            // TRAFFIC_CONDITION branch.
            if (!AppConfig.navigating) {
                view.openMapRoute(s, location, "TRAFFIC_CONDITION");
            } else {
                VoiceController.speakText(s);
            }
            AppConfig.awaitingReply = false;
            trafficRunning = false;
            Logger.d((Object) s);
        }

        @Override
        public void onNavigationText(String poi) {
            Logger.w(poi + AppConfig.mapMode);
            // Marks navigation as started, speaks the text, returns the stack to MapResultActivity
            // and ends speech.
            AppConfig.navigating = true;
            AppConfig.resetRequired = false;
            VoiceController.speakText(poi);

            ActivityStack.getInstance().popTo(MapResultActivity.class);

            view.exitSpeech();
        }

        @Override
        public void onPoiListLoaded(List<STPoiItem> list) {
        }

        @Override
        public void onSearchError(int code, String error) {
            // The traffic hold is cleared before anything else, so the session can end. Code 12
            // with a fixed message text reports a map error. Code 12 with the exit_navi text ends
            // navigation and releases the wake lock. Any other code 12 text acquires it, and other
            // codes report a traffic error.
            AppConfig.awaitingReply = false;
            trafficRunning = false;
            if (code == 12) {
                if (error.equals("定位权限禁止")) {
                    if (ErrorReporter.getListener() != null) {
                        ErrorReporter.getListener().showErrorMsg("MAP");
                    }
                } else {
                    if (MyApplication.getInstance().getString(R.string.exit_navi).equals(error)) {
                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.exit_navi));
                        PowerUtil.releaseWakeLock();
                        if (!VoiceController.isWakeupActive()) {
                            AppConfig.pendingExit = true;
                            BleController.sendState();
                        }
                        AppConfig.navigating = false;
                        AppConfig.resetRequired = true;
                    } else {
                        PowerUtil.acquireWakeLock();
                    }
                }
            } else {
                if (ErrorReporter.getListener() != null) {
                    ErrorReporter.getListener().showErrorMsg("TRAFFIC_CONDITION");
                }
            }

            // The session exits after every search error, whatever the branch.
            view.exitSpeech();
        }
    };

}
