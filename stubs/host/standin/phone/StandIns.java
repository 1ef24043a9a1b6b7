/* Stand-in for a phone (see Phone): starts the stand-in servers and devices of stubs/ and points the app at them. */
package standin.phone;

import android.app.Application;

import java.io.PrintStream;

final class StandIns {
    private StandIns() {
    }

    static void start(Application app, PrintStream out) {
    }

    static void say(String words, PrintStream out) {
        out.println("> " + standin.voice.Microphone.say(words));
    }
}
