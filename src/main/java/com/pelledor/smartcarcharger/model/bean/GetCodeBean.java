package com.pelledor.smartcarcharger.model.bean;

/** Reply to a verification-code request: result_code 1 = sent; data is the message to show. */
public class GetCodeBean {
    /**
     * A missing field reads as 0, not 1, so it counts as not sent.
     */
    private int result_code;
    private String data;

    public int getResult_code() {
        return result_code;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "GetCodeBean{result_code=" + result_code + ", data='" + data + "'}";
    }
}
