package com.pelledor.taidi.model;

/** Data of a phone-settings result: option ("volume"/"brightness") and value ("up", "down", "max", ...). */
public class SettingBean {
    /**
     * Both stay null when the reply leaves them out.
     */
    private String option, value;

    public String getOption() { return option; }

    public String getValue() { return value; }
}
