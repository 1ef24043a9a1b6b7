/*
 * Binds MusicCollectFragment's recycler view from the fragment's root view and clears it on
 * unbind.
 */
package com.pelledor.smartcarcharger.mvp.music.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

public class MusicCollectFragment_ViewBinding implements Unbinder {
    private MusicCollectFragment fragment;

    @UiThread
    public MusicCollectFragment_ViewBinding(MusicCollectFragment fragment, View source) {
        this.fragment = fragment;

        // Throws when the layout lacks this id or the view is not a RecyclerView.
        fragment.recyclerMusicCollect = Utils.findRequiredViewAsType(source, R.id.recycler_music_collect, "field 'recyclerMusicCollect'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MusicCollectFragment fragment = this.fragment;
        // Clearing the fragment reference first makes a second unbind throw.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.recyclerMusicCollect = null;
    }
}
