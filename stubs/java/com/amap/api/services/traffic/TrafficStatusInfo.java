/* Stand-in for AMap's traffic state of one road (AMap search SDK). */
package com.amap.api.services.traffic;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class TrafficStatusInfo {
    private final List<LatLonPoint> coordinates;

    TrafficStatusInfo(List<LatLonPoint> coordinates) { this.coordinates = coordinates; }

    public List<LatLonPoint> getCoordinates() { return coordinates; }
}
