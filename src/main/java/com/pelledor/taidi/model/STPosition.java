package com.pelledor.taidi.model;

/** Data of a place query: the place (poi or keyword) and its city. */
public class STPosition {
    /**
     * The place comes as poi or as keyword, and either may be null.
     */
    private String poi, city, keyword;

    public String getPoi() { return poi; }

    public String getCity() { return city; }

    public String getKeyword() { return keyword; }
}
