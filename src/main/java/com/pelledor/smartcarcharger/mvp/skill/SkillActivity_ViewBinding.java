/*
 * Connects SkillActivity's annotated fields and its click handler to views in the layout, and
 * disconnects them again. The constructor looks up each view by id, stores it in the activity and
 * routes clicks on the menu and speech icons to onViewClicked. unbind clears those references once
 * and fails on a second call.
 */
package com.pelledor.smartcarcharger.mvp.skill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

public class SkillActivity_ViewBinding implements Unbinder {
  private SkillActivity target;

  private View homeMenuView;

  private View skillSpeechView;

  @UiThread
  public SkillActivity_ViewBinding(SkillActivity target) {
    // With no source given, views are looked up under the activity window's decor view, so the
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SkillActivity_ViewBinding(final SkillActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    // Kept so that unbind can remove the listener later.
    homeMenuView = view;
    // A debounced listener, so rapid repeat taps on the icon are not delivered as several calls to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_skill_speech, "field 'ivSkillSpeech' and method 'onViewClicked'");
    target.ivSkillSpeech = Utils.castView(view, R.id.iv_skill_speech, "field 'ivSkillSpeech'", ImageView.class);
    skillSpeechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.rv = null;
    target.ivSkillSpeech = null;

    // Removing the listeners drops the last link from these views back to the activity.
    homeMenuView.setOnClickListener(null);
    homeMenuView = null;
    skillSpeechView.setOnClickListener(null);
    skillSpeechView = null;
  }
}
