package com.pelledor.smartcarcharger.mvp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.ServerConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.sun.net.httpserver.HttpServer;
import standin.server.AppServer;
import standin.voice.Microphone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Account screens against the app-server stand-in on localhost, through the real ApiClient. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    /**
     * Starts at 13900000000 plus a time-based offset below 10000000, e.g. 13900000000 + 1234567 =
     * 13901234567. Runs against the shared server then rarely reuse a number.
     */
    private static final AtomicLong PHONES = new AtomicLong(13900000000L + System.nanoTime() % 10000000L);
    protected AppServer server;

    @Before
    public void setUpServer() throws Exception {
        // One server for all tests, so earlier data remains. Tests use fresh phone numbers and
        // count before and after.
        server = AppServer.shared();
        ServerConfig.baseUrl = server.url();
        // Static config outlives a test. It is reset so no test starts logged in, on another
        // navigation type or mid-sync.
        AppConfig.phoneNumber = null;
        AppConfig.naviType = 0;
        AppConfig.contactSyncing = false;
        // Granted up front so screens do not stop at a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void idleMain() {
        // Runs what is still queued on the main thread, so it finishes in this test and not in the
        // next.
        shadowOf(getMainLooper()).idle();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // 10 s limit. Each round runs main-thread tasks, then sleeps 20 ms so OkHttp threads can
        // deliver.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Says the words once the app's recogniser listens: words nobody listens to are lost. */
    public static void say(String words) {
        waitFor("the recogniser to hear " + words, () -> Microphone.say(words, false).startsWith("heard: "));
        shadowOf(getMainLooper()).idle();
    }

    /** A language-understanding server that answers these replies in turn, the last one from then on; the app is pointed at it. */
    public static HttpServer nluAnswering(String... replies) throws IOException {
        // An array, so the handler lambda can count. The handler runs on the server's own thread.
        int[] asked = {0};
        // Port 0 picks a free port.
        HttpServer nlu = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nlu.createContext("/", ex -> {
            // With replies A and B, the first request gets A and every later one gets B.
            byte[] body = replies[Math.min(asked[0]++, replies.length - 1)].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        nlu.start();
        // Static, so later tests keep this URL until another server replaces it.
        com.pelledor.taidi.config.AppConfig.nluUrl = "http://127.0.0.1:" + nlu.getAddress().getPort() + "/nlu";
        return nlu;
    }

    /** Ends a screen's code countdown, a thread that posts to the main thread each second for 60 s, so that it cannot post into a later test's start. */
    protected static void endCountdown(Activity screen, String counter) {
        // Sets the named counter field so the countdown ends, which re-enables the code button.
        ReflectionHelpers.setField(screen, counter, 1);
        waitFor("the countdown's end", () -> screen.findViewById(R.id.btn_get_code).isEnabled());
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts. An earlier matching toast does not.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(View view) {
        // Then runs the main-thread work the click queued.
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static String pref(String key) {
        // null when the key is absent.
        return app().getSharedPreferences("smart_car", Context.MODE_PRIVATE).getString(key, null);
    }

    protected static Intent nextStarted(Activity activity, Class<?> expected) {
        // Consumes the started intent, so a second call sees the next one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) fail("no activity started, expected " + expected.getSimpleName());
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Registers an account on the server the way the app does: SMS code, then register. */
    protected String registerOnServer(String phone, String password) throws Exception {
        // Asks for a code first, so server.sentCode has one for this phone.
        post("api/sms/code", new JSONObject().put("phoneNumber", phone).put("usage", "2"));
        JSONObject r = post("api/user/register", new JSONObject().put("phoneNumber", phone)
                .put("password", password).put("code", server.sentCode(phone)));
        // result_code 1 is success. The reply is shown if it is not.
        assertEquals(r.toString(), 1, r.getInt("result_code"));
        return phone;
    }

    /**
     * Goes straight to the server, not through the app. server.url() ends in a slash, so paths
     * have none in front.
     */
    protected JSONObject post(String path, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
