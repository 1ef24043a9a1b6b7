package com.pelledor.smartcarcharger.model.bean;

/** NLU data of a restaurant search: the restaurant named, or else a keyword (a dish, a cuisine). */
public class RestaurantBean {
    /**
     * Both may be null. There are no setters, so only the parser fills them.
     */
    private String poi, keyword;

    public String getPoi() { return poi; }
    public String getKeyword() { return keyword; }
}
