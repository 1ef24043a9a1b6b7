package com.pelledor.smartcarcharger.model.bean;

/**
 * NLU alarm data: operation set/cancel/show, hour and minute as numeric strings, repeatDays such
 * as "every day" or "every monday".
 */
public class AlarmBean {

    private String operation;
    /**
     * hour and minute are numeric strings, for example "7" and "30", and must be parsed before
     * use.
     */
    private String hour;
    private String minute;
    private String repeatDays;

    public String getOperation() {
        return operation;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getRepeatDays() {
        return repeatDays;
    }
}
