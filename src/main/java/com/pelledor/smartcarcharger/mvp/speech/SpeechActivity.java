/*
 * Runs the voice interaction page. It speaks a greeting or forwards a skill phrase, shows
 * recognized text, a wave animation and tips, and opens the music, phone, web or map pages the
 * presenter asks for. init and onNewIntent read msg_type and media from the intent and pass them
 * to handleMsgType and the presenter. The presenter calls back through the SpeechView methods, and
 * some of these post to the UI thread first. The buttons, the back key and every page launch leave
 * through exitSpeech. Shared AppConfig flags carry the page's state.
 */
package com.pelledor.smartcarcharger.mvp.speech;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.adapter.NearbyTipsAdapter;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.mvp.WebActivity;
import com.pelledor.smartcarcharger.mvp.map.MapActivity;
import com.pelledor.smartcarcharger.mvp.map.result.MapResultActivity;
import com.pelledor.smartcarcharger.mvp.music.player.MusicActivity;
import com.pelledor.smartcarcharger.mvp.phone.PhoneActivity;
import com.pelledor.smartcarcharger.service.WakeUpService;
import com.pelledor.smartcarcharger.util.DialogUtils;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.util.WaveViewStyler;
import com.pelledor.smartcarcharger.view.FadeInTextView;
import com.pelledor.smartcarcharger.view.VoiceLineView;
import com.pelledor.smartcarcharger.view.WaveView;
import com.pelledor.taidi.model.STLatLng;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STPoiItem;

import java.util.List;
import java.util.Random;

public class SpeechActivity extends BaseActivity implements SpeechContract.SpeechView {

    @BindView(R.id.cl_speech)
    ConstraintLayout clSpeech;
    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.recycler_tips)
    RecyclerView recyclerTips;
    @BindView(R.id.ll_tips)
    LinearLayout llTips;
    @BindView(R.id.rl_tips)
    RelativeLayout rlTips;
    @BindView(R.id.tv_send_msg)
    FadeInTextView tvSendMsg;
    @BindView(R.id.ll_speech_text)
    LinearLayout llSpeechText;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.iv_music_speech)
    ImageView ivMusicSpeech;
    @BindView(R.id.rl_speech)
    RelativeLayout rlSpeech;
    @BindView(R.id.voice_line)
    VoiceLineView voiceLineView;

    /**
     * The message type from the launching intent, such as MUSIC, PHONE, FM or SKILL. It also
     * decides which tips initData loads.
     */
    private String msgType;
    private NearbyTipsAdapter tipsAdapter;
    /**
     * The media passed in by the caller under "media". It may be absent and is forwarded to the
     * presenter as it is.
     */
    private STMediaInfo mediaInfo;
    private SpeechContract.SpeechPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speech;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        WaveViewStyler.applyWaveStyle(this, waveView);
        // VoiceController is set up before handleMsgType below uses it to speak or to send text.
        VoiceController.init(this);
        presenter = new SpeechPresenter(this);
        presenter.initListeners();
        presenter.requestPermissions();

        // handleMsgType calls equals on this value, so the launching intent has to carry a
        // msg_type extra.
        msgType = getIntent().getStringExtra("msg_type");
        mediaInfo = (STMediaInfo) getIntent().getSerializableExtra("media");
        presenter.setMediaInfo(mediaInfo);
        handleMsgType(msgType);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both flags are raised on each start, including a return to an existing page. onNewIntent
        // sets them as well.
        AppConfig.speechStopped = false;
        AppConfig.speechPageActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A NullPointerException while subscribing is printed and swallowed, so the page still
        // resumes.
        try {
            presenter.subscribeEvents();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        recyclerTips.setLayoutManager(new LinearLayoutManager(this));
        tipsAdapter = new NearbyTipsAdapter(R.layout.tips_item);
        recyclerTips.setAdapter(tipsAdapter);

        // The tips depend on msgType, which init has already read from the intent.
        presenter.loadTips(msgType);
    }

    @OnClick({R.id.iv_home_menu, R.id.iv_music_speech})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_menu:
                exitSpeech();
                break;
            case R.id.iv_music_speech:
                // The music button also stops the wave at once, before the common exit.
                AppConfig.speechModeActive = false;
                waveView.stop();
                exitSpeech();
                break;
        }
    }

    private void showToastOnMain(String message) {
        showMessage(message);
    }

    @Override
    public void showToast(String message) {
        // Posted to the UI thread, so the presenter may call this from any thread. showHint does
        // the same.
        RxUtils.runOnUIThread(() -> showToastOnMain(message));
    }

    private void showHintOnMain(String hint) {
        showMessage(hint);
    }

    @Override
    public void showHint(String hint) {
        RxUtils.runOnUIThread(() -> showHintOnMain(hint));
    }

    @Override
    public void setRecognizeState(int state) {

    }

    @Override
    public void showTips(List<String> tips) {
        // Unlike the OnUi methods, this one and showSendMessage, startWave and pauseWave touch
        // views directly, so they must be called on the UI thread.
        tipsAdapter.setTips(tips);
    }

    @Override
    public void showSendMessage(String text) {
        // Empty or null text still clears the field but leaves the panel's visibility as it was.
        // hideVoiceLine hides the panel again.
        if (!TextUtils.isEmpty(text)) {
            llSpeechText.setVisibility(View.VISIBLE);
        }
        tvSendMsg.setText(text);
    }

    @Override
    public void openMusic(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("music_json", json);
        bundle.putBoolean("media", false);
        // The next page is opened first, and exitSpeech then finishes this one and restores voice,
        // media and wakeup state. The other open methods follow the same order.
        openActivity(MusicActivity.class, bundle);
        exitSpeech();
    }

    @Override
    public void openPhone(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE", phone);
        // Set before the phone page starts, so the flag is already true when that page runs.
        AppConfig.phoneFromSpeech = true;
        openActivity(PhoneActivity.class, bundle);
        exitSpeech();
    }

    @Override
    public void openWeb(String url, String html) {
        Bundle bundle = new Bundle();
        bundle.putString("WEB", url);
        bundle.putString("keyword", html);
        openActivity(WebActivity.class, bundle);
        exitSpeech();
    }

    @Override
    public void openNearbyResults(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("nearby_json", json);
        openActivity(MapResultActivity.class, bundle);
        exitSpeech();
    }

    @Override
    public void startWave() {
        waveView.start();
    }

    @Override
    public void pauseWave() {
        waveView.pause();
    }

    private void stopWave() {
        waveView.stop();
    }

    @Override
    public void stopWaveOnUi() {
        // stopWave is posted to the UI thread. onDestroy and the music button stop the wave
        // directly because they already run there.
        RxUtils.runOnUIThread(() -> stopWave());
    }

    @Override
    public void exitSpeech() {
        // Order matters: the presenter stops recognition before the view is detached, then
        // voice output and media playback resume according to the disabled flags.
        DialogUtils.dismissDialog();
        presenter.stopRecognition();
        presenter.detachView();
        if (!AppConfig.voiceDisabled) {
            VoiceController.startSynthesizer();
        }
        // Media playback is paused when either navigation or all voice is disabled.
        if (AppConfig.naviDisabled || AppConfig.voiceDisabled) {
            VoiceController.pauseMedia();
        } else {
            VoiceController.resumeMediaAsync();
        }
        // Speech mode is cleared on every exit, including exits where handleMsgType never set it,
        // as with SKILL.
        AppConfig.speechModeActive = false;
        finish();
        // Wakeup is resumed, on the device and on the phone, only when it is not already running.
        if (!VoiceController.isWakeupActive()) {
            AppConfig.wakeupRequested = true;
            BleController.resumeWakeup();
            WakeUpService.startWakeUp(this);
        }
    }

    private void showVoiceLine() {
        voiceLineView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVoiceLineOnUi() {
        RxUtils.runOnUIThread(() -> showVoiceLine());
    }

    @Override
    public void hideVoiceLineOnUi() {
        RxUtils.runOnUIThread(() -> hideVoiceLine());
    }

    private void hideVoiceLine() {
        voiceLineView.setVisibility(View.GONE);
        // The text panel is hidden one second later, without holding the UI thread meanwhile.
        llSpeechText.postDelayed(() -> llSpeechText.setVisibility(View.GONE), 1000);
    }

    @Override
    public void openMapPoi(STPoiItem poi, String item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("position", poi);
        bundle.putString("map", item);
        openActivity(MapActivity.class, bundle);
        exitSpeech();
    }

    @Override
    public void openMapRoute(String map, STLatLng location, String item) {
        Bundle bundle = new Bundle();
        bundle.putString("MAP", map);
        bundle.putSerializable("tiffic", location);
        bundle.putString("map", item);
        openActivity(MapActivity.class, bundle);
        exitSpeech();
    }

    @Override
    public void navigateHome() {
        if (AppConfig.homeAddress != null) {
            // The saved address goes back to the presenter on the calling thread. Only the
            // missing-address tip is posted to the UI thread.
            presenter.openSavedAddress(AppConfig.homeAddress);
        } else {
            RxUtils.runOnUIThread(() -> showSetHomeTip());
        }
    }

    private void showSetHomeTip() {
        // The message asks the user to set a home address first.
        showMessage("请先设置家的地址");
    }

    @Override
    public void navigateCompany() {
        if (AppConfig.companyAddress != null) {
            presenter.openSavedAddress(AppConfig.companyAddress);
        } else {
            RxUtils.runOnUIThread(() -> showSetCompanyTip());
        }
    }

    private void showSetCompanyTip() {
        // The same prompt, for a company address.
        showMessage("请先设置公司的地址");
    }

    @Override
    public void setPresenter(SpeechContract.SpeechPresenter presenter) {
        // Replaces the presenter created in init. exitSpeech and onDestroy use whichever presenter
        // is held.
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The wave is stopped here as well, since the page can be destroyed without going through
        // exitSpeech.
        waveView.stop();
        presenter.resetErrorCount();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through exitSpeech instead of the default, so it restores voice, media
        // and wakeup as the buttons do.
        exitSpeech();
    }

    private void handleMsgType(String msgType) {
        // The greeting awaits a reply, so listening starts when it has been spoken.
        AppConfig.awaitingReply = !msgType.equals("SKILL");
        Random random = new Random();
        // nextInt(100) returns 0 to 99, so "> 50" holds for 51 to 99. That means tips1 is spoken
        // 49 times in 100 and tips2 51 times. PHONE and FM split the same way.
        if (msgType.equals("MUSIC")) {
            AppConfig.speechModeActive = true;
            tvMainTitle.setText(getString(R.string.music_title));
            if (random.nextInt(100) > 50) {
                VoiceController.speakText(getString(R.string.music_tips1));
            } else {
                VoiceController.speakText(getString(R.string.music_tips2));
            }
        } else if (msgType.equals("PHONE")) {
            AppConfig.speechModeActive = true;
            tvMainTitle.setText(getString(R.string.phone_title));
            if (random.nextInt(100) > 50) {
                VoiceController.speakText(getString(R.string.call_tips1));
            } else {
                VoiceController.speakText(getString(R.string.call_tips2));
            }
        } else if (msgType.equals("FM")) {
            AppConfig.speechModeActive = true;
            tvMainTitle.setText(getString(R.string.fm_title));
            if (random.nextInt(100) > 50) {
                VoiceController.speakText(getString(R.string.fm_tips1));
            } else {
                VoiceController.speakText(getString(R.string.fm_tips2));
            }
        } else if (msgType.equals("SKILL")) {
            tvMainTitle.setText(getString(R.string.main_speach_title));
            String skill = getIntent().getStringExtra("SKILL");
            if (skill != null) {
                VoiceController.sendToNlu(skill);
            }
        } else {
            AppConfig.speechModeActive = true;
            tvMainTitle.setText(getString(R.string.main_speach_title));
            // Two independent draws decide the greeting. main_tips1 is spoken when the first
            // exceeds 60, 39 times in 100. Otherwise main_tips2 is spoken when a second draw
            // exceeds 30, 0.61 × 0.69 ≈ 42%. Otherwise main_tips3 is spoken, 0.61 × 0.31 ≈ 19%.
            if (random.nextInt(100) > 60) {
                VoiceController.speakText(getString(R.string.main_tips1));
            } else if (random.nextInt(100) > 30) {
                VoiceController.speakText(getString(R.string.main_tips2));
            } else {
                VoiceController.speakText(getString(R.string.main_tips3));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because handleMsgType reads the SKILL extra from getIntent(), which
        // would otherwise still return the first intent.
        setIntent(intent);
        // The reused page resets the same flags as onStart before handling the new message type.
        AppConfig.speechStopped = false;
        AppConfig.speechPageActive = true;
        msgType = getIntent().getStringExtra("msg_type");
        mediaInfo = (STMediaInfo) getIntent().getSerializableExtra("media");
        presenter.setMediaInfo(mediaInfo);
        handleMsgType(msgType);
    }
}
