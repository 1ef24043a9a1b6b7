package com.pelledor.taidi.model;

/** Data of a route request: start and destination with their cities. */
public class STNavigation {
    /**
     * Names are the reply's keys. Any of them stays null when the reply leaves it out.
     */
    private String from, from_city, to, to_city;

    public String getFrom() { return from; }

    public String getFrom_city() { return from_city; }

    public String getTo() { return to; }

    public String getTo_city() { return to_city; }
}
