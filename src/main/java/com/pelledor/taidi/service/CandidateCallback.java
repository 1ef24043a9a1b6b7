package com.pelledor.taidi.service;

import com.pelledor.taidi.model.STCandidates;

import java.util.List;

/**
 * Receives the contacts that may be meant by a message or a call, the success of an action, plus
 * error codes with messages.
 */
public interface CandidateCallback {

    void onSmsCandidates(List<STCandidates> list);

    void onCallCandidates(List<STCandidates> list);

    void onSuccess();

    void onError(int code, String msg);
}
