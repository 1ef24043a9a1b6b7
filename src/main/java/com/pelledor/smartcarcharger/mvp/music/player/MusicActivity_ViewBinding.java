/*
 * Binds MusicActivity's layout views into its fields and wires four image views (play, next,
 * speech, previous) to its single onViewClicked handler, and unbind undoes both. The one-argument
 * constructor searches from the window's decor view, so it must run after the activity has set its
 * content view. Every lookup is required: a missing id or a view of the wrong type throws during
 * binding, and the quoted text names the field in the error. The four clickable views are also
 * kept in fields so that unbind can detach their listeners.
 */
package com.pelledor.smartcarcharger.mvp.music.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.view.FadeInTextView;
import com.pelledor.smartcarcharger.view.WaveView;

public class MusicActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as cleared, so a
   * second unbind throws.
   */
  private MusicActivity target;

  /**
   * Each of these four view fields holds a clickable view only so that unbind can remove its
   * listener.
   */
  private View playMusicView;

  private View nextMusicView;

  private View musicPreviousView;

  private View musicSpeechView;

  @UiThread
  public MusicActivity_ViewBinding(MusicActivity target) {
    // The decor view is the window's root, so every id in the activity's content view can be found
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicActivity_ViewBinding(final MusicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view and casts it in one step, throwing if the id is absent
    // or the class does not match.
    target.ivHomeMenu = Utils.findRequiredViewAsType(source, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvMusicName'", TextView.class);
    target.ivMusicBg = Utils.findRequiredViewAsType(source, R.id.iv_music_bg, "field 'ivMusicBg'", ImageView.class);
    // The id constraintLayout is cast to LinearLayout here, so the layout must declare that id on
    // a LinearLayout (or a subclass) or binding fails.
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", LinearLayout.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.sbMusicProgress = Utils.findRequiredViewAsType(source, R.id.sb_music_progress, "field 'sbMusicProgress'", SeekBar.class);
    target.tvStopTime = Utils.findRequiredViewAsType(source, R.id.tv_stop_time, "field 'tvStopTime'", TextView.class);
    target.linearLayout2 = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'linearLayout2'", LinearLayout.class);
    // Finding and casting happen in two steps because the uncast view is also needed for the
    // listener; the message names both the field and the method for error reports.
    view = Utils.findRequiredView(source, R.id.iv_play_music, "field 'ivPlayMusic' and method 'onViewClicked'");
    target.ivPlayMusic = Utils.castView(view, R.id.iv_play_music, "field 'ivPlayMusic'", ImageView.class);
    playMusicView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread post, so a quick double tap produces one doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four buttons route to the same handler, so onViewClicked must tell them apart by v's
        // id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_music, "field 'ivNextMusic' and method 'onViewClicked'");
    target.ivNextMusic = Utils.castView(view, R.id.iv_next_music, "field 'ivNextMusic'", ImageView.class);
    nextMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_music_speech, "field 'ivMusicSpeech' and method 'onViewClicked'");
    target.ivMusicSpeech = Utils.castView(view, R.id.iv_music_speech, "field 'ivMusicSpeech'", ImageView.class);
    musicSpeechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.clMusicBg = Utils.findRequiredViewAsType(source, R.id.cl_music_bg, "field 'clMusicBg'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_music_previous, "field 'ivMusicPrevious' and method 'onViewClicked'");
    target.ivMusicPrevious = Utils.castView(view, R.id.iv_music_previous, "field 'ivMusicPrevious'", ImageView.class);
    musicPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    target.tvSendMsg = Utils.findRequiredViewAsType(source, R.id.tv_send_msg, "field 'tvSendMsg'", FadeInTextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled first while the fields are still cleared
    // through it.
    MusicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the old view tree.
    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.tvMusicName = null;
    target.ivMusicBg = null;
    target.constraintLayout = null;
    target.tvStartTime = null;
    target.sbMusicProgress = null;
    target.tvStopTime = null;
    target.linearLayout2 = null;
    target.ivPlayMusic = null;
    target.ivNextMusic = null;
    target.linearLayout = null;
    target.ivMusicSpeech = null;
    target.clMusicBg = null;
    target.ivMusicPrevious = null;
    target.waveView = null;
    target.ivCollect = null;
    target.tvSendMsg = null;
    target.ivMore = null;

    // Removing the listeners matters because each anonymous listener captures target, which would
    // otherwise stay reachable from the views.
    playMusicView.setOnClickListener(null);
    playMusicView = null;
    nextMusicView.setOnClickListener(null);
    nextMusicView = null;
    musicSpeechView.setOnClickListener(null);
    musicSpeechView = null;
    musicPreviousView.setOnClickListener(null);
    musicPreviousView = null;
  }
}
