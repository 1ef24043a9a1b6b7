package com.pelledor.smartcarcharger.model.bean;

/**
 * Data of a "web" result: the page to open.
 */
public class WebBean {
    /**
     * There is no setter, so this stays null unless the parser fills it.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
