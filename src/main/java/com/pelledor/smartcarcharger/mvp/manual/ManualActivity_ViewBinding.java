/*
 * Binds ManualActivity's views and click handlers by id and releases them again. The constructor
 * looks up each required view and stores it in the activity's field; for the two clickable views
 * it also keeps its own reference and sets a debouncing listener that calls onViewClicked. unbind
 * clears the fields and the listeners. It needs a finished constructor and may run only once.
 */
package com.pelledor.smartcarcharger.mvp.manual;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

public class ManualActivity_ViewBinding implements Unbinder {
    private ManualActivity target;

    private View homeMenuView;
    private View expandView;

    @UiThread
    public ManualActivity_ViewBinding(ManualActivity activity) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ManualActivity_ViewBinding(final ManualActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, naming the field and method in the
        // message; castView then checks the type.
        view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
        target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
        // The raw view is kept so unbind can remove its listener after the activity's field is
        // cleared.
        homeMenuView = view;
        // DebouncingOnClickListener drops a click that arrives before the main thread has
        // re-enabled clicks, so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler are looked up and type-checked in one call.
        target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);

        view = Utils.findRequiredView(source, R.id.iv_expand, "field 'ivExpand' and method 'onViewClicked'");
        target.ivExpand = Utils.castView(view, R.id.iv_expand, "field 'ivExpand'", ImageView.class);
        expandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llSpeechList = Utils.findRequiredViewAsType(source, R.id.ll_speech_list, "field 'llSpeechList'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManualActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.ivHomeMenu = null;
        target.tvMainTitle = null;
        target.tvSave = null;
        target.ivExpand = null;
        target.llSpeechList = null;

        // Removing the listeners drops their anonymous classes, which hold the target activity.
        homeMenuView.setOnClickListener(null);
        homeMenuView = null;
        expandView.setOnClickListener(null);
        expandView = null;
    }
}
