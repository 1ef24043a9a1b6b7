/*
 * Connects MapResultActivity's view fields and click handler to its layout. Each field is looked
 * up by id under a root view and stored on the activity, and the two clickable views forward
 * clicks to onViewClicked. unbind undoes this by clearing the fields and listeners, and it may run
 * only once.
 */
package com.pelledor.smartcarcharger.mvp.map.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.view.FadeInTextView;
import com.pelledor.smartcarcharger.view.WaveView;

public class MapResultActivity_ViewBinding implements Unbinder {
  private MapResultActivity target;

  private View viewHomeMenu;

  private View viewMusicSpeech;

  @UiThread
  public MapResultActivity_ViewBinding(MapResultActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapResultActivity_ViewBinding(final MapResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method when the id is
    // absent, so a missing view fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    viewHomeMenu = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // fast double tap gives one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.tvNearTips = Utils.findRequiredViewAsType(source, R.id.tv_near_tips, "field 'tvNearTips'", TextView.class);
    target.recyclerNearbyResult = Utils.findRequiredViewAsType(source, R.id.recycler_nearby_result, "field 'recyclerNearbyResult'", RecyclerView.class);
    target.tvSendMsg = Utils.findRequiredViewAsType(source, R.id.tv_send_msg, "field 'tvSendMsg'", FadeInTextView.class);
    target.llSpeechText = Utils.findRequiredViewAsType(source, R.id.ll_speech_text, "field 'llSpeechText'", LinearLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_speech, "field 'ivMusicSpeech' and method 'onViewClicked'");
    target.ivMusicSpeech = Utils.castView(view, R.id.iv_music_speech, "field 'ivMusicSpeech'", ImageView.class);
    viewMusicSpeech = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag: it is nulled first, so a second call throws instead of
    // clearing twice.
    MapResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.tvNearTips = null;
    target.recyclerNearbyResult = null;
    target.tvSendMsg = null;
    target.llSpeechText = null;
    target.waveView = null;
    target.ivMusicSpeech = null;

    // Detaching the listeners keeps the views from holding the activity through their click
    // handlers.
    viewHomeMenu.setOnClickListener(null);
    viewHomeMenu = null;
    viewMusicSpeech.setOnClickListener(null);
    viewMusicSpeech = null;
  }
}
