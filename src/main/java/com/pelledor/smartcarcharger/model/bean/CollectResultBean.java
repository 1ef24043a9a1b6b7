package com.pelledor.smartcarcharger.model.bean;

/**
 * Server reply to add/remove calls; callers compare the details text.
 */
public class CollectResultBean {

    /**
     * Callers compare this text, so a change in the server's wording changes their branch.
     */
    private String details;

    public String getDetails() {
        return details;
    }
}
