/*
 * Wires FeedbackActivity's view fields to views found by id under a root view. Ten of those views
 * (home menu, the four add and four delete images, and send) get click listeners that forward to
 * onViewClicked. The clickable views are kept in fields so unbind can detach their listeners.
 * unbind then clears all fifteen bound fields and works only once per binding.
 */
package com.pelledor.smartcarcharger.mvp.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to tell that it has already run.
   */
  private FeedbackActivity target;

  /**
   * Kept only so unbind can remove its click listener; the same holds for the other view fields
   * below.
   */
  private View viewHomeMenu;

  private View viewAdd1;

  private View viewDel1;

  private View viewAdd2;

  private View viewDel2;

  private View viewAdd3;

  private View viewDel3;

  private View viewAdd4;

  private View viewDel4;

  private View viewSend;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Binds from the window's decor view, so the activity's content view must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // Looks up the view and fails with an exception naming the field and method when the id is
    // absent from the layout, rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    viewHomeMenu = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, which keeps a double tap from launching two pickers or two sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views with no click handling are looked up and cast in one step and are not kept for unbind.
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
    target.tvTextNum = Utils.findRequiredViewAsType(source, R.id.tv_text_num, "field 'tvTextNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_1, "field 'ivAdd1' and method 'onViewClicked'");
    target.ivAdd1 = Utils.castView(view, R.id.iv_add_1, "field 'ivAdd1'", ImageView.class);
    viewAdd1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del_1, "field 'ivDel1' and method 'onViewClicked'");
    target.ivDel1 = Utils.castView(view, R.id.iv_del_1, "field 'ivDel1'", ImageView.class);
    viewDel1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_2, "field 'ivAdd2' and method 'onViewClicked'");
    target.ivAdd2 = Utils.castView(view, R.id.iv_add_2, "field 'ivAdd2'", ImageView.class);
    viewAdd2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del_2, "field 'ivDel2' and method 'onViewClicked'");
    target.ivDel2 = Utils.castView(view, R.id.iv_del_2, "field 'ivDel2'", ImageView.class);
    viewDel2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_3, "field 'ivAdd3' and method 'onViewClicked'");
    target.ivAdd3 = Utils.castView(view, R.id.iv_add_3, "field 'ivAdd3'", ImageView.class);
    viewAdd3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del_3, "field 'ivDel3' and method 'onViewClicked'");
    target.ivDel3 = Utils.castView(view, R.id.iv_del_3, "field 'ivDel3'", ImageView.class);
    viewDel3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_4, "field 'ivAdd4' and method 'onViewClicked'");
    target.ivAdd4 = Utils.castView(view, R.id.iv_add_4, "field 'ivAdd4'", ImageView.class);
    viewAdd4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del_4, "field 'ivDel4' and method 'onViewClicked'");
    target.ivDel4 = Utils.castView(view, R.id.iv_del_4, "field 'ivDel4'", ImageView.class);
    viewDel4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local and the field is cleared first, so a second unbind call reaches
    // the IllegalStateException instead of clearing again.
    FeedbackActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.etFeedback = null;
    target.tvTextNum = null;
    target.ivAdd1 = null;
    target.ivDel1 = null;
    target.ivAdd2 = null;
    target.ivDel2 = null;
    target.ivAdd3 = null;
    target.ivDel3 = null;
    target.ivAdd4 = null;
    target.ivDel4 = null;
    target.etPhone = null;
    target.btnSend = null;
    target.loading = null;

    // Removing each listener ensures no later click calls onViewClicked on an activity whose view
    // fields are now null.
    viewHomeMenu.setOnClickListener(null);
    viewHomeMenu = null;
    viewAdd1.setOnClickListener(null);
    viewAdd1 = null;
    viewDel1.setOnClickListener(null);
    viewDel1 = null;
    viewAdd2.setOnClickListener(null);
    viewAdd2 = null;
    viewDel2.setOnClickListener(null);
    viewDel2 = null;
    viewAdd3.setOnClickListener(null);
    viewAdd3 = null;
    viewDel3.setOnClickListener(null);
    viewDel3 = null;
    viewAdd4.setOnClickListener(null);
    viewAdd4 = null;
    viewDel4.setOnClickListener(null);
    viewDel4 = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
