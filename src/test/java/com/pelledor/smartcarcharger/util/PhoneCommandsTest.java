package com.pelledor.smartcarcharger.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.google.gson.Gson;
import com.pelledor.taidi.model.STCall;
import com.pelledor.taidi.model.STCandidates;
import com.pelledor.taidi.model.STSms;
import com.pelledor.taidi.service.CallService;
import com.pelledor.taidi.service.CandidateCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Voice commands that CallService and MessageDispatcher carry out on the phone (Robolectric is the host). */
@RunWith(RobolectricTestRunner.class)
public class PhoneCommandsTest {
    private Application app;
    private final List<String> errors = new ArrayList<>();
    private int cleared;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Collects results: onSuccess counts in cleared, onError records "code:message", and
        // candidate lists are ignored.
        CallService.getInstance(app).setCallback(new CandidateCallback() {
            public void onSmsCandidates(List<STCandidates> list) { }

            public void onCallCandidates(List<STCandidates> list) { }

            public void onSuccess() { cleared++; }

            public void onError(int code, String msg) { errors.add(code + ":" + msg); }
        });
    }

    @After
    public void tearDown() {
        // Released so the next test's getInstance starts from a released service.
        CallService.getInstance(app).release();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void callDialsTheNumberOnlyWithPermissionAndATel() {
        // An empty tel gives the no-match error, and dial without CALL_PHONE gives the permission
        // error; neither starts an activity.
        CallService.getInstance(app).call(new Gson().fromJson("{\"tel\":\"\"}", STCall.class));
        CallService.getInstance(app).dial("10086");
        assertEquals("[600002:no match contacts, 300005:Please check CALL_PHONE permission]", errors.toString());
        assertNull(started());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CallService.getInstance(app).call(new Gson().fromJson("{\"tel\":\"10086\"}", STCall.class));
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // a dual-slot phone with its one SIM in the second slot calls on that SIM's account
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Two slots, with the only active subscription (id 2) in slot index 1.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneCount(2);
        shadowOf(app.getSystemService(SubscriptionManager.class))
                .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        // The account id is the subscription id as text, and the call must carry this handle.
        PhoneAccountHandle sim2 = new PhoneAccountHandle(new android.content.ComponentName("com.android.phone", "Telephony"), "2");
        telecom.registerPhoneAccount(PhoneAccount.builder(sim2, "SIM2").setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        shadowOf(telecom).enablePhoneAccount(sim2, true);
        CallService.getInstance(app).dial("10086");
        assertEquals(sim2, started().getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }

    @Test
    public void smsIsSentAndItsResultReported() {
        STSms sms = new Gson().fromJson("{\"tel\":\"10086\",\"content\":\"我晚点到\"}", STSms.class);
        CallService.getInstance(app).sendSms(sms);
        // Without SEND_SMS the send is refused with 300004, and nothing reaches SmsManager.
        assertEquals("[300004:Please check SEND_SMS permission]", errors.toString());
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ISms.class}, (o, m, a) -> m.getName().equals("asBinder") ? new Binder() : m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? (Object) false : null));
        CallService.getInstance(app).sendSms(sms);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sent.getDestinationAddress());
        assertEquals("我晚点到", sent.getText());
        // Sends the sent-confirmation broadcast with RESULT_OK; CallService reports it through
        // onSuccess.
        app.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cleared);
        CallService.getInstance(app).sendSms(sms); // the next message reports once, not once per message sent so far
        app.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cleared);
    }

    @Test
    public void volumeAndBrightnessFollowTheCommand() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        CallService.getInstance(app).setVolume("up");
        // "up" raises the volume by one step: 5 becomes 6.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        CallService.getInstance(app).setVolume("min");
        // "min" sets 10% of the maximum, truncated; for example, a maximum of 15 gives 1.
        assertEquals((int) (max * 0.1), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        CallService.getInstance(app).setVolume("off");
        // "off" switches the ringer to vibrate.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 240);
        CallService.getInstance(app).setBrightness("up");
        // "up" from 240 is capped at 255, and reaching the cap is toasted.
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals("Brightness max", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchAppOpensTheAppWithThatLabelOrSaysItIsNotInstalled() {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.maps";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.nonLocalizedLabel = "地图";
        // Registers an installed package with this label and a launcher activity, so a lookup by
        // label finds a launch intent.
        shadowOf(app.getPackageManager()).installPackage(pkg);
        android.content.ComponentName main = new android.content.ComponentName(pkg.packageName, pkg.packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        CallService.getInstance(app).launchApp("地图");
        assertEquals(pkg.packageName, started().getPackage());
        // A successful launch counts once in cleared; an unknown label gives 300007.
        assertEquals(1, cleared);
        CallService.getInstance(app).launchApp("不存在");
        assertEquals("[300007:该应用未安装]", errors.toString());
    }

    @Test
    public void alarmsAndTimersAreSetCancelledAndShown() {
        // "every monday" maps to EXTRA_DAYS [2], the value of Calendar.MONDAY.
        MessageDispatcher.dispatchAlarmOrTimerMessage(app, "{\"data\":{\"operation\":\"set\",\"hour\":\"7\",\"minute\":\"0\",\"repeatDays\":\"every monday\"}}", "ALARM");
        Intent set = started();
        assertEquals(AlarmClock.ACTION_SET_ALARM, set.getAction());
        assertEquals(7, set.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(0, set.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("[2]", String.valueOf(set.getIntegerArrayListExtra(AlarmClock.EXTRA_DAYS)));
        // Started from the application context, which needs NEW_TASK.
        assertTrue((set.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MessageDispatcher.dispatchAlarmOrTimerMessage(app, "{\"data\":{\"operation\":\"cancel\",\"hour\":\"7\",\"minute\":\"30\"}}", "ALARM");
        Intent cancel = started();
        assertEquals(AlarmClock.ACTION_DISMISS_ALARM, cancel.getAction());
        assertEquals(30, cancel.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        MessageDispatcher.dispatchAlarmOrTimerMessage(app, "{\"data\":{\"operation\":\"show\"}}", "ALARM");
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started().getAction());
        // length is given in seconds as text; 300 goes into EXTRA_LENGTH unchanged.
        MessageDispatcher.dispatchAlarmOrTimerMessage(app, "{\"data\":{\"operation\":\"timer\",\"length\":\"300\"}}", "START_TIMER");
        Intent timer = started();
        assertEquals(AlarmClock.ACTION_SET_TIMER, timer.getAction());
        assertEquals(300, timer.getIntExtra(AlarmClock.EXTRA_LENGTH, -1));
    }

    @Test
    public void schedulesAreAddedShownAndOpenedForCancel() {
        // An hour ahead, with the end one second after the start.
        long start = System.currentTimeMillis() + 3_600_000L;
        String json = "{\"data\":{\"operation\":\"%s\",\"content\":\"开会\",\"time_start\":\"" + start + "\",\"time_end\":\"" + (start + 1000) + "\"}}";
        MessageDispatcher.dispatchScheduleMessage(app, String.format(json, "set"));
        Intent add = started();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, add.getData());
        assertEquals("开会", add.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(start, add.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        MessageDispatcher.dispatchScheduleMessage(app, String.format(json, "show"));
        // "show" opens the calendar at the event's start time.
        assertEquals("content://com.android.calendar/time/" + start, started().getDataString());
        MessageDispatcher.dispatchScheduleMessage(app, String.format(json, "cancel"));
        // "cancel" without READ_CALENDAR reports the permission error but still opens the calendar
        // at the event time.
        assertEquals("[300007:Please check READ_CALENDAR permission]", errors.toString());
        assertEquals("content://com.android.calendar/time/" + start, started().getDataString());
    }

    @Test
    public void translationAudioPlaysToTheEnd() {
        String url = "http://127.0.0.1/tts.mp3";
        // A 1000 ms clip with no prepare delay, so two seconds of looper time play it to
        // completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        boolean[] done = {false};
        MessageDispatcher.playAudio(url, mp -> done[0] = true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(done[0]);
    }

    @Test
    public void contactLookupShowsTheNamedContactAndSimStateIsRead() {
        MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID});
        rows.addRow(new Object[]{"7"});
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }

            public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
                // Only a first selection argument equal to that name yields contact id 7; any
                // other name gets an empty cursor.
                return "张三".equals(args[0]) ? rows : new MatrixCursor(p);
            }

            public String getType(Uri uri) { return null; }

            public Uri insert(Uri uri, ContentValues values) { return null; }

            public int delete(Uri uri, String sel, String[] args) { return 0; }

            public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
        });
        ContactUtil.handleContactMessage(app, "{\"data\":{\"name\":\"张三\"}}");
        assertEquals("content://com.android.contacts/contacts/7", started().getDataString());
        ContactUtil.handleContactMessage(app, "{\"data\":{\"name\":\"李四\"}}");
        // For an unknown name nothing is started, and the toast is posted to the main looper.
        assertNull(started());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未找到该联系人", ShadowToast.getTextOfLatestToast());
        // A package name opens that package's market page.
        ContactUtil.handleContactMessage(app, "com.autonavi.minimap");
        assertEquals("market://details?id=com.autonavi.minimap", started().getDataString());

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(ContactUtil.isSimReady(app));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(ContactUtil.isSimReady(app));
    }
}
