/*
 * Presenter for a voice-driven map page that looks up nearby places or plans a route, depending on
 * mode. setMode and loadNearbyTypes fill the view from resource arrays. subscribeSpeech registers
 * the navigation callback, creates the location search helper and subscribes to three
 * VoiceController streams: recognition status, parsed intent JSON and speech synthesis. A parsed
 * intent becomes a POI search or a home or company trip, and failures raise counters that close
 * the page once a limit is reached. Wakeup is switched by setting AppConfig.wakeupEnabled and then
 * calling BleController.refreshWakeupState, and every view call casts view to Context, so the view
 * must be one.
 */
package com.pelledor.smartcarcharger.mvp.map.record;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.model.bean.AddressInfoBean;
import com.pelledor.smartcarcharger.model.bean.MsgBean;
import com.pelledor.smartcarcharger.model.bean.NavigationHisBean;
import com.pelledor.smartcarcharger.model.bean.NearTypeBean;
import com.pelledor.smartcarcharger.model.bean.RouteBean;
import com.pelledor.smartcarcharger.model.bean.SearchBean;
import com.pelledor.smartcarcharger.model.bean.SpeechBean;
import com.pelledor.smartcarcharger.util.LocationUtil;
import com.pelledor.smartcarcharger.util.LogUtils;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.pelledor.smartcarcharger.util.PowerUtil;
import com.pelledor.taidi.tts.TtsController;
import com.pelledor.taidi.model.Msg;
import com.pelledor.taidi.model.STLatLng;
import com.pelledor.taidi.model.STPoiItem;
import com.pelledor.taidi.service.LocationNaviManager;
import com.pelledor.taidi.service.PoiSearchListener;
import com.pelledor.taidi.speech.SpeechRecognizerManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class NearbyNavPresenter extends BasePresenterImpl<MapRecordContract.MapRecordView> implements MapRecordContract.MapRecordPresenter {
    /**
     * Created only in subscribeSpeech, so searches made before that call reach a null reference;
     * in searchNearbyType the catch block absorbs that case.
     */
    private LocationUtil navigator;
    /**
     * Filled by loadNearbyTypes in the same order as nearbyTypes, so a list position chosen in the
     * view maps straight to a search keyword here.
     */
    private String[] nearbyTypeNames;
    /**
     * setMode appends to this list without clearing it, so each call adds another full set of tips
     * before showTips.
     */
    private List<String> tipList = new ArrayList<>();
    private List<NearTypeBean> nearbyTypes = new ArrayList<>();
    /**
     * Counts consecutive recognition failures; it returns to 0 whenever recognized text arrives
     * and in resetCounters.
     */
    private int retryCount = 0;
    private Dialog permissionDialog;
    private Disposable historyDisposable;
    /**
     * Holds the stream subscriptions and the delayed timer steps so that unsubscribe can dispose
     * all of them at once.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Compared against "NEARBY" and "ROUTE". setMode treats any other value as navigation. The
     * intent handler matches SEARCH only in NEARBY and MAP only in ROUTE, so any other value sends
     * every intent down the unrecognized path.
     */
    private String mode = "NEARBY";
    private PoiSearchListener serviceListener = new PoiSearchListener() {
        @Override
        public void onNavigationText(String keyword) {
            // Marks navigation as running and clears the reset flag before the keyword is spoken,
            // unless navigation voice is muted. The page then closes.
            AppConfig.navigating = true;
            AppConfig.resetRequired = false;
            if (!AppConfig.naviVoiceMuted) {
                VoiceController.speakText(keyword);
            }
            view.closePage();
        }

        @Override
        public void onSearchError(int errorCode, String details) {
            // Only the exit-navigation message releases the wake lock and marks navigation
            // stopped, and it re-enables wakeup when wakeup isn't already active. Every other
            // error just closes the page.
            if (MyApplication.getInstance().getString(R.string.exit_navi).equals(details)) {
                VoiceController.speakText("退出导航");
                PowerUtil.releaseWakeLock();
                if (!VoiceController.isWakeupActive()) {
                    AppConfig.wakeupEnabled = true;
                    BleController.refreshWakeupState();
                }
                AppConfig.navigating = false;
            }
            view.closePage();
        }

        @Override
        public void onPoiSelected(STPoiItem poiItem) {

        }

        @Override
        public void onTrafficStatus(String title, STLatLng latLng) {

        }

        @Override
        public void onPoiListLoaded(List<STPoiItem> poiItems) {

        }
    };

    public NearbyNavPresenter(MapRecordContract.MapRecordView view) {
        super(view);
    }

    @Override
    public void setMode(String mode) {
        this.mode = mode;
        // mode must be non-null, since equals is called on it; any value other than "NEARBY" loads
        // the navigation tip array.
        if (mode.equals("NEARBY")) {
            String[] tips = ((Context) view).getResources().getStringArray(R.array.nearby_tips_list);
            for (int i = 0; i < tips.length; i++) {
                tipList.add(tips[i]);
            }
        }
        else {
            String[] tips = ((Context) view).getResources().getStringArray(R.array.navgivation_tips_list);
            for (int i = 0; i < tips.length; i++) {
                tipList.add(tips[i]);
            }
        }
        view.showTips(tipList);
    }

    @Override
    public void loadNearbyTypes() {
        // The name and icon arrays are parallel, and the icon array needs at least as many entries
        // as the names or the loop below throws ArrayIndexOutOfBoundsException.
        nearbyTypeNames = ((Context) view).getResources().getStringArray(R.array.nearby_type_list);
        TypedArray imagesTypeArray = ((Context) view).getResources().obtainTypedArray(R.array.near_type_image);
        int imagesTypes[] = new int[imagesTypeArray.length()];
        for (int i = 0; i < imagesTypeArray.length(); i++) {
            // getResourceId returns the default 0 for an entry that is not a resource reference.
            imagesTypes[i] = imagesTypeArray.getResourceId(i, 0);
        }
        // The TypedArray is read fully into imagesTypes before recycle, since it must not be used
        // after recycling.
        imagesTypeArray.recycle();
        for (int i = 0; i < nearbyTypeNames.length; i++) {
            NearTypeBean nearTypeBean = new NearTypeBean();
            nearTypeBean.setName(nearbyTypeNames[i]);
            nearTypeBean.setImage(imagesTypes[i]);
            nearbyTypes.add(nearTypeBean);
        }
        // nearbyTypes is never cleared, so each call to loadNearbyTypes adds another full set of
        // types.
        view.showNearbyTypes(nearbyTypes);
    }

    @Override
    public void subscribeSpeech() {
        // Registering serviceListener lets navigation callbacks close this page. Each call to
        // subscribeSpeech replaces the navigator and adds another subscription to every voice
        // stream. The subscriptions and their delayed steps are kept, and release() disposes them.
        LocationNaviManager.getInstance(((Context) view).getApplicationContext()).setCallback(serviceListener);
        navigator = new LocationUtil(((Context) view).getApplicationContext());
        navigator.setCallback(new LocationUtil.SearchCallback() {

            @Override
            public void onError(String message) {
                view.showMessage(message);
                // Only this fixed location-failure message closes the page; any other message is
                // just shown.
                if(message.equals("获取位置信息失败")){
                    view.closePage();
                }

            }

            @Override
            public void onItem(PoiItem location) {

            }

            @Override
            public void onPois(List<PoiItem> locations) {
                view.openResultPage(locations);

            }
        });

        subscriptions.add(VoiceController.getRecognitionStream()
                .subscribe(speechBean -> {
                    // Type 2 stops the hardware wakeup and swaps the listening animation for the
                    // voice line.
                    if (speechBean.getType() == 2){
                        BleController.stopWakeup();
                        view.stopVoiceAnimation();
                        view.showVoiceLine();
                        return;
                    }

                    // Type 0 carries recognized text and resets retryCount, so only failures in a
                    // row move toward the close limit.
                    if (speechBean.getType() == 0) {
                        LogUtils.logDebug(speechBean.getMsg());
                        view.showSpeechText(speechBean.getMsg());
                        retryCount = 0;
                        return;
                    }

                    if (speechBean.getType() == -1) {
                        view.stopVoiceAnimation();
                        view.hideProcessing();
                        view.showMessage(speechBean.getMsg());
                        AppConfig.wakeupEnabled = true;
                        BleController.refreshWakeupState();
                        // On a recognition failure the page closes once retryCount reaches
                        // MAX_RETRY_COUNT. Otherwise the failure counts and a tip plays only while
                        // wakeupTipsEnabled is on (the page turns it off while its history list is
                        // expanded). With a limit of 3, the fourth consecutive failure closes it.
                        if (retryCount >= AppConstants.MAX_RETRY_COUNT) {
                            view.closePage();
                        } else {
                            // With tips off, the failure is not counted and no tip plays, so the
                            // page stays open however many failures arrive.
                            if (AppConfig.wakeupTipsEnabled) {
                                retryCount += 1;
                                speakRetryTip();
                            }
                        }
                    }
                }));

        subscriptions.add(VoiceController.getSpeechStream()
                .subscribe(speechBean ->{
                    if (speechBean.getType() == 0) {
                        // Location permissions are requested on every intent, and parsing goes on
                        // at once without waiting for the user's answer.
                        PermissionUtils.requestPermissions((Context) view,
                                new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"});
                        String json = speechBean.getMsg();
                        // The JSON is parsed twice: first as a plain MsgBean to read operation and
                        // service, then as a typed Msg whose data matches the chosen branch.
                        MsgBean msgBean = new Gson().fromJson(json, MsgBean.class);
                        AppConfig.wakeupEnabled = true;
                        BleController.refreshWakeupState();

                        // A message missing the operation or the service field matches no branch
                        // and takes the unrecognized-intent path.
                        if ("SEARCH".equals(msgBean.getOperation()) && mode.equals("NEARBY")) {
                            Type type = new TypeToken<Msg<SearchBean>>(){}.getType();
                            Msg<SearchBean> msg = new Gson().fromJson(json, type);
                            if (msg.getData() != null) {
                                SearchBean searchBean = msg.getData();
                                // Example: service "restaurant" (case is ignored) with an empty
                                // poi searches the keyword, or the fixed default when the keyword
                                // is empty too. Any non-empty poi is searched as given, whatever
                                // the service.
                                if (TextUtils.isEmpty(searchBean.getPoi())
                                        && "RESTAURANT".equalsIgnoreCase(msgBean.getService())) {
                                    if (TextUtils.isEmpty(searchBean.getKeyword())) {
                                        navigator.searchPoi("美食","");
                                    }else {
                                        navigator.searchPoi(searchBean.getKeyword(),"");
                                    }
                                } else {
                                    navigator.searchPoi(searchBean.getPoi(),"");
                                }
                            }
                            // Counts as a recognized intent even when data is null, so the error
                            // counter still resets.
                            AppConfig.intentErrorCount = 0;
                        }else if("MAP".equals(msgBean.getService()) && mode.equals("ROUTE")){
                            if("ROUTE".equals(msgBean.getOperation())){
                                Type type = new TypeToken<Msg<RouteBean>>(){}.getType();
                                Msg<RouteBean> msg = new Gson().fromJson(json, type);
                                // A route without data is answered like one without an operation.
                                if(msg.getData() != null && msg.getData().getOperation() != null){
                                    RouteBean routeBean = msg.getData();
                                    // A destination equal to the home or company resource string
                                    // goes to the view's saved-place navigation instead of a POI
                                    // search.
                                    if(routeBean.getTo().equals(((Context) view).getString(R.string.home_location))){
                                        view.navigateHome();
                                    }else if(routeBean.getTo().equals(((Context) view).getString(R.string.company_location))){
                                        view.navigateCompany();
                                    }else {
                                        // An empty to_city searches with no city; any other value
                                        // limits the search to that city.
                                        if("".equals(routeBean.getTo_city())){
                                            navigator.searchPoi(routeBean.getTo(),"");
                                        }else {
                                            navigator.searchPoi(routeBean.getTo(),routeBean.getTo_city());
                                        }

                                    }
                                }else {
                                    if(new Random().nextInt(100) > 50){
                                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.navigation_intent_error1));
                                    }else {
                                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.navigation_intent_error1));
                                    }

                                }

                            }else {
                                if(new Random().nextInt(100) > 50){
                                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.navigation_intent_error1));
                                }else {
                                    VoiceController.speakText(MyApplication.getInstance().getString(R.string.navigation_intent_error1));
                                }

                            }
                            AppConfig.intentErrorCount = 0;
                        }else {
                            // Example with a limit of 3: the first three unrecognized intents
                            // raise the count from 0 to 3 and each speaks a hint. The fourth
                            // resets the count, speaks the exit message and closes the page,
                            // returning before hideProcessing.
                            if (AppConfig.intentErrorCount >= AppConstants.MAX_RETRY_COUNT) {
                                // Too many unrecognized intents: give up and close
                                AppConfig.intentErrorCount = 0;
                                VoiceController.speakText(MyApplication.getInstance().getString(R.string.exited));
                                view.closePage();
                                return;
                            } else {
                                AppConfig.intentErrorCount += 1;
                                if(mode.equals("NEARBY")){
                                    // nextInt(100) is above 50 for 49 of its 100 values (51 to
                                    // 99), so the first hint plays about 49% of the time and the
                                    // second 51%.
                                    if(new Random().nextInt(100) > 50){
                                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.nearby_intent_error1));
                                    }else {
                                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.nearby_intent_error2));
                                    }

                                }else {
                                    if(new Random().nextInt(100) > 50){
                                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.navigation_intent_error1));
                                    }else {
                                        VoiceController.speakText(MyApplication.getInstance().getString(R.string.navigation_intent_error1));
                                    }

                                }

                            }
                        }
                        // Runs after every handled intent except the close path above, which
                        // returns first.
                        view.hideProcessing();
                    }else if (speechBean.getType() == -1) {
                        view.showMessage(speechBean.getMsg());
                        view.hideProcessing();
                        AppConfig.wakeupEnabled = true;
                        BleController.refreshWakeupState();
                        view.closePage();
                    }


                }));

        subscriptions.add(VoiceController.getSynthesisStream().subscribe(speechBean -> {
            // Type 2 means playback has finished. The 200 ms delay on the main thread postpones
            // startListening until playback has fully ended.
            if (speechBean.getType() == 2) {
                view.showSpeechText("");
                // Listening restarts after playback only while tips are enabled; otherwise the
                // page waits for the next wakeup.
                if (AppConfig.wakeupTipsEnabled) {
                    subscriptions.add(Observable.timer(200, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(l ->{
                                startListening();
                            }));
                }
            } else if (speechBean.getType() == -1) {
                view.showMessage(speechBean.getMsg());
                // Wakeup is re-enabled only when it isn't already active, then the page closes one
                // second later on the main thread.
                if (!VoiceController.isWakeupActive()) {
                    AppConfig.wakeupEnabled = true;
                    BleController.refreshWakeupState();
                }
                // The timer goes into subscriptions, so unsubscribe before the second has passed
                // cancels the close.
                subscriptions.add(Observable.timer(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(l ->{
                            view.closePage();
                        }));
            }
        }));
    }

    /**
     * Picks one of two spoken tips for the current mode with the same 49/51 split, reading the
     * strings through the view's Context.
     */
    private void speakRetryTip() {
        Random random = new Random();
        if(mode.equals("NEARBY")){
            if (random.nextInt(100) > 50) {
                VoiceController.speakText(((Context) view).getString(R.string.nearby_tips1));
            } else {
                VoiceController.speakText(((Context) view).getString(R.string.nearby_tips2));
            }
        }else {
            if (random.nextInt(100) > 50) {
                VoiceController.speakText(((Context) view).getString(R.string.navigation_tips1));
            } else {
                VoiceController.speakText(((Context) view).getString(R.string.navigation_tips2));
            }
        }

    }

    @Override
    public void searchNearbyType(int position) {
        try {
            // An out-of-range position or a navigator not yet created throws here. The exception
            // is printed and onStopped runs, which does nothing, and resumeWakeup is skipped.
            navigator.searchPoi(nearbyTypeNames[position],"");
            // Once a search has started, the phone recognizer is stopped and wakeup is allowed
            // again.
            resumeWakeup();
        } catch (Exception e) {
            e.printStackTrace();
            onStopped();
        }
    }

    @Override
    public void openSavedAddress(AddressInfoBean addressInfo) {
        try {
            // release runs whether or not navigateTo throws, so this presenter is released after
            // any saved-address attempt.
            LocationUtil.navigateTo((Context) view, addressInfo);
        } catch (Exception e) {
            onStopped();
            e.printStackTrace();
        }
        release();
    }

    @Override
    public void startListening() {
        // Speech playback and an ongoing recognition are both stopped first, pausing the wave each
        // time, so a new listening session begins without the two overlapping.
        if (TtsController.getInstance().isSpeaking()) {
            TtsController.getInstance().interrupt();
            view.pauseWave();
        }

        if (SpeechRecognizerManager.getInstance().isRecognizing()) {
            SpeechRecognizerManager.getInstance().stopListening();
            view.pauseWave();
        }

        // With a connected device, wakeup is disabled and the device state refreshed. Without one,
        // the phone's recognizer is restarted. The wave starts in both cases.
        if (AppConfig.connectedDevice != null) {
            AppConfig.wakeupEnabled = false;
            BleController.refreshWakeupState();
        } else {
            VoiceController.restartRecognizer();
        }

        view.startWave();
    }

    @Override
    public void resumeWakeup() {
        // Stops the phone recognizer and sets the wakeup flag; refreshWakeupState is not called
        // here.
        VoiceController.stopRecognizer();
        AppConfig.wakeupEnabled = true;
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void unsubscribe() {
        // clear disposes every stream subscription and pending timer but leaves the container
        // usable, so a later subscribeSpeech can add new ones.
        subscriptions.clear();
    }

    @Override
    public void resetCounters() {
        // intentErrorCount lives in AppConfig rather than in this presenter, so resetting it here
        // also affects any other code that reads it.
        retryCount = 0;
        AppConfig.intentErrorCount = 0;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void loadNavigationHistory() {
        // The Disposable handed to the first callback is kept in historyDisposable.
        ApiClient.getInstance().getNavigationHistory(new Observer<NavigationHisBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                historyDisposable = d;
            }

            @Override
            public void onNext(NavigationHisBean navigationHisBean) {
                // result_code 1 shows the history list; any other code shows the server's details
                // text.
                if(navigationHisBean.getResult_code() ==  1){
                    view.showHistoryList(navigationHisBean.getData());
                }else {
                    view.showMessage(navigationHisBean.getDetails());
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(e.getMessage());
            }

            @Override
            public void onComplete() {
                if (historyDisposable != null && historyDisposable.isDisposed()) {
                    historyDisposable.dispose();
                }
            }
        });
    }

}
