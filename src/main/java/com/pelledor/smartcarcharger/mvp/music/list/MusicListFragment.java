/*
 * Shows a media list as rows in a RecyclerView and plays the row the user taps. The list comes
 * from the host activity or, failing that, from the application. The presenter converts it into
 * display rows and playback objects and hands both back through showMusicList and setMediaInfos.
 * Loading is tried when the tab becomes visible and again in initEvents. A tap closes the host
 * screen before the chosen media is prepared for playback.
 */
package com.pelledor.smartcarcharger.mvp.music.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.adapter.MusicListAdapter;
import com.pelledor.smartcarcharger.base.BaseFragment;
import com.pelledor.smartcarcharger.model.bean.MusicInfoBean;
import com.pelledor.smartcarcharger.mvp.music.MusicListActivity;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;
import com.pelledor.taidi.service.STMediaManager;

import java.util.List;

public class MusicListFragment extends BaseFragment
        implements MusicListContract.MusicListView {

    @BindView(R.id.recycler_music_list)
    RecyclerView recyclerMusicList;
    Unbinder unbinder;

    private MusicListContract.Presenter presenter;
    private MusicListAdapter adapter;
    private STMediaList mediaList;
    /**
     * Playback objects in the same order as the rows, so a row position indexes both; null until a
     * list has been loaded.
     */
    private List<STMediaInfo> mediaInfos;
    private MusicListActivity activity;
    private MyApplication app;

    public static MusicListFragment newInstance() {
        return new MusicListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires the host to be a MusicListActivity. onAttach runs before onCreate, so
        // the activity's list is read first and the application's list is only a fallback.
        activity = (MusicListActivity) getActivity();
        mediaList = activity.getMediaList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (MyApplication) getActivity().getApplicationContext();
        // Without a list handed over (the drawer's favourites entry), the tab loads the playing
        // list that the main screen keeps, so its rows can be played.
        if (mediaList == null) mediaList = app.getMediaList();
    }

    @Override
    protected void initViews(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);

        // The presenter is created only here. A visibility hint that arrives earlier is skipped by
        // the null check in setUserVisibleHint.
        presenter = new MusicListPresenter(this);

        recyclerMusicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemLine = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemLine.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_line));
        recyclerMusicList.addItemDecoration(itemLine);
        adapter = new MusicListAdapter(R.layout.music_list_item);
        recyclerMusicList.setAdapter(adapter);
        // Rows start as the application's cached list. showMusicList replaces that list and stores
        // it back, so a later instance opens with the last loaded rows.
        adapter.setCurrentUrl(app.getCurrentPlayUrl());
        adapter.setNewData(app.getMusicInfoList());

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can arrive before initViews, so both the list and the presenter are
            // checked; an empty list loads nothing.
            if (mediaList != null && !mediaList.getMediaInfoList().isEmpty())
                if (presenter != null) {
                    presenter.loadMediaList(mediaList);
                    Log.e("size1", "" + mediaList.getMediaInfoList().size());
                }

        }
    }

    @Override
    protected void initEvents() {
        //try load data by activity lazy data
        if (mediaList != null && !mediaList.getMediaInfoList().isEmpty())
            presenter.loadMediaList(mediaList);

        // mediaInfos is filled only by the presenter; if no list was loaded, the rows are the
        // application's cached ones and the tapped row itself is played.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MusicInfoBean row = (MusicInfoBean) adapter.getItem(position);
            // The lambda's adapter parameter shadows the field, hence this.adapter below. The
            // position indexes mediaInfos because the presenter builds both lists in the same
            // order.
            STMediaInfo media = mediaInfos != null ? mediaInfos.get(position)
                    : new STMediaInfo(row.getId(), row.getName(), row.getImageUrl(), row.getUrl(), row.getSinger());
            this.adapter.setCurrentUrl(media.getUrl());
            getActivity().finish();
            STMediaManager.getInstance(getActivity()).prepareMedia(media);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showMusicList(List<MusicInfoBean> musicInfoList) {
        // The rows are also stored on the application, which is where initViews reads its first
        // rows from.
        adapter.setNewData(musicInfoList);
        app.setMusicInfoList(musicInfoList);
    }

    @Override
    public void setMediaInfos(List<STMediaInfo> mediaInfoList) {
        this.mediaInfos = mediaInfoList;
    }

    @Override
    public void setPresenter(MusicListContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
