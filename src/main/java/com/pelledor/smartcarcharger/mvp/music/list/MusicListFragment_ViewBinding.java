/*
 * Binds the fragment's RecyclerView field to the view with id recycler_music_list in the inflated
 * layout, failing if that view is absent or of another type. Unbinding clears the field again. A
 * second unbind throws IllegalStateException, because the target reference is nulled the first
 * time.
 */
package com.pelledor.smartcarcharger.mvp.music.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;

public class MusicListFragment_ViewBinding implements Unbinder {
    private MusicListFragment target;

    @UiThread
    public MusicListFragment_ViewBinding(MusicListFragment target, View source) {
        this.target = target;

        target.recyclerMusicList = Utils.findRequiredViewAsType(source, R.id.recycler_music_list, "field 'recyclerMusicList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerMusicList = null;
    }
}
