/* Stand-in for Baidu speech's EventManager (vendor SDK, not served; the app selects the iFlytek engine). */
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
