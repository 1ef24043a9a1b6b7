/*
 * Turns speech-engine events into app actions and keeps the state that links one event to a later
 * one. init wires callbacks for navigation, POI search, media playback and app launching.
 * registerSpeechCallbacks then subscribes three handlers: one for control and recognition events,
 * one for parsed semantic results, and one for synthesis events. Static pending fields carry data
 * between events. pendingFmSetting is stored on a control text result and parsed on a later
 * control type 2. pendingMediaMessage is stored by a MUSIC or FM result and replayed when
 * synthesis reports type 2. pendingCollect diverts the next semantic result. pendingAppReply is
 * spoken only when CallService reports success. Call init before registerSpeechCallbacks, because
 * the handlers dereference mapSearcher and mediaController, which only init assigns.
 */
package com.pelledor.smartcarcharger.model;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.manager.ActivityStack;
import com.pelledor.smartcarcharger.model.ble.BleController;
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
import com.pelledor.smartcarcharger.util.PowerUtil;
import com.pelledor.smartcarcharger.util.PrefsUtil;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.util.ToastUtils;
import com.pelledor.smartcarcharger.util.WebAndSmsUtil;
import com.pelledor.taidi.model.FMBean;
import com.pelledor.taidi.model.Msg;
import com.pelledor.taidi.model.MusicBean;
import com.pelledor.taidi.model.STCandidates;
import com.pelledor.taidi.model.STLatLng;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;
import com.pelledor.taidi.model.STPoiItem;
import com.pelledor.taidi.model.STTraffic;
import com.pelledor.taidi.tts.TtsController;
import com.pelledor.taidi.service.CallService;
import com.pelledor.taidi.service.CandidateCallback;
import com.pelledor.taidi.service.LocationNaviManager;
import com.pelledor.taidi.service.NluServiceManager;
import com.pelledor.taidi.service.PoiSearchListener;
import com.pelledor.taidi.service.STMediaCallback;
import com.pelledor.taidi.service.STMediaManager;
import com.pelledor.taidi.speech.SpeechRecognizerManager;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class VoiceCommandHandler {

    /**
     * POI searcher created in init. Its callback opens MapResultActivity with the hits. It is used
     * by the NEARBY, RESTAURANT and MAP ROUTE results.
     */
    private static LocationUtil mapSearcher;
    /**
     * Media manager assigned in init before mediaListener is attached. It is queried for the play
     * state and passed to loadMusicCollect when the collection is played.
     */
    private static STMediaManager mediaController;
    /**
     * Last non-null media reported by onMediaChanged, used as the target of collect and uncollect
     * commands. It stays null until the first media change arrives.
     */
    private static STMediaInfo currentMediaInfo;
    /**
     * Mirrors mediaController.isPlaying() as of the latest playback-state callback.
     */
    private static boolean mediaPlaying = false;
    /**
     * Full text of a control result that contained one of the FM-setting phrases. A later control
     * type 2 event splits out the frequency from it.
     */
    private static String pendingFmSetting;
    /**
     * Raw JSON of the latest MUSIC or FM result. handleMediaSpeech hands it to NluServiceManager
     * once synthesis reports type 2, then nulls it so it is handled once.
     */
    private static String pendingMediaMessage;
    /**
     * Reply text of the latest APPLICATION result. It stays silent until the CallService callback
     * reports success.
     */
    private static String pendingAppReply;
    /**
     * Set when a control result exactly matches a play-collection phrase. The next
     * handleSpeechResult call then plays the collection and ignores its own message.
     */
    private static boolean pendingCollect = false;
    /**
     * True from a MAP ROUTE result until onNavigationText arrives. While true, the exit-navigation
     * error is not announced aloud.
     */
    private static boolean routeNavigating = false;

    /**
     * Forwards media events to the PlaybackHolder listener when one is registered, and keeps
     * currentMediaInfo and mediaPlaying current whether or not one is.
     */
    static STMediaCallback mediaListener = new STMediaCallback() {
        @Override
        public void onMediaChanged(STMediaInfo mediaInfo) {
            // A null media info is dropped, so currentMediaInfo keeps the previous item.
            if (null != mediaInfo) {
                currentMediaInfo = mediaInfo;
                if (PlaybackHolder.getListener() != null) {
                    PlaybackHolder.getListener().onMediaChanged(mediaInfo);
                }
            }
        }

        @Override
        public void onPlaybackStateChanged() {
            // The play state is read back from mediaController rather than passed in, so
            // mediaPlaying reflects the manager at callback time.
            if (mediaController.isPlaying()) {
                mediaPlaying = true;
            } else {
                mediaPlaying = false;
            }
            if (PlaybackHolder.getListener() != null) {
                PlaybackHolder.getListener().onPlaybackStateChanged(mediaPlaying);
            }
        }

        @Override
        public void onPlaylistLoaded(STMediaList mediaList) {
            // An empty playlist is not forwarded. getMediaInfoList() must not return null here, or
            // this throws.
            if (!mediaList.getMediaInfoList().isEmpty() && PlaybackHolder.getListener() != null) {
                PlaybackHolder.getListener().onPlaylistLoaded(mediaList);
            }
        }

        @Override
        public void onProgress(int duration) {
            // Progress values of zero or below are dropped before reaching the UI listener.
            if (duration > 0 && PlaybackHolder.getListener() != null) {
                PlaybackHolder.getListener().onProgress(duration);
            }
        }

        @Override
        public void onDurationReady(int totalDuration) {
            // Same filter as onProgress: a total duration of zero or below is never forwarded.
            if (totalDuration > 0 && PlaybackHolder.getListener() != null) {
                PlaybackHolder.getListener().onDurationReady(totalDuration);
            }
        }

        @Override
        public void onPlaybackCompleted() {
            if (PlaybackHolder.getListener() != null) {
                PlaybackHolder.getListener().onPlaybackCompleted();
            }
        }
    };

    /**
     * Receives navigation and POI results from LocationNaviManager, and speaks most of them
     * through VoiceController.
     */
    private static PoiSearchListener navigationListener = new PoiSearchListener() {
        @Override
        public void onSearchError(int errorCode, String result) {
            // Speaking is cleared for every error code, but only code 12 has further handling.
            AppConfig.speaking = false;
            // Under code 12, a result equal to the exit-navigation text ends navigation; any other
            // code 12 result only acquires a wake lock.
            if (errorCode == 12) {
                if (MyApplication.getInstance().getString(R.string.exit_navi).equals(result)) {
                    if (!routeNavigating) {
                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.exit_navi));
                    }
                    // When no wake-up session is active, exitPending is set and a BLE query is
                    // sent, the same exit step the error branches of the speech handlers take.
                    if (!VoiceController.isWakeupActive()) {
                        AppConfig.exitPending = true;
                        BleController.sendQuery();
                    }
                    AppConfig.naviRunning = false;
                } else {
                    PowerUtil.acquireWakeLock();
                }
            }
        }

        @Override
        public void onNavigationText(String msg) {
            // Navigation text means navigation has begun, so the pending-route flag is cleared
            // and every activity except the map result screen is closed.
            AppConfig.naviRunning = true;
            routeNavigating = false;
            VoiceController.speakText(msg);
            ActivityStack.getInstance().finishAllExcept(MapResultActivity.class);
        }

        @Override
        public void onTrafficStatus(String msg, STLatLng stLatLng) {
            // Speaking is cleared right after the traffic message is queued to be spoken.
            VoiceController.speakText(msg);
            AppConfig.speaking = false;
        }

        @Override
        public void onPoiSelected(STPoiItem item) {
            // With no title only the address is spoken ("您在" plus the address); otherwise the
            // title comes first, joined to the address by "在".
            if (TextUtils.isEmpty(item.getTitle())) {
                VoiceController.speakText("您在" + item.getAddress());
            } else {
                VoiceController.speakText(item.getTitle() + "在" + item.getAddress());
            }
        }

        @Override
        public void onPoiListLoaded(List<STPoiItem> items) {
        }
    };

    /**
     * Speaks a random greeting, then attaches every service callback this class relies on. Each
     * listener assignment replaces whatever that service had before, so calling init again
     * re-attaches the same handlers and creates a new LocationUtil.
     */
    public static void init() {
        playGreeting();

        LocationNaviManager.getInstance(MyApplication.getInstance()).setCallback(navigationListener);

        mapSearcher = new LocationUtil(MyApplication.getInstance());
        // Search results from NEARBY, RESTAURANT and non-home/company ROUTE requests arrive here.
        mapSearcher.setCallback(new LocationUtil.SearchCallback() {
            @Override
            public void onPois(List<PoiItem> results) {
                // The hits are copied into an ArrayList under the extra key "map_list" for
                // MapResultActivity.
                Intent intent = new Intent(MyApplication.getInstance(), MapResultActivity.class);
                // PoiItem is Parcelable; a new task, as this starts from the Application context.
                intent.putParcelableArrayListExtra("map_list", new java.util.ArrayList<>(results));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
            }

            @Override
            public void onItem(PoiItem result) {
                //do nothing
            }

            @Override
            public void onError(String error) {
                // A failed search resets listening and sets ready, so a new voice session can
                // start, and shows the error over the top activity.
                AppConfig.listening = false;
                AppConfig.ready = true;
                ToastUtils.showToastAtBottom(ActivityStack.getInstance().getTopActivity(), error);
            }
        });

        mediaController = STMediaManager.getInstance(MyApplication.getInstance());
        mediaController.setListener(mediaListener);

        // SMS and call candidate lists are ignored here; only the success and error outcomes are
        // acted on.
        CallService.getInstance(MyApplication.getInstance()).setCallback(new CandidateCallback() {
            @Override
            public void onSmsCandidates(List<STCandidates> candidates) {
            }

            @Override
            public void onCallCandidates(List<STCandidates> candidates) {
            }

            // The reply stored by an APPLICATION result is spoken only after the action succeeds,
            // and media playback is paused first.
            @Override
            public void onSuccess() {
                VoiceController.pauseMedia();
                VoiceController.speakText(pendingAppReply);
            }

            @Override
            public void onError(int errorCode, String result) {
                // An app-uninstalled result also clears alarmService and listening. Every error
                // result, this one included, is spoken as is.
                if (MyApplication.getInstance().getString(R.string.app_uninstall).equals(result)) {
                    AppConfig.alarmService = false;
                    AppConfig.listening = false;
                }
                VoiceController.speakText(result);
            }
        });
    }

    /**
     * Sets speaking first, then picks one of three tips using two independent draws. The first
     * draw is above 60 for 39 of 100 values, so tips1 has a 0.39 chance. Otherwise a second draw
     * above 30 (69 of 100) gives tips2: 0.61 × 0.69 ≈ 0.42. Tips3 gets the rest, 0.61 × 0.31 ≈
     * 0.19.
     */
    private static void playGreeting() {
        AppConfig.speaking = true;
        Random rand = new Random();
        if (rand.nextInt(100) > 60) {
            VoiceController.speakText(MyApplication.getInstance().getString(R.string.main_tips1));
        } else if (rand.nextInt(100) > 30) {
            VoiceController.speakText(MyApplication.getInstance().getString(R.string.main_tips2));
        } else {
            VoiceController.speakText(MyApplication.getInstance().getString(R.string.main_tips3));
        }
    }

    /**
     * Each stream gets a method reference with no error consumer. An exception thrown inside a
     * handler therefore reaches RxJava's default error path rather than being handled here.
     */
    public static void registerSpeechCallbacks() {
        VoiceController.getRecognitionStream().subscribe(VoiceCommandHandler::handleControlSpeech);
        VoiceController.getSpeechStream().subscribe(VoiceCommandHandler::handleSpeechResult);
        VoiceController.getSynthesisStream().subscribe(VoiceCommandHandler::handleMediaSpeech);
    }

    /**
     * Handles the control stream by event type. Type 1 marks listening started. Type 2 sends a BLE
     * reset, clears speaking and applies a pending FM setting. Type 0 checks command phrases in a
     * fixed order. Type -1 reports an error and ends the session. Other types do nothing.
     */
    private static void handleControlSpeech(SpeechBean speech) throws Exception {
        if (null != speech) {
            if (speech.getType() == 1) {
                AppConfig.ready = false;
                AppConfig.listening = true;
            } else if (speech.getType() == 2) {
                BleController.sendReset();
                AppConfig.speaking = false;
                // pendingFmSetting is captured on a type 0 result and consumed here on type 2.
                if (!TextUtils.isEmpty(pendingFmSetting)) {
                    // Both phrases split the stored text, and the part after the first phrase
                    // found becomes the frequency. For example, phrase P with "P97.5" gives ["",
                    // "97.5"], so "97.5" is parsed. Note that String.split treats the phrase as a
                    // regular expression.
                    String[] words_1 = pendingFmSetting.split(MyApplication.getInstance().getResources().getString(R.string.fm_setting_1));
                    String[] words_2 = pendingFmSetting.split(MyApplication.getInstance().getResources().getString(R.string.fm_setting_2));
                    // Stays null when neither phrase splits the text. Float.valueOf(null) then
                    // throws, and the empty catch turns that, like any unparsable text such as
                    // trailing units, into no change.
                    String slot_fm_setting = null;
                    if (words_1.length > 1) {
                        slot_fm_setting = words_1[1];
                    } else if (words_2.length > 1) {
                        slot_fm_setting = words_2[1];
                    }
                    try {
                        float fStr = Float.valueOf(slot_fm_setting);
                        // Bounds are exclusive: 97.5 is saved, but exactly 88.0 or 108.0 is
                        // rejected.
                        if (fStr > 88.0f && fStr < 108.0f) {
                            PrefsUtil.saveFloat("fm_mhz", fStr);
                        }
                    } catch (Throwable e) {
                    }
                }
            } else if (speech.getType() == 0) {
                // Text results are compared against three resource arrays in order: collect,
                // uncollect, then play collection. Then come substring checks for the FM phrases
                // and the exit phrases. The first match returns, so a text equal to a collect
                // phrase never reaches the FM check.
                Logger.w(speech.getMsg());
                boolean doAction = false;
                String[] collect_arrays = MyApplication.getInstance().getResources().getStringArray(R.array.collect_compare_list);
                for (int i = 0; i < collect_arrays.length; i++) {
                    // Matching uses exact string equality, so extra words or punctuation around a
                    // phrase prevent a match.
                    if (collect_arrays[i].equals(speech.getMsg())) {
                        doAction = true;
                        break;
                    }
                }
                if (doAction) {
                    // currentMediaInfo is passed as is; it may still be null if no media change
                    // has been reported yet.
                    CollectManager.collectMusic(currentMediaInfo);
                    return;
                }

                String[] cancel_collect_arrays = MyApplication.getInstance().getResources().getStringArray(R.array.collect_compare_list_cancel);
                for (int i = 0; i < cancel_collect_arrays.length; i++) {
                    if (cancel_collect_arrays[i].equals(speech.getMsg())) {
                        doAction = true;
                        break;
                    }
                }
                if (doAction) {
                    CollectManager.uncollectMusic(currentMediaInfo);
                    return;
                }

                String[] play_collect_arrays = MyApplication.getInstance().getResources().getStringArray(R.array.play_collect_list);
                for (int i = 0; i < play_collect_arrays.length; i++) {
                    if (play_collect_arrays[i].equals(speech.getMsg())) {
                        doAction = true;
                        break;
                    }
                }
                if (doAction) {
                    // Only a flag is set here; the collection is loaded when the next semantic
                    // result arrives in handleSpeechResult.
                    pendingCollect = true;
                    return;
                }

                if (speech.getMsg().contains(MyApplication.getInstance().getResources().getString(R.string.fm_setting_1))
                        || speech.getMsg().contains(MyApplication.getInstance().getResources().getString(R.string.fm_setting_2))) {
                    // The whole utterance is kept; the number is extracted only when the type 2
                    // control event arrives.
                    pendingFmSetting = speech.getMsg();
                    return;
                }

                if (speech.getMsg().contains(MyApplication.getInstance().getResources().getString(R.string.exiting))
                        || speech.getMsg().contains(MyApplication.getInstance().getResources().getString(R.string.exit_navi))) {
                    return;
                }
            } else if (speech.getType() == -1) {
                // An error ends the session: it shows the message, marks the app ready and not
                // listening, and asks the device for state with exitPending set.
                ToastUtils.showToastAtBottom(ActivityStack.getInstance().getTopActivity(), speech.getMsg());
                AppConfig.exitPending = true;
                AppConfig.ready = true;
                AppConfig.listening = false;
                BleController.sendQuery();
            }
        }
    }

    /**
     * Handles parsed semantic results. Every call, errors included, first sets exitPending and
     * sends a BLE query, and speech must be non-null because getMsg() is read before any check. A
     * type 0 message is parsed as MsgBean and dispatched on service, then on operation or typeX.
     * Service and typeX are always dereferenced, so a result missing either throws out of this
     * handler.
     */
    private static void handleSpeechResult(SpeechBean speech) throws Exception {
        LogUtils.logInfo(speech.getMsg());
        AppConfig.exitPending = true;
        BleController.sendQuery();
        // A pending collection request takes priority: the incoming result is not parsed at all,
        // and the flag is reset either way.
        if (pendingCollect) {
            if (CollectManager.isCollectEmpty()) {
                VoiceController.speakText(MyApplication.getInstance().getString(R.string.no_collect));
            } else {
                WebAndSmsUtil.loadMusicCollect(mediaController);
            }
            pendingCollect = false;
            return;
        }
        if (speech.getType() == 0) {
            MsgBean msgBean = new Gson().fromJson(speech.getMsg(), MsgBean.class);
            // Across the branches below, text_read_1 is spoken when present, with text_read as the
            // fallback.
            String text = msgBean.getText_read();
            String text_read = msgBean.getText_read_1();
            // MUSIC matches case-insensitively but FM only exactly; any other service leaves
            // mediaType unchanged.
            if (msgBean.getService().equalsIgnoreCase("MUSIC")) {
                AppConfig.mediaType = "music";
            } else if (msgBean.getService().equals("FM")) {
                AppConfig.mediaType = "fm";
            }

            // Dialogue pause, continue and stop set the matching flags. Every other result,
            // including non-dialogue ones, clears stopped.
            if (msgBean.getService().equals("DIALOGUE") && msgBean.getOperation().equals("GLOBAL_OPTION_PAUSE")) {
                AppConfig.paused = true;
            } else if (msgBean.getService().equals("DIALOGUE") && msgBean.getOperation().equals("GLOBAL_OPTION_CONTINUE")) {
                AppConfig.paused = false;
            } else if (msgBean.getService().equals("DIALOGUE") && msgBean.getOperation().equals("GLOBAL_OPTION_STOP")) {
                AppConfig.stopped = true;
                VoiceController.releaseMediaPlayer();
            } else {
                AppConfig.stopped = false;
            }

            // webService is true for typeX "web" or "launch", or for services COOKBOOK, MAP,
            // ALARM, SCHEDULE or CONTACT. alarmService below covers the narrower set ALARM,
            // SCHEDULE, CONTACT or launch.
            if (msgBean.getTypeX().equals("web") || msgBean.getService().equals("COOKBOOK")
                    || msgBean.getService().equals("MAP") || msgBean.getService().equals("ALARM")
                    || msgBean.getService().equals("SCHEDULE") || msgBean.getService().equals("CONTACT")
                    || msgBean.getTypeX().equals("launch")) {
                AppConfig.webService = true;
            } else {
                AppConfig.webService = false;
            }
            if (msgBean.getService().equals("ALARM") || msgBean.getService().equals("SCHEDULE")
                    || msgBean.getService().equals("CONTACT") || msgBean.getTypeX().equals("launch")) {
                AppConfig.alarmService = true;
            } else {
                AppConfig.alarmService = false;
            }

            // Media results are only spoken and stored here. Playback is started from
            // handleMediaSpeech after synthesis finishes, and the early return skips the remaining
            // branches.
            if (msgBean.getService().equalsIgnoreCase("MUSIC") || msgBean.getService().equals("FM")) {
                if (null != text_read) {
                    VoiceController.speakText(text_read);
                } else {
                    VoiceController.speakText(text);
                }
                pendingMediaMessage = speech.getMsg();
                if (msgBean.getOperation().equals("RADIO")) {
                    Type type = new TypeToken<Msg<FmBean>>() {
                    }.getType();
                    Msg<FmBean> msg = new Gson().fromJson(speech.getMsg(), type);
                    if (msg.getData() != null) {
                        // The frequency is scaled by ten before framing: 97.5 MHz becomes 975.0
                        // for buildFrequencyFrame. It is also saved as fm_mhz, the same key the
                        // spoken FM setting uses.
                        byte[] radio_command = CommandFrames.buildFrequencyFrame(msg.getData().getMhz() * 10.0);
                        BleController.send(radio_command);
                        PrefsUtil.saveFloat("fm_mhz", (float) msg.getData().getMhz());
                    }
                }
                return;
            } else if (msgBean.getService().equals("DIALOGUE")) {
                // Previous and next are handled here; pause, continue and stop were already
                // applied above.
                if (msgBean.getOperation().equals("GLOBAL_OPTION_PRE")) {
                    VoiceController.playPrevious();
                } else if (msgBean.getOperation().equals("GLOBAL_OPTION_NEXT")) {
                    VoiceController.playNext();
                }
            } else if (msgBean.getService().equals("TELEPHONE")) {
                // With no candidates and no number, a bare name is dialled through dialCandidate;
                // otherwise the reply is spoken. When either candidates or a number exist, the raw
                // JSON goes to the phone screen.
                Type type = new TypeToken<Msg<Candidates.DataBean>>() {
                }.getType();
                Candidates.DataBean info = new Gson().<Msg<Candidates.DataBean>>fromJson(speech.getMsg(), type).getData();
                if (info.getCandidates() == null && TextUtils.isEmpty(info.getTel())) {
                    if (!TextUtils.isEmpty(info.getName())) {
                        WebAndSmsUtil.dialCandidate(info);
                    } else if (null != text_read) {
                        VoiceController.speakText(text_read);
                    } else {
                        VoiceController.speakText(text);
                    }
                } else {
                    WebAndSmsUtil.openPhoneActivity(MyApplication.getInstance(), speech.getMsg());
                }
            } else if (msgBean.getService().equals("MESSAGESEND")) {
                // The reply is spoken first. The SMS is sent directly only when both content and
                // number are present. Otherwise the message is reparsed as a candidate list, and
                // the phone screen opens only if candidates or a number exist.
                if (null != text_read) {
                    VoiceController.speakText(text_read);
                } else {
                    VoiceController.speakText(text);
                }
                Type type = new TypeToken<Msg<MessageBean>>() {
                }.getType();
                MessageBean message = new Gson().<Msg<MessageBean>>fromJson(speech.getMsg(), type).getData();
                if (!TextUtils.isEmpty(message.getContent()) && !TextUtils.isEmpty(message.getTel())) {
                    WebAndSmsUtil.sendSms(message.getContent(), message.getTel());
                } else {
                    Type type2 = new TypeToken<Msg<Candidates.DataBean>>() {
                    }.getType();
                    Candidates.DataBean info = new Gson().<Msg<Candidates.DataBean>>fromJson(speech.getMsg(), type2).getData();
                    if (info.getCandidates() != null || !TextUtils.isEmpty(info.getTel())) {
                        WebAndSmsUtil.openPhoneActivity(MyApplication.getInstance(), speech.getMsg());
                    }
                }
            } else if (msgBean.getService().equals("NEARBY")) {
                // The POI is searched with an empty city. Results arrive in mapSearcher's onPois
                // and open MapResultActivity.
                Type type = new TypeToken<Msg<SearchBean>>() {
                }.getType();
                Msg<SearchBean> result = new Gson().fromJson(speech.getMsg(), type);
                if (result.getData() != null) {
                    SearchBean searchBean = result.getData();
                    mapSearcher.searchPoi(searchBean.getPoi(), "");
                }
            } else if (msgBean.getService().equals("RESTAURANT")) {
                // Falls back from POI to keyword to the fixed keyword "美食", so a restaurant
                // request with data always starts a search.
                Type type = new TypeToken<Msg<RestaurantBean>>() {
                }.getType();
                Msg<RestaurantBean> result = new Gson().fromJson(speech.getMsg(), type);
                if (result.getData() != null) {
                    RestaurantBean restaurantBean = result.getData();
                    if (!TextUtils.isEmpty(restaurantBean.getPoi())) {
                        mapSearcher.searchPoi(restaurantBean.getPoi(), "");
                    } else if (!TextUtils.isEmpty(restaurantBean.getKeyword())) {
                        mapSearcher.searchPoi(restaurantBean.getKeyword(), "");
                    } else {
                        mapSearcher.searchPoi("美食", "");
                    }
                }
            } else if (msgBean.getService().equals("MAP")) {
                if (msgBean.getOperation().equals("ROUTE")) {
                    // The flag is set before the result is checked, so it is also set when the
                    // destination turns out unrecognised.
                    routeNavigating = true;
                    Type type = new TypeToken<Msg<RouteBean>>() {
                    }.getType();
                    Msg<RouteBean> result = new Gson().fromJson(speech.getMsg(), type);
                    // A route without data or operation is answered as an unrecognised destination.
                    if (result.getData() != null && result.getData().getOperation() != null) {
                        RouteBean routeBean = result.getData();
                        if (!TextUtils.isEmpty(routeBean.getTo())) {
                            // Home and company are matched exactly against string resources and
                            // use the saved addresses. A missing address shows a toast posted to
                            // the UI thread instead.
                            if (routeBean.getTo().equals(MyApplication.getInstance().getString(R.string.home_location))) {
                                if (null != AppConfig.homeAddress) {
                                    LocationUtil.navigateTo(MyApplication.getInstance(), AppConfig.homeAddress);
                                } else {
                                    RxUtils.runOnUIThread(VoiceCommandHandler::warnHomeNotSet);
                                }
                            } else if (routeBean.getTo().equals(MyApplication.getInstance().getString(R.string.company_location))) {
                                if (null != AppConfig.companyAddress) {
                                    LocationUtil.navigateTo(MyApplication.getInstance(), AppConfig.companyAddress);
                                } else {
                                    RxUtils.runOnUIThread(VoiceCommandHandler::warnCompanyNotSet);
                                }
                            } else {
                                // Only an exactly empty city is replaced with ""; a null city is
                                // passed to searchPoi as is.
                                if ("".equals(routeBean.getTo_city())) {
                                    mapSearcher.searchPoi(routeBean.getTo(), "");
                                } else {
                                    mapSearcher.searchPoi(routeBean.getTo(), routeBean.getTo_city());
                                }
                            }
                        }
                        // Any ongoing navigation is exited for every route result with data,
                        // including one whose destination is empty.
                        LocationNaviManager.getInstance(MyApplication.getInstance()).exitNavi();
                    } else {
                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.error_navi));
                    }
                } else if (msgBean.getOperation().equals("TRAFFIC_CONDITION")) {
                    Type type = new TypeToken<Msg<STTraffic>>() {
                    }.getType();
                    // A result without a road is answered with the no-traffic message. Otherwise
                    // the query runs, and its answer is spoken through onTrafficStatus.
                    STTraffic traffic = new Gson().<Msg<STTraffic>>fromJson(speech.getMsg(), type).getData();
                    if (traffic.getRoad() != null) {
                        LocationNaviManager.getInstance(MyApplication.getInstance()).queryTraffic(traffic);
                    } else {
                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.no_traffic));
                    }
                } else if (msgBean.getOperation().equals("POSITION")) {
                    Type type = new TypeToken<Msg<PositionBean>>() {
                    }.getType();
                    Msg<PositionBean> result = new Gson().fromJson(speech.getMsg(), type);
                    // getData() is dereferenced without a check. A POI is searched in the given
                    // city; an empty POI asks for the current location instead.
                    String mPoi = result.getData().getPoi();

                    if (!TextUtils.isEmpty(mPoi)) {
                        LocationNaviManager.getInstance(MyApplication.getInstance())
                                .searchPoi(mPoi, result.getData().getCity());
                    } else {
                        LocationNaviManager.getInstance(MyApplication.getInstance()).locateCurrent();
                    }
                }
            } else if (msgBean.getService().equals("APPLICATION")) {
                // The reply is stored before launching so the CandidateCallback onSuccess can
                // speak it; on failure onError speaks the error text instead.
                if (null != text_read) {
                    pendingAppReply = text_read;
                } else {
                    pendingAppReply = text;
                }
                try {
                    Type type = new TypeToken<Msg<AppBean>>() {
                    }.getType();
                    Msg<AppBean> result = new Gson().fromJson(speech.getMsg(), type);
                    // A keyword launches an app; without one, PHONE_SETTINGS with option volume or
                    // brightness sets that value. A missing data object, operation or option
                    // throws a NullPointerException, and the catch answers with the not-supported
                    // message.
                    if (!TextUtils.isEmpty(result.getData().getKeyword())) {
                        CallService.getInstance(MyApplication.getInstance()).launchApp(result.getData().getKeyword());
                    } else if (result.getOperation().equals("PHONE_SETTINGS") && !TextUtils.isEmpty(result.getOperation())) {
                        if (result.getData().getOption().equals("volume")) {
                            CallService.getInstance(MyApplication.getInstance()).setVolume(result.getData().getValue());
                        } else if (result.getData().getOption().equals("brightness")) {
                            CallService.getInstance(MyApplication.getInstance()).setBrightness(result.getData().getValue());
                        }
                    }
                } catch (NullPointerException e) {
                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.not_support));
                }
            } else if (msgBean.getTypeX().equals("web")) {
                if (null != text_read) {
                    VoiceController.speakText(text_read);
                } else {
                    VoiceController.speakText(text);
                }
                Type type = new TypeToken<Msg<WebBean>>() {
                }.getType();
                Msg<WebBean> result = new Gson().fromJson(speech.getMsg(), type);
                if (result.getData().getUrl() != null && !"".equals(result.getData().getUrl())) {
                    WebAndSmsUtil.openWebActivity(MyApplication.getInstance(), result.getData().getUrl(), null);
                }
            } else if (msgBean.getService().equals("COOKBOOK")) {
                if (null != text_read) {
                    VoiceController.speakText(text_read);
                } else {
                    VoiceController.speakText(text);
                }
                Type type = new TypeToken<Msg<CookBookBean>>() {
                }.getType();
                Msg<CookBookBean> cookBook = new Gson().fromJson(speech.getMsg(), type);
                String query = cookBook.getData().getKeyword();
                String url = cookBook.getData().getUrl();
                if (url != null) {
                    if (query != null && !"".equals(query)) {
                        WebAndSmsUtil.fetchAndOpenWeb(url, query);
                    } else {
                        WebAndSmsUtil.openWebActivity(MyApplication.getInstance(), url, null);
                    }
                }
            } else if (msgBean.getService().equals("ALARM")) {
                if (null != text_read) {
                    VoiceController.speakText(text_read);
                } else {
                    VoiceController.speakText(text);
                }
                // Only START_TIMER is dispatched as a timer; every other alarm operation is
                // dispatched as ALARM.
                if (msgBean.getOperation().equals("START_TIMER")) {
                    MessageDispatcher.dispatchAlarmOrTimerMessage(MyApplication.getInstance(), speech.getMsg(), "START_TIMER");
                } else {
                    MessageDispatcher.dispatchAlarmOrTimerMessage(MyApplication.getInstance(), speech.getMsg(), "ALARM");
                }
            } else if (msgBean.getService().equals("SCHEDULE")) {
                if (null != text_read) {
                    VoiceController.speakText(text_read);
                } else {
                    VoiceController.speakText(text);
                }
                // The raw JSON, not the parsed bean, is handed on, so the dispatcher does its own
                // parsing.
                MessageDispatcher.dispatchScheduleMessage(MyApplication.getInstance(), speech.getMsg());
            } else if (msgBean.getService().equals("CONTACT")) {
                if (null != text_read) {
                    VoiceController.speakText(text_read);
                } else {
                    VoiceController.speakText(text);
                }
                // As with SCHEDULE, the reply is spoken first and the raw JSON is passed to
                // ContactUtil.
                ContactUtil.handleContactMessage(MyApplication.getInstance(), speech.getMsg());
            } else if (msgBean.getService().equals("TRANSLATION")) {
                Type type = new TypeToken<Msg<TranslationBean>>() {
                }.getType();
                Msg<TranslationBean> result = new Gson().fromJson(speech.getMsg(), type);
                // Nothing is spoken for translations; the audio at the returned URL is played,
                // with onPlayerReady as the callback.
                String url = result.getData().getAudioUrl();
                MessageDispatcher.playAudio(url, VoiceCommandHandler::onPlayerReady);
            } else {
                // Any other service gets its reply spoken with no further action.
                if (null != text_read) {
                    VoiceController.speakText(text_read);
                } else {
                    VoiceController.speakText(text);
                }
            }
        } else if (speech.getType() == -1) {
            // Same end-of-session reset as the control stream's error path. exitPending and the
            // BLE query repeat what the top of this method already did.
            ToastUtils.showToastAtBottom(ActivityStack.getInstance().getTopActivity(), speech.getMsg());
            AppConfig.exitPending = true;
            BleController.sendQuery();
            AppConfig.ready = true;
            AppConfig.listening = false;
        }
    }

    private static void warnHomeNotSet() {
        // Posted through RxUtils.runOnUIThread from the ROUTE branch, because a toast needs the
        // main thread.
        ToastUtils.showToastAtBottom(MyApplication.getInstance(), "请先设置家的地址");
    }

    private static void warnCompanyNotSet() {
        ToastUtils.showToastAtBottom(MyApplication.getInstance(), "请先设置公司的地址");
    }

    /**
     * Handles synthesis events. Type 2 starts any pending music, then either finishes the session
     * at once or schedules resumeAfterMedia 200 ms later on the main thread. Type -1 resets the
     * session and shows the error.
     */
    private static void handleMediaSpeech(SpeechBean speech) throws Exception {
        if (speech.getType() == 2) {
            // Runs only when a media result left its JSON and mediaType was set to music. The song
            // list is tried first, and the FM track list is checked only if there are no songs.
            if (pendingMediaMessage != null && AppConfig.mediaType == "music") {
                Type type = new TypeToken<Msg<MusicBean>>() {
                }.getType();
                Msg<MusicBean> musics = new Gson().fromJson(pendingMediaMessage, type);
                if (musics.getData().getSong_list() != null && !musics.getData().getSong_list().isEmpty()) {
                    if (!TextUtils.isEmpty(pendingMediaMessage)) {
                        try {
                            NluServiceManager.getInstance().handleCommand(MyApplication.getInstance(), pendingMediaMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Type fmType = new TypeToken<Msg<FMBean>>() {
                    }.getType();
                    Msg<FMBean> fm_tracks = new Gson().fromJson(pendingMediaMessage, fmType);
                    if (fm_tracks.getData().getTracks() != null && !fm_tracks.getData().getTracks().isEmpty()) {
                        if (!TextUtils.isEmpty(pendingMediaMessage)) {
                            try {
                                NluServiceManager.getInstance().handleCommand(MyApplication.getInstance(), pendingMediaMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Cleared after the attempt, whether or not anything was handed to
                // NluServiceManager.
                pendingMediaMessage = null;
            }
            // When nothing is being spoken, the session just returns to ready and not listening,
            // with no delayed resume.
            if (AppConfig.speaking == false) {
                AppConfig.ready = true;
                AppConfig.listening = false;
                return;
            }
            // The 200 ms delay and the switch to the main thread come before resumeAfterMedia
            // stops TTS and the recognizer.
            io.reactivex.Observable.timer(200L, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(VoiceCommandHandler::resumeAfterMedia);
        } else if (speech.getType() == -1) {
            // Unlike the other error paths, the BLE exit query is sent only when no wake-up
            // session is active.
            if (!VoiceController.isWakeupActive()) {
                AppConfig.exitPending = true;
                BleController.sendQuery();
            }
            AppConfig.ready = true;
            AppConfig.listening = false;
            ToastUtils.showToastAtBottom(ActivityStack.getInstance().getTopActivity(), speech.getMsg());
        }
    }

    /**
     * Called by the 200 ms timer; the tick value is ignored. It interrupts any ongoing TTS and
     * stops active recognition. With navigation info present, it sends a BLE query with
     * exitPending cleared; otherwise it restarts the recognizer.
     */
    private static void resumeAfterMedia(Long aLong) throws Exception {
        if (TtsController.getInstance().isSpeaking()) {
            TtsController.getInstance().interrupt();
        }
        if (SpeechRecognizerManager.getInstance().isRecognizing()) {
            SpeechRecognizerManager.getInstance().stopListening();
        }
        if (null != AppConfig.naviInfo) {
            AppConfig.exitPending = false;
            BleController.sendQuery();
        } else {
            VoiceController.restartRecognizer();
        }
    }

    /**
     * Callback given to MessageDispatcher.playAudio for translation audio; it takes no action on
     * the player it receives.
     */
    private static void onPlayerReady(MediaPlayer player) {
    }
}
