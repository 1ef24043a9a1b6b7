/*
 * Stand-in for a phone: it hosts the app under Robolectric (its host here) so that a person can use it from a
 * terminal. The manifest's Application is created, the LAUNCHER activity starts, activities and services that the
 * app starts are started, and after each step the foreground screen is printed. Commands, one a line:
 *   tap <id> [row]   longtap <id> [row]   type <id> <text>   say <words>   back   wait <ms>   quit
 * (a view without an id is named by its text)
 * The stand-in servers and devices of stubs/ are started on this machine and the app's settings point at them.
 */
package standin.phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Phone {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.WARNING); // the app's HTTP log
        Result result = JUnitCore.runClasses(PhoneSession.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
