/* Stand-in for AMap's traffic search (AMap search SDK; its cloud cannot be had here): the road rows of the place
 * table whose city code starts like the query's, answered on the main thread with code 1000, or 1901 when the road
 * is not known there. */
package com.amap.api.services.traffic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

import standin.amap.PlaceTable;

public class TrafficSearch {
    public static final int ROAD_LEVEL_NORMAL_WAY = 6;
    private OnTrafficSearchListener listener;

    public TrafficSearch(Context context) {
    }

    public void setTrafficSearchListener(OnTrafficSearchListener listener) { this.listener = listener; }

    public void loadTrafficByRoadAsyn(RoadTrafficQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            String city = query.adCode == null || query.adCode.length() < 4 ? "?" : query.adCode.substring(0, 4);
            for (PlaceTable.Place p : PlaceTable.all()) {
                if ("road".equals(p.kind) && p.title.equals(query.name) && p.adcode.startsWith(city)) {
                    TrafficStatusInfo road = new TrafficStatusInfo(Collections.singletonList(new LatLonPoint(p.lat, p.lon)));
                    listener.onRoadTrafficSearched(new TrafficStatusResult(p.snippet, Collections.singletonList(road)), 1000);
                    return;
                }
            }
            listener.onRoadTrafficSearched(null, 1901);
        });
    }

    public interface OnTrafficSearchListener {
        void onRoadTrafficSearched(TrafficStatusResult result, int code);
    }
}
