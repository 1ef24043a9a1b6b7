/* Stand-in for AMap's location fix (AMap location SDK): a device fix with the city found in the place table. */
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String errorInfo, city, adCode, address;
    private final double latitude, longitude;

    AMapLocation(int errorCode, String errorInfo, double latitude, double longitude, String city, String adCode, String address) {
        this.errorCode = errorCode; this.errorInfo = errorInfo; this.latitude = latitude; this.longitude = longitude;
        this.city = city; this.adCode = adCode; this.address = address;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getCity() { return city; }
    public String getAdCode() { return adCode; }
    public String getAddress() { return address; }
}
