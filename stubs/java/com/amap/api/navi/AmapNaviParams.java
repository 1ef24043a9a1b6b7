/* Stand-in for AMap's navigation page parameters (AMap navi SDK). */
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    final Poi start, end;
    boolean innerVoice = true;

    /**
     * Waypoints and both types are dropped here; AMap's page routes with them.
     */
    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.end = end;
    }

    public AmapNaviParams setUseInnerVoice(boolean use) {
        innerVoice = use;
        return this;
    }
}
