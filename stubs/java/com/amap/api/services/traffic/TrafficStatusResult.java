/* Stand-in for AMap's road traffic result (AMap search SDK). */
package com.amap.api.services.traffic;

import java.util.List;

public class TrafficStatusResult {
    private final String description;
    private final List<TrafficStatusInfo> roads;

    TrafficStatusResult(String description, List<TrafficStatusInfo> roads) {
        this.description = description;
        this.roads = roads;
    }

    public String getDescription() { return description; }
    public List<TrafficStatusInfo> getRoads() { return roads; }
}
