package com.pelledor.taidi.model;

import java.io.Serializable;

/** A position (e.g. the start of a congested road). */
public class STLatLng implements Serializable {
    /**
     * Final, so a position cannot change after it is made. Serializable, so it can travel in an
     * intent extra.
     */
    private final double latitude, longitude;

    public STLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }
}
