/*
 * Connects RebindActivity's annotated fields and its click handler to views in the layout. The
 * constructor finds each id in the source view, casts it to the field's type and assigns it to the
 * activity. It gives the four clickable views a listener that forwards to onViewClicked. unbind
 * undoes all of this, and a second call throws.
 */
package com.pelledor.smartcarcharger.mvp.rebind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

public class RebindActivity_ViewBinding implements Unbinder {
  private RebindActivity target;

  /**
   * Keeps the clickable views so unbind can still remove their listeners after the activity's
   * fields have been set to null.
   */
  private View ivHomeMenuView;
  private View btnGetCodeView;
  private View ivVisibleView;
  private View btnBindView;

  @UiThread
  public RebindActivity_ViewBinding(RebindActivity target) {
    // Uses the window's decor view as the source, so ids are looked up across the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RebindActivity_ViewBinding(final RebindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing; the description names the field and method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    ivHomeMenuView = view;
    // ButterKnife's debouncing listener drops rapid repeat taps before forwarding them to the
    // activity's single switch-based handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are looked up and cast in one step.
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onViewClicked'");
    target.btnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
    btnGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_visible, "field 'ivVisible' and method 'onViewClicked'");
    target.ivVisible = Utils.castView(view, R.id.iv_visible, "field 'ivVisible'", ImageView.class);
    ivVisibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'onViewClicked'");
    target.btnBind = Utils.castView(view, R.id.btn_bind, "field 'btnBind'", Button.class);
    btnBindView = view;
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
    RebindActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.etPhone = null;
    target.etCode = null;
    target.btnGetCode = null;
    target.etPassword = null;
    target.ivVisible = null;
    target.btnBind = null;

    // Removing the listeners stops these views from calling back into the released activity.
    ivHomeMenuView.setOnClickListener(null);
    ivHomeMenuView = null;
    btnGetCodeView.setOnClickListener(null);
    btnGetCodeView = null;
    ivVisibleView.setOnClickListener(null);
    ivVisibleView = null;
    btnBindView.setOnClickListener(null);
    btnBindView = null;
  }
}
