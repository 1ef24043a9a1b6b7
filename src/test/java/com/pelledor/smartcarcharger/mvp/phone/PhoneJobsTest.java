package com.pelledor.smartcarcharger.mvp.phone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.mvp.speech.VoiceTestBase;
import com.pelledor.smartcarcharger.service.PhoneIntentService;
import com.pelledor.smartcarcharger.util.WebAndSmsUtil;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;
import com.pelledor.taidi.service.STMediaManager;
import com.pelledor.taidi.speech.SpeechRecognizerManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.OkHttpClient;


/** Choosing whom to call or text by voice on PhoneActivity, and the call-state pause, with the voice stand-ins. */
public class PhoneJobsTest extends VoiceTestBase {
    /**
     * Two candidates with the same name. A spoken choice of the second one must lead to
     * 01088880000.
     */
    private static final String TWO = "\"candidates\":[{\"name\":\"王小明\",\"num\":\"13800000001\"},{\"name\":\"王小明(公司)\",\"num\":\"01088880000\"}]";
    private HttpServer nlu;

    @Before
    public void setUpPhone() {
        ReflectionHelpers.callStaticMethod(VoiceController.class, "initEngines");
        // Gives SmsManager a binder for "isms". asBinder answers with a new Binder, int methods
        // return 1, boolean methods return false, and every other method returns null.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ISms.class}, (o, m, a) -> m.getName().equals("asBinder") ? new Binder()
                        : m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? (Object) false : null));
        // This static outlives each test, so it is reset here so that no choice carries over into
        // the next test.
        AppConfig.selectedIndex = -1;
        // sms() waits for these params to become non-null, so an SMS left from an earlier test
        // would satisfy it at once.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @After
    public void stopNlu() {
        // Releases the port right away. The server exists only in tests that called nluAnswers.
        if (nlu != null) nlu.stop(0);
    }

    /**
     * Opens PhoneActivity with the JSON as the "PHONE" extra, then says each word in the given
     * order.
     */
    private static ActivityController<PhoneActivity> phone(String json, String... words) {
        ActivityController<PhoneActivity> c = Robolectric.buildActivity(PhoneActivity.class, new Intent(app(), PhoneActivity.class).putExtra("PHONE", json)).setup();
        for (String w : words) say(w);
        return c;
    }

    /** NLU stand-in for the message dialogue: answers `asked` with the content and number, anything else with chat. */
    private void nluAnswers(String asked, String tel) throws Exception {
        // Port 0 lets the system pick a free port, which is then written into nluUrl.
        nlu = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nlu.createContext("/", ex -> {
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            // Only a request whose body contains `asked` gets the content and number. Any other
            // request gets empty data.
            String data = text.contains(asked) ? "{\"content\":\"我晚点到\",\"tel\":\"" + tel + "\"}" : "{}";
            byte[] body = ("{\"service\":\"MESSAGESEND\",\"type\":\"message\",\"is_dialog_end\":true,\"data\":" + data + "}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        nlu.start();
        com.pelledor.taidi.config.AppConfig.nluUrl = "http://127.0.0.1:" + nlu.getAddress().getPort() + "/nlu";
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads one byte at a time until the end of the stream. The whole request body is read
        // before it is matched.
        for (int b; (b = in.read()) != -1; ) out.write(b);
        return out.toByteArray();
    }

    /**
     * Every started activity before the first ACTION_CALL is consumed and dropped. The call intent
     * itself is returned and removed.
     */
    private static Intent call() {
        waitFor("the call", () -> {
            Intent i = shadowOf(app()).peekNextStartedActivity();
            while (i != null && !Intent.ACTION_CALL.equals(i.getAction())) {
                shadowOf(app()).getNextStartedActivity();
                i = shadowOf(app()).peekNextStartedActivity();
            }
            return i != null;
        });
        return shadowOf(app()).getNextStartedActivity();
    }

    private static ShadowSmsManager.TextSmsParams sms() {
        ShadowSmsManager sm = shadowOf(SmsManager.getDefault());
        waitFor("the SMS", () -> sm.getLastSentTextMessageParams() != null);
        return sm.getLastSentTextMessageParams();
    }

    @Test
    public void candidatesShowAndTheSecondIsCalled() {
        ActivityController<PhoneActivity> c = phone("{\"type\":\"call\",\"data\":{\"name\":\"王小明\"," + TWO + "}}", "第二个");
        RecyclerView rv = c.get().findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("tel:01088880000", call().getDataString());
        waitFor("the page to close", () -> c.get().isFinishing());
    }

    @Test
    public void messageRecipientIsChosenByVoiceAndTheTextSent() throws Exception {
        nluAnswers("第2个", "01088880000");
        ActivityController<PhoneActivity> c = phone("{\"type\":\"message\",\"data\":{\"name\":\"王小明\",\"content\":\"我晚点到\"," + TWO + "}}", "第二个");
        ShadowSmsManager.TextSmsParams sent = sms();
        assertEquals("01088880000", sent.getDestinationAddress());
        assertEquals("我晚点到", sent.getText());
        waitFor("the page to close", () -> c.get().isFinishing());
    }

    @Test
    public void singleRecipientMessageSendsTheSpokenContent() throws Exception {
        nluAnswers("我晚点到", "13800000001");
        phone("{\"type\":\"message\",\"data\":{\"name\":\"王小明\",\"tel\":\"13800000001\"}}", "我晚点到");
        assertEquals("13800000001", sms().getDestinationAddress());
    }

    @Test
    public void outOfListNumberIsAskedAgainAndCancelCloses() {
        // Fifth, zeroth and fifth-from-last all fall outside a two-item list. Each one should be
        // asked again, which gives the three prompts counted below, before "取消" closes the page.
        ActivityController<PhoneActivity> c = phone("{\"type\":\"call\",\"data\":{\"name\":\"王小明\"," + TWO + "}}", "第五个", "第0个", "倒数第五个", "取消");
        waitFor("the out-of-list prompt", () -> spoken().contains(app().getString(R.string.select_num_error)));
        waitFor("the page to close", () -> c.get().isFinishing());
        assertTrue(spoken().contains(app().getString(R.string.exited)));
        assertEquals(3, spoken().stream().filter(app().getString(R.string.select_num_error)::equals).count());
        assertFalse(spoken().contains(app().getString(R.string.will_call)));
        // Empties the queue of started activities. None of them may be a call.
        Intent i;
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) assertFalse(Intent.ACTION_CALL.equals(i.getAction()));
    }

    @Test
    public void closedPageTakesNoLaterMessageReply() throws Exception {
        nluAnswers("我晚点到", "13800000001");
        ActivityController<PhoneActivity> c = phone("{\"type\":\"message\",\"data\":{\"name\":\"王小明\",\"candidates\":[{\"name\":\"王小明\",\"num\":\"13800000001\"}]}}");
        assertTrue(c.get().isFinishing()); // one candidate: no list is shown
        // The page is fully destroyed before the NLU reply arrives.
        c.pause().stop().destroy();
        List<Throwable> errors = new ArrayList<>();
        // Errors that Rx cannot deliver are collected here, and the test expects none.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            VoiceController.sendToNlu("我晚点到");
            shadowOf(getMainLooper()).idle();
            // Waiting on this client's running calls is how the test knows the reply has come
            // back.
            OkHttpClient client = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(VoiceController.class, "nluClient"), "client");
            waitFor("the reply", () -> client.dispatcher().runningCallsCount() == 0);
            // The reply's follow-up work is posted to the main thread, so the looper is drained
            // again before the check.
            shadowOf(getMainLooper()).idle();
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // Restores the default handler so later tests are not affected.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void noCandidateClosesThePage() {
        assertTrue(phone("{\"type\":\"call\",\"data\":{\"name\":\"王小明\",\"candidates\":[]}}").get().isFinishing());
        // An empty extra closes the page, the same as an empty candidate list.
        assertTrue(phone("").get().isFinishing());
    }

    @Test
    public void failedMessageWithoutSimSaysSo() {
        phone("{\"type\":\"message\",\"data\":{\"name\":\"王小明\"," + TWO + "}}");
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        WebAndSmsUtil.sendSms("我晚点到", "10086");
        // Reports the send as a generic failure. With the SIM absent, this should produce the
        // msg_sim toast.
        app().sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(app().getString(R.string.msg_sim), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callPausesListeningAndMusicAndIdleResumesTheMusic() {
        Robolectric.buildService(PhoneIntentService.class).create();
        String url = "http://127.0.0.1/song.mp3";
        // 600000 ms is ten minutes, so the song cannot end during the test. The 0 is the
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        STMediaManager music = STMediaManager.getInstance(app());
        music.playFromList(new STMediaList(Collections.singletonList(new STMediaInfo("1", "晴天", "", url, "周杰伦"))), false, 0);
        shadowOf(getMainLooper()).idle();
        music.resumePlayback();
        assertTrue(music.isPlaying());
        callState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(music.isPlaying());
        callState(TelephonyManager.CALL_STATE_IDLE);
        try {
            waitFor("the music to resume", music::isPlaying);
            // a recognition stopped by a call ends with the engine's error, which resumes the music itself
            SpeechRecognizerManager.getInstance().startListening();
            callState(TelephonyManager.CALL_STATE_RINGING);
            assertFalse(SpeechRecognizerManager.getInstance().isRecognizing());
        } finally {
            // Releases the player even when an assertion fails, so it does not outlast the test.
            music.releasePlayer();
        }
    }

    /**
     * Sets the call state and broadcasts the change. It then drains the main looper so that
     * receivers have run before the caller asserts.
     */
    private static void callState(int state) {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, "10086");
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(getMainLooper()).idle();
    }
}
