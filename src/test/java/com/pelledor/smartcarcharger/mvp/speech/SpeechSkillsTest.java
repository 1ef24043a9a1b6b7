package com.pelledor.smartcarcharger.mvp.speech;

import android.content.Intent;
import android.provider.AlarmClock;
import android.widget.TextView;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.mvp.WebActivity;
import com.pelledor.smartcarcharger.mvp.music.player.MusicActivity;
import com.pelledor.smartcarcharger.mvp.phone.PhoneActivity;
import com.pelledor.smartcarcharger.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One spoken request per skill through SpeechActivity: words in, the dispatch's screen, action and spoken reply out. */
public class SpeechSkillsTest extends VoiceTestBase {

    @Test
    public void greetingThenListensAndShowsWhatWasHeard() {
        ActivityController<SpeechActivity> c = speech("MAIN", "讲个笑话");
        TextView heard = c.get().findViewById(R.id.tv_send_msg);
        waitFor("the words on screen", () -> "讲个笑话".contentEquals(heard.getText()));
        waitFor("the chat reply", () -> spoken().contains("你说的是“讲个笑话”，这个我还在学习"));
        // The first spoken line is the greeting, whose wording varies; any of these three phrases
        // marks it.
        assertTrue(spoken().get(0).matches(".*(帮你|请说|吩咐).*"));
        waitFor("the screen to close after the reply", () -> c.get().isFinishing());
    }

    @Test
    public void catalogueSkillIsAnsweredWhenTheReplyIsQuickerThanTheScreen() throws InterruptedException {
        // SKILL mode carries the words in the intent, with no recognition involved.
        Intent intent = new Intent(app(), SpeechActivity.class).putExtra("msg_type", "SKILL").putExtra("SKILL", "讲个笑话");
        // Only create() runs before the sleep, so a reply to a request made during create arrives
        // before start and resume; the screen must still speak it.
        ActivityController<SpeechActivity> c = Robolectric.buildActivity(SpeechActivity.class, intent).create();
        Thread.sleep(1500); // long enough for the server's reply
        c.start().postCreate(null).resume().visible();
        waitFor("the chat reply", () -> spoken().contains("你说的是“讲个笑话”，这个我还在学习"));
    }

    @Test
    public void musicOpensThePlayerWithTheSongsFound() {
        speech("MUSIC", "播放周杰伦的歌");
        Intent i = nextStarted(MusicActivity.class);
        assertTrue(i.getStringExtra("music_json").contains("七里香"));
        assertTrue(spoken().contains("为你播放周杰伦的晴天"));
    }

    @Test
    public void radioProgrammeOpensThePlayerWithItsTracks() {
        speech("FM", "我想听相声");
        assertTrue(nextStarted(MusicActivity.class).getStringExtra("music_json").contains("郭德纲相声选"));
    }

    @Test
    public void fmPhraseSetsTheFrequency() {
        ActivityController<SpeechActivity> c = speech("FM", "调频到101.7");
        waitFor("the screen to close", () -> c.get().isFinishing());
        waitFor("the saved frequency", () -> Math.abs(PrefsUtil.getFloat("fm_mhz", 0f) - 101.7f) < 0.01f);
        // Another frequency is sent from the FM screen; a later end of listening leaves it.
        PrefsUtil.saveFloat("fm_mhz", 90.1f);
        // A new listening turn that ends after the change; the saved frequency must stay at 90.1,
        // not go back to 101.7.
        com.pelledor.taidi.speech.SpeechRecognizerManager.getInstance().startListening();
        say("你好");
        shadowOf(getMainLooper()).idle();
        assertEquals(90.1f, PrefsUtil.getFloat("fm_mhz", 0f), 0.01f);
    }

    @Test
    public void callingANumberOpensThePhoneScreen() {
        speech("PHONE", "拨打10086");
        // The phone screen gets the call as JSON; only the tel field is checked.
        assertTrue(nextStarted(PhoneActivity.class).getStringExtra("PHONE").contains("\"tel\":\"10086\""));
    }

    @Test
    public void callingANameNotInTheContactsSaysTheCallFailed() {
        speech("PHONE", "打电话给赵六");
        waitFor("the reply", () -> spoken().contains("呼叫失败，通讯录中没有赵六"));
    }

    @Test
    public void messageWithNumberAndContentIsSent() {
        // Backs the "isms" service with a proxy: asBinder yields a Binder, int methods return 1,
        // boolean methods false, all others null. This gives the SMS path a binder to call.
        org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class,
                (com.android.internal.telephony.ISms) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{com.android.internal.telephony.ISms.class}, (o, m, a) -> m.getName().equals("asBinder")
                                ? new android.os.Binder() : m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? (Object) false : null));
        speech("PHONE", "发短信给10086说查话费");
        ShadowSmsManager shadow = shadowOf(android.telephony.SmsManager.getDefault());
        // Any message left from an earlier test is dropped, so the wait below sees only this one.
        shadow.clearLastSentTextMessageParams();
        waitFor("the SMS", () -> shadow.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sms = shadow.getLastSentTextMessageParams();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("查话费", sms.getText());
    }

    @Test
    public void webSearchOpensTheWebScreen() {
        speech("MAIN", "搜索长城");
        assertTrue(nextStarted(WebActivity.class).getStringExtra("WEB").contains("nlu/web?q="));
        assertTrue(spoken().contains("为你搜索长城"));
    }

    @Test
    public void recipeIsFetchedAndShown() {
        speech("MAIN", "红烧肉怎么做");
        assertTrue(nextStarted(WebActivity.class).getStringExtra("keyword").contains("红烧肉的做法"));
    }

    @Test
    public void alarmIsSetAtTheSpokenTime() {
        speech("MAIN", "明天早上七点半叫我起床");
        waitFor("the alarm", () -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            // getNextStartedActivity consumes each intent it returns, so the wait drains started
            // screens until the alarm intent appears.
            return i != null && AlarmClock.ACTION_SET_ALARM.equals(i.getAction()) && i.getIntExtra(AlarmClock.EXTRA_HOUR, -1) == 7
                    && i.getIntExtra(AlarmClock.EXTRA_MINUTES, -1) == 30;
        });
        assertTrue(spoken().contains("好的，闹钟定在7点30分"));
    }

    @Test
    public void scheduleIsAddedToTheCalendar() {
        speech("MAIN", "明天下午三点开会");
        waitFor("the calendar insert", () -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            return i != null && Intent.ACTION_INSERT.equals(i.getAction()) && "开会".equals(i.getStringExtra("title"));
        });
    }

    @Test
    public void volumeGoesUp() {
        android.media.AudioManager audio = (android.media.AudioManager) app().getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<SpeechActivity> c = speech("MAIN", "把音量调大");
        waitFor("the volume", () -> audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > 3);
        waitFor("the screen to close", () -> c.get().isFinishing());
    }

    @Test
    public void openingAMissingAppSaysItIsNotInstalled() {
        speech("MAIN", "打开微信");
        waitFor("the reply", () -> spoken().contains(app().getString(R.string.app_uninstall)));
    }

    @Test
    public void homeWithoutAddressAsksToSetIt() {
        // Cleared so the home request has no address to use.
        com.pelledor.smartcarcharger.config.AppConfig.homeAddress = null;
        speech("MAIN", "我要回家");
        waitFor("the prompt", () -> "请先设置家的地址".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nearbySearchListsThePlaces() {
        speech("MAIN", "附近的加油站");
        assertEquals("中国石化福华加油站", firstPlace()); // the nearest of the stations
    }

    @Test
    public void restaurantSearchListsThePlaces() {
        speech("MAIN", "附近有什么好吃的");
        assertEquals("西贝莜面村(中心城店)", firstPlace());
    }

    @Test
    public void trafficOpensTheMapWithTheRoad() {
        com.pelledor.taidi.config.AppConfig.adCode = null; // before any fix
        Intent i = nextStartedAfter("深南大道堵不堵", com.pelledor.smartcarcharger.mvp.map.MapActivity.class);
        assertEquals("TRAFFIC_CONDITION", i.getStringExtra("map"));
        assertTrue(i.getStringExtra("MAP").contains("深南大道"));
    }

    @Test
    public void positionOpensTheMapAtThePlace() {
        Intent i = nextStartedAfter("莲花山公园在哪里", com.pelledor.smartcarcharger.mvp.map.MapActivity.class);
        assertEquals("POSITION", i.getStringExtra("map"));
        assertEquals("莲花山公园", ((com.pelledor.taidi.model.STPoiItem) i.getSerializableExtra("position")).getTitle());
    }

    @Test
    public void nextTrackClosesWithoutAReply() {
        ActivityController<SpeechActivity> c = speech("MAIN", "下一首");
        waitFor("the screen to close", () -> c.get().isFinishing());
        // Every spoken line is a greeting, so the request produced no spoken reply; the list is
        // the failure message.
        assertTrue(spoken().toString(), spoken().stream().allMatch(s -> s.matches(".*(帮你|请说|吩咐).*")));
    }

    @Test
    public void contactQueryLooksTheNameUp() {
        speech("MAIN", "张三的电话");
        // The lookup's outcome is read from the toast, and the not-found message is expected here.
        waitFor("the lookup", () -> app().getString(R.string.contact_not_found).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Title of the first entry in the place list sent to MapResultActivity, in the order the
     * intent carries it.
     */
    private static String firstPlace() {
        Intent i = nextStarted(com.pelledor.smartcarcharger.mvp.map.result.MapResultActivity.class);
        return i.<com.amap.api.services.core.PoiItem>getParcelableArrayListExtra("map_list").get(0).getTitle();
    }

    private static Intent nextStartedAfter(String words, Class<?> target) {
        speech("MAIN", words);
        return nextStarted(target);
    }

    @Test
    public void exitPhraseClosesTheScreen() {
        ActivityController<SpeechActivity> c = speech("MAIN", "退出");
        waitFor("the screen to close", () -> c.get().isFinishing());
    }
}
