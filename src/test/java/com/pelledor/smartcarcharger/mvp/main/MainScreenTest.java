package com.pelledor.smartcarcharger.mvp.main;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.amap.api.navi.AmapRouteActivity;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.VoiceCommandHandler;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.mvp.map.record.MapRecordActivity;
import com.pelledor.smartcarcharger.mvp.map.result.MapResultActivity;
import com.pelledor.smartcarcharger.mvp.setting.SettingActivity;
import com.pelledor.smartcarcharger.mvp.skill.SkillActivity;
import com.pelledor.smartcarcharger.mvp.speech.SpeechActivity;
import com.pelledor.smartcarcharger.mvp.speech.VoiceTestBase;
import com.pelledor.smartcarcharger.service.WakeUpService;
import com.pelledor.taidi.client.NluCallback;
import com.pelledor.taidi.speech.SpeechRecognizerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.voice.Microphone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's buttons and wake word, and the skill list. */
public class MainScreenTest extends VoiceTestBase {

    /**
     * Taps a view and returns the one activity it started. The assert fails if the tap started
     * two.
     */
    private static Intent tap(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNull("started once", shadowOf(app()).peekNextStartedActivity());
        return next;
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        // Tapped twice to show that the speech button still works on a second press.
        for (int round = 0; round < 2; round++) {
            Intent speech = tap(main, R.id.iv_speech);
            assertEquals(SpeechActivity.class.getName(), speech.getComponent().getClassName());
            assertEquals("MAIN", speech.getStringExtra("msg_type"));
        }
        assertEquals("MUSIC", tap(main, R.id.btn_music).getStringExtra("msg_type"));
        assertEquals("PHONE", tap(main, R.id.btn_phone).getStringExtra("msg_type"));
        Intent route = tap(main, R.id.btn_navigation);
        assertEquals(MapRecordActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("ROUTE", route.getStringExtra("MAP"));
        assertEquals("NEARBY", tap(main, R.id.btn_nearby).getStringExtra("MAP"));
        assertEquals(SkillActivity.class.getName(), tap(main, R.id.btn_skill).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(main, R.id.rl_setting).getComponent().getClassName());
    }

    /** Runs the wake service the app last asked for (Robolectric only records the request). */
    private static void runWakeService() {
        Intent wake = null;
        // Robolectric records startService calls without running them, so the last request for
        // WakeUpService is the one that gets run.
        for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null; )
            if (service.getComponent().getClassName().equals(WakeUpService.class.getName())) wake = service;
        // Flags 0 and startId 1, as for a first start.
        Robolectric.buildService(WakeUpService.class, wake).create().startCommand(0, 1);
        waitFor("the wake engine", () -> com.iflytek.cloud.VoiceWakeuper.getWakeuper().isListening());
    }

    @Test
    public void wakeWordOpensTheSpeechScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        runWakeService();
        Microphone.say("你好车充", false);
        assertEquals("MAIN", nextStarted(SpeechActivity.class).getStringExtra("msg_type"));
    }

    @Test
    public void wakeWordOnALaterNavigationIsAnsweredWithoutTheSpeechScreen() {
        AppConfig.naviType = 100;
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int trip = 0; trip < 2; trip++) {
            speech("MAIN", "附近的加油站");
            Robolectric.buildActivity(MapResultActivity.class, nextStarted(MapResultActivity.class)).setup();
            say("第一个");
            AmapRouteActivity route = Robolectric.buildActivity(AmapRouteActivity.class, nextStarted(AmapRouteActivity.class)).setup().get();
            // Only the first trip's navigation is closed. The wake word then comes while a later
            // navigation is open.
            if (trip == 0) route.onBackPressed(); // 退出导航
        }
        runWakeService();
        Microphone.say("你好车充", false);
        say("附近的美食");
        List<String> started = new ArrayList<>();
        // Every start is collected while waiting, so the speech screen is caught even if it comes
        // before the result page.
        waitFor("the result page", () -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) started.add(String.valueOf(i.getComponent()));
            return started.toString().contains(MapResultActivity.class.getName());
        });
        assertFalse(started.toString(), started.toString().contains(SpeechActivity.class.getName()));
    }

    @Test
    public void laterNavigationAnswersARouteWithoutDataAndGoesOn() {
        ReflectionHelpers.callStaticMethod(VoiceController.class, "initEngines");
        VoiceCommandHandler.init();
        VoiceCommandHandler.registerSpeechCallbacks();
        // The NLU replies are fed straight into the callback, so no recogniser or server is
        // involved.
        NluCallback nlu = ReflectionHelpers.getStaticField(VoiceController.class, "nluCallback");
        // The reply comes while the greeting is still spoken: a route with no data.
        nlu.onSuccess("{\"service\":\"MAP\",\"type\":\"map\",\"operation\":\"ROUTE\"}");
        waitFor("the answer", () -> spoken().contains(app().getString(R.string.error_navi)));
        nlu.onSuccess("{\"service\":\"NEARBY\",\"type\":\"nearBy\",\"operation\":\"SEARCH\",\"data\":{\"poi\":\"加油站\"}}");
        nextStarted(MapResultActivity.class);
    }

    @Test
    public void withoutTheEnginesListeningRestartsAndTheScreenCloses() {
        // The storage permission not (yet) granted: no engines are made.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // All five engine fields are cleared so that listening has to restart with no engines.
        for (String engine : new String[]{"recognizer", "synthesizer", "wakeupEngine", "mediaManager", "nluClient"})
            ReflectionHelpers.setStaticField(VoiceController.class, engine, null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        VoiceController.restartRecognizer();
        assertTrue(SpeechRecognizerManager.getInstance().isRecognizing());
        main.destroy();
        ReflectionHelpers.callStaticMethod(VoiceController.class, "initEngines"); // as the next test expects them
    }

    @Test
    public void unknownRoadIsReportedThroughTheHomeScreensErrorListener() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the traffic query an area, so the unknown road is reported and not the lack of a
        // location.
        com.pelledor.taidi.config.AppConfig.adCode = "440304";
        speech("MAIN", "火星大道堵不堵");
        waitFor("the report", () -> spoken().contains(app().getString(R.string.not_traffic)));
    }

    @Test
    public void skillListExpandsAndRunsAPhrase() {
        SkillActivity skills = Robolectric.buildActivity(SkillActivity.class).setup().get();
        RecyclerView rv = skills.findViewById(R.id.rv);
        assertEquals(13, rv.getAdapter().getItemCount());
        // Zero specs are UNSPECIFIED. With the tall layout, every row gets a child view.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        rv.getChildAt(0).performClick();
        // Tapping the first row opens its group: 13 rows plus 7 phrases is 20.
        assertEquals(20, rv.getAdapter().getItemCount());
        // Laid out again so the newly shown rows get views. Child 1 is then the first phrase of
        // the open group.
        rv.layout(0, 0, 480, 2000);
        rv.getChildAt(1).performClick();
        Intent run = shadowOf(app()).getNextStartedActivity();
        assertEquals("SKILL", run.getStringExtra("msg_type"));
        assertEquals("播放周杰伦的歌", run.getStringExtra("SKILL"));
        skills.findViewById(R.id.iv_skill_speech).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("MAIN", shadowOf(app()).getNextStartedActivity().getStringExtra("msg_type"));
        assertTrue(skills.isFinishing());
    }
}
