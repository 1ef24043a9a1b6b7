/* Stand-in for AMap's road traffic query (AMap search SDK). */
package com.amap.api.services.traffic;

public class RoadTrafficQuery {
    final String name, adCode;

    public RoadTrafficQuery(String name, String adCode, int level) {
        this.name = name;
        this.adCode = adCode;
    }
}
