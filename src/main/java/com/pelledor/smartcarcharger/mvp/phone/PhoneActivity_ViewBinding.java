/*
 * Binds each view field of PhoneActivity to its view by id, and routes clicks on the home-menu and
 * speech icons to onViewClicked. The constructor does all the lookups, and a required view that is
 * missing raises an error that names the field. unbind reverses this by nulling the fields and
 * removing both click listeners. After that the binding is spent, and a second unbind throws.
 */
package com.pelledor.smartcarcharger.mvp.phone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.view.FadeInTextView;
import com.pelledor.smartcarcharger.view.WaveView;

public class PhoneActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is what makes a second unbind fail.
     */
    private PhoneActivity target;

    /**
     * Both clickable views are kept so unbind can detach their listeners.
     */
    private View homeMenuView;
    private View musicSpeechView;

    @UiThread
    public PhoneActivity_ViewBinding(PhoneActivity target) {
        // Without an explicit source, views are searched in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhoneActivity_ViewBinding(final PhoneActivity target, View source) {
        this.target = target;

        View view;
        // The text names the field and method that need this view, and it is used in the error
        // message when the id is missing.
        view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_home_menu, "field 'ivBack'", ImageView.class);
        homeMenuView = view;
        // Clicks go through a debouncing listener before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'title'", TextView.class);
        target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
        view = Utils.findRequiredView(source, R.id.iv_music_speech, "field 'ivMusicSpeech' and method 'onViewClicked'");
        target.ivMusicSpeech = Utils.castView(view, R.id.iv_music_speech, "field 'ivMusicSpeech'", ImageView.class);
        musicSpeechView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvSendMsg = Utils.findRequiredViewAsType(source, R.id.tv_send_msg, "field 'tvSendMsg'", FadeInTextView.class);
        target.llSpeechText = Utils.findRequiredViewAsType(source, R.id.ll_speech_text, "field 'llSpeechText'", LinearLayout.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhoneActivity target = this.target;
        // A repeated unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.rv = null;
        target.title = null;
        target.waveView = null;
        target.ivMusicSpeech = null;
        target.tvSendMsg = null;
        target.llSpeechText = null;
        target.tvPhone = null;

        // Listeners are removed so the views no longer hold a reference back to the activity.
        homeMenuView.setOnClickListener(null);
        homeMenuView = null;
        musicSpeechView.setOnClickListener(null);
        musicSpeechView = null;
    }
}
