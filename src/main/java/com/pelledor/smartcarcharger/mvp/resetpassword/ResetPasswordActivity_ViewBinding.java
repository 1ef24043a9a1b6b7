/*
 * Connects ResetPasswordActivity's annotated fields and its click handler to the views in its
 * layout. The constructor finds each id under the source view, casts it to the field's type and
 * stores it in the activity. For the four clickable ids it also keeps the view and sends clicks to
 * onViewClicked through a debouncing listener. unbind reverses this by nulling the activity's
 * fields and detaching each listener, and it may run only once.
 */
package com.pelledor.smartcarcharger.mvp.resetpassword;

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

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  private View viewHomeMenu;

  private View viewVisible;

  private View viewVisibleSure;

  private View viewCommit;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    // With no explicit root, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    viewHomeMenu = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap on commit does
    // not fire onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a handler are found and cast in one step, and no reference to them is kept
    // here.
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_visible, "field 'ivVisible' and method 'onViewClicked'");
    target.ivVisible = Utils.castView(view, R.id.iv_visible, "field 'ivVisible'", ImageView.class);
    viewVisible = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPasswordSure = Utils.findRequiredViewAsType(source, R.id.et_password_sure, "field 'etPasswordSure'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_visible_sure, "field 'ivVisibleSure' and method 'onViewClicked'");
    target.ivVisibleSure = Utils.castView(view, R.id.iv_visible_sure, "field 'ivVisibleSure'", ImageView.class);
    viewVisibleSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
    viewCommit = view;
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
    ResetPasswordActivity target = this.target;
    // Clearing target first makes a second call to unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.etPassword = null;
    target.ivVisible = null;
    target.etPasswordSure = null;
    target.ivVisibleSure = null;
    target.btnCommit = null;

    // Listeners are removed through the views kept in this class, because the activity's fields
    // were nulled just above.
    viewHomeMenu.setOnClickListener(null);
    viewHomeMenu = null;
    viewVisible.setOnClickListener(null);
    viewVisible = null;
    viewVisibleSure.setOnClickListener(null);
    viewVisibleSure = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;
  }
}
