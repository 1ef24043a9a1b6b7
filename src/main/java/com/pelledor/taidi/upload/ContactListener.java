package com.pelledor.taidi.upload;

/** Outcome of ContactUploader.upload; called on a background thread. */
public interface ContactListener {
    void onSuccess();

    void onError(int code, String info);

    /**
     * total is the number of phone entries. upload is 0 before sending and equals total after
     * success.
     */
    void onProgress(int total, int upload);
}
