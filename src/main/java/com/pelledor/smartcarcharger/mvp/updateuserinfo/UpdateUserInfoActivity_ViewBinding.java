/*
 * Connects UpdateUserInfoActivity's fields to the views in its layout and routes their clicks. The
 * constructor looks up each id in source and stores the view on the target, failing through Utils
 * if an id is absent or of the wrong type. For the seven clickable views it also keeps the view in
 * a field and installs a debounced listener that calls onViewClicked with that view. unbind undoes
 * all of this once: it clears the target's fields and removes each listener it installed.
 */
package com.pelledor.smartcarcharger.mvp.updateuserinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UpdateUserInfoActivity_ViewBinding implements Unbinder {
  private UpdateUserInfoActivity target;

  /**
   * These view fields exist only so unbind can remove the listeners. tvMainTitle gets no listener,
   * so it has no such field.
   */
  private View ivHomeMenuView;

  private View ivHeaderView;

  private View tvNickNameView;

  private View tvSexView;

  private View tvAgeView;

  private View tvSaveView;

  private View btnExitLoginView;

  @UiThread
  public UpdateUserInfoActivity_ViewBinding(UpdateUserInfoActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateUserInfoActivity_ViewBinding(final UpdateUserInfoActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent, findRequiredView throws, and the description names both the field and
    // the handler bound to it.
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    ivHomeMenuView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets the activity's single switch tell the seven views apart by id.
        target.onViewClicked(v);
      }
    });
    // The title needs no listener, so it is found and cast in one step and not kept here.
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_header, "field 'ivHeader' and method 'onViewClicked'");
    target.ivHeader = Utils.castView(view, R.id.iv_header, "field 'ivHeader'", CircleImageView.class);
    ivHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName' and method 'onViewClicked'");
    target.tvNickName = Utils.castView(view, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    tvNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sex, "field 'tvSex' and method 'onViewClicked'");
    target.tvSex = Utils.castView(view, R.id.tv_sex, "field 'tvSex'", TextView.class);
    tvSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_age, "field 'tvAge' and method 'onViewClicked'");
    target.tvAge = Utils.castView(view, R.id.tv_age, "field 'tvAge'", TextView.class);
    tvAgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit_login, "field 'btnExitLogin' and method 'onViewClicked'");
    target.btnExitLogin = Utils.castView(view, R.id.btn_exit_login, "field 'btnExitLogin'", Button.class);
    btnExitLoginView = view;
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
    UpdateUserInfoActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no references to the layout's views.
    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.ivHeader = null;
    target.tvNickName = null;
    target.tvSex = null;
    target.tvAge = null;
    target.tvSave = null;
    target.btnExitLogin = null;

    // Each listener captures target, so it is removed from its view before the reference is
    // dropped.
    ivHomeMenuView.setOnClickListener(null);
    ivHomeMenuView = null;
    ivHeaderView.setOnClickListener(null);
    ivHeaderView = null;
    tvNickNameView.setOnClickListener(null);
    tvNickNameView = null;
    tvSexView.setOnClickListener(null);
    tvSexView = null;
    tvAgeView.setOnClickListener(null);
    tvAgeView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    btnExitLoginView.setOnClickListener(null);
    btnExitLoginView = null;
  }
}
