/*
 * Connects WebActivity's annotated fields and its click handler to views in a layout. The
 * constructor finds each view by id and throws an exception naming the field if a view is missing
 * or of the wrong type. It also sends clicks on the home-menu view to onViewClicked. unbind
 * reverses all this once and throws if called again.
 */
package com.pelledor.smartcarcharger.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    private View homeMenuView;

    @UiThread
    public WebActivity_ViewBinding(WebActivity target) {
        // For an activity, the window's decor view serves as the root for finding views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebActivity_ViewBinding(final WebActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
        target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
        // Kept so unbind can remove the click listener later.
        homeMenuView = view;
        // The debouncing listener ignores a click that arrives right after another, so a double
        // tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebActivity target = this.target;
        // target is set to null right after this check, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHomeMenu = null;
        target.tvMainTitle = null;
        target.tvSave = null;
        target.webView = null;
        target.progressBar = null;

        // Clearing the listener drops the reference to the activity held by the anonymous click
        // handler.
        homeMenuView.setOnClickListener(null);
        homeMenuView = null;

    }
}
