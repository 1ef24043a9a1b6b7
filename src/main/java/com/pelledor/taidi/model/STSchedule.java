package com.pelledor.taidi.model;

/** Data of a schedule result: operation "set"/"cancel"/"show", text, start and end (epoch ms). */
public class STSchedule {
    private String operation, content;
    /**
     * Epoch milliseconds. 0 when the reply leaves a time out.
     */
    private long time_start, time_end;

    public String getOperation() { return operation; }

    public String getContent() { return content; }

    public long getTime_start() { return time_start; }

    public long getTime_end() { return time_end; }
}
