package com.pelledor.smartcarcharger.model.bean;

/**
 * NLU message data: the SMS content and the recipient's number.
 */
public class MessageBean {

    private String content;
    /**
     * In message mode this is passed on as the number and content as the name.
     */
    private String tel;

    public String getContent() {
        return content;
    }

    public String getTel() {
        return tel;
    }
}
