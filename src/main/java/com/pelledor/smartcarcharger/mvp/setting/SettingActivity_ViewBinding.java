/*
 * Connects SettingActivity's fields to its layout views and sends their events to the activity.
 * The back icon and the contact row get debouncing click listeners that call onViewClicked. The
 * three radio buttons get checked-change listeners that call onCheckd with the button and its new
 * state. Each event view is kept in its own field, so unbind can detach its listener after nulling
 * the activity's fields; unbind may run only once.
 */
package com.pelledor.smartcarcharger.mvp.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View viewHomeMenu;

  private View viewUploadLinkman;

  private View viewAmap;

  private View viewBaiduMap;

  private View viewBuiltIn;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // With no explicit root, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    viewHomeMenu = view;
    // The debouncing listener suppresses rapid repeat taps on the same view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title is only looked up and cast, and no view reference is kept for it.
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_upload_linkman, "field 'rlUploadLinkman' and method 'onViewClicked'");
    target.rlUploadLinkman = Utils.castView(view, R.id.rl_upload_linkman, "field 'rlUploadLinkman'", RelativeLayout.class);
    viewUploadLinkman = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_built_in, "field 'rbBuiltIn' and method 'onCheckd'");
    target.rbBuiltIn = Utils.castView(view, R.id.rb_built_in, "field 'rbBuiltIn'", RadioButton.class);
    viewBuiltIn = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Every checked change reaches onCheckd without debouncing, with p1 false for an unchecked
        // event, and onCheckd filters on that flag.
        target.onCheckd(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_amap, "field 'rbAmap' and method 'onCheckd'");
    target.rbAmap = Utils.castView(view, R.id.rb_amap, "field 'rbAmap'", RadioButton.class);
    viewAmap = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckd(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_baidu_map, "field 'rbBaiduMap' and method 'onCheckd'");
    target.rbBaiduMap = Utils.castView(view, R.id.rb_baidu_map, "field 'rbBaiduMap'", RadioButton.class);
    viewBaiduMap = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckd(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Clearing target first makes a second call to unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.rlUploadLinkman = null;
    target.rbBuiltIn = null;
    target.rbAmap = null;
    target.rbBaiduMap = null;

    // Listeners are cleared through the kept views; the radio buttons are cast back to
    // CompoundButton to reach their checked-change setter.
    viewHomeMenu.setOnClickListener(null);
    viewHomeMenu = null;
    viewUploadLinkman.setOnClickListener(null);
    viewUploadLinkman = null;
    ((CompoundButton) viewBuiltIn).setOnCheckedChangeListener(null);
    viewBuiltIn = null;
    ((CompoundButton) viewAmap).setOnCheckedChangeListener(null);
    viewAmap = null;
    ((CompoundButton) viewBaiduMap).setOnCheckedChangeListener(null);
    viewBaiduMap = null;
  }
}
