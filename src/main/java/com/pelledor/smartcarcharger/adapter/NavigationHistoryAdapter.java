/*
 * Shows navigation history entries, one row for each entry up to showCount, each row with a delete
 * icon. Clicking a row starts navigation to the entry's end point by the method in
 * AppConfig.naviType. That value is read from preferences, defaulting to 100, when it is still 0.
 * With 100, LocationNaviManager runs on an IO thread; with 101 or 102, an external map app is used
 * if it is installed. Starting navigation resets shared state in AppConfig and VoiceController and
 * finishes the hosting activity, so context must be an Activity. Deleting asks for confirmation,
 * sends the request and removes the row without waiting for the reply.
 */
package com.pelledor.smartcarcharger.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.callback.UiTask;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.bean.CollectResultBean;
import com.pelledor.smartcarcharger.model.bean.NavigationHisBean;
import com.pelledor.smartcarcharger.util.DialogUtils;
import com.pelledor.smartcarcharger.util.LocationUtil;
import com.pelledor.smartcarcharger.util.PrefsUtil;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.taidi.model.STPoiItem;
import com.pelledor.taidi.service.LocationNaviManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class NavigationHistoryAdapter extends BaseQuickAdapter<NavigationHisBean.DataBean, BaseViewHolder> {

    /**
     * setShowCount alone decides how many rows appear, whatever the data size.
     */
    private int showCount = 0;
    private Context context;
    private Dialog dialog;

    /**
     * Holds the subscription of the latest delete request; each new request overwrites it.
     */
    private Disposable disposable;

    public NavigationHistoryAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    /**
     * Calls notifyDataSetChanged so the list redraws with the new row count.
     */
    public void setShowCount(int showCount) {
        this.showCount = showCount;
        this.notifyDataSetChanged();
    }

    @Override
    public int addFooterView(View childView) {
        return super.addFooterView(childView);
    }

    /**
     * Returns showCount, which starts at 0 until setShowCount is called.
     */
    @Override
    public int getItemCount() {
        return showCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, NavigationHisBean.DataBean item) {
        helper.setText(R.id.tv_navigation_name, item.getEndPoi());
        // Both listeners are reset on every bind so they capture this row's holder and item.
        helper.getView(R.id.iv_navigation_del).setOnClickListener(v -> onDeleteClicked(helper, item, v));
        helper.getView(R.id.rl_history).setOnClickListener(v -> onHistoryClicked(item, v));
    }

    private void onDeleteClicked(BaseViewHolder helper, NavigationHisBean.DataBean item, View v) {
        showDeleteDialog(helper, item);
    }

    private void onHistoryClicked(NavigationHisBean.DataBean item, View v) {
        // A value of 0 means not yet loaded. The preference is read once and cached in AppConfig,
        // with 100 when it is absent.
        if (AppConfig.naviType == 0) {
            AppConfig.naviType = PrefsUtil.getInt("navi_type", 100);
        }
        // Values other than 100, 101 and 102 do nothing.
        switch (AppConfig.naviType) {
            case 100:
                STPoiItem poiItem = new STPoiItem();
                poiItem.setLat(Double.parseDouble(item.getEndLatitude()));
                poiItem.setLon(Double.parseDouble(item.getEndLongitude()));
                poiItem.setTitle(item.getEndPoi());
                // finishNavigation runs at once, without waiting for the IO task.
                RxUtils.runOnIOThread(() -> navigateToPoi(poiItem));
                // 关闭对话窗口
                finishNavigation();
                break;
            case 101:
                // The external app is used only when its package is installed, and the flow
                // finishes. Otherwise a dialog is shown for that package over this page.
                if (LocationUtil.isAppInstalled(context, "com.autonavi.minimap")) {
                    LocationUtil.navigate(context, item.getEndLatitude(), item.getEndLongitude(), item.getEndPoi(), 0);
                    finishNavigation();
                } else {
                    DialogUtils.showDialog(context,
                            context.getString(R.string.dia_title),
                            context.getString(R.string.install_amap),
                            "com.autonavi.minimap");
                }
                break;
            // Same as 101, with the other package and navigate mode 1.
            case 102:
                if (LocationUtil.isAppInstalled(context, "com.baidu.BaiduMap")) {
                    LocationUtil.navigate(context, item.getEndLatitude(), item.getEndLongitude(), item.getEndPoi(), 1);
                    finishNavigation();
                } else {
                    DialogUtils.showDialog(context,
                            context.getString(R.string.dia_title),
                            context.getString(R.string.install_baidu_map),
                            "com.baidu.BaiduMap");
                }
                break;
        }

    }


    private void navigateToPoi(STPoiItem poiItem) {
        LocationNaviManager.getInstance(context).navigateToPoi(poiItem);
    }


    private void showDeleteDialog(BaseViewHolder helper, NavigationHisBean.DataBean item) {
        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.delete_history))
                .setNegativeButton(context.getString(R.string.dia_cancel), (dialog, which) -> dismissDialog(dialog, which))
                .setPositiveButton(context.getString(R.string.dia_confirm), (dialog, which) -> onDeleteConfirmed(item, helper, dialog, which))
                .create();

        // The buttons are coloured after show(), because AlertDialog builds them only when it is
        // shown.
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.blue));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.blue));


    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Removes the row at its position at confirm time, then clamps showCount to the data left.
     * Example: 5 with 3 items left becomes 3, while 2 with 4 left stays 2.
     */
    private void onDeleteConfirmed(NavigationHisBean.DataBean item, BaseViewHolder helper, DialogInterface dialog, int which) {
        deleteHistory(item);
        this.remove(helper.getAdapterPosition());
        setShowCount(Math.min(showCount, getData().size()));
    }

    /**
     * The reply only produces a toast; the row is already gone whether or not the server succeeds.
     */
    private void deleteHistory(NavigationHisBean.DataBean item) {
        ApiClient.getInstance().deleteNavigationHistory(item.getId(), new Observer<CollectResultBean>() {
            @Override
            public void onComplete() {
                // Once the request completes, its subscription is disposed.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(CollectResultBean result) {


                showResult(result);
            }


            void showResult(CollectResultBean bean) {

                Toast.makeText(context, bean.getDetails(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * Resets the navigation flags, stops recognition and restarts speech output. It then finishes
     * the activity through a task posted with RxUtils to the UI thread.
     */
    private void finishNavigation() {
        DialogUtils.dismissDialog();
        AppConfig.naviRunning = false;
        AppConfig.naviStatus = 0;
        AppConfig.currentIndex = -1;
        AppConfig.suppressed = false;
        VoiceController.stopRecognizer();
        VoiceController.startSynthesizer();
        if (!AppConfig.dialogueLoaded) {
            ApiClient.getInstance().getDialogue();
            AppConfig.dialogueLoaded = false;
        }
        RxUtils.runOnUIThread(new UiTask<Void>() {
            @Override
            public void doOnUITask() {
                ((Activity) context).finish();
            }
        });
    }

}
