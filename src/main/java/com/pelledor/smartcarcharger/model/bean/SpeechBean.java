package com.pelledor.smartcarcharger.model.bean;

/**
 * One event of the voice streams: type 1 begin, 2 end, 0 text or result JSON, -1 error message.
 */
public class SpeechBean {
    /**
     * Both fields are final. The constructor accepts a null msg without checking it.
     */
    private final int type;
    private final String msg;

    public SpeechBean(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
