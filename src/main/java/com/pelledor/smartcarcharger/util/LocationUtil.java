/*
 * Provides location helpers for the app: distance text, launching external navigation by URI
 * intents, saving navigation history, and a per-instance POI search. A search runs searchPoi →
 * locate (a one-shot high-accuracy fix) → handleLocation (copies the fix into AppConfig) →
 * searchNearby → an asynchronous PoiSearch, whose results or errors go to the SearchCallback set
 * with setCallback. AppConfig latitude, longitude and city are shared state: handleLocation writes
 * them, and formatDistance and navigateTo read them. navigateTo picks the built-in navigator, the
 * AMap app or the Baidu map app from the stored navigation type.
 */
package com.pelledor.smartcarcharger.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.orhanobut.logger.Logger;
import com.pelledor.smartcarcharger.config.AppState;
import com.pelledor.smartcarcharger.error.ErrorReporter;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.manager.ActivityStack;
import com.pelledor.smartcarcharger.model.bean.AddressInfoBean;
import com.pelledor.smartcarcharger.model.bean.CollectResultBean;
import com.pelledor.smartcarcharger.mvp.map.result.MapResultActivity;
import com.pelledor.taidi.config.AppConfig;
import com.pelledor.taidi.model.STPoiItem;
import com.pelledor.taidi.service.LocationNaviManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Instances serve the POI search and need a Context; the static helpers work without an instance.
 */
public class LocationUtil extends LocationNaviManager {

    public static final String TAG = "STLocationUtil";
    /**
     * Used to create the location client and PoiSearch objects and to read string resources during
     * a search.
     */
    private Context context;
    /**
     * Receives search results and errors; every use is null-checked, so without setCallback a
     * search still runs but reports nothing.
     */
    private SearchCallback listener;

    public LocationUtil(Context context) {
        this.context = context;
    }

    /**
     * Measures the straight-line distance from the last fix stored in AppConfig, not from a fresh
     * location. For example, 850.4 m gives "850米" and 12345 m gives 12.345 km, which "#.#" prints
     * as "12.3公里".
     */
    public static String formatDistance(LatLng endPoint) {
        LatLng startPoint = new LatLng(AppConfig.latitude, AppConfig.longitude);
        float distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        if (distance < 1000) {
            return Math.round(distance) + "米";
        } else {
            return decimalFormat.format(distance / 1000) + "公里";
        }
    }

    /**
     * packageName is compared against the installed package names; the loop stops at the first
     * exact match and returns false for an empty package list.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        installed = false;
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName
                    .equals(packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    public static void navigateAmap(Context context, String appname, String startName, PoiItem item, String dev,
                                    String style) {
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append(appname);
        if (!TextUtils.isEmpty(startName)) {
            stringBuffer.append("&sname=").append(startName);
        }
        stringBuffer.append("&lat=").append(item.getLatLonPoint().getLatitude())
                .append("&lon=").append(item.getLatLonPoint().getLongitude())
                .append("&dev=").append(dev).append("&style=").append(style);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
        savePoi(context, item);
    }

    /**
     * Posts the POI to the server's navigation history. The server's details text or the error
     * message is shown as a toast on the given context.
     */
    public static void savePoi(Context context, PoiItem item) {
        ApiClient.getInstance().addNavigationHistory(item, new Observer<CollectResultBean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CollectResultBean collectResultBean) {
                handleCollectResult(collectResultBean);
            }

            // Displays the server's details string as-is, whatever the result it describes.
            public void handleCollectResult(CollectResultBean collectResultBean) {
                Toast.makeText(context, collectResultBean.getDetails(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }

        });
    }


    public static void navigateBaidu(Context context, PoiItem item, String query) {
        String location = item.getLatLonPoint().getLatitude() + "," + item.getLatLonPoint().getLongitude();
        String poi = item.getTitle();
        Intent intent = new Intent();
        StringBuffer sb = new StringBuffer("baidumap://map/navi?");
        if (!TextUtils.isEmpty(location)) {
            sb.append("location=").append(location);
        } else {
            sb.append("query=").append(poi);
        }
        sb.append("&src=").append("andr.baidu.SmartCarCharger");
        intent.setData(Uri.parse(sb.toString()));
        context.startActivity(intent);
        savePoi(context, item);
    }


    /**
     * naviType 0 opens the AMap app with dev=1 and style=0, and any other value opens the Baidu
     * map app. Unlike navigateAmap and navigateBaidu, it saves nothing to history. lat and lon are
     * inserted as given, without parsing.
     */
    public static void navigate(Context context, String lat, String lon, String place, int naviType) {
        if (naviType == 0) {
            StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                    .append(MyApplication.getInstance().getString(R.string.app_name))
                    .append("&lat=").append(lat)
                    .append("&lon=").append(lon)
                    .append("&dev=").append(1)
                    .append("&style=").append(0);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } else {
            String location = lat + "," + lon;
            Intent intent = new Intent();
            StringBuffer sb = new StringBuffer("baidumap://map/navi?");
            if (!TextUtils.isEmpty(location)) {
                sb.append("location=").append(location);
            } else {
                sb.append("query=").append(place);
            }
            sb.append("&src=").append("andr.baidu.SmartCarCharger");
            intent.setData(Uri.parse(sb.toString()));
            context.startActivity(intent);
        }
    }

    /**
     * Creates a fresh client on each call and asks for one high-accuracy fix. If a
     * SecurityException is thrown, it is only printed, and the listener is never called.
     */
    private void locate(AMapLocationListener listener) {
        try {
            AMapLocationClient aMapLocationClient = new AMapLocationClient(context);
            AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
            aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            aMapLocationClientOption.setOnceLocation(true);
            aMapLocationClient.setLocationOption(aMapLocationClientOption);
            // The lambda captures the client so that handleLocation can stop and destroy this same
            // client once a fix succeeds.
            aMapLocationClient.setLocationListener(location -> {
                handleLocation(aMapLocationClient, listener, location);
            });
            aMapLocationClient.startLocation();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the fix is copied into AppConfig and the one-shot client is stopped and
     * destroyed. On failure the client is left alive, the map error is shown 2 s later on the main
     * thread, and the listener still receives the failed location.
     */
    private void handleLocation(AMapLocationClient aMapLocationClient, AMapLocationListener listener, AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            AppConfig.city = aMapLocation.getCity();
            AppConfig.adCode = aMapLocation.getAdCode();
            AppConfig.latitude = aMapLocation.getLatitude();
            AppConfig.longitude = aMapLocation.getLongitude();
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        } else {
            if (aMapLocation != null)
                Log.e("STLocationUtilAmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            // this.listener is the search callback, not the location listener parameter. The
            // search failure is reported here, before searchNearby runs.
            if (this.listener != null) this.listener.onError("获取位置信息失败");
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (ErrorReporter.getListener() != null) ErrorReporter.getListener().showErrorMsg("MAP");
            }, 2000);
        }
        // Runs in both branches, so the listener can receive null or a failed location;
        // searchNearby checks for both.
        listener.onLocationChanged(aMapLocation);
    }

    /**
     * Always asks for the first page (0), with pageCount results per page and no POI type filter.
     */
    private PoiSearch.Query buildQuery(String keyword, String cityName, int pageCount) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, null, cityName);
        query.setPageSize(pageCount);
        query.setPageNum(0);
        return query;
    }


    /**
     * Returns at once; results reach the SearchCallback asynchronously, after the fix and the
     * search both finish.
     */
    @Override
    public void searchPoi(String text, String cityName) {
        locate(location -> {
            searchNearby(cityName, text, location);
        });
    }


    private void searchNearby(String city, String text, AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            PoiSearch poiSearch;
            // An empty city falls back to the city of the fix. A null city is not equal to "", so
            // it is passed to the query unchanged.
            if (("").equals(city)) poiSearch = new PoiSearch(context, buildQuery(text, location.getCity(), 10));
            else poiSearch = new PoiSearch(context, buildQuery(text, city, 10));
            // For these fixed category keywords, the search is limited to a 10000 m (10 km) radius
            // around the fix. Any other text searches the whole city.
            if (text.equals("加油站") || text.equals("医院") || text.equals("美食") || text.equals("电影院")
                    || text.equals("酒店") || text.equals("景点") || text.equals("银行") || text.equals("停车场")
                    || text.equals("超市") || text.equals("修车") || text.equals("洗车") || text.equals("服务区"))
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(
                        location.getLatitude(),
                        location.getLongitude()), 10000));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int resultCode) {
                    // Only result code 1000 is treated as success; any other code is passed to
                    // onError as a string.
                    if (resultCode == 1000) {
                        if (poiResult != null) {
                            List<PoiItem> poiList = poiResult.getPois();
                            // When results are empty, suggested cities decide the outcome: if any
                            // exist the search is run again in the first of them, otherwise the
                            // not-found message is both reported and spoken.
                            if (!poiList.isEmpty()) {
                                if (listener != null)
                                    listener.onPois(poiList);
                            } else {
                                List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
                                if (suggestionCities != null && suggestionCities.size() >= 1) {
                                    // Retries once, in the first suggested city only, with no
                                    // radius bound; the retry's own suggestions start no further
                                    // search.
                                    PoiSearch poiSearch = new PoiSearch(context, buildQuery(text, suggestionCities.get(0).getCityName(), 10));
                                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                                        @Override
                                        public void onPoiSearched(PoiResult retryPoiResult, int retryResult) {
                                            if (retryResult == 1000) {
                                                if (retryPoiResult != null) {
                                                    List<PoiItem> retryPoiList = retryPoiResult.getPois();
                                                    if (!retryPoiList.isEmpty()) {
                                                        if (listener != null)
                                                            listener.onPois(retryPoiList);
                                                    } else {
                                                        List<SuggestionCity> retryCities = retryPoiResult.getSearchSuggestionCitys();
                                                        // If the retry is also empty but offers suggestions,
                                                        // no callback is made at all.
                                                        if (retryCities == null || retryCities.size() < 1) {
                                                            if (listener != null)
                                                                listener.onError(resultCode + "");
                                                        }
                                                    }
                                                }
                                            } else if (listener != null) listener.onError(retryResult + "");
                                        }

                                        @Override
                                        public void onPoiItemSearched(PoiItem poiItem, int i) {

                                        }
                                    });
                                    poiSearch.searchPOIAsyn();
                                } else {
                                    if (listener != null) {
                                        listener.onError(context.getString(R.string.not_found_address));
                                        VoiceController.speakText(context.getString(R.string.not_found_address));
                                    }
                                }
                            }
                        } else if (listener != null) listener.onError(resultCode + "");
                    } else if (listener != null) listener.onError(resultCode + "");
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            // Starts the first search; its listener above handles both the direct result and the
            // retry.
            poiSearch.searchPOIAsyn();
        } else if (location != null)
            Log.e("STLocationUtilAmapError", "poi Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
    }

    /**
     * A naviType of 0 counts as unset and is reloaded from preferences, defaulting to 100. Then
     * 100 uses the built-in navigator, 101 the AMap app and 102 the Baidu map app; any other value
     * does nothing. Double.valueOf throws NumberFormatException for malformed coordinate strings.
     */
    public static void navigateTo(Context context, AddressInfoBean addressInfoBean) {
        if (com.pelledor.smartcarcharger.config.AppConfig.naviType == 0)
            com.pelledor.smartcarcharger.config.AppConfig.naviType = PrefsUtil.getInt("navi_type", 100);
        LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(addressInfoBean.getLatitude()), Double.valueOf(addressInfoBean.getLongitude()));
        PoiItem poiItem = new PoiItem(null, latLonPoint, addressInfoBean.getInfo(), null);
        Logger.w("地址" + addressInfoBean.getInfo());
        switch (com.pelledor.smartcarcharger.config.AppConfig.naviType) {
            case 100:
                STPoiItem stPoiItem = new STPoiItem();
                stPoiItem.setLat(Double.valueOf(addressInfoBean.getLatitude()));
                stPoiItem.setLon(Double.valueOf(addressInfoBean.getLongitude()));
                stPoiItem.setTitle(addressInfoBean.getInfo());
                // navigateToPoi runs on the IO thread while history saving and state updates continue
                // here, so lastPoi may be set before navigation starts.
                RxUtils.runOnIOThread(() -> {
                    navigateToPoi(context, stPoiItem);
                });
                savePoi(context, poiItem);
                // Stores the POI as the last target, and acquireWakeLock keeps the screen
                // dimmed-on until PowerUtil.releaseWakeLock is called.
                AppState.lastPoi = stPoiItem;
                PowerUtil.acquireWakeLock();
                break;
            case 101:
                // If the app is missing, a dialog carrying its package name is shown instead.
                // Either way, MapResultActivity is then finished.
                if (isAppInstalled(context, "com.autonavi.minimap")) {
                    navigateAmap(context, MyApplication.getInstance().getString(R.string.app_name), AppConfig.city, poiItem, String.valueOf(1), String.valueOf(0));
                } else
                    DialogUtils.showDialog(context, context.getString(R.string.dia_title), context.getString(R.string.install_amap), "com.autonavi.minimap");
                ActivityStack.getInstance().finishActivity(MapResultActivity.class);
                break;
            case 102:
                if (isAppInstalled(context, "com.baidu.BaiduMap"))
                    navigateBaidu(context, poiItem, null);
                else
                    DialogUtils.showDialog(context, context.getString(R.string.dia_title), context.getString(R.string.install_baidu_map), "com.baidu.BaiduMap");
                ActivityStack.getInstance().finishActivity(MapResultActivity.class);
                break;
        }
    }

    /**
     * Passes the application context, so the navigation manager does not keep the calling
     * Activity.
     */
    private static void navigateToPoi(Context context, STPoiItem poiItem) {
        LocationNaviManager.getInstance(context.getApplicationContext()).navigateToPoi(poiItem);
    }

    public void setCallback(SearchCallback listener) {
        this.listener = listener;
    }

    /**
     * This class only ever calls onError and onPois. onError receives either a readable message or
     * a numeric result code as text.
     */
    public interface SearchCallback {

        void onItem(PoiItem poiItem);

        void onError(String error);

        void onPois(List<PoiItem> poiList);
    }
}
