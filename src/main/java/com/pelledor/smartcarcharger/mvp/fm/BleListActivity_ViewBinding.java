package com.pelledor.smartcarcharger.mvp.fm;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

/**
 * Binds the views of BleListActivity and wires the menu button click; unbind() reverses this.
 */
public class BleListActivity_ViewBinding implements Unbinder {
  private BleListActivity target;

  private View ivHomeMenuView;

  @UiThread
  public BleListActivity_ViewBinding(BleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleListActivity_ViewBinding(final BleListActivity target, View source) {
    this.target = target;

    View view;
    // The menu view is both stored in a field and given a click listener, so it is looked up as a
    // required view and kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    ivHomeMenuView = view;
    // The debouncing listener drops repeated taps arriving in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.recyclerBle = Utils.findRequiredViewAsType(source, R.id.recycler_ble, "field 'recyclerBle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleListActivity target = this.target;
    // unbind() may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.tvSave = null;
    target.recyclerBle = null;

    // The listener is removed so the view no longer refers back to the activity.
    ivHomeMenuView.setOnClickListener(null);
    ivHomeMenuView = null;
  }
}
