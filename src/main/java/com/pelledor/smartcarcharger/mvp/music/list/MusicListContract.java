/*
 * Defines the two sides of the music list screen. The presenter receives a media list through
 * loadMediaList and reports back to the view through showMusicList, setMediaInfos and showMessage.
 */
package com.pelledor.smartcarcharger.mvp.music.list;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.MusicInfoBean;
import com.pelledor.smartcarcharger.view.BaseView;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;

import java.util.List;

public interface MusicListContract {

    interface MusicListView extends BaseView<Presenter> {

        void showMessage(String message);

        void showMusicList(List<MusicInfoBean> musicInfoList);

        void setMediaInfos(List<STMediaInfo> mediaInfos);

    }

    interface Presenter extends BasePresenter {

        void loadMediaList(STMediaList mediaList);
    }
}
