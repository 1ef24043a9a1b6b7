package com.pelledor.taidi.model;

/** A contact that matches a spoken name: name and number. */
public class STCandidates {
    /**
     * num is text, so leading zeros and a '+' are kept.
     */
    private String name, num;

    public String getName() { return name; }

    public String getNum() { return num; }
}
