package com.pelledor.smartcarcharger.model.bean;

/** NLU data of "where is": the place and its city; no place means "where am I". */
public class PositionBean {
    /**
     * There are no setters, so both stay null unless the parser fills them.
     */
    private String poi, city;

    public String getPoi() { return poi; }
    public String getCity() { return city; }
}
