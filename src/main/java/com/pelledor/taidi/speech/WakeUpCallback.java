/*
 * Receives wake-word events: a detected wake, errors, exit and readiness to listen.
 */
package com.pelledor.taidi.speech;

public interface WakeUpCallback {
    void onWake();
    void onError(int code, String desc);
    void onExit();
    void onReady();
}
