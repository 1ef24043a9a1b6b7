package com.pelledor.smartcarcharger.mvp.fm;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.view.HorizontalScaleScrollView;

/**
 * Binds FMActivity's views and routes all clickable views to onViewClicked; unbind() reverses
 * this.
 */
public class FMActivity_ViewBinding implements Unbinder {
  private FMActivity target;

  private View ivHomeMenuView;

  /**
   * Each clickable view is kept in its own field so unbind can remove its listener.
   */
  private View ivSubView;

  private View rlCollect1View;

  private View ivAddView;

  private View btnSureView;

  private View rlCollect2View;

  private View rlCollect3View;

  private View ivFmSpeechView;

  @UiThread
  public FMActivity_ViewBinding(FMActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FMActivity_ViewBinding(final FMActivity target, View source) {
    this.target = target;

    View view;
    // Views without a click handler are only looked up and cast; the views with handlers are
    // fetched as required views first so the listener can be attached to them.
    target.cpb = Utils.findRequiredViewAsType(source, R.id.cpb, "field 'cpb'", CircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_sub, "field 'ivSub' and method 'onViewClicked'");
    target.ivSub = Utils.castView(view, R.id.iv_sub, "field 'ivSub'", ImageView.class);
    ivSubView = view;
    // Every clickable view gets a debouncing listener that passes the view to onViewClicked, which
    // dispatches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMhz = Utils.findRequiredViewAsType(source, R.id.tv_mhz, "field 'tvMhz'", TextView.class);
    target.horizontalScale = Utils.findRequiredViewAsType(source, R.id.horizontalScale, "field 'horizontalScale'", HorizontalScaleScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    ivHomeMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    btnSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The preset slots also get long-click listeners, which the activity sets in bindViews; this
    // binding handles only short clicks.
    view = Utils.findRequiredView(source, R.id.rl_collect_1, "field 'rlCollect1' and method 'onViewClicked'");
    target.rlCollect1 = Utils.castView(view, R.id.rl_collect_1, "field 'rlCollect1'", RelativeLayout.class);
    rlCollect1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_collect_2, "field 'rlCollect2' and method 'onViewClicked'");
    target.rlCollect2 = Utils.castView(view, R.id.rl_collect_2, "field 'rlCollect2'", RelativeLayout.class);
    rlCollect2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_collect_3, "field 'rlCollect3' and method 'onViewClicked'");
    target.rlCollect3 = Utils.castView(view, R.id.rl_collect_3, "field 'rlCollect3'", RelativeLayout.class);
    rlCollect3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivCollect1 = Utils.findRequiredViewAsType(source, R.id.iv_collect_1, "field 'ivCollect1'", ImageView.class);
    target.tvCollectFm1 = Utils.findRequiredViewAsType(source, R.id.tv_collect_fm_1, "field 'tvCollectFm1'", TextView.class);
    target.tvCollectMhz1 = Utils.findRequiredViewAsType(source, R.id.tv_collect_mhz1, "field 'tvCollectMhz1'", TextView.class);
    target.ivCollect2 = Utils.findRequiredViewAsType(source, R.id.iv_collect_2, "field 'ivCollect2'", ImageView.class);
    target.tvCollectFm2 = Utils.findRequiredViewAsType(source, R.id.tv_collect_fm_2, "field 'tvCollectFm2'", TextView.class);
    target.tvCollectMhz2 = Utils.findRequiredViewAsType(source, R.id.tv_collect_mhz2, "field 'tvCollectMhz2'", TextView.class);
    target.ivCollect3 = Utils.findRequiredViewAsType(source, R.id.iv_collect_3, "field 'ivCollect3'", ImageView.class);
    target.tvCollectFm3 = Utils.findRequiredViewAsType(source, R.id.tv_collect_fm_3, "field 'tvCollectFm3'", TextView.class);
    target.tvCollectMhz3 = Utils.findRequiredViewAsType(source, R.id.tv_collect_mhz3, "field 'tvCollectMhz3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_fm_speech, "field 'ivFmSpeech' and method 'onViewClicked'");
    target.ivFmSpeech = Utils.castView(view, R.id.iv_fm_speech, "field 'ivFmSpeech'", ImageView.class);
    ivFmSpeechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvFmBle = Utils.findRequiredViewAsType(source, R.id.tv_fm_ble, "field 'tvFmBle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FMActivity target = this.target;
    // unbind() may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that a repeated call fails before any fields are touched.
    this.target = null;

    target.cpb = null;
    target.ivSub = null;
    target.ivAdd = null;
    target.tvMhz = null;
    target.horizontalScale = null;
    target.ivHomeMenu = null;
    target.btnSure = null;
    target.rlCollect1 = null;
    target.rlCollect2 = null;
    target.rlCollect3 = null;
    target.ivCollect1 = null;
    target.tvCollectFm1 = null;
    target.tvCollectMhz1 = null;
    target.ivCollect2 = null;
    target.tvCollectFm2 = null;
    target.tvCollectMhz2 = null;
    target.ivCollect3 = null;
    target.tvCollectFm3 = null;
    target.tvCollectMhz3 = null;
    target.ivFmSpeech = null;
    target.tvFmBle = null;

    // Listeners are removed so the views no longer hold the activity after unbinding.
    ivSubView.setOnClickListener(null);
    ivSubView = null;
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    ivHomeMenuView.setOnClickListener(null);
    ivHomeMenuView = null;
    btnSureView.setOnClickListener(null);
    btnSureView = null;
    rlCollect1View.setOnClickListener(null);
    rlCollect1View = null;
    rlCollect2View.setOnClickListener(null);
    rlCollect2View = null;
    rlCollect3View.setOnClickListener(null);
    rlCollect3View = null;
    ivFmSpeechView.setOnClickListener(null);
    ivFmSpeechView = null;
  }
}
