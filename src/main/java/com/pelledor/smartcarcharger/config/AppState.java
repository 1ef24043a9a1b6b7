package com.pelledor.smartcarcharger.config;

import com.pelledor.taidi.model.STPoiItem;

/** Run-time state kept by the utilities (LocationUtil, WebAndSmsUtil). */
public class AppState {
    /**
     * Both start false.
     */
    public static boolean callInProgress, phoneActivityOpened;
    /**
     * Null until a point is stored.
     */
    public static STPoiItem lastPoi;
}
