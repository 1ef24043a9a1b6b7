/* Stand-in for AMap's location client (AMap location SDK; GPS and AMap's cloud cannot be had here). The fix is the
 * system property amap.location ("lat,lon"), else the device's last known GPS or network location; the city,
 * district code and address are those of the nearest place in the place table. No fix gives error 12. One fix per
 * start (the callers ask for one), on the main thread. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import standin.amap.PlaceTable;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    /**
     * The option is ignored: each start gives one fix, whereas AMap's client keeps locating unless
     * the option asks for one.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(this::deliver);
    }

    private void deliver() {
        if (!started || listener == null) return;
        started = false;
        listener.onLocationChanged(fix());
    }

    private AMapLocation fix() {
        double[] ll = null;
        String setting = System.getProperty("amap.location");
        if (setting != null && setting.contains(",")) {
            String[] s = setting.split(",");
            ll = new double[]{Double.parseDouble(s[0].trim()), Double.parseDouble(s[1].trim())};
        } else if (context != null) {
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (l == null) l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (l != null) ll = new double[]{l.getLatitude(), l.getLongitude()};
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        if (ll == null) return new AMapLocation(12, "缺少定位权限或没有定位信息", 0, 0, null, null, null);
        PlaceTable.Place p = PlaceTable.nearest(ll[0], ll[1]);
        return new AMapLocation(0, "success", ll[0], ll[1], p == null ? "" : p.city, p == null ? "" : p.adcode,
                p == null ? "" : p.city + p.snippet + "附近");
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
