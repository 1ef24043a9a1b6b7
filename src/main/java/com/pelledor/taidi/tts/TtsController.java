package com.pelledor.taidi.tts;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.pelledor.smartcarcharger.MyApplication;

import java.util.Locale;

/**
 * The one text-to-speech controller, on Android's TextToSpeech. isSpeaking() is true while a
 * prompt is being spoken; interrupt() cuts it short.
 */
public class TtsController {
    private static TtsController instance;
    private TextToSpeech tts;
    private PlaybackListener callback;
    /**
     * Volatile, because the engine's own thread writes it while any thread may call isSpeaking.
     */
    private volatile boolean speaking;
    private boolean initialised;
    private String pending;
    /**
     * Counter behind the utterance ids "st<n>". Only events of the latest id are reported, so a
     * prompt replaced by a newer one or cut off gives no finish.
     */
    private int utterance;

    private TtsController() {
    }

    /**
     * Only the first call's language is used, and engine is ignored. Anything but "english" gives
     * Chinese.
     */
    public static synchronized TtsController init(Context context, String engine, String language) {
        if (instance == null) {
            instance = new TtsController();
            instance.open(context.getApplicationContext(), "english".equals(language) ? Locale.US : Locale.CHINA);
        }
        return instance;
    }

    /**
     * Creates the controller in Chinese on first use if init has not run.
     */
    public static TtsController getInstance() {
        return init(MyApplication.getInstance(), "baidu", "chinese");
    }

    private void open(Context context, Locale locale) {
        // The engine binds asynchronously. A text it refuses before then stays in pending until
        // onInit.
        tts = new TextToSpeech(context, status -> onInit(status, locale));
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                // Events carrying an older id belong to a replaced or interrupted prompt and are
                // ignored.
                if (id.equals("st" + utterance) && callback != null) callback.onStart();
            }

            @Override
            public void onDone(String id) {
                if (!id.equals("st" + utterance)) return;
                speaking = false;
                if (callback != null) callback.onFinish();
            }

            @Override
            public void onError(String id) {
                onError(id, TextToSpeech.ERROR);
            }

            @Override
            public void onError(String id, int code) {
                speaking = false;
                if (callback != null) callback.onError(code, "语音合成失败(" + code + ")");
            }
        });
    }

    /**
     * Synchronized with speak, so a pending text is neither lost nor spoken twice.
     */
    private synchronized void onInit(int status, Locale locale) {
        initialised = status == TextToSpeech.SUCCESS;
        if (!initialised) {
            speaking = false;
            if (callback != null) callback.onError(status, "语音合成引擎不可用");
            return;
        }
        // The language is set before the pending text is spoken, so that text uses the chosen
        // locale.
        tts.setLanguage(locale);
        if (pending != null) {
            String text = pending;
            // Cleared before speak, which sets it again if the engine still refuses.
            pending = null;
            speak(text);
        }
    }

    public void setCallback(PlaybackListener callback) {
        this.callback = callback;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public synchronized void speak(String text) {
        // null or empty text is ignored and leaves speaking as it was.
        if (text == null || text.isEmpty()) return;
        speaking = true;
        Bundle params = new Bundle();
        // QUEUE_FLUSH drops the prompt in progress. The id is raised first, so that prompt's later
        // events carry an old id and are ignored.
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "st" + (++utterance)) != TextToSpeech.SUCCESS) {
            // Only the latest refused text is kept.
            pending = text;
        }
    }

    /** Interrupts the prompt being spoken; no finish is reported. */
    public synchronized void interrupt() {
        pending = null;
        speaking = false;
        // Raising the id makes the stopped prompt's events ignored, so no finish is reported.
        utterance++;
        tts.stop();
    }

    /** The navigation voice has stopped: reported like the end of a prompt, so music resumes. */
    public void onNaviSpeechStopped() {
        // Only when no prompt of ours is speaking. A prompt in progress still ends with its own
        // finish.
        if (!speaking && callback != null) callback.onFinish();
    }

    /**
     * The callback must be set again after this. The next init or getInstance builds a new engine.
     */
    public synchronized void release() {
        tts.shutdown();
        instance = null;
        callback = null;
    }
}
