package com.pelledor.smartcarcharger.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of a language-understanding result.
 */
public class MsgBean {
    private String service;
    private String operation;
    private String text_read;
    private String text_read_1;
    /**
     * Maps the JSON key "type", since the field itself is named typeX.
     */
    @SerializedName("type")
    private String typeX;
    /**
     * Gson matches this by the field name is_dialog_end. It is false when the key is absent.
     */
    private boolean is_dialog_end;

    public String getService() {
        return service;
    }

    public String getOperation() {
        return operation;
    }

    public String getText_read() {
        return text_read;
    }

    public String getText_read_1() {
        return text_read_1;
    }

    public String getTypeX() {
        return typeX;
    }

    public boolean is_dialog_end() {
        return is_dialog_end;
    }
}
