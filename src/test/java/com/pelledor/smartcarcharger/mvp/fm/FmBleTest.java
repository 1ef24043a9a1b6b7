package com.pelledor.smartcarcharger.mvp.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.mvp.speech.SpeechActivity;
import com.pelledor.smartcarcharger.service.WakeUpService;
import com.pelledor.smartcarcharger.util.PrefsUtil;
import com.pelledor.smartcarcharger.view.HorizontalScaleScrollView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.device.Charger;

/** FM transmitter and the charger over BLE (issue 7), against the charger stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FmBleTest {
    /**
     * Stands in for the computation and io schedulers, so timers and background work run only when
     * the test advances it.
     */
    private final TestScheduler time = new TestScheduler();
    private Application app;
    private Charger charger;

    @Before
    public void setUp() {
        // The handlers are set before BleController.init so that the controller's timers land on
        // the test scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        RxJavaPlugins.setIoSchedulerHandler(s -> time);
        // These are static flags shared with the app, so they are reset here and would otherwise
        // keep the values an earlier test left.
        AppConfig.bleConnected = false;
        AppConfig.bleEnabled = true;
        AppConfig.deviceName = AppConfig.deviceAddress = null;
        app = RuntimeEnvironment.getApplication();
        // The charger is installed before the controller is made. The controller is released first
        // so that no link or scan from an earlier test survives.
        charger = Charger.install(app);
        BleController.release();
        BleController.init();
    }

    @After
    public void tearDown() {
        // The looper is idled before the schedulers are reset so that callbacks posted by the
        // release still run inside this test.
        BleController.release();
        AppConfig.bleConnected = false;
        idle();
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app's timers (virtual time) and the main looper. */
    private void run(int seconds) {
        // Time moves in 100 ms steps, with the looper idled after each one, so main-thread work
        // posted by one tick runs before the next tick. For example, run(5) is 50 steps.
        for (int i = 0; i < seconds * 10; i++) {
            time.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Runs the actions that are due on the test scheduler, so the work queued by the save is done
     * before a screen reads "fm_mhz".
     */
    private void save(float fmMhz) {
        PrefsUtil.saveFloat("fm_mhz", fmMhz);
        time.triggerActions();
    }

    private void connect() {
        BleController.getInstance().connect();
        // Five virtual seconds is the time the test allows for the scan and the GATT link.
        run(5);
        assertTrue(charger.isLinked());
        assertTrue(AppConfig.bleConnected);
    }

    private <T extends Activity> T open(Class<T> cls) {
        T a = Robolectric.buildActivity(cls).setup().get();
        idle();
        return a;
    }

    @Test
    public void hubOpensFmDeviceListAndSettings() {
        FMHelpActivity hub = open(FMHelpActivity.class);
        assertEquals(app.getString(R.string.fm_help_title), text(hub, R.id.tv_main_title));
        click(hub, R.id.iv_blue_fm);
        // getNextStartedActivity removes the intent from the queue, so each check sees only the
        // start caused by its own click.
        assertEquals(FMActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(hub, R.id.iv_blue_ble);
        assertEquals(BleListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(hub, R.id.iv_blue_set);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted().getAction());
        // Once the charger is connected, the device list is not opened again.
        connect();
        click(hub, R.id.iv_blue_ble);
        // Null proves that no activity was started, not just a different one.
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.ble_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanListsTheChargerAndATapConnectsIt() {
        BleListActivity list = open(BleListActivity.class);
        run(1);
        RecyclerView rv = list.findViewById(R.id.recycler_ble);
        assertEquals(1, rv.getAdapter().getItemCount());
        // A RecyclerView makes its child views only after measure and layout. Without this,
        // getChildAt(0) is null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals(charger.device.getName(), ((TextView) rv.getChildAt(0).findViewById(R.id.tv_ble_name)).getText().toString());
        rv.getChildAt(0).performClick();
        run(5);
        assertTrue(AppConfig.bleConnected);
        assertTrue(list.isFinishing());
        assertEquals(app.getString(R.string.ble_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendSetsTheSavedFrequencyAndShowsTheReply() {
        connect();
        save(98.7f);
        FMActivity fm = open(FMActivity.class);
        assertEquals("98.7", text(fm, R.id.tv_mhz));
        click(fm, R.id.btn_sure);
        run(1);
        // A delta of 1e-9 is far below float rounding: 98.7f widened to double is about
        // 98.6999969. The charger therefore has to receive 98.7 as a decimal value, not a widened
        // float.
        assertEquals(98.7, charger.frequency(), 1e-9);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // After a send, the frequency is also stored under "mhz", a key separate from the "fm_mhz"
        // read at open.
        assertEquals(98.7f, PrefsUtil.getFloat("mhz", 0f), 1e-4);
    }

    @Test
    public void stepsMoveOneTenthAndSendWhatIsShown() {
        connect();
        save(98.0f);
        FMActivity fm = open(FMActivity.class);
        // 98.0 plus six steps of 0.1 and minus one step gives 98.5.
        for (int i = 0; i < 6; i++) click(fm, R.id.iv_add);
        click(fm, R.id.iv_sub);
        assertEquals("98.5", text(fm, R.id.tv_mhz));
        // The ring follows the dial: 10.5 MHz above 88 is 105 of 200.
        assertEquals(105, (int) ReflectionHelpers.getField(fm.findViewById(R.id.cpb), "progress"));
        click(fm, R.id.btn_sure);
        run(1);
        assertEquals(98.5, charger.frequency(), 1e-9);
    }

    @Test
    public void presetIsSavedByLongPressAndHighlightedByTap() {
        save(101.5f);
        FMActivity fm = open(FMActivity.class);
        // A long press stores the frequency now on the dial into preset slot 2. The save is
        // queued, hence triggerActions.
        fm.findViewById(R.id.rl_collect_2).performLongClick();
        time.triggerActions();
        assertEquals("101.5", text(fm, R.id.tv_collect_fm_2));
        assertEquals(View.VISIBLE, fm.findViewById(R.id.tv_collect_mhz2).getVisibility());
        assertEquals(View.GONE, fm.findViewById(R.id.iv_collect_2).getVisibility());
        click(fm, R.id.rl_collect_2);
        assertTrue(fm.findViewById(R.id.rl_collect_2).isSelected());
        // The preset is still there on the next visit.
        assertEquals("101.5", text(open(FMActivity.class), R.id.tv_collect_fm_2));
    }

    @Test
    public void voiceButtonOpensSpeechForFmAndClosesTheFmScreens() {
        // The hub is opened first so the test can show that the voice button closes it too.
        FMHelpActivity hub = open(FMHelpActivity.class);
        FMActivity fm = open(FMActivity.class);
        click(fm, R.id.iv_fm_speech);
        Intent speech = nextStarted();
        assertEquals(SpeechActivity.class.getName(), speech.getComponent().getClassName());
        assertEquals("FM", speech.getStringExtra("msg_type"));
        assertTrue(hub.isFinishing() && fm.isFinishing());
    }

    @Test
    public void linkStatusFollowsTheCharger() {
        FMActivity fm = open(FMActivity.class);
        run(1);
        assertEquals(app.getString(R.string.ununited), text(fm, R.id.tv_fm_ble));
        connect();
        assertEquals(app.getString(R.string.bluetooth_connected), text(fm, R.id.tv_fm_ble));
        charger.dropLink();
        run(1);
        assertFalse(AppConfig.bleConnected);
        assertEquals(app.getString(R.string.ununited), text(fm, R.id.tv_fm_ble));
        // The lost link is found again by the controller's reconnect scan.
        run(10);
        assertTrue(AppConfig.bleConnected);
    }

    @Test
    public void closedScreensNoLongerFollowTheLinkOrScan() {
        ActivityController<FMActivity> fm = Robolectric.buildActivity(FMActivity.class).setup();
        ActivityController<BleListActivity> list = Robolectric.buildActivity(BleListActivity.class).setup();
        // Lets both screens start their initial scan and link work before they are destroyed.
        time.triggerActions();
        idle();
        fm.pause().stop().destroy();
        list.pause().stop().destroy(); // before the charger was found
        connect();
        // The activity objects can still be read after destroy. An unchanged label and an empty
        // list show that neither screen got the later events.
        assertEquals(app.getString(R.string.ununited), text(fm.get(), R.id.tv_fm_ble));
        assertEquals(0, ((RecyclerView) list.get().findViewById(R.id.recycler_ble)).getAdapter().getItemCount());
    }

    @Test
    public void wakeKeyOpensSpeechAndAudioFramesReachTheQueue() {
        connect();
        open(FMActivity.class);
        // Discards any start already queued, so the next read is the one caused by the wake key.
        nextStarted();
        assertTrue(charger.pressWakeKey());
        idle();
        Intent speech = nextStarted();
        assertEquals(SpeechActivity.class.getName(), speech.getComponent().getClassName());
        assertEquals("MAIN", speech.getStringExtra("msg_type"));
        // No recogniser runs here: the decoder is stopped so that the frames stay queued.
        WakeUpService.decoder.stop();
        // A frame filled with a known byte, so the polled frame can be matched by content.
        byte[] audio = new byte[120];
        Arrays.fill(audio, (byte) 7);
        // sendAudio returns how many frames the app accepted: 1 while streaming, 0 after
        // sendReset.
        assertEquals(1, charger.sendAudio(audio));
        idle();
        time.triggerActions();
        assertTrue(Arrays.equals(audio, WakeUpService.audioQueue.poll()));
        // End of speech: the app tells the charger to stop streaming, so no more frames come.
        BleController.sendReset();
        idle();
        assertEquals(0, charger.sendAudio(audio));
    }

    @Test
    public void wakeWordSessionListensOnWhileTheChargerIsLinked() {
        connect();
        com.pelledor.smartcarcharger.model.VoiceController.getRecognitionStream();
        com.pelledor.taidi.speech.SpeechRecognizerManager.getInstance().startListening();
        // As MainPresenter.onWake does: the charger's stream is stopped, the phone's recognition goes on.
        BleController.reset();
        run(2);
        assertTrue(com.pelledor.taidi.speech.SpeechRecognizerManager.getInstance().isRecognizing());
    }

    @Test
    public void classicLinkMakesTheControllerConnectTheCharger() {
        BluetoothDevice classic = charger.device;
        Intent a2dp = new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, classic);
        app.sendBroadcast(a2dp);
        idle();
        // The A2DP link of the charger's classic side records its name and address, and the
        // controller then links BLE to that address.
        assertEquals(classic.getName(), AppConfig.deviceName);
        assertEquals(Charger.ADDRESS, AppConfig.deviceAddress);
        run(5);
        assertTrue(AppConfig.bleConnected);
        // Turning Bluetooth off clears the recorded device.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertNull(AppConfig.deviceName);
    }

    @Test
    public void linkEventsFromADeviceWithoutANameKeepTheReceiverRunning() {
        AppConfig.deviceName = charger.device.getName();
        AppConfig.deviceAddress = Charger.ADDRESS;
        BluetoothDevice unnamed = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(unnamed).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        // A device with no name must not stop the receiver. The name stays as it was, and the
        // disconnect that follows is still handled.
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, unnamed));
        idle();
        assertEquals(charger.device.getName(), AppConfig.deviceName);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, unnamed));
        idle();
        assertNull(AppConfig.deviceName);
    }

    @Test
    public void chargerSetupFinishesWithoutTheWakeEngine() {
        // The storage permission not (yet) granted: no wake engine was made.
        ReflectionHelpers.setStaticField(com.pelledor.smartcarcharger.model.VoiceController.class, "wakeupEngine", null);
        // Both flags start false, so the checks below show that connecting set them.
        AppConfig.naviStarted = AppConfig.voiceWakeNeeded = false;
        connect();
        assertTrue(AppConfig.voiceWakeNeeded);
        assertTrue(AppConfig.naviStarted);
    }

    @Test
    public void noScanWhileBluetoothIsOff() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // With the adapter off, neither the list screen nor the controller's connect finds the
        // charger.
        shadowOf(adapter).setEnabled(false);
        BleListActivity list = open(BleListActivity.class);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_ble)).getAdapter().getItemCount());
        BleController.getInstance().connect();
        run(2);
        assertFalse(AppConfig.bleConnected);
    }

    @Test
    public void refusedLocationShowsTheDeniedDialogAndDoesNotScan() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BleListActivity list = open(BleListActivity.class);
        // RxPermissions asks through a headless fragment. Robolectric shows no system prompt, so
        // the result is delivered to the fragment directly.
        Fragment asker = list.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        assertNotNull(asker);
        asker.onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_ble)).getAdapter().getItemCount());
    }

    @Test
    public void sendWithoutChargerWritesNothingAndShowsNoReply() {
        save(99.1f);
        FMActivity fm = open(FMActivity.class);
        click(fm, R.id.btn_sure);
        run(1);
        // 88.0 is the charger's frequency when nothing was written to it.
        assertEquals(88.0, charger.frequency(), 1e-9);
        assertNull(ShadowToast.getTextOfLatestToast());
        // A failed send leaves the stored frequency as it was.
        assertEquals(99.1f, PrefsUtil.getFloat("fm_mhz", 0f), 1e-4);
    }

    @Test
    public void frequencyStaysWithin88And108() {
        FMActivity fm = open(FMActivity.class);
        click(fm, R.id.iv_sub);
        // The bottom of the band is shown as "88", with no decimal.
        assertEquals("88", text(fm, R.id.tv_mhz));
        HorizontalScaleScrollView scale = fm.findViewById(R.id.horizontalScale);
        // The scale needs a measured width before it can turn touch movement into a frequency.
        scale.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        // A long drag to the left runs past the top of the band.
        scale.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 4000, 10, 0));
        // A 4000 px drag to the left is far wider than the whole 88 to 108 band.
        scale.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 0, 10, 0));
        assertEquals("108", text(fm, R.id.tv_mhz));
        click(fm, R.id.iv_add);
        assertEquals("108", text(fm, R.id.tv_mhz));
    }
}
