package com.pelledor.taidi.model;

import java.util.List;

/** Data of a "message" result: number and text, or the candidates to choose from. */
public class STSms {
    /**
     * Any of these stays null when the reply leaves it out.
     */
    private String tel, content;
    private List<STCandidates> sms_list;

    public String getTel() { return tel; }

    public String getContent() { return content; }

    public List<STCandidates> getSms_list() { return sms_list; }
}
