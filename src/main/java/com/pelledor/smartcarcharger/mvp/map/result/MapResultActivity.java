/*
 * Shows the list of nearby places passed in the intent and lets the voice presenter drive the
 * choice. init reads the list and creates and subscribes the presenter. It then either exits at
 * once on an empty list or hands the list over so the presenter can speak its first prompt. The
 * presenter calls back into this screen to show recognized text, start or stop the wave animation,
 * select a row and exit. Session state lives in static AppConfig flags that both sides read and
 * write, so exit resets them before finishing.
 */
package com.pelledor.smartcarcharger.mvp.map.result;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.adapter.NearbyResultAdapter;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.util.WaveViewStyler;
import com.pelledor.smartcarcharger.view.FadeInTextView;
import com.pelledor.smartcarcharger.view.WaveView;

import java.util.List;

public class MapResultActivity extends BaseActivity implements MapResultContract.MapResultView {
    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.tv_near_tips)
    TextView tvNearTips;
    @BindView(R.id.recycler_nearby_result)
    RecyclerView recyclerNearbyResult;
    @BindView(R.id.tv_send_msg)
    FadeInTextView tvSendMsg;
    @BindView(R.id.ll_speech_text)
    LinearLayout llSpeechText;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.iv_music_speech)
    ImageView ivMusicSpeech;

    /**
     * Read from the intent's map_list extra; it is null when the extra is absent, which init
     * treats like an empty list.
     */
    private List<PoiItem> poiItems;
    private NearbyResultAdapter adapter;
    private LinearLayoutManager layoutManager;
    private MapResultContract.Presenter presenter;
    /**
     * Row to select once a smooth scroll started by scrollToItem comes to rest; the scroll
     * listener reads it.
     */
    private int selectedIndex = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        tvMainTitle.setText(getString(R.string.nav_list_title));
        llSpeechText.setVisibility(View.GONE);
        poiItems = getIntent().getParcelableArrayListExtra("map_list");
        presenter = new MapResultPresenter(this);
        // Subscribing before setPoiItems puts the stream handlers in place before the first prompt
        // is spoken.
        presenter.subscribe();
        presenter.requestPermissions();
        // With no places there is nothing to choose, so the screen closes at once and setPoiItems
        // is never called.
        if (poiItems == null || poiItems.size() < 1) {
            exit();
        } else {
            presenter.setPoiItems(poiItems);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_near_by_result;
    }

    @Override
    protected void initWaveView() {
        WaveViewStyler.applyWaveStyle(this, waveView);
        initRecyclerView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppConfig.isPageHidden = false;
        AppConfig.isPageActive = true;
    }

    /**
     * Sets up a vertical list with dividers. The adapter is given the poiItems field as it stands
     * when this runs, and the scroll listener finishes selections that scrollToItem deferred.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerNearbyResult.setLayoutManager(layoutManager);
        recyclerNearbyResult.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new NearbyResultAdapter(R.layout.navigation_result_item, poiItems, this);
        recyclerNearbyResult.setAdapter(adapter);
        recyclerNearbyResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // listIdle stays false for the whole drag or fling and becomes true again
                        // only when the list is idle.
                        AppConstants.listIdle = true;
                        // A selection deferred by scrollToItem is applied here, after the smooth
                        // scroll stops, so the target row has been scrolled into view before it is
                        // marked.
                        if (adapter != null && AppConfig.isSelectPending) {
                            adapter.selectPosition(selectedIndex);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        AppConstants.listIdle = false;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        AppConstants.listIdle = false;
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @OnClick({R.id.iv_home_menu, R.id.iv_music_speech})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_menu:
                exit();
                break;
            case R.id.iv_music_speech:
                AppConfig.isTipPending = false;
                if (waveView.isRunning()) {
                    waveView.stop();
                }
                exit();
                break;
        }
    }

    private void showToast(String text) {
        showMessage(text);
    }

    @Override
    public void showError(String errorMsg) {
        // Errors arrive from the presenter's stream callbacks, so the toast is posted through
        // RxUtils.runOnUIThread instead of being shown directly.
        RxUtils.runOnUIThread(() -> showToast(errorMsg));
    }

    @Override
    public void showSpeechText(String msg) {
        // The panel is made visible only for non-empty text, but the text is always set, so an
        // empty string clears the message and leaves the panel as it was.
        if (!"".equals(msg) && msg != null) {
            llSpeechText.setVisibility(View.VISIBLE);
        }
        tvSendMsg.setText(msg);
    }

    @Override
    public void onItemChanged(int index) {

    }

    @Override
    public void hideSpeechView() {
        // Called at the end of the presenter's startRecording: the recognized-text panel goes away
        // and the wave animation runs while listening.
        llSpeechText.setVisibility(View.GONE);
        waveView.start();
    }

    @Override
    public void startWave() {
        waveView.resume();
    }

    @Override
    public void stopWave() {
        waveView.stop();
    }

    @Override
    public void exit() {
        // Presenter cleanup runs before finish, and the static flags are cleared so a later
        // session does not start with what this one left. resetNavigation also clears
        // pendingSelection.
        if (adapter != null) {
            adapter.resetState();
        }

        waveView.stop();
        presenter.unsubscribe();
        presenter.resetNavigation();
        presenter.stopRecording();
        AppConfig.isNavigating = false;
        AppConfig.errorCount = 0;
        AppConfig.isTipPending = false;
        AppConfig.isConfirmPending = false;
        AppConfig.isDenied = false;

        finish();
    }

    @Override
    public void scrollToItem(int index) {
        // Example: with rows 0 to 3 visible, index 5 starts a smooth scroll and the selection
        // waits for the idle state, while index 2 is selected at once.
        selectedIndex = index;
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        AppConfig.isSelectPending = true;
        boolean needScroll = index > lastVisibleItemPosition;
        if (needScroll) {
            recyclerNearbyResult.smoothScrollToPosition(index);
        } else {
            if (adapter != null) {
                adapter.selectPosition(index);
            }
        }
    }

    @Override
    public void setPresenter(MapResultContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shown speech text is cleared whenever the screen leaves view.
        tvSendMsg.setText("");
    }

    @Override
    protected void onDestroy() {
        // These mirror onStart and mark the page as gone for code that reads AppConfig.
        AppConfig.isPageActive = false;
        AppConfig.isPageHidden = true;
        super.onDestroy();
        // Runs even when exit already did, so the wake lock, pending selection and voice
        // subscriptions are released however the page is destroyed.
        presenter.resetNavigation();
        presenter.unsubscribe();
    }

    @Override
    public void onBackPressed() {
        // Back goes through exit, so the same cleanup runs as for the menu button.
        exit();
    }

}
