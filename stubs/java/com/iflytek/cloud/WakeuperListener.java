/* Stand-in for iFlytek MSC's WakeuperListener (vendor SDK, not served): see standin.voice.Microphone. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface WakeuperListener {
    void onResult(WakeuperResult result);

    void onError(SpeechError error);

    void onBeginOfSpeech();

    void onEvent(int eventType, int isLast, int arg2, Bundle obj);

    void onVolumeChanged(int volume);
}
