package com.pelledor.smartcarcharger.util;

import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.bean.CollectResultBean;
import com.pelledor.smartcarcharger.model.bean.MusicCollectBean;
import com.pelledor.smartcarcharger.model.bean.MusicCollectResultBean;
import com.pelledor.smartcarcharger.model.bean.MusicContentInfo;
import com.pelledor.taidi.model.STMediaInfo;

import java.util.List;

import io.objectbox.Box;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The user's music favourites: kept on the server and mirrored in the local ObjectBox store.
 * A track is matched by its play url.
 */
public class CollectManager {
    private static Box<MusicCollectBean> collectBox;
    private static Box<MusicContentInfo> contentBox;

    public static void init() {
        collectBox = MyApplication.getInstance().getBoxStore().boxFor(MusicCollectBean.class);
        contentBox = MyApplication.getInstance().getBoxStore().boxFor(MusicContentInfo.class);
    }

    private static List<MusicCollectBean> all() {
        if (collectBox == null) init();
        return collectBox.query().build().find();
    }

    /**
     * A track matches only when its url is non-null and equals the stored play url. A track
     * without a url never counts as collected.
     */
    private static MusicCollectBean find(STMediaInfo media) {
        if (media == null || media.getUrl() == null) return null;
        for (MusicCollectBean bean : all()) {
            MusicContentInfo info = bean.getContentInfo().getTarget();
            if (info != null && media.getUrl().equals(info.getPlayUrl())) return bean;
        }
        return null;
    }

    public static boolean isMusicCollected(STMediaInfo media) {
        return find(media) != null;
    }

    public static boolean isCollectEmpty() {
        return all().isEmpty();
    }

    public static void saveMusicLocal(String sourceType, STMediaInfo media) {
        // The duplicate check keys on the url, so saving the same url a second time does nothing.
        if (media == null || isMusicCollected(media)) return;
        MusicContentInfo info = new MusicContentInfo();
        info.setTrackTitle(media.getName());
        info.setCoverUrl(media.getImageUrl());
        info.setPlayUrl(media.getUrl());
        info.setAlbumTitle(media.getSinger());
        info.setCreatedAt(System.currentTimeMillis());
        MusicCollectBean bean = new MusicCollectBean();
        bean.setPhoneNumber(AppConfig.phoneNumber);
        bean.setContentId(media.getId());
        bean.setSourceType(sourceType);
        // updateTime is the creation time in epoch milliseconds, as text.
        bean.setUpdateTime(String.valueOf(info.getCreatedAt()));
        bean.getContentInfo().setTarget(info);
        collectBox.put(bean);
    }

    public static void removeLocalMusic(STMediaInfo media) {
        MusicCollectBean bean = find(media);
        if (bean == null) return;
        MusicContentInfo info = bean.getContentInfo().getTarget();
        // Both rows are removed: the favourite and the content it points to.
        collectBox.remove(bean);
        contentBox.remove(info);
    }

    /** Removes AppConfig.currentMedia, the track the player or main screen shows. */
    public static void removeCurrentMusic() {
        removeLocalMusic(AppConfig.currentMedia);
    }

    /** Adds on the server, then locally once the server accepted it or already had it. */
    public static void collectMusic(final STMediaInfo media) {
        if (media == null || isMusicCollected(media)) return;
        ApiClient.getInstance().collectMusic(AppConfig.serviceType, media.getId(), media.getName(), media.getSinger(),
                media.getImageUrl(), media.getUrl(), new ResultObserver() {
                    @Override
                    public void onNext(CollectResultBean result) {
                        String details = result.getDetails();
                        // The server reply is compared with the app's own string resources, so it
                        // must match their text exactly in the current locale. "Already collected"
                        // also counts as success.
                        if (text(R.string.success).equals(details) || text(R.string.have_collect).equals(details)) {
                            saveMusicLocal(AppConfig.serviceType, media);
                        }
                    }
                });
    }

    /** Removes on the server, then locally once the server confirmed it. */
    public static void uncollectMusic(final STMediaInfo media) {
        if (media == null) return;
        ApiClient.getInstance().uncollectMusic(media.getId(), new ResultObserver() {
            @Override
            public void onNext(CollectResultBean result) {
                // Only the exact success text removes the local copy; otherwise the track still
                // shows as collected.
                if (text(R.string.success).equals(result.getDetails())) {
                    removeLocalMusic(media);
                }
            }
        });
    }

    /** Replaces the local favourites with the server's list (at login). */
    public static void syncMusicCollects(String sourceType, List<MusicCollectResultBean.DataBean> data) {
        // Every local favourite is wiped first, so a null list leaves the store empty.
        for (MusicCollectBean bean : all()) {
            contentBox.remove(bean.getContentInfo().getTarget());
            collectBox.remove(bean);
        }
        if (data == null) return;
        for (MusicCollectResultBean.DataBean dataBean : data) {
            MusicCollectResultBean.DataBean.ContentInfoBean contentInfo = dataBean.getContentInfo();
            // saveMusicLocal skips urls already saved, so when the server list repeats a url, the
            // first entry is kept.
            saveMusicLocal(sourceType, new STMediaInfo(dataBean.getContentId(), contentInfo.getTitle(), contentInfo.getAlbum_image(), contentInfo.getPlay_url(), contentInfo.getAlbum_title()));
        }
    }

    private static String text(int res) {
        return MyApplication.getInstance().getString(res);
    }

    private abstract static class ResultObserver implements Observer<CollectResultBean> {
        private Disposable disposable;

        @Override
        public void onSubscribe(Disposable d) {
            disposable = d;
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged; the caller is not told, and local state stays as it was.
            LogUtils.logErrorWithMessage("collect", e);
        }

        @Override
        public void onComplete() {
            // onSubscribe always runs before this, so disposable is set.
            disposable.dispose();
        }
    }
}
