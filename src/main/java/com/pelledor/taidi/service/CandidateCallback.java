package com.pelledor.taidi.service;

import com.pelledor.taidi.model.STCandidates;

import java.util.List;

/**
 * Receives candidate lists as they arrive, change or clear, plus error codes with messages.
 */
public interface CandidateCallback {

    void onCandidatesReceived(List<STCandidates> list);

    void onCandidatesUpdated(List<STCandidates> list);

    void onCandidatesCleared();

    void onCandidateError(int code, String msg);
}
