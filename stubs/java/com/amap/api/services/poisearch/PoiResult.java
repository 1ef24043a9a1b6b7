/* Stand-in for AMap's POI search result page (AMap search SDK). */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final ArrayList<PoiItem> pois;
    private final List<SuggestionCity> cities;

    PoiResult(ArrayList<PoiItem> pois, List<SuggestionCity> cities) {
        this.pois = pois;
        this.cities = cities;
    }

    public ArrayList<PoiItem> getPois() { return pois; }
    public List<SuggestionCity> getSearchSuggestionCitys() { return cities; }
}
