package com.pelledor.smartcarcharger.mvp.speech;

import android.view.View;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.mvp.AccountTestBase;
import com.pelledor.taidi.speech.SpeechRecognizerManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The error paths the dialogue checks: a service the mode does not take, nothing heard, no understanding. */
public class SpeechErrorsTest extends VoiceTestBase {

    @Test
    public void otherServiceInMusicModeRepromptsThenGivesUp() {
        // Three out-of-mode requests in a row in music mode: the first two each get one of the two
        // re-prompt lines, and the third ends the screen with the exit line.
        ActivityController<SpeechActivity> c = speech("MUSIC", "打电话给张三");
        say("拨打10086");
        say("打开微信");
        String e1 = app().getString(R.string.music_intent_error1), e2 = app().getString(R.string.music_intent_error2);
        waitFor("the re-prompt", () -> spoken().contains(e1) || spoken().contains(e2));
        waitFor("the screen to give up", () -> c.get().isFinishing());
        assertEquals(app().getString(R.string.exited), spoken().get(spoken().size() - 1));
        // The re-prompt may use either wording, so only the total of two is fixed.
        assertEquals(2, spoken().stream().filter(s -> s.equals(e1) || s.equals(e2)).count());
    }

    @Test
    public void repromptHidesTheWordsASecondLaterWithoutHoldingTheScreen() {
        ActivityController<SpeechActivity> c = speech("MUSIC", "打电话给张三");
        View words = c.get().findViewById(R.id.ll_speech_text);
        String e1 = app().getString(R.string.music_intent_error1), e2 = app().getString(R.string.music_intent_error2);
        waitFor("the re-prompt", () -> spoken().contains(e1) || spoken().contains(e2));
        // idle() runs only what is due now, so the words are still shown; the one-second idleFor
        // then reaches the step that hides them.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, words.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, words.getVisibility());
        // The re-prompt ends and listening restarts, so nothing of this session runs into the next test.
        waitFor("listening again", () -> SpeechRecognizerManager.getInstance().isRecognizing());
    }

    @Test
    public void nothingHeardShowsTheHintAndPromptsAgain() {
        speech("MAIN", null);
        waitFor("listening", () -> SpeechRecognizerManager.getInstance().isRecognizing());
        // Five seconds of main-looper time with no words is what makes this a nothing-heard case.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the hint", () -> "No voice was detected".equals(ShadowToast.getTextOfLatestToast()));
        // Two spoken lines: the greeting and the second prompt.
        waitFor("a second prompt", () -> spoken().size() == 2);
        waitFor("listening again", () -> SpeechRecognizerManager.getInstance().isRecognizing());
    }

    @Test
    public void routeWithoutDataIsAnsweredAsAnUnknownDestination() throws Exception {
        // A ROUTE answer with no destination data.
        HttpServer nlu = AccountTestBase.nluAnswering("{\"service\":\"MAP\",\"type\":\"map\",\"operation\":\"ROUTE\"}");
        try {
            ActivityController<SpeechActivity> c = speech("MAIN", "导航");
            waitFor("the answer", () -> spoken().contains(app().getString(R.string.error_navi)));
            waitFor("the screen to close", () -> c.get().isFinishing());
        } finally {
            // Stopped in finally so a failing wait does not leave the server's port bound for
            // later tests.
            nlu.stop(0);
        }
    }

    @Test
    public void understandingErrorShowsTheHintAndCloses() {
        // The NLU URL points at a port with no listener, so the understanding request fails as a
        // network error; setUpVoice sets the URL again before the next test.
        com.pelledor.taidi.config.AppConfig.nluUrl = "http://127.0.0.1:1/nlu";
        ActivityController<SpeechActivity> c = speech("MAIN", "今天天气怎么样");
        waitFor("the screen to close", () -> c.get().isFinishing());
        waitFor("the hint", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("网络"));
    }
}
