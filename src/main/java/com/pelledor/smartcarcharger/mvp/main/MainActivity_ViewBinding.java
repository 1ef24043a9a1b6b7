/*
 * Binds MainActivity's layout views to its fields and wires their clicks into the activity's
 * onViewClicked, startToActivity and onClick methods, then undoes all of it in unbind. The
 * constructor looks up each id under a root view, stores the typed view in the activity's field
 * and, for clickable views, also keeps the view here and attaches a debounced listener.
 * ButterKnife's Utils helpers throw on a missing or mistyped view, so binding fails at once rather
 * than leaving a null field. The activity's layout must already be set when the binding is built,
 * and unbind may run only once.
 */
package com.pelledor.smartcarcharger.mvp.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.view.VoiceLineView;
import com.pelledor.smartcarcharger.view.WaveView;

/**
 * Implements ButterKnife's Unbinder, so the activity can keep this object and call unbind to drop
 * every view reference and click listener it set up.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first thing in unbind. A null value marks the bindings as
     * already released, which is how unbind detects a second call.
     */
    private MainActivity target;

    /**
     * Each clickable view is kept here as well as in the activity's field because unbind nulls the
     * activity's fields before removing listeners. These copies are what remain to call
     * setOnClickListener(null) on. Views that are only looked up, with no listener, have no copy.
     */
    private View viewIvHomeSet;
    private View viewIvBluetooth;
    private View viewIvSetHead;
    private View viewRlFeedback;
    private View viewTvSetUsername;
    private View viewRlSetManual;
    private View viewDlHomeSet;
    private View viewRlSetting;
    private View viewRlCollect;
    private View viewIvSpeech;
    private View viewIvMainCollect;
    private View viewIvMusicList;
    private View viewIvPlayMusic;
    private View viewIvNextMusic;
    private View viewIvMusicSpeech;
    private View viewBtnPhone;
    private View viewBtnNavigation;
    private View viewBtnMusic;
    private View viewBtnNearby;
    private View viewBtnSkill;
    private View viewIvCloseMusic;
    private View viewIvCloseBle;
    private View viewIvMainMore;

    /**
     * Convenience entry point that uses the window's decor view as the search root. Every id below
     * must exist in the window content at this point, so it has to run after setContentView.
     */
    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // getDecorView covers the whole window, so ids inside the drawer and navigation view are
        // found as well as those in the main content.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Main binding path. Each step either binds a view or throws, so a partly bound activity is
     * never returned to the caller.
     */
    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        // Stored before any lookup so that unbind later clears the same activity whose fields are
        // assigned here.
        this.target = target;

        // Reused for each clickable view: first holding the untyped result of findRequiredView,
        // then copied to the matching field of this binding.
        View view;
        // findRequiredView throws an IllegalStateException naming this field and method if
        // iv_home_set is absent. The description string exists only for that error message.
        view = Utils.findRequiredView(source, R.id.iv_home_set, "field 'ivHomeSet' and method 'onViewClicked'");
        // castView checks the found view against ImageView and throws with the field name on a
        // mismatch, so a layout type change shows up here rather than as a ClassCastException
        // later.
        target.ivHomeSet = Utils.castView(view, R.id.iv_home_set, "field 'ivHomeSet'", ImageView.class);
        viewIvHomeSet = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous click's
        // reset has run on the main thread, so a fast double tap calls the handler once. The
        // anonymous listener holds the activity, which is why unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on, so one handler serves many views. It has to tell
                // them apart by the view or its id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_bluetooth, "field 'ivBluetooth' and method 'onViewClicked'");
        target.ivBluetooth = Utils.castView(view, R.id.iv_bluetooth, "field 'ivBluetooth'", ImageView.class);
        viewIvBluetooth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_set_head, "field 'ivSetHead' and method 'onViewClicked'");
        target.ivSetHead = Utils.castView(view, R.id.iv_set_head, "field 'ivSetHead'", ImageView.class);
        viewIvSetHead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Same pattern as above for a RelativeLayout row. Clicks anywhere in the row reach
        // onViewClicked because the listener is on the container.
        view = Utils.findRequiredView(source, R.id.rl_feedback, "field 'rlFeedback' and method 'onViewClicked'");
        target.rlFeedback = Utils.castView(view, R.id.rl_feedback, "field 'rlFeedback'", RelativeLayout.class);
        viewRlFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_set_username, "field 'tvSetUsername' and method 'onViewClicked'");
        target.tvSetUsername = Utils.castView(view, R.id.tv_set_username, "field 'tvSetUsername'", TextView.class);
        viewTvSetUsername = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_set_manual, "field 'rlSetManual' and method 'onViewClicked'");
        target.rlSetManual = Utils.castView(view, R.id.rl_set_manual, "field 'rlSetManual'", RelativeLayout.class);
        viewRlSetManual = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType does the lookup and type check in one call. It is used for views
        // that only need a field and get no click listener, so nothing is kept here for unbind.
        target.idFramelayout = Utils.findRequiredViewAsType(source, R.id.id_framelayout, "field 'idFramelayout'", RelativeLayout.class);
        // A click listener on the DrawerLayout itself, routed to the same onViewClicked handler as
        // the settings icons.
        view = Utils.findRequiredView(source, R.id.dl_home_set, "field 'dlHomeSet' and method 'onViewClicked'");
        target.dlHomeSet = Utils.castView(view, R.id.dl_home_set, "field 'dlHomeSet'", DrawerLayout.class);
        viewDlHomeSet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_setting, "field 'rlSetting' and method 'onViewClicked'");
        target.rlSetting = Utils.castView(view, R.id.rl_setting, "field 'rlSetting'", RelativeLayout.class);
        viewRlSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_collect, "field 'rlCollect' and method 'onViewClicked'");
        target.rlCollect = Utils.castView(view, R.id.rl_collect, "field 'rlCollect'", RelativeLayout.class);
        viewRlCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'rlTitleBar'", RelativeLayout.class);
        // The speech icon goes to startToActivity rather than onViewClicked. This is the same
        // handler used by the five bottom buttons bound further down.
        view = Utils.findRequiredView(source, R.id.iv_speech, "field 'ivSpeech' and method 'startToActivity'");
        target.ivSpeech = Utils.castView(view, R.id.iv_speech, "field 'ivSpeech'", ImageView.class);
        viewIvSpeech = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startToActivity(v);
            }
        });
        target.rlMainSpeech = Utils.findRequiredViewAsType(source, R.id.rl_main_speech, "field 'rlMainSpeech'", RelativeLayout.class);
        target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvMusicName'", TextView.class);
        target.ivMusicBg = Utils.findRequiredViewAsType(source, R.id.iv_music_bg, "field 'ivMusicBg'", ImageView.class);
        // The layout id iv_main_collect is bound to the field ivCollect, while the view kept here
        // follows the id name. Search by id, not by field name, when matching layout and code.
        view = Utils.findRequiredView(source, R.id.iv_main_collect, "field 'ivCollect' and method 'onClick'");
        target.ivCollect = Utils.castView(view, R.id.iv_main_collect, "field 'ivCollect'", ImageView.class);
        viewIvMainCollect = view;
        // From here on, music controls (collect, list, play, next, speech, close) and the more
        // icon are all routed to onClick(View). A change to that handler affects each of them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", LinearLayout.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        // Only bound here; no seek listener is set in this class, so progress handling has to be
        // attached elsewhere on this field.
        target.sbMusicProgress = Utils.findRequiredViewAsType(source, R.id.sb_music_progress, "field 'sbMusicProgress'", SeekBar.class);
        target.tvStopTime = Utils.findRequiredViewAsType(source, R.id.tv_stop_time, "field 'tvStopTime'", TextView.class);
        target.linearLayout2 = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'linearLayout2'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_music_list, "field 'ivMusicList' and method 'onClick'");
        target.ivMusicList = Utils.castView(view, R.id.iv_music_list, "field 'ivMusicList'", ImageView.class);
        viewIvMusicList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play_music, "field 'ivPlayMusic' and method 'onClick'");
        target.ivPlayMusic = Utils.castView(view, R.id.iv_play_music, "field 'ivPlayMusic'", ImageView.class);
        viewIvPlayMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_next_music, "field 'ivNextMusic' and method 'onClick'");
        target.ivNextMusic = Utils.castView(view, R.id.iv_next_music, "field 'ivNextMusic'", ImageView.class);
        viewIvNextMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
        target.musicLayout = Utils.findRequiredViewAsType(source, R.id.music_layout, "field 'musicLayout'", LinearLayout.class);
        target.llMainMusic = Utils.findRequiredViewAsType(source, R.id.ll_main_music, "field 'llMainMusic'", LinearLayout.class);
        target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
        view = Utils.findRequiredView(source, R.id.iv_music_speech, "field 'ivMusicSpeech' and method 'onClick'");
        target.ivMusicSpeech = Utils.castView(view, R.id.iv_music_speech, "field 'ivMusicSpeech'", ImageView.class);
        viewIvMusicSpeech = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rlMusicSpeech = Utils.findRequiredViewAsType(source, R.id.rl_music_speech, "field 'rlMusicSpeech'", RelativeLayout.class);
        // The five bottom buttons (phone, navigation, music, nearby, skill) share startToActivity
        // with the speech icon. That method receives the clicked view to choose what to open.
        view = Utils.findRequiredView(source, R.id.btn_phone, "field 'btnPhone' and method 'startToActivity'");
        target.btnPhone = Utils.castView(view, R.id.btn_phone, "field 'btnPhone'", Button.class);
        viewBtnPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startToActivity(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_navigation, "field 'btnNavigation' and method 'startToActivity'");
        target.btnNavigation = Utils.castView(view, R.id.btn_navigation, "field 'btnNavigation'", Button.class);
        viewBtnNavigation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startToActivity(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_music, "field 'btnMusic' and method 'startToActivity'");
        target.btnMusic = Utils.castView(view, R.id.btn_music, "field 'btnMusic'", Button.class);
        viewBtnMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startToActivity(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_nearby, "field 'btnNearby' and method 'startToActivity'");
        target.btnNearby = Utils.castView(view, R.id.btn_nearby, "field 'btnNearby'", Button.class);
        viewBtnNearby = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startToActivity(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_skill, "field 'btnSkill' and method 'startToActivity'");
        target.btnSkill = Utils.castView(view, R.id.btn_skill, "field 'btnSkill'", Button.class);
        viewBtnSkill = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startToActivity(v);
            }
        });
        target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
        target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
        target.rlMusicBg = Utils.findRequiredViewAsType(source, R.id.rl_music_bg, "field 'rlMusicBg'", RelativeLayout.class);
        target.voiceLineView = Utils.findRequiredViewAsType(source, R.id.voice_line, "field 'voiceLineView'", VoiceLineView.class);
        target.llBotttomBg = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bg, "field 'llBotttomBg'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_close_music, "field 'ivCloseMusic' and method 'onClick'");
        target.ivCloseMusic = Utils.castView(view, R.id.iv_close_music, "field 'ivCloseMusic'", ImageView.class);
        viewIvCloseMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvBleState = Utils.findRequiredViewAsType(source, R.id.tv_ble_state, "field 'tvBleState'", TextView.class);
        target.ivArrowBle = Utils.findRequiredViewAsType(source, R.id.iv_arrow_ble, "field 'ivArrowBle'", ImageView.class);
        // The close icon of the Bluetooth state bar is the one listener that calls the no-argument
        // onViewClicked overload. The clicked view is not passed, so that overload cannot tell
        // which view fired.
        view = Utils.findRequiredView(source, R.id.iv_close_ble, "field 'ivCloseBle' and method 'onViewClicked'");
        target.ivCloseBle = Utils.castView(view, R.id.iv_close_ble, "field 'ivCloseBle'", ImageView.class);
        viewIvCloseBle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.tvBluetooth = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth, "field 'tvBluetooth'", TextView.class);
        target.rlBleState = Utils.findRequiredViewAsType(source, R.id.rl_ble_state, "field 'rlBleState'", RelativeLayout.class);
        // Last binding. If any earlier lookup throws, none of the later views, including this one,
        // get a field or listener.
        view = Utils.findRequiredView(source, R.id.iv_main_more, "field 'ivMainMore' and method 'onClick'");
        target.ivMainMore = Utils.castView(view, R.id.iv_main_more, "field 'ivMainMore'", ImageView.class);
        viewIvMainMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be cleared first while the activity's fields are
        // still reachable through this local.
        MainActivity target = this.target;
        // A second unbind, or one after a failed constructor that never reached the assignment,
        // ends here. Callers must not unbind twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so that even if a later line throws, a repeat call is still
        // rejected at the check above.
        this.target = null;

        // Every field the constructor assigned is nulled, both listener-backed views and
        // lookup-only views. The activity then keeps no view references after unbind, and a later
        // access to any of them gives null.
        target.ivHomeSet = null;
        target.ivBluetooth = null;
        target.ivSetHead = null;
        target.rlFeedback = null;
        target.tvSetUsername = null;
        target.rlSetManual = null;
        target.idFramelayout = null;
        target.dlHomeSet = null;
        target.rlSetting = null;
        target.rlCollect = null;
        target.rlTitleBar = null;
        target.ivSpeech = null;
        target.rlMainSpeech = null;
        target.tvMusicName = null;
        target.ivMusicBg = null;
        target.ivCollect = null;
        target.constraintLayout = null;
        target.tvStartTime = null;
        target.sbMusicProgress = null;
        target.tvStopTime = null;
        target.linearLayout2 = null;
        target.ivMusicList = null;
        target.ivPlayMusic = null;
        target.ivNextMusic = null;
        target.linearLayout = null;
        target.musicLayout = null;
        target.llMainMusic = null;
        target.waveView = null;
        target.ivMusicSpeech = null;
        target.rlMusicSpeech = null;
        target.btnPhone = null;
        target.btnNavigation = null;
        target.btnMusic = null;
        target.btnNearby = null;
        target.btnSkill = null;
        target.llMenu = null;
        target.navView = null;
        target.rlMusicBg = null;
        target.voiceLineView = null;
        target.llBotttomBg = null;
        target.ivCloseMusic = null;
        target.tvBleState = null;
        target.ivArrowBle = null;
        target.ivCloseBle = null;
        target.tvBluetooth = null;
        target.rlBleState = null;
        target.ivMainMore = null;

        // Each listener is removed before its reference is dropped, because the view still holds
        // the anonymous listener, which in turn holds the activity. The order within each pair
        // matters: the view reference is needed to reach setOnClickListener.
        viewIvHomeSet.setOnClickListener(null);
        viewIvHomeSet = null;
        viewIvBluetooth.setOnClickListener(null);
        viewIvBluetooth = null;
        viewIvSetHead.setOnClickListener(null);
        viewIvSetHead = null;
        viewRlFeedback.setOnClickListener(null);
        viewRlFeedback = null;
        viewTvSetUsername.setOnClickListener(null);
        viewTvSetUsername = null;
        viewRlSetManual.setOnClickListener(null);
        viewRlSetManual = null;
        viewDlHomeSet.setOnClickListener(null);
        viewDlHomeSet = null;
        viewRlSetting.setOnClickListener(null);
        viewRlSetting = null;
        viewRlCollect.setOnClickListener(null);
        viewRlCollect = null;
        viewIvSpeech.setOnClickListener(null);
        viewIvSpeech = null;
        viewIvMainCollect.setOnClickListener(null);
        viewIvMainCollect = null;
        viewIvMusicList.setOnClickListener(null);
        viewIvMusicList = null;
        viewIvPlayMusic.setOnClickListener(null);
        viewIvPlayMusic = null;
        viewIvNextMusic.setOnClickListener(null);
        viewIvNextMusic = null;
        viewIvMusicSpeech.setOnClickListener(null);
        viewIvMusicSpeech = null;
        viewBtnPhone.setOnClickListener(null);
        viewBtnPhone = null;
        viewBtnNavigation.setOnClickListener(null);
        viewBtnNavigation = null;
        viewBtnMusic.setOnClickListener(null);
        viewBtnMusic = null;
        viewBtnNearby.setOnClickListener(null);
        viewBtnNearby = null;
        viewBtnSkill.setOnClickListener(null);
        viewBtnSkill = null;
        viewIvCloseMusic.setOnClickListener(null);
        viewIvCloseMusic = null;
        // Removes the listener that called the no-argument onViewClicked. It is handled the same
        // way as the others, though its handler never received the view.
        viewIvCloseBle.setOnClickListener(null);
        viewIvCloseBle = null;
        // After this last pair, this binding holds no view or activity reference, and any further
        // unbind fails at the null check on target.
        viewIvMainMore.setOnClickListener(null);
        viewIvMainMore = null;
    }
}
