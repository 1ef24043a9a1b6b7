package com.pelledor.smartcarcharger.config;

import com.pelledor.taidi.model.STPoiItem;

/** Run-time state kept by the utilities (LocationUtil, WebAndSmsUtil). */
public class AppState {
    public static String userId;
    public static boolean callInProgress, phoneActivityOpened;
    /** 0 = not loaded yet, else the pref "navi_type". */
    public static int naviType;
    public static STPoiItem lastPoi;
}
