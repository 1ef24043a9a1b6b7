/*
 * Runs the app's home screen: voice entry buttons, a compact music player, a settings drawer and a
 * Bluetooth status banner. initView binds the views, builds the presenter, starts the controllers
 * and redraws the player from AppConfig and the MyApplication object. initData then starts the
 * services, sets up the ripple and disc animations and registers the PlaybackHolder listener,
 * whose callbacks are moved to the UI thread before they touch views. Static AppConfig fields and
 * the application object carry track, duration, playlist and Bluetooth state, which onStart and
 * onResume read to redraw the screen. Three permission flows share two grant flags, and each flow
 * opens its screen once both flags are true.
 */
package com.pelledor.smartcarcharger.mvp.main;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.navi.AmapRouteActivity;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.callback.TaskListener;
import com.pelledor.smartcarcharger.callback.UiTask;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.error.ErrorReporter;
import com.pelledor.smartcarcharger.helper.StateHolder;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.model.bean.AddressInfoBean;
import com.pelledor.smartcarcharger.model.bean.VerfiyBluetoothBean;
import com.pelledor.smartcarcharger.mvp.feedback.FeedbackActivity;
import com.pelledor.smartcarcharger.mvp.fm.FMHelpActivity;
import com.pelledor.smartcarcharger.mvp.manual.ManualActivity;
import com.pelledor.smartcarcharger.mvp.map.record.MapRecordActivity;
import com.pelledor.smartcarcharger.mvp.music.MusicListActivity;
import com.pelledor.smartcarcharger.mvp.music.player.MusicActivity;
import com.pelledor.smartcarcharger.mvp.music.playback.PlaybackHolder;
import com.pelledor.smartcarcharger.mvp.setting.SettingActivity;
import com.pelledor.smartcarcharger.mvp.skill.SkillActivity;
import com.pelledor.smartcarcharger.mvp.speech.SpeechActivity;
import com.pelledor.smartcarcharger.mvp.updateuserinfo.UpdateUserInfoActivity;
import com.pelledor.smartcarcharger.service.PhoneIntentService;
import com.pelledor.smartcarcharger.service.WakeUpService;
import com.pelledor.smartcarcharger.util.AudioFocusHelper;
import com.pelledor.smartcarcharger.util.ClickFilter;
import com.pelledor.smartcarcharger.util.CollectManager;
import com.pelledor.smartcarcharger.util.FastBlur;
import com.pelledor.smartcarcharger.util.ImageUtils;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.pelledor.smartcarcharger.util.PowerUtil;
import com.pelledor.smartcarcharger.util.PrefsUtil;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.util.ToastUtils;
import com.pelledor.smartcarcharger.view.VoiceLineView;
import com.pelledor.smartcarcharger.view.WaveView;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;
import com.pelledor.taidi.upload.AppUploader;
import com.pelledor.taidi.upload.UploadListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class MainActivity extends BaseActivity implements TaskListener, MainContract.MainView {

    @BindView(R.id.rl_main_speech)
    RelativeLayout rlMainSpeech;
    @BindView(R.id.voice_line)
    VoiceLineView voiceLineView;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.tv_ble_state)
    TextView tvBleState;
    @BindView(R.id.rl_ble_state)
    RelativeLayout rlBleState;
    @BindView(R.id.rl_music_speech)
    RelativeLayout rlMusicSpeech;
    @BindView(R.id.iv_speech)
    ImageView ivSpeech;
    @BindView(R.id.iv_music_bg)
    ImageView ivMusicBg;
    @BindView(R.id.rl_music_bg)
    RelativeLayout rlMusicBg;
    @BindView(R.id.iv_play_music)
    ImageView ivPlayMusic;
    @BindView(R.id.tv_music_name)
    TextView tvMusicName;
    @BindView(R.id.ll_main_music)
    LinearLayout llMainMusic;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_stop_time)
    TextView tvStopTime;
    @BindView(R.id.sb_music_progress)
    SeekBar sbMusicProgress;
    @BindView(R.id.iv_main_collect)
    ImageView ivCollect;
    @BindView(R.id.ll_bottom_bg)
    LinearLayout llBotttomBg;
    @BindView(R.id.iv_music_list)
    ImageView ivMusicList;
    @BindView(R.id.id_framelayout)
    RelativeLayout idFramelayout;
    @BindView(R.id.iv_set_head)
    ImageView ivSetHead;
    @BindView(R.id.tv_set_username)
    TextView tvSetUsername;
    @BindView(R.id.btn_navigation)
    Button btnNavigation;
    @BindView(R.id.btn_music)
    Button btnMusic;
    @BindView(R.id.btn_phone)
    Button btnPhone;

    @BindView(R.id.iv_bluetooth)
    ImageView ivBluetooth;
    @BindView(R.id.tv_bluetooth)
    TextView tvBluetooth;
    @BindView(R.id.iv_main_more)
    ImageView ivMainMore;
    @BindView(R.id.btn_nearby)
    Button btnNearby;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.dl_home_set)
    DrawerLayout dlHomeSet;
    @BindView(R.id.iv_home_set)
    ImageView ivHomeSet;
    @BindView(R.id.constraintLayout)
    LinearLayout constraintLayout;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.iv_close_ble)
    ImageView ivCloseBle;
    @BindView(R.id.iv_arrow_ble)
    ImageView ivArrowBle;
    @BindView(R.id.linearLayout2)
    LinearLayout linearLayout2;
    @BindView(R.id.iv_music_speech)
    ImageView ivMusicSpeech;
    @BindView(R.id.iv_close_music)
    ImageView ivCloseMusic;
    @BindView(R.id.iv_next_music)
    ImageView ivNextMusic;
    @BindView(R.id.rl_collect)
    RelativeLayout rlCollect;
    @BindView(R.id.rl_set_manual)
    RelativeLayout rlSetManual;
    @BindView(R.id.rl_setting)
    RelativeLayout rlSetting;
    @BindView(R.id.rl_feedback)
    RelativeLayout rlFeedback;
    @BindView(R.id.btn_skill)
    Button btnSkill;
    @BindView(R.id.ll_menu)
    LinearLayout llMenu;
    @BindView(R.id.music_layout)
    LinearLayout musicLayout;
    private String userName;
    private String iconUrl;
    /**
     * Spins the cover disc. It is created in initData, and onResume and the play button pause and
     * resume it, so it must exist before those run. Pausing rather than cancelling keeps the
     * current angle.
     */
    private ValueAnimator rotateAnimator;
    /**
     * Static handle to the activity, assigned in initView so other code can reach the running home
     * screen.
     */
    public static Activity instance;
    /**
     * Track shown in the mini player and passed to the collect actions and the speech screen. It
     * stays null until a track is restored or reported by PlaybackHolder.
     */
    private STMediaInfo currentMedia; //用于播放音乐
    /**
     * Latest playlist, taken from onPlaylistLoaded or from the application object, and sent to
     * MusicListActivity by the more button. It may be null if no playlist has loaded yet.
     */
    private STMediaList mediaList;
    private MainContract.Presenter presenter;
    private MyApplication app;
    /**
     * True while the user drags the seek bar. It stops applyProgress from moving the thumb under
     * the finger.
     */
    private boolean isSeeking;
    /**
     * True between onPause and onResume. While set, applyMedia skips reloading the cover and the
     * collect state.
     */
    private boolean isPaused=false;

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showVolume(int volume) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Keeps the display awake while this screen is alive. onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        instance = this;
        // The presenter must exist before restoreMusicState at the end of this method, because
        // that method may ask it for the cover and the collect state.
        presenter = new MainPresenter(this);
        presenter.requestPermissions();
        presenter.registerWakeUp();
        VoiceController.init(this);

        BleController.init();

        CollectManager.init();
        // Must be assigned before restoreMusicState, which reads the cached duration, the play
        // state and the playlist from the application object.
        app = (MyApplication) getApplicationContext();
        // ProgressListener pauses playback during a drag and seeks when the finger lifts.
        sbMusicProgress.setOnSeekBarChangeListener(new MainActivity.ProgressListener());

        // Redraws the mini player if AppConfig still holds a track from an earlier run of this
        // screen.
        restoreMusicState();

    }

    @Override
    protected void initData() {
        AudioFocusHelper.requestFocus();
        //启动电话监听服务
        startService(new Intent(this, PhoneIntentService.class));
        WakeUpService.startWakeUp(this);
        presenter.loadAddresses();
        //波动动画
        waveView.setDuration(5000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setInitialRadius(64);
        waveView.setColor(getResources().getColor(R.color.speech_text_line));
        waveView.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());

        //旋转动画
        rotateAnimator = ObjectAnimator.ofFloat(ivMusicBg, "rotation", 0, 360);
        // One full turn takes 10 * 1000 ms. With a linear interpolator and infinite RESTART
        // repeats, the disc turns at a steady speed until it is paused or cancelled.
        rotateAnimator.setDuration(10 * 1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);

        //添加回调
        PlaybackHolder.setListener(new PlaybackHolder.PlaybackListener() {

            @Override
            public void onPlaylistLoaded(STMediaList list) {
                // The playlist is kept both here and in the application object, so
                // restoreMusicState can recover it when the activity is recreated.
                mediaList = list;
                app.setMediaList(mediaList);
            }

            @Override
            public void onMediaChanged(STMediaInfo media) {
                // PlaybackHolder callbacks may arrive on other threads, so every view update below
                // goes through RxUtils.runOnUIThread.
                RxUtils.runOnUIThread(() -> applyMedia(media));
            }

            private void applyMedia(STMediaInfo media) {
                // A null track is ignored, and the player keeps showing the previous one.
                if (media == null) return;

                // Publishing the track to AppConfig lets restoreMusicState, onStart's collect
                // check and onBackPressed all work on the same track.
                AppConfig.currentMusic = media;
                //刷新音乐播放器信息
                llMainMusic.setVisibility(View.VISIBLE);
                rlMusicSpeech.setVisibility(View.VISIBLE);
                rlMainSpeech.setVisibility(View.GONE);
                llBotttomBg.setBackgroundResource(R.drawable.home_bg);
                currentMedia = media;
                // Shows the title as name-singer. For example, a track "Song" by "Band" is shown
                // as "Song-Band".
                tvMusicName.setText(media.getName() + "-" + media.getSinger());
                //作用：当其他方式播放音乐时，主界面可以即使更新播放的歌曲信息，如果当前界面已经显示播放器，则不刷新
                if (!isPaused) {
                    presenter.loadMusicCover(media.getImageUrl());
                    presenter.refreshCollectState(media);
                }
                //将歌曲链接存入缓存
                app.setCurrentPlayUrl(currentMedia.getUrl());
            }

            @Override
            public void onDurationReady(int duration) {
                RxUtils.runOnUIThread(() -> applyDuration(duration));
            }

            private void applyDuration(int duration) {
                // A duration of zero or less is dropped, so the seek bar maximum and the end-time
                // label keep their last good values.
                if (duration > 0) {
                    app.setDuration(duration);
                    sbMusicProgress.setMax(duration);
                    tvStopTime.setText(PowerUtil.formatDuration(duration));

                }
            }

            @Override
            public void onProgress(int progress) {
                RxUtils.runOnUIThread(() -> applyProgress(progress));
            }

            private void applyProgress(int progress) {
                // Updates are skipped while the user is dragging, and when progress is 0, so the
                // thumb is not pulled back to the start while a track loads.
                if (!isSeeking && progress > 0) {
                    sbMusicProgress.setProgress(progress);
                    tvStartTime.setText(PowerUtil.formatDuration(progress));
                }
            }

            @Override
            public void onPlaybackStateChanged(boolean isPlaying) {
                //状态：播放或者暂停
                RxUtils.runOnUIThread(() ->
                        applyPlayState(isPlaying));
            }

            private void applyPlayState(boolean isPlaying) {
                if (isPlaying) {
                    // The animator is started only the first time; after that it is resumed, so
                    // the disc goes on from the angle where it paused.
                    if (rotateAnimator.isStarted()) {
                        rotateAnimator.resume();
                    } else {
                        rotateAnimator.start();
                    }
                    ivPlayMusic.setImageResource(R.drawable.music_icon_play);

                } else {
                    rotateAnimator.pause();
                    ivPlayMusic.setImageResource(R.drawable.music_icon_pause);
                }
                // The cached play flag is what restoreMusicState reads to choose the pause icon
                // after the activity is recreated.
                app.setPlaying(isPlaying);
            }

            @Override
            public void onPlaybackCompleted() {
                // When a track finishes, playback moves on to the next one.
                VoiceController.playNext();
            }
        });

        //添加错误回调
        ErrorReporter.setListener(permission -> requestPermissionFor(permission));
        // The app upload result is only logged and has no effect on the UI.
        AppUploader.upload(this, new UploadListener() {
            @Override
            public void onSuccess() {
                Logger.d("上传app成功");
            }

            @Override
            public void onError(int i, String s) {
                Logger.d(s);
            }
        });
    }

    /**
     * Handles permission errors reported through ErrorReporter. "MAP" speaks a prompt, asks for
     * both location permissions and, on one manufacturer, also shows a settings dialog.
     * "TELEPHONE" speaks a prompt and shows the contacts dialog. Any other name only speaks a
     * prompt. The name must not be null, because equals is called on it.
     */
    private void requestPermissionFor(String permissionName) {
        if (permissionName.equals("MAP")) {
            VoiceController.speakText(MyApplication.getInstance().getString(R.string.not_location_permission));
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
            //权限申请
            String manufacturer = Build.MANUFACTURER;
            // The match is a case-sensitive contains on Build.MANUFACTURER, so only a value
            // holding the lowercase string triggers the extra dialog.
            if (manufacturer.contains("vivo".toLowerCase())) {
                PermissionUtils.showPermissionDialog(this, "定位", "获取位置信息失败");
            }
        } else if (permissionName.equals("TELEPHONE")) {
            VoiceController.speakText(MyApplication.getInstance().getString(R.string.not_upload_contract));
            PermissionUtils.showPermissionDialog(this, "通讯录", "获取通讯录信息失败");
        } else {
            VoiceController.speakText(MyApplication.getInstance().getString(R.string.not_traffic));
        }
    }


    /**
     * 每次界面出现就检查是否有头像地址，有即更换头像
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The phone number is loaded from preferences only when AppConfig has none yet; a missing
        // key gives null.
        if (TextUtils.isEmpty(AppConfig.phoneNumber)) {
            AppConfig.phoneNumber = PrefsUtil.getString("phoneNum", null);
        }
        // The empty-string default keeps the equals check below from failing when no avatar URL is
        // stored. An empty value loads the bundled default head image.
        iconUrl = PrefsUtil.getString("iconurl", "");
        if (!iconUrl.equals("")) {
            //有值
            Glide.with(this).load(iconUrl).into(ivSetHead);
        } else {
            //没值，设置为默认头像
            Glide.with(this).load(R.mipmap.set_head).into(ivSetHead);
        }

        userName = PrefsUtil.getString("name", "");
        // The name label is changed only when a name is stored; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(userName)) {
            tvSetUsername.setText(userName);
        }
        // The collect icon is rechecked each time the screen becomes visible, so changes made on
        // other screens show here.
        if (CollectManager.isMusicCollected(AppConfig.currentMusic)) {
            showCollected();
        } else {
            showNotCollected();
        }
    }

    /**
     * Rebuilds the mini player from AppConfig.currentMusic and the cached values in the
     * application object. initView calls it, and onResume calls it unless the player was closed.
     * With no current track, only the playlist is restored.
     */
    private void restoreMusicState() {
        if (AppConfig.currentMusic != null) {
            currentMedia = AppConfig.currentMusic;
            llMainMusic.setVisibility(View.VISIBLE);
            rlMusicSpeech.setVisibility(View.VISIBLE);
            rlMainSpeech.setVisibility(View.GONE);
            llBotttomBg.setBackgroundResource(R.drawable.home_bg);
            tvMusicName.setText(currentMedia.getName() + "-" + currentMedia.getSinger());
            // The cover and the collect state are reloaded only when StateHolder reports it is not
            // active.
            if (!StateHolder.getInstance(MyApplication.getInstance()).isActive()) {
                presenter.loadMusicCover(currentMedia.getImageUrl());
                presenter.refreshCollectState(currentMedia);
            }

            // The seek bar maximum and the end time come from the cached duration, so they match
            // the length last reported by onDurationReady.
            sbMusicProgress.setMax(app.getDuration());
            tvStopTime.setText(PowerUtil.formatDuration(app.getDuration()));
            // Only the pause icon is set here. The play icon and the disc rotation are set by
            // onResume and applyPlayState.
            if (!app.isPlaying()) {
                ivPlayMusic.setImageResource(R.drawable.music_icon_pause);
            }
        }
        if (app.getMediaList() != null) {
            mediaList = app.getMediaList();
        }
    }

    @OnClick({
            R.id.iv_bluetooth,
            R.id.iv_home_set,
            R.id.iv_set_head,
            R.id.rl_collect,
            R.id.rl_feedback,
            R.id.rl_setting,
            R.id.rl_set_manual,
            2131296346,
            2131296701})
    public void onViewClicked(View view) {
        // Each drawer entry opens its screen and then closes the drawer. The settings icon opens
        // the drawer from the start edge.
        switch (view.getId()) {
            case R.id.iv_bluetooth:
                openActivity(FMHelpActivity.class);
                break;
            case R.id.iv_home_set:
                dlHomeSet.openDrawer(Gravity.START);
                break;
            case R.id.iv_set_head:
                openActivity(UpdateUserInfoActivity.class);
                dlHomeSet.closeDrawers();
                break;
            case R.id.rl_collect:
                Intent intent = new Intent(this, MusicListActivity.class);
                // Opens the list with music=1 and an explicitly null list, unlike the more button,
                // which sends 0 and the current playlist.
                intent.putExtra("music", 1);
                intent.putExtra("music_list", (Serializable) null);
                startActivity(intent);
                dlHomeSet.closeDrawers();
                break;
            case R.id.rl_setting:
                openActivity(SettingActivity.class);
                dlHomeSet.closeDrawers();
                break;
            case R.id.rl_set_manual:
                openActivity(ManualActivity.class);
                dlHomeSet.closeDrawers();
                break;
            case R.id.rl_feedback:
                openActivity(FeedbackActivity.class);
                dlHomeSet.closeDrawers();
                break;
            default:
                break;
        }
    }

    /**
     * 话音button
     * 语音，音乐，电话，技能
     *
     * @param view
     */
    @OnClick({
            R.id.btn_navigation,
            R.id.btn_music,
            R.id.btn_phone,
            R.id.btn_skill,
            R.id.iv_speech,
            R.id.btn_nearby})
    public void startToActivity(View view) {
        // Only the navigation and skill branches use this intent; the other branches go through
        // the helper methods.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.iv_speech:
                Logger.w("点击跳转："+System.currentTimeMillis());
                openSpeech("MAIN");
                break;
            case R.id.btn_navigation:
                // 检测是否有路线正在等待导航
                if (AppConfig.naviRouteReady && AppConfig.naviRoute != null) {
                    // REORDER_TO_FRONT brings an existing route screen forward instead of stacking
                    // a new one. The pending-navigation flag is cleared once that screen is shown.
                    intent = new Intent(this, AmapRouteActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    AppConfig.naviPending = false;
                } else {
                    // With no ready route, the map voice screen opens in "ROUTE" mode; the nearby
                    // button below uses "NEARBY".
                    startMapRecord("ROUTE");
                }
                break;
            case R.id.btn_music:
                // The current track goes along with the music request and may be null if nothing
                // has played.
                openSpeechWithMedia("MUSIC", currentMedia);
                break;
            case R.id.btn_phone:
                openSpeech("PHONE");
                break;
            case R.id.btn_nearby:
                startMapRecord("NEARBY");
                break;
            case R.id.btn_skill:
                intent = new Intent(this, SkillActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(String message) {
        // May be called from a background thread, so the toast is posted to the UI thread.
        RxUtils.runOnUIThread(() -> showToast(message));
    }

    /**
     * 弹出提示Toast
     *
     * @param text
     */
    private void showToast(String text) {
        toast(text);
    }

    /**
     * 开始聆听时的画面状态
     */
    @Override
    public void showListening() {
        // Unlike releaseWave, this touches the view directly, so callers must already be on the UI
        // thread.
        waveView.start();
    }

    /**
     * 识别结果回来时的画面状态
     */
    @Override
    public void hideSpeech() {
        waveView.stop();
    }

    @Override
    public void releaseWave() {
        RxUtils.runOnUIThread(new UiTask<Void>() {
            @Override
            public void doOnUITask() {
                waveView.release();
            }
        });
    }

    @Override
    public void showNotCollected() {
        ivCollect.setImageResource(R.drawable.music_icon_store);
    }

    @Override
    public void showCollected() {
        ivCollect.setImageResource(R.drawable.music_icon_store_red);
    }

    @Override
    public void showMusicCover(Bitmap bitmap) {
        // The cover is cut into a circle over the disc image for the spinning view. A blurred
        // copy, darkened with a MULTIPLY color filter, becomes the player background.
        Bitmap mBitmapCover = BitmapFactory.decodeResource(getResources(), R.drawable.music_disc);
        ivMusicBg.setImageBitmap(ImageUtils.makeCircleImage(mBitmapCover, bitmap));
        BitmapDrawable drawable = new BitmapDrawable(FastBlur.blurScaled(this, bitmap, 10, 5));
        drawable.setColorFilter(getResources().getColor(R.color.music_alpha_bg), PorterDuff.Mode.MULTIPLY);
        rlMusicBg.setBackground(drawable);
    }

    @Override
    public void openMusic(String musicJson) {
        Intent intent = new Intent(this, MusicActivity.class);
        Bundle mBundle = new Bundle();
        // The "media" flag is false and the track data goes as a JSON string, so MusicActivity
        // builds its track from the JSON.
        mBundle.putBoolean("media", false);
        mBundle.putString("music_json", musicJson);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    public void addCurrentToCollect() {
        //点击收藏
        presenter.addToCollect(currentMedia);
    }

    @Override
    public void removeCurrentFromCollect() {
        //点击移除
        presenter.removeFromCollect(currentMedia);
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume, so playback callbacks that arrive during resume refresh
        // the cover and collect state again.
        isPaused = false;
        super.onResume();
        //监听蓝牙连接状态
        BleController.setListener(this);
        // If the user closed the player, the player and its state are released instead of
        // restored.
        if (AppConfig.musicPlayerClosed) {
            hideMusicPlayer();
        } else {
            restoreMusicState();
        }
        // The icon and disc are set from the real player state, because play-state callbacks may
        // have arrived while the screen was hidden.
        if (VoiceController.isMediaPlaying()) {
            rotateAnimator.resume();
            ivPlayMusic.setImageResource(R.drawable.music_icon_play);
        } else {
            rotateAnimator.pause();
            ivPlayMusic.setImageResource(R.drawable.music_icon_pause);
        }
        // The banner and labels are redrawn from the cached connection flag, because Bluetooth
        // events may have been missed while the screen was hidden.
        if (AppConfig.bleConnected) {
            tvBleState.setText(R.string.ble_success);
            rlBleState.setVisibility(View.GONE);
            tvBluetooth.setText(getString(R.string.bluetooth_connected));
        } else {
            tvBleState.setText(R.string.ble_wait);
            rlBleState.setVisibility(View.VISIBLE);
            tvBluetooth.setText(getString(R.string.ununited));
        }
    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }

    /**
     * 前台音乐界面
     */
    @OnClick({R.id.iv_play_music,
            R.id.iv_music_list,
            R.id.iv_music_speech,
            R.id.iv_main_collect,
            R.id.iv_main_more,
            R.id.iv_close_music,
            R.id.iv_next_music})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play_music:
                // The user-pause flag is set before the pause and cleared after the resume
                // request. The icon and disc change at once, without waiting for the playback
                // callback.
                if (VoiceController.isMediaPlaying()) {
                    AppConfig.pausedByUser = true;
                    VoiceController.pauseMedia();
                    rotateAnimator.pause();
                    ivPlayMusic.setImageResource(R.drawable.music_icon_pause);
                } else {
                    VoiceController.resumeMediaAsync();
                    AppConfig.pausedByUser = false;
                    rotateAnimator.resume();
                    ivPlayMusic.setImageResource(R.drawable.music_icon_play);
                }
                break;
            case R.id.iv_music_list:
                // This button plays the previous track.
                VoiceController.playPrevious();
                break;
            case R.id.iv_music_speech:
                //播放音乐视图中语音搜索
                openSpeechWithMedia("MAIN", currentMedia);
                break;
            case R.id.iv_main_collect:
                // Repeated taps inside the ClickFilter window are dropped, so one burst toggles
                // the collect state only once.
                if (ClickFilter.isFastClick()) {//防止快速点击事件
                    return;
                }
                presenter.toggleCollect(currentMedia);
                break;
            case R.id.iv_main_more:
                Intent intent = new Intent(this, MusicListActivity.class);
                intent.putExtra("music", 0);
                // Passes the current playlist, which may still be null if none has loaded.
                intent.putExtra("music_list", mediaList);
                startActivity(intent);
                break;
            case R.id.iv_close_music:
                hideMusicPlayer();
                break;
            case R.id.iv_next_music:
                VoiceController.playNext();
                break;
            default:
                break;
        }
    }

    /**
     * These flags are shared by all three permission flows; they are reset when a screen opens.
     */
    private boolean recordAudioGranted = false;
    private boolean storageGranted = false;

    @Override
    public void openSpeech(String msgType) {
        // requestEach emits one Permission per requested name, so the handler runs twice and the
        // two flags add up across both results. The speech screen opens on the emission that
        // completes the pair.
        new RxPermissions(this)
                .requestEach(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> onSpeechPermissionResult(msgType, permission));
    }

    /**
     * Declared to throw Exception so it can be called inside the RxJava subscribe lambda. A denied
     * permission shows a dialog and leaves its flag as it was.
     */
    private void onSpeechPermissionResult(String msgType, Permission permission) throws Exception {
        if (permission.name.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
            if (permission.granted) {
                recordAudioGranted = true;
            } else {
                PermissionUtils.showPermissionDeniedDialog(this, permission.name);
            }
        } else if (permission.name.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permission.granted) {
                storageGranted = true;
            } else {
                PermissionUtils.showPermissionDeniedDialog(this, permission.name);
            }
        }
        if (recordAudioGranted && storageGranted) {
            Intent intent = new Intent(this, SpeechActivity.class);
            intent.putExtra("msg_type", msgType);
            // Both flags are reset before the screen starts, so the next request begins again from
            // false.
            recordAudioGranted = storageGranted = false;
            startActivity(intent);
        }
    }

    @Override
    public void setAddress(int type, AddressInfoBean addr) {
        // Type 0 sets the home address; any other value sets the company address.
        if (type == 0) {
            //set home
            AppConfig.homeAddress = addr;
        } else {
            //set company
            AppConfig.companyAddress = addr;
        }
    }


    /**
     * Same permission handling as openSpeech, but the current track is passed to the speech
     * screen as well.
     */
    public void openSpeechWithMedia(String msgType, STMediaInfo media) {
        // Shares the same two flags as openSpeech, and the track is added as the "media" extra.
        new RxPermissions(this)
                .requestEach(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> onMediaSpeechPermissionResult(msgType, media, permission));
    }

    private void onMediaSpeechPermissionResult(String msgType, STMediaInfo media, Permission permission) throws Exception {
        if (permission.name.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
            if (permission.granted) {
                recordAudioGranted = true;
            } else {
                PermissionUtils.showPermissionDeniedDialog(this, permission.name);
            }
        } else if (permission.name.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permission.granted) {
                storageGranted = true;
            } else {
                PermissionUtils.showPermissionDeniedDialog(this, permission.name);
            }
        }
        if (recordAudioGranted && storageGranted) {
            Intent intent = new Intent(this, SpeechActivity.class);
            intent.putExtra("msg_type", msgType);
            intent.putExtra("media", media);
            recordAudioGranted = storageGranted = false;
            startActivity(intent);
        }
    }


    /**
     * Asks for the same audio and storage pair, not location. desc goes to MapRecordActivity under
     * the "MAP" key.
     */
    public void startMapRecord(final String desc) {
        new RxPermissions(this)
                .requestEach(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> onMapPermissionResult(desc, permission));
    }

    private void onMapPermissionResult(String desc, Permission permission) throws Exception {
        if (permission.name.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
            if (permission.granted) {
                recordAudioGranted = true;
            } else {
                PermissionUtils.showPermissionDeniedDialog(this, permission.name);
            }
        } else if (permission.name.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permission.granted) {
                storageGranted = true;
            } else {
                PermissionUtils.showPermissionDeniedDialog(this, permission.name);
            }
        }
        if (recordAudioGranted && storageGranted) {
            Intent intent = new Intent(this, MapRecordActivity.class);
            intent.putExtra("MAP", desc);
            recordAudioGranted = storageGranted = false;
            startActivity(intent);
        }
    }

    /**
     * Releases the media player, hides the player views, brings back the plain speech layout and
     * clears AppConfig.currentMusic, so later restoreMusicState calls skip the player.
     * AppConfig.musicPlayerClosed is not changed here.
     */
    private void hideMusicPlayer() {
        VoiceController.releaseMediaPlayer();
        llMainMusic.setVisibility(View.GONE);
        rlMusicSpeech.setVisibility(View.INVISIBLE);
        rlMainSpeech.setVisibility(View.VISIBLE);
        llBotttomBg.setBackground(null);
        rlMusicBg.setBackgroundResource(R.drawable.home_bg);
        AppConfig.currentMusic = null;
    }


    @OnClick(R.id.iv_close_ble)
    public void onViewClicked() {

    }

    /**
     * Drags are in the same units as the duration passed to setMax, so the progress can go
     * straight to seekTo.
     */
    private class ProgressListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (isSeeking) {
                sbMusicProgress.setProgress(progress);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeeking = true;
            // Playback pauses during the drag, so the reported progress does not fight the thumb.
            VoiceController.pauseMedia();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;
            // Seeks to the released position first, then resumes, so playback goes on from the new
            // point.
            VoiceController.seekTo(seekBar.getProgress());
            VoiceController.resumeMediaAsync();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity; it moves the task to the background. currentMusic is
        // cleared, so the next restoreMusicState shows no player.
        moveTaskToBack(true);
        AppConfig.currentMusic = null;
    }

    @Override
    protected void onDestroy() {
        // Stops the phone listener service, cancels the disc animation, releases the voice and
        // Bluetooth controllers and gives up audio focus. A cached BLE device is disconnected
        // before it is closed.
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopService(new Intent(this, PhoneIntentService.class));
        rotateAnimator.cancel();
        VoiceController.release();
        BleController.release();
        AudioFocusHelper.abandonFocus();

        if (AppConfig.bleDevice != null) {
            AppConfig.bleDevice.disconnect();
            AppConfig.bleDevice.close();
        }
    }

    @Override
    public void onProgress(int status) {
        // Only STATE_CONNECTED sets the link flag, and the connected labels then come later from
        // onFailure. Any other state shows the waiting banner at once. Views are changed directly
        // here, so this must run on the UI thread.
        if (status == BluetoothProfile.STATE_CONNECTED) {
            AppConfig.bleLinkUp = true;
        } else {
            AppConfig.bleLinkUp = false;
            rlBleState.setVisibility(View.VISIBLE);
            tvBleState.setText(getString(R.string.ble_wait));
            tvBluetooth.setText(getString(R.string.ununited));
        }
    }

    @Override
    public void onFailure(String errorEvent) {
        RxUtils.runOnUIThread(() -> updateBleState(errorEvent));
    }

    /**
     * The status text is always updated. The label and the banner change only while the link flag
     * is set, and only the exact ble_success text counts as connected.
     */
    private void updateBleState(String errorEvent) {
        tvBleState.setText(errorEvent);
        if (AppConfig.bleLinkUp) {
            if (errorEvent.equals(getString(R.string.ble_success))) {
                //已连接
                tvBluetooth.setText(getString(R.string.bluetooth_connected));
                rlBleState.setVisibility(View.GONE);
            } else {
                //未连接
                tvBluetooth.setText(getString(R.string.ununited));
                rlBleState.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the subscription of the device check; onComplete disposes it.
     */
    private Disposable disposable;

    @Override
    public void onStart2() {
        // Once the device is activated, later connection starts skip the server check.
        if (AppConfig.bluetoothActivated) {
            //	已经激活则不需要再次激活
            return;
        }
        // Both the device name and the address are needed for the check; if either is empty, the
        // user is asked to connect classic Bluetooth first.
        if (!TextUtils.isEmpty(AppConfig.deviceName) && !TextUtils.isEmpty(AppConfig.deviceAddress)) {
            //激活验证
            ApiClient.getInstance().verifyBluetoothDevice(AppConfig.deviceAddress, AppConfig.deviceName, new Observer<VerfiyBluetoothBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(VerfiyBluetoothBean bean) {
                    // Responses are used only when result_code is 1 and data is present; any other
                    // response is dropped without a message. Only verify code 20003 marks the
                    // device as activated, and the server message is shown in both cases.
                    if (bean.getResult_code() == 1 && bean.getData() != null) {
                        if (bean.getData().getVerfiycode() == 20003) {
                            //激活成功
                            AppConfig.bluetoothActivated = true;
                        } else {
                            AppConfig.bluetoothActivated = false;
                            tvBluetooth.setText(getString(R.string.bluetooth_not_actived));
                        }
                        ToastUtils.showToastAtBottom(MainActivity.this, bean.getData().getMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request leaves the device not activated. By the RxJava contract,
                    // onComplete does not follow onError, so BleController.onVerifyFinished is not
                    // called on this path.
                    AppConfig.bluetoothActivated = false;
                    tvBluetooth.setText(getString(R.string.bluetooth_not_actived));
                    ToastUtils.showToastAtBottom(MainActivity.this, e.getMessage());
                }

                @Override
                public void onComplete() {
                    BleController.onVerifyFinished();
                    if (disposable != null && !disposable.isDisposed()) disposable.dispose();
                }
            });
        } else {
            toast("请先连接经典蓝牙");
        }
    }

    @Override
    protected void onStop() {
        // Only delegates to the base class.
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        // Layout that BaseActivity inflates before the ButterKnife bind in initView.
        return R.layout.activity_main;
    }
}
