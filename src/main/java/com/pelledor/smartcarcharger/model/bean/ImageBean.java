package com.pelledor.smartcarcharger.model.bean;

/** An uploaded image: the URL the server serves it under. */
public class ImageBean {
    /**
     * Null when the reply has no url.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
