/*
 * Connects SpeechActivity's twelve annotated view fields and its click handler to views in the
 * layout, and releases them on unbind. The constructor resolves each id under the source view,
 * casts it to the field's type and sends clicks on the home menu and music icons to onViewClicked.
 * unbind nulls every field, removes both listeners and refuses to run twice.
 */
package com.pelledor.smartcarcharger.mvp.speech;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.view.FadeInTextView;
import com.pelledor.smartcarcharger.view.VoiceLineView;
import com.pelledor.smartcarcharger.view.WaveView;

public class SpeechActivity_ViewBinding implements Unbinder {
  private SpeechActivity target;

  private View homeMenuView;

  private View musicSpeechView;

  @UiThread
  public SpeechActivity_ViewBinding(SpeechActivity target) {
    // Without an explicit source, lookups start at the window's decor view, so the content view
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpeechActivity_ViewBinding(final SpeechActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing from the layout or the view has another
    // type, so the layout and the field types must agree.
    target.clSpeech = Utils.findRequiredViewAsType(source, R.id.cl_speech, "field 'clSpeech'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    // Held only so unbind can detach the click listener. musicSpeechView serves the same purpose.
    homeMenuView = view;
    // Both icons share onViewClicked, which tells them apart by view id. The debounced listener
    // drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.recyclerTips = Utils.findRequiredViewAsType(source, R.id.recycler_tips, "field 'recyclerTips'", RecyclerView.class);
    target.llTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'llTips'", LinearLayout.class);
    target.rlTips = Utils.findRequiredViewAsType(source, R.id.rl_tips, "field 'rlTips'", RelativeLayout.class);
    // Custom view types must match the layout's view classes, or the cast fails when the page
    // binds.
    target.tvSendMsg = Utils.findRequiredViewAsType(source, R.id.tv_send_msg, "field 'tvSendMsg'", FadeInTextView.class);
    target.llSpeechText = Utils.findRequiredViewAsType(source, R.id.ll_speech_text, "field 'llSpeechText'", LinearLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_speech, "field 'ivMusicSpeech' and method 'onViewClicked'");
    target.ivMusicSpeech = Utils.castView(view, R.id.iv_music_speech, "field 'ivMusicSpeech'", ImageView.class);
    musicSpeechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlSpeech = Utils.findRequiredViewAsType(source, R.id.rl_speech, "field 'rlSpeech'", RelativeLayout.class);
    target.voiceLineView = Utils.findRequiredViewAsType(source, R.id.voice_line, "field 'voiceLineView'", VoiceLineView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeechActivity target = this.target;
    // A null target means unbind already ran, so a second call throws rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the activity's view fields are null, so any later use of them in the activity
    // throws NullPointerException.
    target.clSpeech = null;
    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.recyclerTips = null;
    target.llTips = null;
    target.rlTips = null;
    target.tvSendMsg = null;
    target.llSpeechText = null;
    target.waveView = null;
    target.ivMusicSpeech = null;
    target.rlSpeech = null;
    target.voiceLineView = null;

    // The anonymous listeners hold the activity, so clearing them removes the views' remaining
    // path back to it.
    homeMenuView.setOnClickListener(null);
    homeMenuView = null;
    musicSpeechView.setOnClickListener(null);
    musicSpeechView = null;
  }
}
