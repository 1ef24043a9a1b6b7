/*
 * Connects LoginActivity's annotated fields to the views of its layout, routes clicks on seven of
 * them to onViewClicked, and undoes both in unbind. The constructor looks up each view by id and
 * casts it to the field's type. For each clickable view it also keeps the view in a private field,
 * so unbind can later remove the listener it set. Only etPhone and etPassword get no listener. The
 * target reference guards against a second unbind.
 */
package com.pelledor.smartcarcharger.mvp.login;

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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These seven views are held apart from the target's fields because unbind clears the target's
   * fields and still needs the views to detach their listeners.
   */
  private View viewLoginWechat;

  private View viewLoginQq;

  private View viewForgetPassword;

  private View viewLoginDelete;

  private View viewRegist;

  private View viewPasswordDelete;

  private View viewLogin;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's whole view tree
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: if the id is absent or the view has another type, ButterKnife throws, and
    // the quoted text names the field in that error.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_login_delete, "field 'ivLoginDelete' and method 'onViewClicked'");
    target.ivLoginDelete = Utils.castView(view, R.id.iv_login_delete, "field 'ivLoginDelete'", ImageView.class);
    viewLoginDelete = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled. It then passes the view to onViewClicked, which tells the controls apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_regist, "field 'tvRegist' and method 'onViewClicked'");
    target.tvRegist = Utils.castView(view, R.id.tv_regist, "field 'tvRegist'", TextView.class);
    viewRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_wechat, "field 'ivLoginWechat' and method 'onViewClicked'");
    target.ivLoginWechat = Utils.castView(view, R.id.iv_login_wechat, "field 'ivLoginWechat'", ImageView.class);
    viewLoginWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_qq, "field 'ivLoginQq' and method 'onViewClicked'");
    target.ivLoginQq = Utils.castView(view, R.id.iv_login_qq, "field 'ivLoginQq'", ImageView.class);
    viewLoginQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onViewClicked'");
    target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_delete, "field 'ivPasswordDelete' and method 'onViewClicked'");
    target.ivPasswordDelete = Utils.castView(view, R.id.iv_password_delete, "field 'ivPasswordDelete'", ImageView.class);
    viewPasswordDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    viewLogin = view;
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
    LoginActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.ivLoginDelete = null;
    target.etPassword = null;
    target.tvRegist = null;
    target.ivLoginWechat = null;
    target.ivLoginQq = null;
    target.tvForgetPassword = null;
    target.ivPasswordDelete = null;
    target.btnLogin = null;

    // Each anonymous listener holds the activity through target, so the listeners must be removed;
    // nulling the fields alone would leave the views referencing it.
    viewLoginDelete.setOnClickListener(null);
    viewLoginDelete = null;
    viewRegist.setOnClickListener(null);
    viewRegist = null;
    viewLoginWechat.setOnClickListener(null);
    viewLoginWechat = null;
    viewLoginQq.setOnClickListener(null);
    viewLoginQq = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
    viewPasswordDelete.setOnClickListener(null);
    viewPasswordDelete = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
