/*
 * Loads the saved tracks from the local ObjectBox store and, on request, removes one by asking the
 * server to uncollect it. loadData reloads the record list, turns each record into its linked
 * content info, sorts those by cId from high to low and hands them to the view. A deletion
 * captures the record's contentId. On a success reply it deletes the local record, then the
 * matching shown row, then the in-memory record, in that order.
 */
package com.pelledor.smartcarcharger.mvp.music.collect;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.bean.CollectResultBean;
import com.pelledor.smartcarcharger.model.bean.MusicCollectBean;
import com.pelledor.smartcarcharger.model.bean.MusicContentInfo;

import io.objectbox.Box;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicCollectPresenter extends BasePresenterImpl<MusicCollectContract.MusicCollectView> implements
        MusicCollectContract.Presenter {

    /**
     * Assigned in loadData, so loadData must run before any deletion reply is handled.
     */
    private Box<MusicCollectBean> collectBox;
    /**
     * Records in query order; each loadData replaces the whole list.
     */
    private List<MusicCollectBean> collects = new ArrayList<>();
    private Disposable disposable;

    public MusicCollectPresenter(MusicCollectContract.MusicCollectView view) {
        super(view);
    }

    @Override
    public void loadData() {
        collectBox = MyApplication.getInstance().getBoxStore().boxFor(MusicCollectBean.class);
        collects = collectBox.query()
                .build()
                .find();
        List<MusicContentInfo> infoList = new ArrayList<>();
        if (collects != null) {
            for (MusicCollectBean bean : collects) {
                // Adds the content info linked from each record; the list stays in record order
                // until it is sorted below.
                infoList.add(bean.getContentInfo().getTarget());
            }
        }
        // Sorts by cId descending: cIds 3, 7, 5 become 7, 5, 3.
        Collections.sort(infoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareContents((MusicContentInfo) o1, (MusicContentInfo) o2);
            }

            public int compareContents(MusicContentInfo lhs, MusicContentInfo rhs) {
                return (int) (rhs.getcId() - lhs.getcId());
            }
        });
        view.showContents(infoList);
    }

    @Override
    public void deleteItem(int ind, int position) {
        // Captures contentId now; the record is looked up again by it when the server reply
        // arrives, since an earlier deletion may have moved it.
        removeCollect(collects.get(ind).getContentId());
    }

    private void removeCollect(String contentId) {
        ApiClient.getInstance().uncollectMusic(contentId, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Object o) {
                handleResult((CollectResultBean) o);
            }

            public void handleResult(CollectResultBean collectResultBean) {
                // A reply counts as success only when its details text equals the app's success
                // string.
                if (collectResultBean.getDetails().equals(
                        MyApplication.getAppContext().getString(R.string.success))) {
                    // Scans from the end for the record with the captured contentId; if none is
                    // found, ind ends at -1 and nothing local changes.
                    int ind = collects.size() - 1;
                    while (ind >= 0 && !TextUtils.equals(contentId, collects.get(ind).getContentId())) ind--;
                    if (ind >= 0) {
                        Logger.d((Object) collects.get(ind).getContentInfo().getTarget().getTrackTitle());
                        // Removes the record from local storage first, then from the in-memory
                        // list and the shown list, which is newest first, keeping the three aligned.
                        collectBox.remove(collects.get(ind));
                        // Uses the size before removal: with 4 records, index 1 is shown row 2.
                        view.updateItem(collects.size() - 1 - ind);
                        collects.remove(ind);
                    }
                }
                // The details text is shown whether or not the deletion succeeded.
                view.showError(collectResultBean.getDetails());
            }

            @Override
            public void onError(Throwable e) {
                // Request failures are shown as the exception's message.
                view.showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                if(disposable != null && disposable.isDisposed()){
                    disposable.dispose();
                }
            }
        });
    }
}
