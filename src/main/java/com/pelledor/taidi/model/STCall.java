package com.pelledor.taidi.model;

import java.util.List;

/** Data of a "call" result: a number to dial, or the candidates to choose from. */
public class STCall {
    private String tel;
    /**
     * Any of these stays null when the reply leaves it out, so check tel and call_list separately.
     */
    private List<STCandidates> call_list;

    public String getTel() { return tel; }

    public List<STCandidates> getCall_list() { return call_list; }
}
