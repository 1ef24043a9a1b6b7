/* Stand-in for the phone's microphone: the phone stand-in's `say <words>` hands the words here. The wake engine
 * stand-in takes the wake word, the recogniser stand-in the words. Words nobody listens to are lost, unless the
 * charger streams them: they wait for the recognition that its audio starts. */
package standin.voice;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.VoiceWakeuper;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Microphone {
    private static final Deque<String> streamed = new ArrayDeque<>();

    private Microphone() {
    }

    public static String say(String words, boolean streaming) {
        String rest = words;
        int end = VoiceWakeuper.hear(words);
        if (end >= 0) rest = words.substring(end).replaceFirst("^[，,。 ]+", "");
        if (rest.isEmpty()) return "wake word heard";
        if (SpeechRecognizer.hear(rest)) return (end >= 0 ? "wake word, then " : "") + "heard: " + rest;
        if (!streaming) return (end >= 0 ? "wake word; " : "") + "nobody listens, lost: " + rest;
        streamed.add(rest);
        return (end >= 0 ? "wake word; " : "") + "waiting for the recogniser: " + rest;
    }

    /** The oldest streamed words the recogniser has not heard yet, or null. */
    public static String next() {
        return streamed.poll();
    }
}
