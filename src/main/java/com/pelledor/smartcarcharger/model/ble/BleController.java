package com.pelledor.smartcarcharger.model.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.callback.TaskListener;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The charger's BLE link: finds the charger by name and connects it through BleGattCallback,
 * writes frames to the writable characteristic of service ffc0, and turns the device's microphone
 * stream on (BLE_CMD_1) or off (BLE_CMD_4) from the voice flags its callers set just before.
 */
public class BleController {
    /**
     * Only this service is searched for a writable characteristic. A charger without it receives
     * no frames.
     */
    private static final UUID SERVICE = UUID.fromString("0000ffc0-0000-1000-8000-00805f9b34fb");
    private static BleController instance;
    /**
     * Static, so it can be set before init. release clears it together with BleGattCallback's
     * copy.
     */
    private static TaskListener listener;
    /** poll: the scan that repeats until the charger is connected; pending: a delayed stream stop. */
    private static Disposable poll, pending;
    private final BluetoothAdapter adapter;

    private BleController(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    /** Null before init() and after release(). */
    public static BleController getInstance() {
        return instance;
    }

    public static void init() {
        // A second call keeps the first adapter and the first bleEnabled value.
        if (instance != null) return;
        BluetoothManager manager = (BluetoothManager) MyApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing BluetoothManager gives a null adapter. Every scan then returns early instead
        // of throwing.
        instance = new BleController(manager == null ? null : manager.getAdapter());
        // Tells whether the phone has BLE at all, not whether Bluetooth is switched on.
        AppConfig.bleEnabled = instance.adapter != null;
    }

    public static void release() {
        // The poll and the delayed stop are disposed first, so neither scans nor writes after the
        // link is torn down.
        stopPolling();
        cancelPending();
        if (instance != null) instance.stopScan();
        instance = null;
        setListener(null);
        BluetoothGatt gatt = AppConfig.bluetoothGatt;
        // The shared gatt is cleared before disconnecting, so sendData sees null at once and
        // writes nothing to a closing link.
        AppConfig.bluetoothGatt = null;
        if (gatt != null) {
            // Disconnect first, then close; close releases the GATT client for good.
            gatt.disconnect();
            gatt.close();
        }
    }

    /** The listener gets the link events of BleGattCallback and of the classic link. */
    public static void setListener(TaskListener l) {
        listener = l;
        BleGattCallback.setListener(l);
    }

    public static void setTaskListener(TaskListener l) {
        setListener(l);
    }

    /** Classic-link state from BluetoothDeviceBroadcastReceiver; once up, the device is checked. */
    public void setConnectionState(int state) {
        // Without a listener the state is dropped, not queued.
        if (listener == null) return;
        listener.onProgress(state);
        // Only a full connection starts the device check. Every state, including connecting and
        // disconnecting, still goes to onProgress.
        if (state == BluetoothProfile.STATE_CONNECTED) listener.onStart2();
    }

    public static void onVerifyFinished() {
        if (instance != null) instance.connect();
    }

    /** Scans for the charger every 10 s until it is found. */
    public void connect() {
        // The guard keeps a single poll alive, so repeated calls don't stack timers.
        if (poll == null || poll.isDisposed()) {
            // The first scan runs at once (delay 0), then every 10 s. The interval ticks on
            // RxJava's computation scheduler, not the main thread.
            poll = Observable.interval(0, 10, TimeUnit.SECONDS).subscribe(t -> scan());
        }
    }

    private void scan() {
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        // A tick is skipped while Bluetooth is off or the charger is connected, but the poll keeps
        // ticking.
        if (scanner == null || AppConfig.bleConnected) return;
        // Stop before start, so the same callback is never registered twice; the scanner refuses a
        // callback that is already scanning.
        scanner.stopScan(scanCallback);
        scanner.startScan(scanCallback);
    }

    private void stopScan() {
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(scanCallback);
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String name = device == null ? null : device.getName();
            // The name must contain both the app's bluetooth_name string and DEVICE_NAME_FILTER.
            // Devices without a name are ignored.
            if (name != null && name.contains(MyApplication.getInstance().getString(R.string.bluetooth_name))
                    && name.contains(AppConfig.DEVICE_NAME_FILTER)) {
                // Scan and poll stop before connecting, so a second match can't open a second GATT
                // link.
                stopScan();
                stopPolling();
                // With autoConnect false the link is attempted now rather than waiting in the
                // background.
                device.connectGatt(MyApplication.getInstance(), false, new BleGattCallback());
            }
        }
    };

    public static void stopPolling() {
        // The next connect sees the disposed poll and starts a fresh one.
        if (poll != null) poll.dispose();
    }

    public static void cancelPending() {
        if (pending != null) pending.dispose();
    }

    /** Back to idle: reconnects a lost link, else stops the stream a second later unless the wake key comes first. */
    public static void reset() {
        // Any earlier delayed stop is dropped first, so at most one is ever pending.
        cancelPending();
        if (instance == null) return;
        // A null gatt means the link is gone, so scanning resumes instead of sending.
        if (AppConfig.bluetoothGatt == null) {
            instance.connect();
        } else {
            // If the link drops within that second, sendData finds no gatt and writes nothing.
            pending = Observable.timer(1, TimeUnit.SECONDS).subscribe(t -> sendCommand(AppConstants.BLE_CMD_4));
        }
    }

    /** Writes the frame to the charger; does nothing while no charger is connected. */
    public static void sendData(byte[] frame) {
        // Read once into a local, so a concurrent release can't null it between the check and the
        // write.
        BluetoothGatt gatt = AppConfig.bluetoothGatt;
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE);
        if (service == null) return;
        // Only the first characteristic with either write property gets the frame; the others are
        // not written.
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            if ((c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                // The value must be set first, because writeCharacteristic sends whatever value
                // the characteristic holds.
                c.setValue(frame);
                gatt.writeCharacteristic(c);
                return;
            }
        }
    }

    /**
     * send, sendFrequency and sendCommand all pass straight to sendData.
     */
    public static void send(byte[] frame) {
        sendData(frame);
    }

    public static void sendFrequency(byte[] frame) {
        sendData(frame);
    }

    public static void sendCommand(byte[] cmd) {
        sendData(cmd);
    }

    /** True (the voice turn is over): stop the device's stream; false: stream the microphone. */
    private static void stream(boolean over) {
        sendCommand(over ? AppConstants.BLE_CMD_4 : AppConstants.BLE_CMD_1);
    }

    public static void sendQuery() {
        stream(AppConfig.exitPending);
    }

    public static void sendState() {
        stream(AppConfig.pendingExit);
    }

    public static void refreshWakeup() {
        stream(AppConfig.wakeupEnabled);
    }

    public static void refreshWakeupState() {
        stream(AppConfig.wakeupEnabled);
    }

    public static void applyMicState() {
        stream(AppConfig.isMicMuted);
    }

    public static void resumeWakeup() {
        stream(AppConfig.wakeupRequested);
    }

    public static void resumeAfterCall() {
        stream(AppConfig.pendingResume);
    }

    /** End of speech: the device stops streaming. */
    public static void sendReset() {
        stream(true);
    }

    /**
     * Like sendReset, this always stops the stream.
     */
    public static void sendActive() {
        stream(true);
    }

    public static void stopWakeup() {
        stream(true);
    }

    public static void stopListening() {
        stream(true);
    }
}
