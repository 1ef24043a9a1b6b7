/* Stand-in for AMap's location listener (AMap location SDK). */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
