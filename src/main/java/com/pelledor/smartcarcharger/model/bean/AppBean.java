/*
 * Exposes three strings through getters only. Nothing here assigns them, so each stays null unless
 * deserialization or reflection sets it.
 */
package com.pelledor.smartcarcharger.model.bean;

import java.io.Serializable;

public class AppBean implements Serializable {

    private String keyword;
    private String option;
    private String value;

    public String getKeyword() {
        return keyword;
    }

    public String getOption() {
        return option;
    }

    public String getValue() {
        return value;
    }
}
