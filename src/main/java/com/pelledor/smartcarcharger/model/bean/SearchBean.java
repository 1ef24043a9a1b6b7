package com.pelledor.smartcarcharger.model.bean;

/** NLU data of a nearby search: the place named, or else a keyword. */
public class SearchBean {
    /**
     * There are no setters, so both stay null unless the parser fills them.
     */
    private String poi, keyword;

    public String getPoi() { return poi; }
    public String getKeyword() { return keyword; }
}
