/*
 * Connects RegistActivity's annotated fields to views found under a root view, and routes clicks
 * on seven of them to onViewClicked. The one-argument constructor uses the window's decor view as
 * that root. The two-argument constructor looks up each id, casts it and assigns the activity
 * field. For each clickable view it also stores the view and attaches a debouncing click listener.
 * unbind reverses this by clearing the fields and detaching the listeners, and it may be called
 * once only.
 */
package com.pelledor.smartcarcharger.mvp.regist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private RegistActivity target;

  /**
   * Each stored view is kept only so unbind can remove its click listener.
   */
  private View viewHomeMenu;

  private View viewAgree;

  private View viewAgreement;

  private View viewLoginDelete;

  private View viewGetCode;

  private View viewVisible;

  private View viewRegist;

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target) {
    // The decor view is the root, so any id inside the activity's content view can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing, findRequiredView throws with this description, so a layout lacking any
    // of these views fails at binding time rather than on first use.
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    viewHomeMenu = view;
    // A debouncing listener suppresses repeated clicks in quick succession, so a double tap does
    // not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are never clicked are only found and cast; no listener is attached and no view is
    // stored.
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_agree, "field 'cbAgree' and method 'onViewClicked'");
    target.cbAgree = Utils.castView(view, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    viewAgree = view;
    // The checkbox gets this click listener as well as the checked-change listener from initViews,
    // so both run on a tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onViewClicked'");
    target.tvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The phone, code and password fields get text watchers from the activity itself, not from
    // here.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_login_delete, "field 'ivLoginDelete' and method 'onViewClicked'");
    target.ivLoginDelete = Utils.castView(view, R.id.iv_login_delete, "field 'ivLoginDelete'", ImageView.class);
    viewLoginDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onViewClicked'");
    target.btnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_visible, "field 'ivVisible' and method 'onViewClicked'");
    target.ivVisible = Utils.castView(view, R.id.iv_visible, "field 'ivVisible'", ImageView.class);
    viewVisible = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_regist, "field 'btnRegist' and method 'onViewClicked'");
    target.btnRegist = Utils.castView(view, R.id.btn_regist, "field 'btnRegist'", Button.class);
    viewRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the fields be cleared through it after this.target is nulled.
    RegistActivity target = this.target;
    // A second call throws instead of failing on the already nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code that touches a bound view gets a NullPointerException.
    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.cbAgree = null;
    target.tvAgreement = null;
    target.etPhone = null;
    target.ivLoginDelete = null;
    target.etCode = null;
    target.etPassword = null;
    target.btnGetCode = null;
    target.ivVisible = null;
    target.btnRegist = null;

    // Removing each listener drops the anonymous listener that captures the activity, so the view
    // no longer keeps it reachable.
    viewHomeMenu.setOnClickListener(null);
    viewHomeMenu = null;
    viewAgree.setOnClickListener(null);
    viewAgree = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
    viewLoginDelete.setOnClickListener(null);
    viewLoginDelete = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewVisible.setOnClickListener(null);
    viewVisible = null;
    viewRegist.setOnClickListener(null);
    viewRegist = null;
  }
}
