/*
 * Receives a recognition session's start, volume level, errors, text results and end.
 */
package com.pelledor.taidi.speech;

public interface AsrCallback {
    void onBegin();
    void onVolumeChanged(int volume);
    void onError(int code, String desc);
    void onPartialResult(boolean isFinal, String text);
    void onEnd();
}
