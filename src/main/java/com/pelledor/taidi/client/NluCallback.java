package com.pelledor.taidi.client;

/**
 * Reply of the language-understanding service: the result JSON, or an error code and message.
 */
public interface NluCallback {
    void onSuccess(String json);

    /**
     * code is -1 when the network fails, -2 when the request cannot be built, else the HTTP
     * status.
     */
    void onError(int code, String msg);
}
