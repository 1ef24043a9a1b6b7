package com.pelledor.taidi.model;

import com.google.gson.annotations.SerializedName;

/** Data of an alarm result: operation "timer" (length in seconds) or "set"/"cancel"/"show" (hour, minute, days). */
public class STAlarm {
    private String operation;
    /**
     * A timer uses length, and the other operations use hour and minute. Values the reply leaves
     * out stay 0.
     */
    private int length, hour, minute;
    /**
     * Both keys are accepted. If both appear, the last one read wins.
     */
    @SerializedName(value = "repeat_days", alternate = "repeatDays")
    private String repeat_days;

    public String getOperation() { return operation; }

    public int getLength() { return length; }

    public int getHour() { return hour; }

    public int getMinute() { return minute; }

    public String getRepeat_days() { return repeat_days; }
}
