/*
 * Lists POI search results, each with a one-based index, a title, a snippet and a distance, inside
 * a swipe layout. Opening a row's swipe shows a progress bar and starts a countdown on the main
 * thread; when the countdown completes while swiped is still true, navigate runs for selectedItem.
 * Closing the swipe or pressing delete disposes the countdown and calls resetState, which clears
 * the dialogue flags in AppConfig and restarts speech. navigate chooses in-app navigation or one
 * of two external map apps from AppConfig.naviType. The fields swiped, counting and disposable are
 * shared by all rows, so one countdown is tracked at a time.
 */
package com.pelledor.smartcarcharger.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppState;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.manager.ActivityStack;
import com.pelledor.smartcarcharger.mvp.map.result.MapResultActivity;
import com.pelledor.smartcarcharger.util.CommonUtils;
import com.pelledor.smartcarcharger.util.DialogUtils;
import com.pelledor.smartcarcharger.util.LocationUtil;
import com.pelledor.smartcarcharger.util.PowerUtil;
import com.pelledor.smartcarcharger.util.PrefsUtil;
import com.pelledor.smartcarcharger.util.RxUtils;
import com.pelledor.smartcarcharger.view.SwipeItemLayout;
import com.pelledor.taidi.model.STPoiItem;
import com.pelledor.taidi.service.LocationNaviManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

// Adapter class for navigation result list
public class NearbyResultAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {
    /**
     * A value of -1 matches no layout position, so no row opens until selectPosition sets a real
     * index.
     */
    private int selectedPosition = -1;
    /**
     * The POI that navigate uses; it is set by a row click, by selectPosition and when the
     * selected row is bound.
     */
    private PoiItem selectedItem;
    private Disposable disposable;
    /**
     * Read when the countdown completes, so navigation happens only if no close, delete or cancel
     * cleared it first.
     */
    private boolean swiped = true;
    /**
     * Set on the first tick, so reopening a row while its countdown runs does not start a second
     * one.
     */
    private boolean counting = false;
    /**
     * Used for colours, app-installed checks, dialogs, saving the POI and the navigation service.
     */
    private Context context;

    // Constructor
    public NearbyResultAdapter(int layoutResId, @Nullable List<PoiItem> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PoiItem item) {
        // A value of 0 counts as unset and is loaded from preferences; with no stored value the
        // default 100 selects in-app navigation.
        if (AppConfig.naviType == 0) {
            AppConfig.naviType = PrefsUtil.getInt("navi_type", 100);
        }
        // The layout position is zero-based, so the first row shows "1".
        helper.setText(R.id.tv_result_position,""+(helper.getLayoutPosition()+1));
        helper.setText(R.id.tv_nav_result_name,item.getTitle());
        helper.setText(R.id.tv_nav_result_dec,item.getSnippet());
        helper.setText(R.id.tv_nav_result_dis, LocationUtil.formatDistance(
                new LatLng(item.getLatLonPoint().getLatitude(),
                        item.getLatLonPoint().getLongitude())));
        final SwipeItemLayout layout = helper.getView(R.id.stl_layout);
        // A row click records this item and navigates at once, with no countdown.
        helper.getView(R.id.rl_result_item).setOnClickListener(view -> { selectedItem = item; onItemClick(view); });
        // Open the swipe layout of the selected position
        if (selectedPosition == helper.getLayoutPosition()) {
            selectedItem = mData.get(selectedPosition);
            if (null != layout) {
                layout.setOpen(true);
                layout.smoothOpen(150);
            }
            // The pending selection is cleared once the selected row has been bound open.
            AppConfig.isSelectPending = false;
        }
        final ProgressBar progressBar = helper.getView(R.id.pb_progress);
        // The listener is replaced on every bind, and its closures capture this holder's views and
        // layout.
        layout.setOnSwipeLayoutListener(new SwipeItemLayout.OnSwipeLayoutListener() {
            @Override
            public void onClose() {
                helper.getView(R.id.tv_result_position).setPadding(0,0,0,0);
                helper.setBackgroundColor(R.id.rl_result_item, context.getResources().getColor(R.color.white));
                progressBar.setVisibility(View.GONE);
                // Clearing swiped and counting here lets a later open start a fresh countdown.
                swiped = false;
                counting = false;
                if (disposable != null) {
                    disposable.dispose();
                }
                resetState();
            }

            @Override
            public void onOpen() {
                swiped = true;
                helper.getView(R.id.tv_result_position)
                        .setPadding(CommonUtils.dpToPx(30.0F),0,0,0);
                helper.setBackgroundColor(R.id.rl_result_item, context.getResources()
                        .getColor(R.color.select_nav_item));
                helper.setVisible(R.id.pb_progress,true);
                // Because counting is shared, an open on any row is ignored while another row's
                // countdown is running.
                if (!counting) {
                    // Count down six seconds, then start navigating to this item
                    disposable = io.reactivex.Flowable.intervalRange(0L, 6L, 0L, 1L,
                            TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(l -> {
                                counting = true;
                                // Each tick clears waitingChoice, so the voice side stops waiting
                                // for a spoken choice while the countdown runs.
                                AppConfig.waitingChoice = false;
                                progressBar.setProgress(l.intValue());
                            })
                            .doOnComplete(() -> {
                                counting = false;
                                helper.getView(R.id.tv_result_position).setPadding(0,0,0,0);
                                helper.setBackgroundColor(R.id.rl_result_item,
                                        context.getResources().
                                                getColor(R.color.select_nav_item));
                                helper.setVisible(R.id.pb_progress,false);
                                layout.close();
                                // The swiped flag is read after the layout closes, and navigation
                                // happens only when it is still true at that point.
                                if (swiped) {
                                    if (AppConfig.naviType == 0) {
                                        AppConfig.naviType = PrefsUtil.getInt("navi_type", 100);
                                    }
                                    navigate();
                                }
                            })
                            .subscribe();
                }
            }
        });
        // Delete cancels this row's countdown and resets the dialogue state without navigating.
        helper.getView(R.id.btn_delete).setOnClickListener(view -> {
            layout.close();
            helper.setBackgroundColor(R.id.rl_result_item, context.getResources().getColor(R.color.white));
            progressBar.setVisibility(View.GONE);
            swiped = false;
            if (disposable != null) {
                disposable.dispose();
            }
            // Deleting resumes media playback instead of navigating to this item.
            VoiceController.resumeMediaAsync();
            resetState();
        });
    }

    // Click Item
    private void onItemClick(View view){
        // The listener sets selectedItem before this call, so navigate uses the clicked row; the
        // view itself is not read.
        navigate();
    }

    // Start Navigation
    private void navigate(){
        // These flags are set, and the recognizer stopped, before any navigation branch runs.
        AppConfig.navigating = true;
        AppConfig.resetRequired = false;
        VoiceController.stopRecognizer();
        // The state is reset first, so an install dialog shown below stays up.
        resetState();
        // 100 selects in-app navigation and 101 and 102 select external map apps; any other value
        // only does the reset above.
        switch (AppConfig.naviType) {
            case 100://In-app navigation
                final STPoiItem poiItem = new STPoiItem();
                poiItem.setLat(selectedItem.getLatLonPoint().getLatitude());
                poiItem.setLon(selectedItem.getLatLonPoint().getLongitude());
                poiItem.setTitle(selectedItem.getTitle());
                // The chosen POI is kept in AppState.lastPoi as well as being saved through
                // LocationUtil.
                AppState.lastPoi = poiItem;
                // The navigation service call runs on the IO thread; the rest of this branch
                // continues on the calling thread.
                RxUtils.runOnIOThread(() -> navigateToPoi(poiItem));
                LocationUtil.savePoi(context,selectedItem);
                PowerUtil.acquireWakeLock(); //Bright screen
                break;

            case 101: //Amap Navigation
                // The external app is detected by its package name, and the same name is passed to
                // the install dialog when it is missing.
                if (LocationUtil.isAppInstalled(context, "com.autonavi.minimap")) {
                    LocationUtil.navigateAmap(context, MyApplication.getInstance().getString(R.string.app_name),
                            com.pelledor.taidi.config.AppConfig.city,
                            selectedItem, String.valueOf(1),
                            String.valueOf(0));
                    // The result screen is closed once the external app is opened; when it is
                    // missing the screen stays under the install dialog.
                    ActivityStack.getInstance().finishActivity(MapResultActivity.class);
                }
                else {
                    DialogUtils.showDialog(context, context.getString(R.string.dia_title),
                            context.getString(R.string.install_amap),
                            "com.autonavi.minimap");
                }
                break;

            case 102://Baidu Map Navigation
                if (LocationUtil.isAppInstalled(context, "com.baidu.BaiduMap")) {
                    LocationUtil.navigateBaidu(context, selectedItem, null);
                    ActivityStack.getInstance().finishActivity(MapResultActivity.class);
                }
                else {
                    DialogUtils.showDialog(context, context.getString(R.string.dia_title),
                            context.getString(R.string.install_baidu_map), "com.baidu.BaiduMap");
                }
                break;
            default:
                break;
        }
    }

    // Navigate to the POI
    private void navigateToPoi(STPoiItem poiItem){
        // The manager receives the application context rather than the context given to this
        // adapter.
        LocationNaviManager
                .getInstance(context.getApplicationContext())
                .navigateToPoi(poiItem);
    }

    // Reset status
    public void resetState() {
        // Called from onClose, from delete and from navigate; it closes any dialog, cancels the
        // countdown, clears the dialogue flags and restarts the synthesizer.
        DialogUtils.dismissDialog();
        cancelCountdown();
        AppConfig.inDialogue = false;
        AppConfig.dialogueRound = 0;
        AppConfig.selectedIndex = -1;
        AppConfig.waitingChoice = false;
        AppConfig.awaitingReply = false;
        VoiceController.stopRecognizer();
        VoiceController.startSynthesizer();
        // A new dialogue is requested only while dialoguePaused is false.
        if (!AppConfig.dialoguePaused) {
            ApiClient.getInstance().getDialogue();
            AppConfig.dialoguePaused = false;
        }
    }

    // Interrupts and cancel countdown
    public void cancelCountdown() {
        // Disposing stops further ticks and the completion step; disposing an already disposed
        // Disposable has no effect, so repeated calls are harmless.
        swiped = false;
        counting = false;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    // Select item according to position
    public void selectPosition(int position) {
        // The position must be a valid index into mData, or get throws IndexOutOfBoundsException.
        selectedItem = mData.get(position);
        selectedPosition = position;
        // Every row is rebound, so convert opens the swipe layout of the row at this position.
        notifyDataSetChanged();
    }
}
