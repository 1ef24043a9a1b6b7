/*
 * Shows collected tracks and highlights the row whose play URL equals the application's current
 * one. That row's MusicLineView runs only while the media manager reports playback.
 * updateMediaList turns the rows into an STMediaList, and row clicks use it. In mode 1 a click
 * opens MusicActivity with that list, the position and the rows as JSON, then closes the current
 * activity. Other modes close the activity and play straight from the list. Clicks rely on
 * updateMediaList having been called with the adapter's rows, because mediaList is null until then
 * and click positions index into it.
 */
package com.pelledor.smartcarcharger.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.model.bean.MusicContentInfo;
import com.pelledor.smartcarcharger.mvp.music.player.MusicActivity;
import com.pelledor.smartcarcharger.view.MusicLineView;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;
import com.pelledor.taidi.service.STMediaManager;

import java.util.ArrayList;
import java.util.List;

public class MusicCollectAdapter extends BaseQuickAdapter<MusicContentInfo, BaseViewHolder> {


    private Context context;
    /**
     * Holds only the last entry built by updateMediaList.
     */
    private STMediaInfo currentMediaInfo;
    private STMediaList mediaList;
    /**
     * 1 opens the player screen; any other value plays in place.
     */
    private int actionMode;

    public MusicCollectAdapter(int layoutResId, Context context, int mode) {
        super(layoutResId);
        this.context = context;
        this.actionMode = mode;
    }

    /**
     * Keeps the row order, so adapter positions match list indexes; the id is turned into a
     * string. Empty data gives an empty list.
     */
    public void updateMediaList(List<MusicContentInfo> data) {

        List<STMediaInfo> infos = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            currentMediaInfo = new STMediaInfo(String.valueOf(data.get(i).getcId()),
                    data.get(i).getTrackTitle(), data.get(i).getCoverUrl(),
                    data.get(i).getPlayUrl(), data.get(i).getAlbumTitle());

            infos.add(currentMediaInfo);
        }
        mediaList = new STMediaList(infos);

    }

    private int currentPosition = -1;

    @Override
    protected void convert(BaseViewHolder helper, MusicContentInfo item) {
        helper.setText(R.id.tv_music_collect_name, item.getTrackTitle());
        helper.setText(R.id.tv_music_collect_singer, item.getAlbumTitle());
        helper.addOnClickListener(R.id.iv_collect_del);
        currentPosition = helper.getLayoutPosition();
        MusicLineView lineView = helper.getView(R.id.iv_list_play);
        final String playUrl = ((MyApplication) context.getApplicationContext()).getCurrentPlayUrl();

        // The highlight colours apply whenever the URL matches, while the line view shows only
        // during playback.
        if (playUrl != null && item.getPlayUrl().equals(playUrl)) {
            boolean isPlaying = STMediaManager.getInstance(MyApplication.getAppContext()).isPlaying();
            if (isPlaying) {
                lineView.setVisibility(View.VISIBLE);
                lineView.startUpdates();
            } else if (lineView.getVisibility() == View.VISIBLE) {
                lineView.stopUpdates();
                lineView.setVisibility(View.GONE);
            }
            helper.setTextColor(R.id.tv_music_collect_name, MyApplication.getAppContext().getResources().getColor(R.color.speech_text_line));
            helper.setTextColor(R.id.tv_music_collect_singer, MyApplication.getAppContext().getResources().getColor(R.color.music_list_singer));

        } else {
            if (lineView.getVisibility() == View.VISIBLE) {
                lineView.stopUpdates();
                lineView.setVisibility(View.GONE);
            }
            helper.setTextColor(R.id.tv_music_collect_name, MyApplication.getAppContext().getResources().getColor(R.color.black));
            helper.setTextColor(R.id.tv_music_collect_singer, MyApplication.getAppContext().getResources().getColor(R.color.text_gray));
        }

        // The listener is set on every bind; getAdapterPosition is read at click time, so the
        // position reflects later inserts or removals.
        helper.getView(R.id.ll_music_collect).setOnClickListener(v -> onCollectClicked(helper, v));
    }

    /**
     * context must be an Activity, since both branches cast it to finish.
     */
    private void onCollectClicked(BaseViewHolder helper, View v) {
        if (actionMode == 1) {
            Intent intent = new Intent(context, MusicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("media", true);
            bundle.putSerializable("music_info", mediaList);
            // This index selects the track in both the serialized list and the JSON rows.
            bundle.putInt("music_position", helper.getAdapterPosition());
            // mData 为父类持有的数据列表
            bundle.putString("music_list", new Gson().toJson(mData));
            intent.putExtras(bundle);
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            ((Activity) context).finish();
            // Playback is started only after the activity is asked to finish, using the list built
            // by updateMediaList.
            STMediaManager.getInstance(context).playFromList(mediaList, true, helper.getAdapterPosition());
        }
    }
}
