/*
 * Connects MapRecordActivity's views and click handlers through ButterKnife. The constructor looks
 * up each id under the source view, casts it into the matching activity field, and gives seven
 * clickable views a DebouncingOnClickListener that calls onViewClicked or editAddress. Those seven
 * views are also kept here, so unbind can null the activity's fields and then detach their
 * listeners. unbind works once only.
 */
package com.pelledor.smartcarcharger.mvp.map.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.view.FadeInTextView;
import com.pelledor.smartcarcharger.view.VoiceLineView;
import com.pelledor.smartcarcharger.view.WaveView;

public class MapRecordActivity_ViewBinding implements Unbinder {
  private MapRecordActivity target;

  /**
   * These view fields are kept only so unbind can remove the click listeners set in the
   * constructor.
   */
  private View homeMenuView;

  private View musicSpeechView;

  private View homeRowView;

  private View companyRowView;

  private View moreNavigationView;

  private View editHomeView;

  private View editCompanyView;

  @UiThread
  public MapRecordActivity_ViewBinding(MapRecordActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapRecordActivity_ViewBinding(final MapRecordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // a layout missing any bound view fails here at bind time.
    view = Utils.findRequiredView(source, R.id.iv_home_menu, "field 'ivHomeMenu' and method 'onViewClicked'");
    target.ivHomeMenu = Utils.castView(view, R.id.iv_home_menu, "field 'ivHomeMenu'", ImageView.class);
    homeMenuView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, then forwards to the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.recyclerNearbyType = Utils.findRequiredViewAsType(source, R.id.recycler_nearby_type, "field 'recyclerNearbyType'", RecyclerView.class);
    target.recyclerNearbyTips = Utils.findRequiredViewAsType(source, R.id.recycler_nearby_tips, "field 'recyclerNearbyTips'", RecyclerView.class);
    target.llTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'llTips'", LinearLayout.class);
    target.rlTips = Utils.findRequiredViewAsType(source, R.id.rl_tips, "field 'rlTips'", RelativeLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_speech, "field 'ivMusicSpeech' and method 'onViewClicked'");
    target.ivMusicSpeech = Utils.castView(view, R.id.iv_music_speech, "field 'ivMusicSpeech'", ImageView.class);
    musicSpeechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlSpeech = Utils.findRequiredViewAsType(source, R.id.rl_speech, "field 'rlSpeech'", RelativeLayout.class);
    target.tvSendMsg = Utils.findRequiredViewAsType(source, R.id.tv_send_msg, "field 'tvSendMsg'", FadeInTextView.class);
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'ivHome'", ImageView.class);
    target.tvHomeLoaction = Utils.findRequiredViewAsType(source, R.id.tv_home_loaction, "field 'tvHomeLoaction'", TextView.class);
    // Both row containers route to editAddress. MapRecordActivity may later swap these listeners
    // for ones that open a saved address.
    view = Utils.findRequiredView(source, R.id.rl_home, "field 'rlHome' and method 'editAddress'");
    target.rlHome = Utils.castView(view, R.id.rl_home, "field 'rlHome'", RelativeLayout.class);
    homeRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAddress(p0);
      }
    });
    target.ivCompany = Utils.findRequiredViewAsType(source, R.id.iv_company, "field 'ivCompany'", ImageView.class);
    target.tvCompanyLoaction = Utils.findRequiredViewAsType(source, R.id.tv_company_loaction, "field 'tvCompanyLoaction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_company, "field 'rlCompany' and method 'editAddress'");
    target.rlCompany = Utils.castView(view, R.id.rl_company, "field 'rlCompany'", RelativeLayout.class);
    companyRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAddress(p0);
      }
    });
    target.recyclerNavigation = Utils.findRequiredViewAsType(source, R.id.recycler_navigation, "field 'recyclerNavigation'", RecyclerView.class);
    // The "more" link shares onViewClicked with the menu and speech icons, and the handler tells
    // them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_more_navigation, "field 'tvMoreNavigation' and method 'onViewClicked'");
    target.tvMoreNavigation = Utils.castView(view, R.id.tv_more_navigation, "field 'tvMoreNavigation'", TextView.class);
    moreNavigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNavigation = Utils.findRequiredViewAsType(source, R.id.ll_navigation, "field 'llNavigation'", LinearLayout.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rl_map, "field 'rlMap'", RelativeLayout.class);
    target.llHisList = Utils.findRequiredViewAsType(source, R.id.ll_history_list, "field 'llHisList'", ConstraintLayout.class);
    target.voiceLineView = Utils.findRequiredViewAsType(source, R.id.voice_line, "field 'voiceLineView'", VoiceLineView.class);
    target.llSpeechText = Utils.findRequiredViewAsType(source, R.id.ll_speech_text, "field 'llSpeechText'", LinearLayout.class);
    // The two edit icons route to editAddress, which always opens the editor for home or company.
    view = Utils.findRequiredView(source, R.id.iv_edit_home, "field 'ivEditHome' and method 'editAddress'");
    target.ivEditHome = Utils.castView(view, R.id.iv_edit_home, "field 'ivEditHome'", ImageView.class);
    editHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAddress(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_company, "field 'ivEditCompany' and method 'editAddress'");
    target.ivEditCompany = Utils.castView(view, R.id.iv_edit_company, "field 'ivEditCompany'", ImageView.class);
    editCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAddress(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapRecordActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are reset, so any later unbind call hits the guard
    // above.
    this.target = null;

    target.ivHomeMenu = null;
    target.tvMainTitle = null;
    target.recyclerNearbyType = null;
    target.recyclerNearbyTips = null;
    target.llTips = null;
    target.rlTips = null;
    target.waveView = null;
    target.ivMusicSpeech = null;
    target.rlSpeech = null;
    target.tvSendMsg = null;
    target.ivHome = null;
    target.tvHomeLoaction = null;
    target.rlHome = null;
    target.ivCompany = null;
    target.tvCompanyLoaction = null;
    target.rlCompany = null;
    target.recyclerNavigation = null;
    target.tvMoreNavigation = null;
    target.llNavigation = null;
    target.rlMap = null;
    target.llHisList = null;
    target.voiceLineView = null;
    target.llSpeechText = null;
    target.ivEditHome = null;
    target.ivEditCompany = null;

    // Listeners are detached from the locally held views, because the activity's fields pointing
    // to them were just set to null.
    homeMenuView.setOnClickListener(null);
    homeMenuView = null;
    musicSpeechView.setOnClickListener(null);
    musicSpeechView = null;
    homeRowView.setOnClickListener(null);
    homeRowView = null;
    companyRowView.setOnClickListener(null);
    companyRowView = null;
    moreNavigationView.setOnClickListener(null);
    moreNavigationView = null;
    editHomeView.setOnClickListener(null);
    editHomeView = null;
    editCompanyView.setOnClickListener(null);
    editCompanyView = null;
  }
}
