package com.pelledor.taidi.model;

/** A parsed NLU result: its operation, its data and whether the dialogue ends with it. */
public class Msg<T> {
    private String operation;
    private T data;
    /**
     * The field name is the reply's key, and the getter follows it.
     */
    private boolean is_dialog_end;

    public String getOperation() { return operation; }

    public T getData() { return data; }

    public boolean isIs_dialog_end() { return is_dialog_end; }
}
