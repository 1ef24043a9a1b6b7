/*
 * Binds MusicListActivity's back button, tab strip and pager by view id, routes back clicks to
 * onViewClicked, and undoes all of it in unbind. Each lookup throws if the view is missing or has
 * the wrong type, naming the field in the message.
 */
package com.pelledor.smartcarcharger.mvp.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

public class MusicListActivity_ViewBinding implements Unbinder {
    private MusicListActivity target;

    private View backView;

    @UiThread
    public MusicListActivity_ViewBinding(MusicListActivity target) {
        // Searches the whole window, starting at its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MusicListActivity_ViewBinding(final MusicListActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_music_list_back, "field 'ivMusicListBack' and method 'onViewClicked'");
        target.ivMusicListBack = Utils.castView(view, R.id.iv_music_list_back, "field 'ivMusicListBack'", ImageView.class);
        // Kept so unbind can detach the listener, which holds a reference to the activity.
        backView = view;
        // The debouncing listener ignores further clicks until a reset posted to the main thread
        // runs, so a rapid double tap finishes the activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.tlMusicList = Utils.findRequiredViewAsType(source, R.id.tl_music_list, "field 'tlMusicList'", TabLayout.class);
        target.vpMusicList = Utils.findRequiredViewAsType(source, R.id.vp_music_list, "field 'vpMusicList'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MusicListActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivMusicListBack = null;
        target.tlMusicList = null;
        target.vpMusicList = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
