/*
 * Runs the music player screen. On start it asks the presenter to play either a serialized
 * playlist at a given index or a JSON description. It then shows what the presenter reports
 * through the view callbacks: track info, play state, duration, progress, cover and collect state.
 * Several of these callbacks post their UI work through RxUtils.runOnUIThread. User controls go
 * straight to VoiceController's static calls or, for collecting and stopping, back to the
 * presenter. State shared with other screens lives in AppConfig flags and in MyApplication's
 * current play URL.
 */
package com.pelledor.smartcarcharger.mvp.music.player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.callback.UiTask;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.mvp.login.LoginActivity;
import com.pelledor.smartcarcharger.mvp.music.MusicListActivity;
import com.pelledor.smartcarcharger.mvp.speech.SpeechActivity;
import com.pelledor.smartcarcharger.net.NetworkUtil;
import com.pelledor.smartcarcharger.util.CollectManager;
import com.pelledor.smartcarcharger.util.FastBlur;
import com.pelledor.smartcarcharger.util.ImageUtils;
import com.pelledor.smartcarcharger.util.PowerUtil;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.util.WaveViewStyler;
import com.pelledor.smartcarcharger.view.FadeInTextView;
import com.pelledor.smartcarcharger.view.WaveView;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;
import com.pelledor.taidi.service.STMediaManager;

public class MusicActivity extends BaseActivity
        implements MusicContract.MusicViewContract {

    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.iv_music_bg)
    ImageView ivMusicBg;
    @BindView(R.id.tv_music_name)
    TextView tvMusicName;
    @BindView(R.id.sb_music_progress)
    SeekBar sbMusicProgress;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_stop_time)
    TextView tvStopTime;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_music_previous)
    ImageView ivMusicPrevious;
    @BindView(R.id.iv_play_music)
    ImageView ivPlayMusic;
    @BindView(R.id.iv_next_music)
    ImageView ivNextMusic;
    @BindView(R.id.iv_music_speech)
    ImageView ivMusicSpeech;
    @BindView(R.id.constraintLayout)
    LinearLayout constraintLayout;
    @BindView(R.id.linearLayout2)
    LinearLayout linearLayout2;
    @BindView(R.id.tv_send_msg)
    FadeInTextView tvSendMsg;
    @BindView(R.id.cl_music_bg)
    ConstraintLayout clMusicBg;


    private MusicContract.MusicPresenterContract presenter;
    /**
     * Spins the disc image; it is started on resume and for each new track, and cancelled on
     * pause.
     */
    private ValueAnimator rotateAnimator;
    /**
     * Set by the presenter through setMediaList and passed to the list screen from the more icon;
     * it is null until setMediaList has run.
     */
    private STMediaList mediaList;

    /**
     * True while the user drags the seek bar. It stops player progress from moving the thumb and
     * lets onProgressChanged update the time label.
     */
    private boolean seeking;
    /**
     * The last positive track length, used as the seek bar maximum and as the upper bound for
     * accepted progress.
     */
    private int duration = 0;
    private String musicJson;

    private boolean fromMedia = false;
    private String imageUrl;
    /**
     * The track shown now; it is used for the collect state, the collect calls and the speech
     * screen.
     */
    private STMediaInfo currentMedia;
    private MyApplication app;

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Shared flag that playMedia reads before loading a cover; onDestroy clears it.
        AppConfig.isMusicPageOpen = true;
        app = (MyApplication) getApplicationContext();
        ivHomeMenu.setImageResource(R.drawable.icon_back);
        tvMainTitle.setTextColor(getResources().getColor(R.color.white));
        tvMainTitle.setText(R.string.music_title);
        sbMusicProgress.setOnSeekBarChangeListener(new SeekBarListener());
        presenter = new MusicPresenter(this);
        presenter.registerPlayerListener();

        fromMedia = getIntent().getBooleanExtra("media", false);
        // A playlist arrives as a Serializable extra together with the index to start at, which is
        // 0 when absent. Otherwise the extras must carry a music_json string for the presenter to
        // play.
        if (fromMedia) {
            STMediaList playlist = (STMediaList) getIntent().getSerializableExtra("music_info");
            int playerSequenceIndex = getIntent().getIntExtra("music_position", 0);
            presenter.playPlaylistItem(playlist, playerSequenceIndex);
        } else {
            musicJson = getIntent().getExtras().getString("music_json");
            presenter.playFromJson(musicJson);
        }

        WaveViewStyler.applyWaveStyle(this, waveView);
        presenter.requestPermissions();

        // The three header icons share onIconClick, while the transport buttons use the OnClick
        // binding on onViewClicked.
        ivHomeMenu.setOnClickListener(this::onIconClick);
        ivMore.setOnClickListener(this::onIconClick);
        ivCollect.setOnClickListener(this::onIconClick);
    }

    private void onIconClick(View view) {
        switch (view.getId()){
            case R.id.iv_more:
                Intent intent = new Intent(MusicActivity.this,MusicListActivity.class);
                intent.putExtra("music", 0);
                intent.putExtra("music_list", mediaList);
                startActivity(intent);
                break;
            case R.id.iv_home_menu:
                exitPlayer();
                break;
            case R.id.iv_collect:
                presenter.toggleCollect(currentMedia);
                // The heart stays disabled until showCollected, showNotCollected or showError
                // enables it again. Repeated taps therefore send no second toggle while one is
                // pending.
                ivCollect.setEnabled(false);
                break;
        }

    }

    @Override
    protected void initAnimator() {
        // Makes one full turn from 0 to 360 degrees every 10000 ms at constant speed, repeated
        // without end. RESTART jumps back to 0 each cycle, which looks seamless because 360 and 0
        // are the same angle.
        rotateAnimator = ObjectAnimator.ofFloat(ivMusicBg, "rotation", 0.0f, 360.0f);
        rotateAnimator.setDuration(10000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rechecks the stored collection state each time the screen comes to the front, so a
        // change made while it was hidden is shown. Nothing happens before the first track is
        // shown.
        if(currentMedia!=null){
            if(CollectManager.isMusicCollected(currentMedia)){
                showCollected();
            }else{
                showNotCollected();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() runs the turn again from its first value, since onPause cancelled it.
        rotateAnimator.start();
        // Takes the player's listener back from a speech screen opened over this one.
        presenter.registerPlayerListener();
        presenter.observeSpeech();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showMediaInfo(STMediaInfo info) {
        // The view update is posted to the UI thread through RxUtils, as are the other player
        // callbacks below.
        RxUtils.runOnUIThread(() -> playMedia(info));
    }

    private void playMedia(STMediaInfo info) {
        this.currentMedia =info;
        // The title is the name and the singer joined by a hyphen; for example, Track1 and SingerA
        // show as Track1-SingerA.
        tvMusicName.setText(
                info.getName() + "-" + info.getSinger()
        );
        imageUrl = info.getImageUrl();
        // A cover is requested only when the mobile connection check is false and the page is
        // flagged open; the image comes back through showCover.
        if (!NetworkUtil.getInstance(MyApplication.getAppContext()).isMobileConnected() && AppConfig.isMusicPageOpen) {
            presenter.loadCoverImage(imageUrl);
        }
        // The application keeps this URL, and the list screen passes it to its adapter's
        // setCurrentUrl.
        app.setCurrentPlayUrl(info.getUrl());
        rotateAnimator.start();
    }

    @Override
    public void setMediaList(STMediaList mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public void showPlayState(boolean isPlaying) {
        RxUtils.runOnUIThread(() -> updatePlayIcon(isPlaying));
    }

    private void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            ivPlayMusic.setImageResource(R.drawable.music_icon_play);
        } else {
            ivPlayMusic.setImageResource(R.drawable.music_icon_pause);
        }
    }

    @Override
    public void setDuration(int duration) {
        // A zero or negative length keeps the previous maximum, but the label below still shows
        // the value given, so 0 is shown formatted as is.
        if (duration > 0) {
            this.duration = duration;
            sbMusicProgress.setMax(duration);
        }
        RxUtils.runOnUIThread(new UiTask<Void>() {
            @Override
            public void doOnUITask() {
                tvStopTime.setText(PowerUtil.formatDuration(duration));
            }
        });
    }

    @Override
    public void updateProgress(int progress) {
        // Progress updates are dropped entirely while a prompt is being spoken.
        if(!VoiceController.isSpeaking()){
            // For example, with a duration of 200000, a progress of 0 or 200001 leaves the bar
            // where it is, while 150000 moves it. The time label is updated in each case.
            if (!seeking && progress > 0 && progress <= duration) {
                sbMusicProgress.setProgress(progress);
            }
            RxUtils.runOnUIThread(() -> setCurrentTime(progress));
        }
    }

    private void setCurrentTime(int progress){
        tvStartTime.setText(PowerUtil.formatDuration(progress));
    }

    @Override
    public void setBufferProgress(int progress) {

    }

    @Override
    public void showCover(Bitmap bitmap) {
        // The cover is combined with the disc artwork by makeCircleImage and shown in the rotating
        // image.
        Bitmap disc = BitmapFactory.decodeResource(getResources(), R.drawable.music_disc);
        Bitmap discCover = ImageUtils.makeCircleImage(disc, bitmap);
        ivMusicBg.setImageBitmap(discCover);

        // The same cover is blurred for the page background. MULTIPLY with the music_alpha_bg
        // colour scales each channel down, so the background is never brighter than the blurred
        // image.
        Bitmap blurred = FastBlur.blurScaled(this, bitmap, 10, 5);
        BitmapDrawable drawable = new BitmapDrawable(blurred);
        drawable.setColorFilter(
                getResources().getColor(R.color.music_alpha_bg)
                , PorterDuff.Mode.MULTIPLY);
        clMusicBg.setBackground(drawable);
    }

    @Override
    public void startWave() {
        waveView.start();
    }

    @Override
    public void stopWave() {
        waveView.stop();
    }

    @Override
    public void releaseWave() {
        waveView.release();
    }

    @Override
    public void showNotCollected(){
        RxUtils.runOnUIThread(()->
            setNotCollectedIcon()
        );
    }

    private void setNotCollectedIcon(){
        ivCollect.setEnabled(true);
        ivCollect.setImageResource(R.drawable.music_icon_store);
    }

    @Override
    public void showCollected(){
        RxUtils.runOnUIThread(()->
                setCollectedIcon()
        );
    }

    private void setCollectedIcon(){
        ivCollect.setEnabled(true);
        ivCollect.setImageResource(R.drawable.music_icon_store_red);
    }

    @Override
    public void showSpeechText(String content) {
        tvSendMsg.setText(content);
    }

    @Override
    public void goToLogin() {
        openActivity(LoginActivity.class);
        finish();
    }

    @Override
    public void pausePlayer() {
        // Player actions map to VoiceController calls: pause to pauseMedia, resume to
        // resumeMediaAsync, previous to playPrevious, next to playNext.
        VoiceController.pauseMedia();
    }

    @Override
    public void showError(String errorMessage) {
        // A failed collect request leaves the heart usable again.
        ivCollect.setEnabled(true);
        showToast(errorMessage);
    }

    @Override
    public void resumePlayer() {
        VoiceController.resumeMediaAsync();
    }

    @Override
    public void playPrevious() {
        VoiceController.playPrevious();
    }

    @Override
    public void playNext() {
        VoiceController.playNext();
    }

    @Override
    public void collectMusic() {
        // Re-enables the heart before asking the presenter to add the current track.
        ivCollect.setEnabled(true);
        presenter.collectIfAbsent(currentMedia);
    }

    @Override
    public void uncollectMusic() {
        presenter.removeCollect(currentMedia);
    }

    @Override
    public void exitPlayer() {

        // Playback is stopped through the presenter before closing; onDestroy then calls
        // stopPlayback again and releases the rest.
        presenter.stopPlayback();
        finish();
    }

    @Override
    public void setPresenter(MusicContract.MusicPresenterContract presenter) {
        this.presenter = presenter;
    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This runs only during a drag. Player progress goes through updateProgress instead,
            // which leaves the thumb alone while seeking is true.
            if (seeking) {
                sbMusicProgress.setProgress(progress);
                tvStartTime.setText(PowerUtil.formatDuration(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Playback pauses for the drag, so the position doesn't move under the user's finger.
            seeking = true;
            VoiceController.pauseMedia();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            // Seek bar units are those passed to setDuration, so the thumb position is the seek
            // target; playback resumes after the seek.
            VoiceController.seekTo(seekBar.getProgress());
            VoiceController.resumeMediaAsync();
        }
    }

    @OnClick({R.id.iv_music_previous, R.id.iv_music_speech, R.id.iv_next_music, R.id.iv_play_music})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_music_previous:
                playPrevious();
                break;
            case R.id.iv_music_speech:
                // Opens the speech screen with the current track, then stops playback and closes
                // this screen.
                Intent intent = new Intent(MusicActivity.this, SpeechActivity.class);
                intent.putExtra("msg_type", "MAIN");
                intent.putExtra("media",currentMedia);
                startActivity(intent);
                exitPlayer();
                break;
            case R.id.iv_next_music:
                playNext();
                break;
            case R.id.iv_play_music:
                // The icons match updatePlayIcon: music_icon_play while playing and
                // music_icon_pause when paused. The user-pause flags are shared with other code
                // through AppConfig and STMediaManager.
                if (VoiceController.isMediaPlaying()) {
                    AppConfig.isMusicPausedByUser = true;
                    VoiceController.pauseMedia();
                    rotateAnimator.pause();
                    ivPlayMusic.setImageResource(R.drawable.music_icon_pause);
                } else {
                    AppConfig.isMusicPausedByUser = false;
                    STMediaManager.userStopped = false;
                    VoiceController.resumeMediaAsync();
                    rotateAnimator.resume();
                    ivPlayMusic.setImageResource(R.drawable.music_icon_play);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the spin while the screen is not in front; onResume starts it again.
        rotateAnimator.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // playMedia checks isMusicPageOpen, so once it is cleared no further cover loads are
        // requested from here.
        AppConfig.isMusicPageOpen = false;
        waveView.release();
        presenter.stopPlayback();
        // Ends this screen's voice subscriptions, so the streams no longer reach it.
        presenter.onDestroy();
        AppConfig.isMusicPageClosed=true;
        // Clears Glide's memory cache for the whole application context.
        Glide.get(MyApplication.getAppContext()).clearMemory();
    }

}
