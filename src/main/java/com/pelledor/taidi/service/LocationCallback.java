/*
 * Reports a device location as latitude and longitude, or a status code.
 */
package com.pelledor.taidi.service;

public interface LocationCallback {

    void onLocation(double latitude, double longitude);

    void onStatusCode(int code);
}
