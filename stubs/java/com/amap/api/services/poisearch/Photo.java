/* Stand-in for AMap's place photo (AMap search SDK). */
package com.amap.api.services.poisearch;

public class Photo {
    private final String url;

    public Photo(String url) { this.url = url; }

    public String getUrl() { return url; }
}
