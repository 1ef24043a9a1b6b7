/* Stand-in for Baidu speech's EventListener (vendor SDK, not served; the app selects the iFlytek engine). */
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
