package com.pelledor.smartcarcharger.model.bean;

/**
 * NLU timer data: operation "timer" and length in seconds as a numeric string.
 */
public class TimerBean {

    private String operation;
    /**
     * A string, so Integer.parseInt throws on null or non-digit text.
     */
    private String length;

    public String getOperation() {
        return operation;
    }

    public String getLength() {
        return length;
    }
}
