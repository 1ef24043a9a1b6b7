package com.pelledor.taidi.service;

import com.pelledor.taidi.model.STLatLng;
import com.pelledor.taidi.model.STPoiItem;

import java.util.List;

/**
 * Callback contract for POI search results, selection, navigation text, traffic status and errors.
 */
public interface PoiSearchListener {
    void onPoiListLoaded(List<STPoiItem> items);
    void onPoiSelected(STPoiItem item);
    void onNavigationText(String text);
    void onTrafficStatus(String description, STLatLng latLng);
    /**
     * Reports a failed search with its numeric code and a readable message.
     */
    void onSearchError(int errorCode, String message);
}
