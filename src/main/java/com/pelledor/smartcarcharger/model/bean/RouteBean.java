package com.pelledor.smartcarcharger.model.bean;

/** NLU data of a route request: the destination and its city (empty for the current city). */
public class RouteBean {
    /**
     * There are no setters, so all three stay null unless parsed. operation is carried but not
     * interpreted here.
     */
    private String operation, to, to_city;

    public String getOperation() { return operation; }
    public String getTo() { return to; }
    public String getTo_city() { return to_city; }
}
