package com.pelledor.taidi.tts;

/**
 * Events of the text-to-speech controller.
 */
public interface PlaybackListener {
    void onStart();

    void onFinish();

    /**
     * code is the engine's error or init status. msg is text for the user.
     */
    void onError(int code, String msg);

    void onPause();

    void onResume();

    void onData(String utteranceId, byte[] data, int length);
}
