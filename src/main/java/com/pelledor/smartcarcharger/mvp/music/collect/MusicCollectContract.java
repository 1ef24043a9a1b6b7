/*
 * Defines the favourites screen contract: the presenter loads and deletes saved tracks, and the
 * view shows them, errors and single-row removals.
 */
package com.pelledor.smartcarcharger.mvp.music.collect;

import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.MusicContentInfo;
import com.pelledor.smartcarcharger.view.BaseView;

import java.util.List;

public interface MusicCollectContract {

    interface Presenter extends BasePresenter {
        /**
         * ind indexes the presenter's record list, position the shown row.
         */
        void deleteItem(int ind, int position);
        void loadData();
    }

    interface MusicCollectView extends BaseView<Presenter> {
        void showError(String err);
        void showContents(List<MusicContentInfo> list);
        void updateItem(int position);
    }
}
