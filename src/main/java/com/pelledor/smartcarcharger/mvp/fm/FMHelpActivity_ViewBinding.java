/*
 * Connects FMHelpActivity's @BindView fields and its @OnClick handler to the views of its layout.
 * The constructor looks up each id under a root view and stores it in the activity's field. For
 * the four clickable ids it also keeps the view here and attaches a listener that forwards to
 * onViewClicked. unbind reverses this: it clears the activity's fields and removes every listener,
 * and it may run only once per instance.
 */
package com.pelledor.smartcarcharger.mvp.fm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

public class FMHelpActivity_ViewBinding implements Unbinder {
  private FMHelpActivity target;

  /**
   * Kept only so unbind can remove the click listener; the title view has no such field because it
   * is not clickable.
   */
  private View viewBlueFm;

  private View viewBlueBle;

  private View viewBlueSet;

  private View viewHomeMenu;

  @UiThread
  public FMHelpActivity_ViewBinding(FMHelpActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FMHelpActivity_ViewBinding(final FMHelpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing, so a layout without
    // one of these views breaks binding at once.
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    viewHomeMenu = view;
    // The debouncing listener ignores a further click that arrives before the main thread has run
    // again after the first, which keeps a fast double tap from, for example, opening FMActivity
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_blue_set, "field 'ivBlueSet' and method 'onViewClicked'");
    target.ivBlueSet = Utils.castView(view, R.id.iv_blue_set, "field 'ivBlueSet'", ImageView.class);
    viewBlueSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_blue_fm, "field 'ivBlueFm' and method 'onViewClicked'");
    target.ivBlueFm = Utils.castView(view, R.id.iv_blue_fm, "field 'ivBlueFm'", ImageView.class);
    viewBlueFm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_blue_ble, "field 'ivBlueBle' and method 'onViewClicked'");
    target.ivBlueBle = Utils.castView(view, R.id.iv_blue_ble, "field 'ivBlueBle'", ImageView.class);
    viewBlueBle = view;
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
    FMHelpActivity target = this.target;
    // A second unbind fails fast instead of dereferencing the view fields that were nulled the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.ivBlueSet = null;
    target.ivBlueFm = null;
    target.ivBlueBle = null;

    // Dropping the listeners releases the anonymous classes that hold the activity, so these views
    // no longer keep it reachable.
    viewHomeMenu.setOnClickListener(null);
    viewHomeMenu = null;
    viewBlueSet.setOnClickListener(null);
    viewBlueSet = null;
    viewBlueFm.setOnClickListener(null);
    viewBlueFm = null;
    viewBlueBle.setOnClickListener(null);
    viewBlueBle = null;
  }
}
