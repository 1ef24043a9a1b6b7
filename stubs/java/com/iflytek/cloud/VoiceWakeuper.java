/* Stand-in for iFlytek MSC's VoiceWakeuper (vendor SDK, not served). While listening it fires, on the main
 * thread, when the words given to standin.voice.Microphone hold the wake word WAKE_WORD (keep_alive 0: one wake). */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class VoiceWakeuper {
    public static final String WAKE_WORD = "你好车充";
    private static VoiceWakeuper instance;
    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private WakeuperListener listener;

    public static VoiceWakeuper createWakeuper(Context context, InitListener initListener) {
        if (instance == null) instance = new VoiceWakeuper();
        if (initListener != null) initListener.onInit(0);
        return instance;
    }

    public static VoiceWakeuper getWakeuper() {
        return instance;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(WakeuperListener l) {
        listener = l;
        main.post(() -> { if (listener == l) l.onBeginOfSpeech(); });
        return 0;
    }

    /** Returns the index where the wake word ends in words when it woke the engine, else -1. */
    public static int hear(String words) {
        VoiceWakeuper w = instance;
        int at = words.indexOf(WAKE_WORD);
        if (w == null || w.listener == null || at < 0) return -1;
        WakeuperListener l = w.listener;
        if (!"1".equals(w.params.get("keep_alive"))) w.listener = null;
        String json = "{\"sst\":\"" + w.params.get("sst") + "\",\"id\":0,\"score\":" + (1000 + WAKE_WORD.length() * 100)
                + ",\"bos\":" + at + ",\"eos\":" + (at + WAKE_WORD.length()) + "}";
        w.main.post(() -> l.onResult(new WakeuperResult(json)));
        return at + WAKE_WORD.length();
    }

    public void stopListening() {
        listener = null;
    }

    public boolean isListening() {
        return listener != null;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        return listener == null ? 21004 : 0;
    }
}
