/*
 * Shows the contacts offered for a voice call or text message and follows the presenter's voice
 * dialog over them with a wave animation, a transcript panel and row highlighting. initViews
 * creates the presenter and subscribes it to the voice streams. initData turns the JSON in the
 * "PHONE" extra into Candidates and hands them to the presenter, which calls back through the
 * PhoneView methods. A spoken choice reaches showSelectedCandidate: the row is highlighted at
 * once, or, if it is below the visible rows, after the scroll it starts comes to rest. Static
 * AppConfig flags are shared with the presenter and other screens; finishPage and onDestroy clear
 * them.
 */
package com.pelledor.smartcarcharger.mvp.phone;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.adapter.CandidateAdapter;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.util.WaveViewStyler;
import com.pelledor.smartcarcharger.model.bean.Candidates;
import com.pelledor.smartcarcharger.model.bean.PhoneBean;
import com.pelledor.smartcarcharger.view.FadeInTextView;
import com.pelledor.smartcarcharger.view.WaveView;

import java.util.List;

public class PhoneActivity extends BaseActivity implements PhoneContract.PhoneView {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_main_title)
    TextView title;
    @BindView(R.id.iv_home_menu)
    ImageView ivBack;

    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.iv_music_speech)
    ImageView ivMusicSpeech;
    @BindView(R.id.ll_speech_text)
    LinearLayout llSpeechText;
    @BindView(R.id.tv_send_msg)
    FadeInTextView tvSendMsg;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    /**
     * Parsed from the "PHONE" extra in initData and only checked for null here; the presenter
     * decides what to show from it.
     */
    private Candidates candidates;
    private CandidateAdapter adapter;
    private PhoneContract.PhonePresenter presenter;
    private LinearLayoutManager layoutManager;
    /**
     * The last requested highlight is kept in these three fields so the scroll listener can apply
     * it after a scroll that showSelectedCandidate started.
     */
    private String selectedName;
    private int selectedIndex = 0;
    private String selectedNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views must be bound before the presenter is created, because presenter callbacks touch
        // them straight away.
        ButterKnife.bind(this);
        presenter = new PhonePresenterImpl(this);
        // The subscriptions made here stay open until onDestroy calls presenter.unsubscribe().
        presenter.subscribeSpeechEvents();
        // The transcript panel stays hidden until showSpeechText gets non-empty text.
        llSpeechText.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        WaveViewStyler.applyWaveStyle(this, waveView);
        title.setText(getString(R.string.call_list_title));
        String phoneStr = getIntent().getExtras().getString("PHONE");
        // Gson returns null when the extra is null or empty, which takes the early exit below.
        candidates = new Gson().fromJson(phoneStr, Candidates.class);
        if (candidates == null) {
            presenter.speak(getString(R.string.exited));
            finishPage();
            return;
        }
        // loadCandidates may call finishPage itself when there is no direct number and fewer than
        // two candidates.
        presenter.requestPermissions();
        presenter.loadCandidates(candidates);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These flags are read elsewhere; onDestroy sets both back to the opposite values.
        AppConfig.isPhoneActiveNow = false;
        AppConfig.phonePageShown = true;
    }

    @OnClick({R.id.iv_home_menu, R.id.iv_music_speech})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_music_speech:
                // The speech icon clears the dialog flag and stops the wave before finishing,
                // while the home icon only finishes; finishPage stops the wave again either way.
                AppConfig.inDialog = false;
                if (waveView.isRunning()) {
                    waveView.stop();
                }
                finishPage();
                break;
            case R.id.iv_home_menu:
                finishPage();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undo the flags set in onStart so other screens see the phone flow as finished, and drop
        // the voice subscriptions made in initViews.
        AppConfig.isPhoneActiveNow = true;
        AppConfig.phonePageShown = false;
        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void setPresenter(PhoneContract.PhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPhoneList(List<PhoneBean> list) {
        // showSelectedCandidate reads layoutManager, so it needs this method to have run first.
        layoutManager = new LinearLayoutManager(this);
        adapter = new CandidateAdapter(R.layout.item_recycler_phone, list, this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: // 停止滑动
                        // listIdle is a shared static flag that is true only while the list is at
                        // rest.
                        AppConstants.listIdle = true;
                        // A highlight that had to wait for scrolling is applied here from the
                        // fields stored by showSelectedCandidate.
                        if (adapter != null && AppConfig.highlightPending) {
                            adapter.select(selectedIndex, selectedName, selectedNumber);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: // 拖动
                        AppConstants.listIdle = false;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING: // 惯性滑动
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

    @Override
    public void onBackPressed() {
        // Back goes through finishPage so the shared dialog flags and adapter state are reset as
        // well.
        finishPage();
    }

    @Override
    public void finishPage() {
        // finishPage releases the adapter, re-enables wakeup, clears the dialog flags in AppConfig
        // and the presenter, then closes the screen.
        if (adapter != null) adapter.release();
        presenter.resumeWakeup();
        if (presenter != null) {
            presenter.resetState();
        }
        // These flags are static, so they are cleared to keep them from carrying into the next
        // voice session.
        AppConfig.candidateMode = false;
        AppConfig.selectErrorCount = 0;
        AppConfig.inDialog = false;
        AppConfig.selectConfirmed = false;
        AppConfig.selectDenied = false;
        waveView.stop();
        if (adapter != null) adapter.reset();
        presenter.resetState();
        finish();
    }

    private void showToast(String msg) {
        showMessage(msg);
    }

    @Override
    public void showToastAsync(String msg) {
        // Presenter callbacks arrive from stream threads, so the toast is posted to the main
        // thread.
        RxUtils.runOnUIThread(() -> showToast(msg));
    }

    @Override
    public void showSpeechText(String msg) {
        // Empty or null text leaves the panel as it is but still clears the text; the presenter
        // sends "" when speech synthesis ends.
        if (!"".equals(msg) && msg != null) {
            llSpeechText.setVisibility(View.VISIBLE);
        }
        tvSendMsg.setText(msg);
    }

    @Override
    public void hideSpeechText() {
        // Hiding the transcript also restarts the wave, which marks that listening has resumed.
        llSpeechText.setVisibility(View.GONE);
        waveView.start();
    }

    @Override
    public void startWaveAnimation() {
        waveView.start();
    }

    @Override
    public void stopWaveAnimation() {
        waveView.stop();
    }

    @Override
    public void showSelectedCandidate(int index, String name, String number) {
        // The work runs on the UI thread because callers may be on background stream threads.
        RxUtils.runOnUIThread(() -> {
            selectedIndex = index;
            selectedName = name;
            selectedNumber = number;
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            // The flag lets the scroll listener apply the highlight once scrolling stops.
            AppConfig.highlightPending = true;
            // With rows 0 to 4 visible, index 6 scrolls first and is highlighted when the list is
            // idle; index 3 is highlighted at once.
            if (index > lastItemPosition) { // 当前要高亮的item没显示
                rv.smoothScrollToPosition(index);
            } else {
                if (adapter != null) adapter.select(index, name, number);
            }
        });
    }

    @Override
    public void setTitleText(String str) {
        // Used for a single direct contact, where tvPhone is also hidden.
        title.setText(str);
        tvPhone.setVisibility(View.GONE);
    }

}
