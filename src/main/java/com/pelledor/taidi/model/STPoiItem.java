package com.pelledor.taidi.model;

import java.io.Serializable;

/** A place found by a search: title, address, position, distance, phone and photo. */
public class STPoiItem implements Serializable {
    /**
     * Filled through setters rather than parsed. Serializable, so it can travel in an intent
     * extra.
     */
    private String title, address, tel, picUrl;
    /**
     * 0.0 until set, which reads as a real position, not as an unknown one.
     */
    private double lat, lon;
    private int distance;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public void setTel(String tel) { this.tel = tel; }

    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }

    public double getLat() { return lat; }

    public void setLat(double lat) { this.lat = lat; }

    public double getLon() { return lon; }

    public void setLon(double lon) { this.lon = lon; }

    public void setDistance(int distance) { this.distance = distance; }
}
