/* Stand-in for iFlytek MSC's SpeechRecognizer (vendor SDK and cloud, not served). It hears the words given to
 * standin.voice.Microphone and answers through the registered listener on the main thread: begin, volume, the
 * result JSON {"ws":[{"cw":[{"w":words}]}]} as the last result, end. No words within vad_bos ms, or none when
 * stopped: error 20007 (no speech). */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import standin.voice.Microphone;

public class SpeechRecognizer {
    private static SpeechRecognizer instance;
    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private final Runnable timeout = () -> finish(new SpeechError(20007, "没有检测到声音"));

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (instance == null) instance = new SpeechRecognizer();
        if (initListener != null) initListener.onInit(0);
        return instance;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener l) {
        listener = l;
        String words = Microphone.next();
        if (words != null) {
            hear(words);
        } else {
            main.removeCallbacks(timeout);
            main.postDelayed(timeout, parse(params.get("vad_bos"), 5000));
        }
        return 0;
    }

    /** Hands an utterance to the listening session; false when nobody listens. */
    public static boolean hear(String words) {
        SpeechRecognizer r = instance;
        if (r == null || r.listener == null) return false;
        r.main.removeCallbacks(r.timeout);
        RecognizerListener l = r.listener;
        r.main.post(() -> {
            if (r.listener != l) return;
            l.onBeginOfSpeech();
            l.onVolumeChanged(Math.min(30, words.length() * 3), null);
            r.listener = null;
            l.onResult(new RecognizerResult(toJson(words)), true);
            l.onEndOfSpeech();
        });
        return true;
    }

    private static String toJson(String words) {
        try {
            JSONObject w = new JSONObject().put("w", words);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(w));
            return new JSONObject().put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finish(SpeechError error) {
        RecognizerListener l = listener;
        listener = null;
        if (l != null) l.onError(error);
    }

    /** Ends the session: the words heard so far are answered first (posted by hear), else the no-speech error. */
    public void stopListening() {
        main.removeCallbacks(timeout);
        if (listener != null) main.post(timeout);
    }

    public void cancel() {
        main.removeCallbacks(timeout);
        listener = null;
    }

    public boolean destroy() {
        cancel();
        instance = null;
        return true;
    }

    public boolean isListening() {
        return listener != null;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        return listener == null ? 21004 : 0;
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
