/* Stand-in for Baidu speech's EventManagerFactory (vendor SDK and cloud, not served; the app selects the iFlytek
 * engine). Its engines have no audio here: a start is answered with the engine's exit event ("asr.end"/"wp.exit"). */
package com.baidu.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {
    public static EventManager create(Context context, String kind) {
        return new EventManager() {
            private final List<EventListener> listeners = new ArrayList<>();

            public void registerListener(EventListener l) {
                listeners.add(l);
            }

            public void unregisterListener(EventListener l) {
                listeners.remove(l);
            }

            public void send(String name, String params, byte[] data, int offset, int length) {
                if (!name.endsWith(".start")) return;
                String end = "asr".equals(kind) ? "asr.end" : "wp.exit";
                for (EventListener l : new ArrayList<>(listeners)) l.onEvent(end, null, null, 0, 0);
            }
        };
    }
}
