package com.pelledor.taidi.upload;

/** Outcome of AppUploader.upload; called on a background thread. */
public interface UploadListener {
    void onSuccess();

    /**
     * code is -1 for an exception, otherwise the server's result_code.
     */
    void onError(int code, String info);
}
