/*
 * Binds SplashActivity's launch layout. The constructor looks up the required rl_launch view,
 * casts it into the rlLaunch field and attaches a debounced click listener that calls
 * onViewClicked. unbind reverses this once by clearing the field and removing the listener.
 */
package com.pelledor.smartcarcharger.mvp.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View rlLaunchView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // The one-argument form searches the activity's whole window decor view for the id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // If rl_launch is missing, findRequiredView throws, and the description names both the field
    // and the handler that depend on it.
    view = Utils.findRequiredView(source, R.id.rl_launch, "field 'rlLaunch' and method 'onViewClicked'");
    target.rlLaunch = Utils.castView(view, R.id.rl_launch, "field 'rlLaunch'", RelativeLayout.class);
    rlLaunchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails here instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLaunch = null;

    rlLaunchView.setOnClickListener(null);
    rlLaunchView = null;
  }
}
