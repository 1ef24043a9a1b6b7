/*
 * Binds music entries into rows that show the name, the singer, a playing indicator and a collect
 * icon. The row whose URL equals currentUrl gets highlight colours and, while the media manager is
 * playing, an animated line view. Tapping the collect icon checks CollectManager's local record
 * and sends either a collect or an uncollect request through ApiClient. On an accepted reply the
 * request updates the local record, the item's collect flag and the row icon on the UI thread.
 * Both request observers share the disposable field: onSubscribe sets it and onComplete disposes
 * it.
 */
package com.pelledor.smartcarcharger.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.callback.UiTask;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.bean.CollectResultBean;
import com.pelledor.smartcarcharger.model.bean.MusicInfoBean;
import com.pelledor.smartcarcharger.util.CollectManager;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.view.MusicLineView;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.service.STMediaManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

// Adapter for the music list content
public class MusicListAdapter extends BaseQuickAdapter<MusicInfoBean, BaseViewHolder> {
    /**
     * Holds the subscription of the most recent collect or uncollect request, written by either
     * observer's onSubscribe.
     */
    private Disposable disposable;
    /**
     * Rebuilt from the tapped item on every collect click, before the collected check reads it.
     */
    private STMediaInfo mediaInfo;
    /**
     * Compared with each item's URL using equals, so a null value highlights no row.
     */
    private String currentUrl;

    // Constructor
    public MusicListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
        // Every row is rebound because the row that was highlighted before must lose its colours
        // and line view too.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MusicInfoBean item) {
        helper.setText(R.id.tv_music_list_name, item.getName());
        helper.setText(R.id.tv_music_list_singer, item.getSinger());
        helper.itemView.setTag(item.getUrl());
        // A new listener is set on every bind, so a recycled holder acts on the item it currently
        // shows.
        helper.getView(R.id.iv_list_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            // On the click event of collection
            public void onClick(View v) {
                // The collect or uncollect choice is made from CollectManager's record of this
                // media, not from the item's collect flag that drives the icon.
                mediaInfo = new STMediaInfo(item.getId(),
                        item.getName(),
                        item.getImageUrl(),
                        item.getUrl(),
                        item.getSinger());
                // Find out whether it has been collected
                // If it has not been collected, the collection operation will be performed
                if (!CollectManager.isMusicCollected(mediaInfo)) {
                    addCollect(item, mediaInfo, helper);
                }
                // Cancel if it has been collected
                else {
                    removeCollect(item, mediaInfo, helper);
                }
            }
        });
        MusicLineView lineView = helper.getView(R.id.iv_list_play);
        // Highlight the song that is currently selected and animate the line view while it is playing
        if (item.getUrl().equals(currentUrl)) {
            STMediaManager mediaManager = STMediaManager.getInstance(MyApplication.getInstance());
            // The line view animates only while playback runs; when the highlighted song is paused
            // it is stopped and hidden, and only if it was visible.
            if (mediaManager.isPlaying()) {
                lineView.setVisibility(View.VISIBLE);
                lineView.startUpdates();
            } else if (lineView.getVisibility() == View.VISIBLE) {
                lineView.stopUpdates();
                lineView.setVisibility(View.GONE);
            }
            helper.setTextColor(R.id.tv_music_list_name,
                    MyApplication.getInstance().getResources().getColor(R.color.speech_text_line));
            helper.setTextColor(R.id.tv_music_list_singer,
                    MyApplication.getInstance().getResources().getColor(R.color.music_list_singer));
        }
        // If not, set the line view to gone, the song name and the singer's font color to black and gray
        else {
            // A recycled holder may still carry a running line view from another song, so
            // non-matching rows stop and hide it.
            if (lineView.getVisibility() == View.VISIBLE) {
                lineView.stopUpdates();
                lineView.setVisibility(View.GONE);
            }
            helper.setTextColor(R.id.tv_music_list_name,
                    MyApplication.getInstance().getResources().getColor(R.color.black));
            helper.setTextColor(R.id.tv_music_list_singer,
                    MyApplication.getInstance().getResources().getColor(R.color.text_gray));
        }
        // If you have collected this song, you will get the heart icon, otherwise get the icon without heart
        if (item.isCollect()) {
            helper.setImageResource(R.id.iv_list_collect, R.drawable.music_icon_store_red);
        }
        else {
            helper.setImageResource(R.id.iv_list_collect, R.drawable.music_icon_store);
        }
    }

    // Add Music Collection
    private void addCollect(final MusicInfoBean item, final STMediaInfo media, final BaseViewHolder helper) {
        // This repeats the click-time check, so a direct call for an already collected song sends
        // no request.
        if (CollectManager.isMusicCollected(media)) {
            return;
        }
        // The same AppConfig.serviceType is later passed to saveMusicLocal, so the local record
        // and the request carry the same type.
        ApiClient.getInstance().collectMusic(AppConfig.serviceType,
                media.getId(),
                media.getName(),
                media.getSinger(),
                media.getImageUrl(),
                media.getUrl(),
                new Observer<CollectResultBean>() {
                    @Override
                    public void onNext(CollectResultBean resultBean) {
                        handleResult(resultBean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    public void handleResult(CollectResultBean collectResultBean) {
                        // The server reply is compared as text against localized strings, so a
                        // reply in another language matches neither branch and goes to onError.
                        // The item's flag follows, so a rebound row keeps the heart.
                        if (collectResultBean.getDetails().equals(MyApplication.getInstance().getString(R.string.success))) {
                            // The success reply and the already-collected reply run the same three
                            // steps: local save, collect flag, red icon.
                            CollectManager.saveMusicLocal(AppConfig.serviceType, media);
                            item.setCollect(true);
                            markCollected(helper);
                        }
                        // Already collected on the server: save it locally as well
                        else if (collectResultBean.getDetails().equals(MyApplication.getInstance().getString(R.string.have_collect))) {
                            CollectManager.saveMusicLocal(AppConfig.serviceType, media);
                            item.setCollect(true);
                            markCollected(helper);
                        }
                        else {
                            // Any other reply is passed to the adapter's onError(String), whose
                            // body is empty, so the row and the local record stay unchanged.
                            MusicListAdapter.this.onError(collectResultBean.getDetails());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Disposing on completion releases the subscription; isDisposed guards
                        // against disposing twice.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }

                    // A failed request is ignored, leaving the icon, the item flag and the local
                    // record as they were.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    // Show the collected icon
    private void markCollected(final BaseViewHolder helper) {
        // The icon change is posted through RxUtils.runOnUIThread, so it does not depend on the
        // thread that delivers onNext.
        RxUtils.runOnUIThread(new UiTask<Void>() {
            @Override
            public void doOnUITask() {
                helper.setImageResource(R.id.iv_list_collect, R.drawable.music_icon_store_red);
            }
        });
    }

    // Remove music collection according to ID
    private void removeCollect(final MusicInfoBean item, final STMediaInfo media, final BaseViewHolder helper) {
        // Uncollecting sends only the media id, with no service type.
        ApiClient.getInstance().uncollectMusic(media.getId(), new Observer<CollectResultBean>() {
            @Override
            public void onNext(CollectResultBean resultBean) {
                handleResult(resultBean);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            public void handleResult(CollectResultBean collectResultBean) {
                // Only the success reply removes the local record and clears the collect flag;
                // every other reply goes to onError(String).
                if (collectResultBean.getDetails().equals(MyApplication.getInstance().getString(R.string.success))) {
                    CollectManager.removeLocalMusic(media);
                    item.setCollect(false);
                    unmarkCollected(helper);
                }
                else {
                    MusicListAdapter.this.onError(collectResultBean.getDetails());
                }
            }

            @Override
            public void onComplete() {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

        });
    }

    // Restore the status to uncollected
    private void unmarkCollected(final BaseViewHolder helper) {
        // This is the counterpart of markCollected and restores the plain icon on the UI thread.
        RxUtils.runOnUIThread(new UiTask<Void>() {
            @Override
            public void doOnUITask() {
                helper.setImageResource(R.id.iv_list_collect, R.drawable.music_icon_store);
            }
        });
    }

    /**
     * Receives the reply text from both handlers when it matches no accepted value; its body is
     * empty.
     */
    private void onError(String err) {

    }
}
