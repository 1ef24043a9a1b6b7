/* Stand-in for AMap's POI search (AMap search SDK; its cloud cannot be had here): searches the place table by
 * keyword (name or tag), city and bound, nearest first, and answers one page on the main thread with code 1000. With
 * nothing in the city, the other cities that have the keyword are suggested. An empty keyword gives code 1901
 * (invalid parameter). */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.amap.PlaceTable;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (query.keyword == null || query.keyword.trim().isEmpty()) {
                listener.onPoiSearched(null, 1901);
                return;
            }
            listener.onPoiSearched(search(), 1000);
        });
    }

    private PoiResult search() {
        List<PlaceTable.Place> hits = new ArrayList<>();
        Set<String> elsewhere = new LinkedHashSet<>();
        for (PlaceTable.Place p : PlaceTable.all()) {
            if (!"poi".equals(p.kind) || !p.matches(query.keyword)) continue;
            if (!p.inCity(query.city)) elsewhere.add(p.city);
            else if (bound == null || distance(p) <= bound.radius) hits.add(p);
        }
        if (bound != null) hits.sort((a, b) -> Double.compare(distance(a), distance(b)));
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i < hits.size() && page.size() < query.pageSize; i++) {
            PlaceTable.Place p = hits.get(i);
            PoiItem item = new PoiItem(p.adcode + "-" + i, new LatLonPoint(p.lat, p.lon), p.title, p.snippet);
            item.setTel(p.tel);
            if (bound != null) item.setDistance((int) Math.round(distance(p)));
            page.add(item);
        }
        List<SuggestionCity> cities = new ArrayList<>();
        if (hits.isEmpty()) for (String c : elsewhere) cities.add(new SuggestionCity(c));
        return new PoiResult(page, cities);
    }

    private double distance(PlaceTable.Place p) {
        return PlaceTable.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.lat, p.lon);
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        final String keyword, city;
        int pageSize = 20, pageNum;

        /**
         * The type is ignored here, so only the keyword filters, unlike AMap's search, which also
         * filters by POI type.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
