/* Stand-in for iFlytek MSC's InitListener (vendor SDK, not served): see standin.voice.Microphone. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
