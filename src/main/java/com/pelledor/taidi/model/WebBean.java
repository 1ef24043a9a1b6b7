package com.pelledor.taidi.model;

/** Data of a "web" result: the page to show. */
public class WebBean {
    /**
     * Null when the reply gives no page.
     */
    private String url;

    public String getUrl() { return url; }
}
