/*
 * Shows the saved tracks in a divided vertical list and lets the user delete one after confirming
 * in a dialog. initViews binds views, creates the presenter and adapter and starts the first load,
 * and loadData runs again whenever the page becomes visible. A confirmed deletion goes to the
 * presenter, which calls back showError and updateItem. showContents replaces both the adapter
 * data and the contents list that is used to map rows to record indexes.
 */
package com.pelledor.smartcarcharger.mvp.music.collect;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.adapter.MusicCollectAdapter;
import com.pelledor.smartcarcharger.base.BaseFragment;
import com.pelledor.smartcarcharger.model.bean.MusicContentInfo;
import com.pelledor.smartcarcharger.mvp.music.MusicListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹
 */
public class MusicCollectFragment extends BaseFragment implements MusicCollectContract.MusicCollectView {

    @BindView(R.id.recycler_music_collect)
    RecyclerView recyclerMusicCollect;

    private MusicCollectAdapter adapter;

    private MusicCollectContract.Presenter presenter;

    private MusicListActivity activity;

    /**
     * Read from the "music" argument in onCreate and passed to the adapter; 0 if absent.
     */
    private int musicType = 0;

    public static MusicCollectFragment newInstance(int type){
        MusicCollectFragment fragment = new MusicCollectFragment();
        Bundle args = new Bundle();
        args.putInt("music", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MusicListActivity; any other host throws
        // ClassCastException.
        activity = (MusicListActivity) getActivity();
    }

    Unbinder unbinder;

    private List<MusicContentInfo> contents = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was made through newInstance, so other
        // construction paths crash here.
        musicType = getArguments().getInt("music");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_collect;
    }

    @Override
    protected void initViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        presenter = new MusicCollectPresenter(this);
        recyclerMusicCollect.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_line));
        recyclerMusicCollect.addItemDecoration(divider);
        adapter = new MusicCollectAdapter(R.layout.music_collect_item, getActivity(), musicType);
        recyclerMusicCollect.setAdapter(adapter);
        // Called last because the presenter calls showContents straight back, and that needs the
        // adapter created above.
        presenter.loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may report visibility before initViews has run; the null check skips that
        // case, and initViews loads on its own.
        if (isVisibleToUser && presenter != null) {
            presenter.loadData();
        }
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemChildClickListener((adapter, view, position) -> showDeleteDialog(adapter, view, position));
    }

    private void showDeleteDialog(BaseQuickAdapter adapter, android.view.View view, int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.delete_collect))
                .setNegativeButton(getActivity().getString(R.string.dia_cancel), (dialog, which) -> dismissDialog(dialog, which))
                .setPositiveButton(getActivity().getString(R.string.dia_confirm), (dialog, which) -> deleteItem(position, dialog, which)).create();
        alertDialog.show();
        // getButton only returns the buttons after show(), so recolouring must follow it.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void deleteItem(int position, DialogInterface dialog, int which) {
        // Shown rows are counted from the top and the presenter's index from the other end: with 5
        // rows, row 0 maps to index 4 and row 4 to index 0.
        presenter.deleteItem(contents.size() - position - 1, position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void showError(String err) {
        showMessage(err);
    }

    @Override
    public void showContents(List<MusicContentInfo> list) {
        // Kept so deleteItem can convert a row position using the current size.
        contents = list;
        adapter.setNewData(list);
        adapter.updateMediaList(list);
    }

    @Override
    public void updateItem(int position) {
        // Nothing is removed if the reply arrives before initViews has created the adapter.
        if(adapter != null){
            adapter.remove(position);
        }
    }

    @Override
    public void setPresenter(MusicCollectContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
