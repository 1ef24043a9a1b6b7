package com.pelledor.smartcarcharger.mvp.speech;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.ServerConfig;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.mvp.AccountTestBase;
import com.pelledor.taidi.client.TaidiSdk;
import com.pelledor.taidi.speech.SpeechRecognizerManager;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.AppServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The voice pipeline as the app joins it: recogniser and wake stand-ins, TaidiSdk to the NLU stand-in, Android TTS. */
@RunWith(RobolectricTestRunner.class)
public abstract class VoiceTestBase {
    protected AppServer server;
    private Scheduler io;

    @Before
    public void setUpVoice() throws Exception {
        server = AppServer.shared();
        ServerConfig.baseUrl = server.url();
        com.pelledor.taidi.config.AppConfig.nluUrl = server.url() + "nlu";
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // one process-wide app: start every test from fresh engines and an idle dialogue
        System.setProperty("amap.location", "22.5431,114.0579"); // a fix in the stand-in's place table
        // Stops any recognition the previous test left running.
        SpeechRecognizerManager.getInstance().cancel();
        // Clearing these static instances makes the TTS and synthesizer start over for each test,
        // so spoken() holds only this test's lines.
        ReflectionHelpers.setStaticField(com.pelledor.taidi.tts.TtsController.class, "instance", null);
        ReflectionHelpers.setStaticField(VoiceController.class, "synthesizer", null);
        AppConfig.retryCount = 0;
        // Static dialogue state would otherwise carry over from the previous test.
        AppConfig.navigating = AppConfig.mediaLocked = AppConfig.awaitingSelection = false;
        // io work of this test only: the language request sent 500 ms after the last words must not reach the next test
        io = RxJavaPlugins.createIoScheduler(r -> {
            Thread t = new Thread(r, "voice-test-io");
            t.setDaemon(true);
            return t;
        });
        // Every Schedulers.io() call made during this test returns this test's scheduler.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
    }

    @After
    public void idleMain() {
        System.clearProperty("amap.location");
        // Shut down before the handler is reset, so io work still queued from this test never
        // runs.
        io.shutdown();
        RxJavaPlugins.setIoSchedulerHandler(null);
        TaidiSdk sdk = ReflectionHelpers.getStaticField(VoiceController.class, "nluClient");
        // Waits for in-flight OkHttp calls of the NLU client; a reply arriving after the test ends
        // would act on the next test's screen.
        if (sdk != null) waitFor("the language replies", () -> ((OkHttpClient) ReflectionHelpers.getField(sdk, "client")).dispatcher().runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the speech screen in this mode and says the words once the recogniser starts, after the greeting. */
    protected static ActivityController<SpeechActivity> speech(String mode, String words) {
        Intent intent = new Intent(app(), SpeechActivity.class).putExtra("msg_type", mode);
        // setup() runs create through visible, so the greeting is under way before the words are
        // said.
        ActivityController<SpeechActivity> c = Robolectric.buildActivity(SpeechActivity.class, intent).setup();
        if (words != null) say(words);
        return c;
    }

    protected static void say(String words) {
        AccountTestBase.say(words);
    }

    /** What the text-to-speech controller has spoken so far. */
    protected static List<String> spoken() {
        TextToSpeech tts = ReflectionHelpers.getField(com.pelledor.taidi.tts.TtsController.getInstance(), "tts");
        return shadowOf(tts).getSpokenTextList();
    }

    protected static Intent nextStarted(Class<?> target) {
        waitFor(target.getSimpleName(), () -> peek(target));
        // Returns the target's intent and consumes it.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static boolean peek(Class<?> target) {
        Intent i = shadowOf(app()).peekNextStartedActivity();
        // Intents for other screens ahead of the target are consumed and skipped; returns false
        // only when the queue runs empty.
        while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(target.getName()))) {
            shadowOf(app()).getNextStartedActivity();
            i = shadowOf(app()).peekNextStartedActivity();
        }
        return i != null;
    }

    /** Runs the main looper until the condition holds (NLU replies and Rx timers come from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        AccountTestBase.waitFor(what, condition);
    }
}
