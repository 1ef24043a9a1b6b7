/*
 * Connects ForgetPasswordActivity's seven @BindView fields and its @OnClick handler to the layout.
 * The constructor finds each view under a root view and assigns it to the activity. The four
 * clickable ones (back, clear, get code, next) are also kept here and given a listener that calls
 * onViewClicked, while the title and the two text fields are only assigned. unbind must be called
 * once, after which the activity's view fields are null and the clickable views carry no listener.
 */
package com.pelledor.smartcarcharger.mvp.forgetpassword;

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

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  /**
   * These four references exist only so unbind can detach the listeners set on them.
   */
  private View viewHomeMenu;

  private View viewLoginDelete;

  private View viewGetCode;

  private View viewNext;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Searches from the decor view, so it must run after the activity has set its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    viewHomeMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Text fields get no click listener; the activity attaches its own TextWatcher to them after
    // binding.
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_login_delete, "field 'ivLoginDelete' and method 'onViewClicked'");
    target.ivLoginDelete = Utils.castView(view, R.id.iv_login_delete, "field 'ivLoginDelete'", ImageView.class);
    viewLoginDelete = view;
    // All four listeners forward to the same method, which tells them apart by view id, and the
    // debouncing wrapper ignores a second tap that comes before the first is handled, which keeps
    // a quick double tap on get code from issuing two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onViewClicked'");
    target.btnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    viewNext = view;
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
    ForgetPasswordActivity target = this.target;
    // Calling unbind twice throws rather than touching the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.etPhone = null;
    target.ivLoginDelete = null;
    target.etCode = null;
    target.btnGetCode = null;
    target.btnNext = null;

    // Removing the listeners drops their hold on the activity.
    viewHomeMenu.setOnClickListener(null);
    viewHomeMenu = null;
    viewLoginDelete.setOnClickListener(null);
    viewLoginDelete = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
