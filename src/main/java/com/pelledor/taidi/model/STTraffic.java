package com.pelledor.taidi.model;

/** Data of a traffic query: the road asked about. */
public class STTraffic {
    /**
     * Null when the reply names no road.
     */
    private String road;

    public String getRoad() { return road; }
}
