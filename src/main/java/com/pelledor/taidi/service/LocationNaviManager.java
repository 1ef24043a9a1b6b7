/*
 * Wraps the AMap location, POI search, route-page and road-traffic services behind one
 * process-wide instance. Each location request builds its own one-shot, high-accuracy client, and
 * a successful fix is written into the static AppConfig fields (city, adCode, latitude,
 * longitude), which later steps read back. POI searches run asynchronously; when a keyword matches
 * nothing but suggested cities come back, the outer listener builds a new search in the first
 * suggested city. Results and errors go back through the single PoiSearchListener given to
 * setCallback, while navigate chains coordinate lookups through LocationCallback before opening
 * the route page with naviCallback. release clears the shared instance, the context and both
 * callbacks.
 */
package com.pelledor.taidi.service;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.traffic.RoadTrafficQuery;
import com.amap.api.services.traffic.TrafficSearch;
import com.amap.api.services.traffic.TrafficStatusResult;
import com.pelledor.taidi.config.AppConfig;
import com.pelledor.taidi.tts.TtsController;
import com.pelledor.taidi.util.PermissionUtils;
import com.pelledor.taidi.model.STLatLng;
import com.pelledor.taidi.model.STNavigation;
import com.pelledor.taidi.model.STPoiItem;
import com.pelledor.taidi.model.STTraffic;

import java.util.ArrayList;
import java.util.List;

/**
 * All state here is instance state on one shared object, so a second caller's setCallback or
 * navigate replaces what the first one set.
 */
public class LocationNaviManager {

    private static String TAG = "STLocationManager";

    /**
     * Static and overwritten on every getInstance call, so the most recent context passed in is
     * the one every later client, search and route page uses.
     */
    private static Context appContext;

    /**
     * The only way results get back to the caller: POI items and lists, navigation text, traffic
     * status and most errors. Most paths check it for null, so results produced before setCallback
     * are dropped.
     */
    private PoiSearchListener callback;
    /**
     * Resolved start and end coordinates of the current navigate request; written from
     * asynchronous lookup callbacks and read when the route page is opened.
     */
    private LatLng fromLatLng;
    private LatLng toLatLng;

    /**
     * Place names and cities of the current navigate request. navigate normalises them so an empty
     * name or city borrows from its partner or from AppConfig.city.
     */
    private String from;
    private String fromCity;
    private String to;
    private String toCity;


    private static LocationNaviManager instance;

    /**
     * Double-checked creation of the single instance. The context is stored before the check, so
     * every call replaces appContext, not only the first.
     */
    public static LocationNaviManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            synchronized (LocationNaviManager.class) {
                if (instance == null) {
                    instance = new LocationNaviManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a one-shot fix only to refresh the AppConfig location fields. It returns before the
     * fix arrives, so code that reads AppConfig right after this call still sees the previous
     * values until the listener has run.
     */
    public void updateLocation() {
        final AMapLocationClient locationClient = new AMapLocationClient(appContext);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);

        locationClient.setLocationOption(locationOption);

        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Error code 0 means success, and only then are the shared location fields
                // overwritten; a failed fix leaves the last good values in AppConfig.
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    AppConfig.city = amapLocation.getCity();
                    AppConfig.adCode = amapLocation.getAdCode();
                    AppConfig.latitude = amapLocation.getLatitude();
                    AppConfig.longitude = amapLocation.getLongitude();
                    //销毁定位客户端
                    locationClient.stopLocation();
                    // Each call creates its own client, so that client is shut down here once its
                    // single fix has been handled.
                    locationClient.onDestroy();
                } else {
                    if (callback != null) {
                        // The location error code is passed on unchanged, with a message about
                        // location permission being denied.
                        callback.onSearchError(amapLocation.getErrorCode(), "定位权限禁止");
                    }
                    Log.e(TAG + "AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        });
        locationClient.startLocation();
    }

    /**
     * Same one-shot fix as updateLocation, but it also hands the caller an STPoiItem with the
     * address and coordinates of the fix. On failure it reports the fixed code 12 rather than the
     * location error code.
     */
    public void locateCurrent() {
        final AMapLocationClient locationClient = new AMapLocationClient(appContext);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);

        locationClient.setLocationOption(locationOption);

        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    AppConfig.city = amapLocation.getCity();
                    AppConfig.adCode = amapLocation.getAdCode();
                    AppConfig.latitude = amapLocation.getLatitude();
                    AppConfig.longitude = amapLocation.getLongitude();
                    STPoiItem stPoiItem = new STPoiItem();
                    stPoiItem.setAddress(amapLocation.getAddress());
                    stPoiItem.setLat(amapLocation.getLatitude());
                    stPoiItem.setLon(amapLocation.getLongitude());
                    callback.onPoiSelected(stPoiItem);
                    //销毁定位客户端
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                } else {
                    Log.e(TAG + "AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    if (callback != null) {
                        callback.onSearchError(12, "定位权限禁止");
                    }
                }
            }
        });
        locationClient.startLocation();
    }


    /**
     * Finds the single best match for a keyword in a city (page size 1) and reports it through
     * onPoiSelected. Only the first POI of the result is used.
     */
    public void searchPoi(final String keyword, final String city) {
        PoiSearch poiSearch = new PoiSearch(appContext, buildQuery(keyword, city, 1));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            // The search result code 1000 means success. A non-empty result reports only the first
            // POI and returns. An empty result with no suggested cities reports an error and
            // returns. A suggested city starts a retry there and returns. Every other path falls
            // through to the error report at the bottom of this method.
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (i == 1000 && poiResult != null) {
                    List<PoiItem> pois = poiResult.getPois();
                    if (!pois.isEmpty()) {
                        STPoiItem stPoiItem = new STPoiItem();
                        stPoiItem.setLat(pois.get(0).getLatLonPoint().getLatitude());
                        stPoiItem.setLon(pois.get(0).getLatLonPoint().getLongitude());
                        stPoiItem.setDistance(pois.get(0).getDistance());
                        // A POI without photos gets a null picture URL; otherwise the URL of its
                        // first photo is kept.
                        stPoiItem.setPicUrl(pois.get(0).getPhotos().isEmpty() ? null : pois.get(0).getPhotos().get(0).getUrl());
                        stPoiItem.setAddress(pois.get(0).getSnippet());
                        stPoiItem.setTel(pois.get(0).getTel());
                        stPoiItem.setTitle(pois.get(0).getTitle());
                        if (callback != null) {
                            callback.onPoiSelected(stPoiItem);
                        }
                        return;
                    } else {
                        // Suggested cities come back when the keyword matched nothing in the given
                        // city. Only the first suggestion is used.
                        List<SuggestionCity> list = poiResult.getSearchSuggestionCitys();
                        if (list == null || list.size() < 1) {
                            if (callback != null) {
                                callback.onSearchError(600003, "Poi search failed");
                            }
                            return;
                        } else {
                            // The new search changes only the city and keeps the keyword and page
                            // size. Its own listener reports a match or an empty result with no
                            // suggestions, but it does not start a further search.
                            PoiSearch suggestPOISearch = new PoiSearch(appContext, buildQuery(keyword, list.get(0).getCityName(), 1));
                            suggestPOISearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                                @Override
                                public void onPoiSearched(PoiResult poiResult, int i) {
                                    if (i == 1000 && poiResult != null) {
                                        List<PoiItem> pois = poiResult.getPois();
                                        if (!pois.isEmpty()) {
                                            STPoiItem stPoiItem = new STPoiItem();
                                            stPoiItem.setLat(pois.get(0).getLatLonPoint().getLatitude());
                                            stPoiItem.setLon(pois.get(0).getLatLonPoint().getLongitude());
                                            stPoiItem.setDistance(pois.get(0).getDistance());
                                            stPoiItem.setPicUrl(pois.get(0).getPhotos().isEmpty() ? null : pois.get(0).getPhotos().get(0).getUrl());
                                            stPoiItem.setAddress(pois.get(0).getSnippet());
                                            stPoiItem.setTel(pois.get(0).getTel());
                                            stPoiItem.setTitle(pois.get(0).getTitle());
                                            if (callback != null) {
                                                callback.onPoiSelected(stPoiItem);
                                            }
                                            return;
                                        } else {
                                            List<SuggestionCity> list = poiResult.getSearchSuggestionCitys();
                                            if (list == null || list.size() < 1) {
                                                if (callback != null) {
                                                    callback.onSearchError(600003, "Poi search failed");
                                                }
                                                return;
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onPoiItemSearched(PoiItem poiItem, int i) {

                                }
                            });
                            suggestPOISearch.searchPOIAsyn();
                            // Returning here leaves the outcome to the second search's listener.
                            // Without it, the error report below would fire while that search is
                            // still running.
                            return;
                        }
                    }
                }
                if (callback != null) {
                    callback.onSearchError(600003, "Poi search failed");
                }
                // The log message joins keyword, city and status code with no separators.
                Log.e(TAG + "Poi search failed", keyword + city + i);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();

    }

    /**
     * Shared one-shot locator. Like updateLocation it refreshes AppConfig on success, but it also
     * forwards every fix, good or failed, to the given listener, so each caller decides how to
     * handle an error.
     */
    private void locate(final AMapLocationListener listener) {
        final AMapLocationClient locationClient = new AMapLocationClient(appContext);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);

        locationClient.setLocationOption(locationOption);

        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    AppConfig.city = amapLocation.getCity();
                    AppConfig.adCode = amapLocation.getAdCode();
                    AppConfig.latitude = amapLocation.getLatitude();
                    AppConfig.longitude = amapLocation.getLongitude();
                    //销毁定位客户端
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                } else {
                    Log.e(TAG + "AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
                // Runs after AppConfig has been updated, so the listener can read the fresh
                // position from there as well as from amapLocation.
                listener.onLocationChanged(amapLocation);
            }
        });
        locationClient.startLocation();
    }

    /**
     * Returns up to ten matches (one page of size 10) near the current position through
     * onPoiListLoaded. The query and its listener are prepared first, and the search is started
     * only from the location callback at the end of this method.
     */
    public void searchPoiList(final String keyword, final String city) {
        // The search starts once a fresh fix has arrived (see the end of this method), so the
        // 10 km circle is centred on it rather than on a stale position or on 0,0.
        final PoiSearch poiSearch = new PoiSearch(appContext, buildQuery(keyword, city, 10));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (i == 1000 && poiResult != null) {
                    List<PoiItem> pois = poiResult.getPois();
                    if (!pois.isEmpty()) {
                        List<STPoiItem> stPoiItems = new ArrayList<>();
                        // Each POI becomes one STPoiItem, kept in the order the search returned
                        // them.
                        for (int j = 0; j < pois.size(); j++) {
                            STPoiItem stPoiItem = new STPoiItem();
                            stPoiItem.setLat(pois.get(j).getLatLonPoint().getLatitude());
                            stPoiItem.setLon(pois.get(j).getLatLonPoint().getLongitude());
                            stPoiItem.setDistance(pois.get(j).getDistance());
                            stPoiItem.setPicUrl(pois.get(j).getPhotos().isEmpty() ? null : pois.get(j).getPhotos().get(0).getUrl());
                            stPoiItem.setAddress(pois.get(j).getSnippet());
                            stPoiItem.setTel(pois.get(j).getTel());
                            stPoiItem.setTitle(pois.get(j).getTitle());
                            stPoiItems.add(stPoiItem);
                        }
                        if (callback != null) {
                            callback.onPoiListLoaded(stPoiItems);
                        }
                        return;
                    } else {
                        List<SuggestionCity> list = poiResult.getSearchSuggestionCitys();
                        if (list == null || list.size() < 1) {
                            if (callback != null) {
                                callback.onSearchError(600003, "Poi search failed");
                            }
                            return;
                        } else {
                            // The search in the suggested city is a new PoiSearch without
                            // setBound, so it is not limited to the 10 km circle set on the first
                            // search.
                            PoiSearch suggestPOISearch = new PoiSearch(appContext, buildQuery(keyword, list.get(0).getCityName(), 10));
                            suggestPOISearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                                @Override
                                public void onPoiSearched(PoiResult poiResult, int i) {
                                    if (i == 1000 && poiResult != null) {
                                        List<PoiItem> pois = poiResult.getPois();
                                        if (!pois.isEmpty()) {
                                            List<STPoiItem> stPoiItems = new ArrayList<>();
                                            for (int j = 0; j < pois.size(); j++) {
                                                STPoiItem stPoiItem = new STPoiItem();
                                                stPoiItem.setLat(pois.get(j).getLatLonPoint().getLatitude());
                                                stPoiItem.setLon(pois.get(j).getLatLonPoint().getLongitude());
                                                stPoiItem.setDistance(pois.get(j).getDistance());
                                                stPoiItem.setPicUrl(pois.get(j).getPhotos().isEmpty() ? null : pois.get(j).getPhotos().get(0).getUrl());
                                                stPoiItem.setAddress(pois.get(j).getSnippet());
                                                stPoiItem.setTel(pois.get(j).getTel());
                                                stPoiItem.setTitle(pois.get(j).getTitle());
                                                stPoiItems.add(stPoiItem);
                                            }
                                            if (callback != null) {
                                                callback.onPoiListLoaded(stPoiItems);
                                            }
                                            return;
                                        } else {
                                            List<SuggestionCity> list = poiResult.getSearchSuggestionCitys();
                                            if (list == null || list.size() < 1) {
                                                if (callback != null) {
                                                    callback.onSearchError(600003, "Poi search failed");
                                                }
                                                return;
                                            }
                                        }
                                    }

                                }

                                @Override
                                public void onPoiItemSearched(PoiItem poiItem, int i) {

                                }
                            });
                            suggestPOISearch.searchPOIAsyn();
                            return;
                        }
                    }
                }
                if (callback != null) {
                    callback.onSearchError(600003, "Poi search failed");
                }
                Log.e(TAG + "Poi search failed", keyword + city + i);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // A failed fix never starts the search. The caller gets the location error code instead.
        locate(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    // Radius in metres: results are limited to 10 km around the fix.
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 10000));
                    poiSearch.searchPOIAsyn();
                } else if (callback != null) {
                    callback.onSearchError(amapLocation.getErrorCode(), "定位权限禁止");
                }
            }
        });

    }

    /**
     * Resolves a keyword to one coordinate pair, mainly for navigate. A hit is reported through
     * locationCallback.onLocation with the first POI's coordinates. Outcomes without a POI go to
     * onStatusCode with the search status, and callback is not used.
     */
    protected void searchPoiLatLng(final String keyword, final String city, final LocationCallback locationCallback) {
        this.locate(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    // Category words are matched by exact string equality, so any other wording,
                    // or a named place, is searched across the whole city without the 10 km bound.
                    PoiSearch poiSearch = new PoiSearch(appContext, buildQuery(keyword, city, 1));
                    //通用类别只在当前位置附近10公里内搜索
                    if (keyword.equals("加油站") || keyword.equals("医院") || keyword.equals("学校") || keyword.equals("网吧") || keyword.equals("酒店") || keyword.equals("宾馆") || keyword.equals("商场") || keyword.equals("停车场")) {
                        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 10000));
                    }
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult poiResult, int i) {
                            if (i == 1000 && poiResult != null) {
                                List<PoiItem> pois = poiResult.getPois();
                                if (!pois.isEmpty()) {
                                    locationCallback.onLocation(pois.get(0).getLatLonPoint().getLatitude(), pois.get(0).getLatLonPoint().getLongitude());
                                    return;
                                } else {
                                    List<SuggestionCity> list = poiResult.getSearchSuggestionCitys();
                                    if (list == null || list.size() < 1) {
                                        // Here i is 1000, so the caller receives the success
                                        // status even though no coordinates were found.
                                        locationCallback.onStatusCode(i);
                                        return;
                                    } else {
                                        PoiSearch suggestPOISearch = new PoiSearch(appContext, buildQuery(keyword, list.get(0).getCityName(), 1));
                                        suggestPOISearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                                            @Override
                                            public void onPoiSearched(PoiResult poiResult, int i) {
                                                if (i == 1000 && poiResult != null) {
                                                    List<PoiItem> pois = poiResult.getPois();
                                                    if (!pois.isEmpty()) {
                                                        locationCallback.onLocation(pois.get(0).getLatLonPoint().getLatitude(), pois.get(0).getLatLonPoint().getLongitude());
                                                        return;
                                                    } else {
                                                        List<SuggestionCity> list = poiResult.getSearchSuggestionCitys();
                                                        if (list == null || list.size() < 1) {
                                                            locationCallback.onStatusCode(i);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onPoiItemSearched(PoiItem poiItem, int i) {

                                            }
                                        });
                                    }
                                }
                            }
                            Log.e(TAG + "Poi search failed", keyword + city + i);
                            // Passes the raw search status code to the caller, who in navigate
                            // only logs it.
                            locationCallback.onStatusCode(i);
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem poiItem, int i) {

                        }
                    });
                    poiSearch.searchPOIAsyn();
                } else {
                    // On a failed fix only this log line is written and locationCallback is not
                    // called, so navigate receives neither coordinates nor a status.
                    Log.e(TAG + "AmapError", "poi Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        });

    }

    /**
     * The category is null, so the search is by keyword and city only. It always asks for the page
     * numbered 0 with the given size, so at most pageSize results come back.
     */
    private PoiSearch.Query buildQuery(String keyword, String city, int pageSize) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, null, city);
        query.setPageSize(pageSize);
        query.setPageNum(0);
        return query;
    }

    /**
     * Opens the route page for a named start and end. It refreshes the location, copies and
     * normalises the names, and needs fine location permission. Then it either starts from the
     * current position and resolves only the destination, or resolves the start and then the
     * destination. Lookup failures are only logged.
     */
    public void navigate(final STNavigation stNavigation) {
        if (stNavigation == null) {
            return;
        }
        // updateLocation is asynchronous, so the AppConfig.city used just below may still come
        // from an earlier fix.
        updateLocation();
        from = stNavigation.getFrom();
        fromCity = stNavigation.getFrom_city();
        to = stNavigation.getTo();
        toCity = stNavigation.getTo_city();
        // An empty start city means the city of the last known fix.
        if (fromCity.equals("")) {
            fromCity = AppConfig.city;
        }
        boolean hasFine = PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasFine) {
            // An empty destination name falls back to its city, and an empty destination city
            // falls back to the start city. Example: to "" with toCity "上海" makes to "上海"; both
            // empty makes toCity the start city and to stays "".
            if ("".equals(to)) {
                to = toCity;
            }
            if ("".equals(toCity)) {
                toCity = fromCity;
            }
            // The current position is the start when no start name is given and the start city
            // equals the located city. Example: from "" and from_city "" make fromCity equal
            // AppConfig.city, so this branch is taken.
            if (from == null || (from.equals("") && fromCity.equals(AppConfig.city))) {
                searchPoiLatLng(to, toCity, new LocationCallback() {
                    @Override
                    public void onLocation(double lat, double lon) {
                        // The start is read from AppConfig, which the locate call inside
                        // searchPoiLatLng refreshed before it searched for the destination.
                        fromLatLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
                        toLatLng = new LatLng(lat, lon);
                        AmapNaviPage.getInstance().showRouteActivity(appContext, buildNaviParams(from, to, fromLatLng, toLatLng), naviCallback);
                    }

                    @Override
                    public void onStatusCode(int statusCode) {
                        // A failed destination lookup is only logged; no route page opens and
                        // callback is not told.
                        Log.e(TAG + "因对终点\"%s\"定位失败，退出导航", to);
                    }
                });
            } else {
                // Same pairing as for the destination: an empty start name uses the start city,
                // and an empty start city uses the start name.
                if ("".equals(from)) {
                    from = fromCity;
                }
                if ("".equals(fromCity)) {
                    fromCity = from;
                }
                // The end lookup starts only from the start lookup's success callback, so both
                // fromLatLng and toLatLng are set before the route page opens. Each lookup takes
                // its own fresh fix.
                searchPoiLatLng(from, fromCity, new LocationCallback() {
                    @Override
                    public void onLocation(double lat, double lon) {
                        fromLatLng = new LatLng(lat, lon);
                        searchPoiLatLng(to, toCity, new LocationCallback() {
                            @Override
                            public void onLocation(double lat, double lon) {
                                toLatLng = new LatLng(lat, lon);
                                AmapNaviPage.getInstance().showRouteActivity(appContext, buildNaviParams(from, to, fromLatLng, toLatLng), naviCallback);
                            }

                            @Override
                            public void onStatusCode(int statusCode) {
                                Log.e(TAG + "因对终点\"%s\"定位失败，退出导航", to);
                            }
                        });
                    }

                    @Override
                    public void onStatusCode(int statusCode) {
                        Log.e(TAG + "因对起点\"%s\"定位失败，退出导航", from);
                    }
                });

            }
        } else {
            // Without fine location permission nothing is searched, and the caller gets code
            // 300006.
            if (callback != null) {
                callback.onSearchError(300006, "Please check ACCESS_COARSE_LOCATION permission");
            }
        }
    }

    /**
     * Closes the route page opened by navigate or navigateToPoi.
     */
    public void exitNavi() {
        AmapNaviPage.getInstance().exitRouteActivity();
    }

    /**
     * Starts a fix, then blocks the calling thread for one second and uses whatever AppConfig
     * holds at that moment. If the fix has not arrived yet, the position from an earlier fix is
     * used.
     */
    public void navigateToPoi(final STPoiItem stPoiItem) {
        updateLocation();
        try {
            Thread.sleep(1000);
            LatLng fromll = new LatLng(AppConfig.latitude, AppConfig.longitude);
            LatLng toll = new LatLng(stPoiItem.getLat(), stPoiItem.getLon());
            Log.e("sss", AppConfig.latitude + "ll;" + AppConfig.longitude);
            // A coordinate of exactly 0 is taken as no known position. That case is reported as
            // code 12 with the permission-denied message instead of opening the route page.
            if (AppConfig.latitude != 0 && AppConfig.longitude != 0) {
                AmapNaviPage.getInstance().showRouteActivity(appContext, buildNaviParams("当前位置", stPoiItem.getTitle(), fromll, toll), naviCallback);
                if (callback != null) {
                    // The route page opening is also reported through onSearchError with code 12,
                    // so a listener tells it from the denied case only by the message text.
                    callback.onSearchError(12, "定位权限打开");
                }
            } else {
                if (callback != null) {
                    callback.onSearchError(12, "定位权限禁止");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives route-page events. Only navigation text, speech stop, exit and failures are acted
     * on; the rest are ignored.
     */
    private INaviInfoCallback naviCallback = new INaviInfoCallback() {
        @Override
        public void onInitNaviFailure() {
            Log.e(TAG, "onInitNaviFailure");
        }

        @Override
        public void onGetNavigationText(String s) {
            // The SDK's own voice is turned off in buildNaviParams, so the text to speak is passed
            // on to callback here.
            if (callback != null) {
                callback.onNavigationText(s);
            }
        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

        }

        @Override
        public void onArriveDestination(boolean b) {

        }

        @Override
        public void onStartNavi(int i) {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        @Override
        public void onCalculateRouteFailure(int i) {
            Log.e(TAG, "onCalculateRouteFailure");
        }

        @Override
        public void onStopSpeaking() {
            Log.e(TAG, "stopSpeak");
            // Tells the app's speech controller that navigation speech has ended.
            TtsController.getInstance().onNaviSpeechStopped();
        }

        @Override
        public void onReCalculateRoute(int i) {

        }

        @Override
        public void onExitPage(int i) {
            // Only exit code 2 is passed on, as code 12 with an exit message; other exit codes are
            // ignored.
            if (i == 2) {
                if (callback != null) {
                    callback.onSearchError(12, "退出导航");
                }
            }
        }

        @Override
        public void onStrategyChanged(int i) {

        }

        @Override
        public View getCustomNaviView() {
            // Returning null keeps the SDK's default views.
            return null;
        }

        @Override
        public View getCustomNaviBottomView() {
            return null;
        }

        @Override
        public void onArrivedWayPoint(int i) {

        }
    };

    /**
     * Looks up traffic for a named road in the current city. It refreshes the location, waits one
     * second, builds a city code from AppConfig.adCode, and reports the road description with the
     * first coordinate of the first matching road through onTrafficStatus.
     */
    public void queryTraffic(STTraffic stTraffic) {
        updateLocation();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // With no district code there is nothing to query, so the method returns and the caller is
        // not told.
        if (AppConfig.adCode == null || "".equals(AppConfig.adCode)) {
            return;
        }
        // Keeps the first four digits of the located district code and appends "00", so the
        // traffic query is made at the city level. Example: "440305" becomes "440300". This needs
        // AppConfig.adCode to hold at least four characters, or substring throws.
        String adcode = AppConfig.adCode.substring(0, 4) + "00";
        TrafficSearch trafficSearch = new TrafficSearch(appContext);
        String road = stTraffic.getRoad();
        trafficSearch.setTrafficSearchListener(new TrafficSearch.OnTrafficSearchListener() {
            @Override
            public void onRoadTrafficSearched(TrafficStatusResult trafficStatusResult, int i) {
                if (trafficStatusResult != null && i == 1000) {
                    // An empty road list, like a null first road, reaches the else branch.
                    // callback is used here without a null check.
                    if (!trafficStatusResult.getRoads().isEmpty() && trafficStatusResult.getRoads().get(0) != null) {
                        // The reported point is the first coordinate of the first road, so that
                        // road must carry at least one coordinate.
                        STLatLng stLatLng = new STLatLng(trafficStatusResult.getRoads().get(0).getCoordinates().get(0).getLatitude(),
                                trafficStatusResult.getRoads().get(0).getCoordinates().get(0).getLongitude());
                        callback.onTrafficStatus(trafficStatusResult.getDescription(), stLatLng);
                    } else {
                        callback.onSearchError(i, "no match trafficState");
                    }
                } else {
                    // Any status other than 1000 is reported with that status, whether or not a
                    // result object came back. A null result with status 1000 produces no
                    // callback.
                    if (trafficStatusResult != null && i != 1000) {
                        callback.onSearchError(i, "no match trafficState");
                    } else {
                        if (i != 1000) {
                            callback.onSearchError(i, "no match trafficState");
                        }
                    }
                }
            }
        });
        // The road name is used as given and searched at normal road level within the city code
        // built above.
        trafficSearch.loadTrafficByRoadAsyn(new RoadTrafficQuery(road, adcode, TrafficSearch.ROAD_LEVEL_NORMAL_WAY));
    }

    /**
     * Replaces the single listener used by every operation on this shared instance.
     */
    public void setCallback(PoiSearchListener callback) {
        this.callback = callback;
    }

    private AmapNaviParams buildNaviParams(String from, String to, LatLng fromll, LatLng toll) {
        // Driving navigation with no waypoint, opened directly on the navigation page rather than
        // the route planning page.
        AmapNaviParams amapNaviParams = new AmapNaviParams(new Poi(from, fromll, ""), null, new Poi(to, toll, ""), AmapNaviType.DRIVER, AmapPageType.NAVI);
        amapNaviParams.setUseInnerVoice(false);
        return amapNaviParams;
    }

    /**
     * Drops the shared instance, context and both callbacks. The next getInstance builds a new
     * instance, while code still holding the old one finds its navigation callback gone.
     */
    public void release() {
        instance = null;
        appContext = null;
        callback = null;
        naviCallback = null;
    }
}
