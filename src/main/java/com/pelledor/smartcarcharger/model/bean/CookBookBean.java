package com.pelledor.smartcarcharger.model.bean;

/**
 * Data of a COOKBOOK result: the dish asked for and the recipe service to query.
 */
public class CookBookBean {
    private String keyword;
    /**
     * The service address comes from the result, not from the app.
     */
    private String url;

    public String getKeyword() {
        return keyword;
    }

    public String getUrl() {
        return url;
    }
}
