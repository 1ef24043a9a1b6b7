package com.pelledor.smartcarcharger.model.bean;

/**
 * NLU schedule data: operation set/cancel/show, content, and start/end as epoch-millisecond
 * strings.
 */
public class ScheduleBean {

    private String operation;
    private String content;
    /**
     * These are strings, not longs, so parse them with Long.parseLong, which throws on null or
     * non-numeric text.
     */
    private String time_start;
    private String time_end;

    public String getOperation() {
        return operation;
    }

    public String getContent() {
        return content;
    }

    public String getTime_start() {
        return time_start;
    }

    public String getTime_end() {
        return time_end;
    }
}
