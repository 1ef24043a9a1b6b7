// Stand-in for the car charger (its FM transmitter, wake key and microphone) as the app sees it over Bluetooth
// LE, on Robolectric's Bluetooth shadows. install() switches the adapter on, grants location, and makes the
// charger advertise to LE scans under the name the app filters on. Each GATT connection gets service ffc0
// (ffc1 write, ffc2 notify + CCCD); the charger answers the app's writes: hello (BLE_CMD_8) -> ready (BLE_CMD_3)
// and a frequency report; frequency set -> BLE_CMD_9 and a report; query -> report; stream on (BLE_CMD_1) ->
// BLE_CMD_1; stream off (BLE_CMD_4). pressWakeKey() and sendAudio() send the wake frame and 123-byte audio frames.
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class Charger {
    public static final String ADDRESS = "0C:AF:30:12:34:56";
    private static final UUID SERVICE = UUID.fromString("0000ffc0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffc1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffc2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final Handler main = new Handler(Looper.getMainLooper());
    public final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private boolean linked, streaming;
    private int tenths = 880, seq;

    public static Charger install(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        Charger charger = new Charger(app.getString(R.string.bluetooth_name) + AppConfig.DEVICE_NAME_FILTER + "-FM01");
        charger.advertise(adapter.getBluetoothLeScanner());
        return charger;
    }

    /** Advertises every 200 ms: each running LE scan gets the charger as a result, on the main thread. */
    private void advertise(BluetoothLeScanner scanner) {
        // Every running scan gets this result, whatever its ScanFilters, and with no scan record;
        // a real scanner passes on only advertisements that match its filters.
        ScanResult result = new ScanResult(device, null, -50, 0);
        for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        main.postDelayed(() -> advertise(scanner), 200);
    }

    private Charger(String name) {
        device = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    /** The transmitter's frequency in MHz. */
    public double frequency() {
        return tenths / 10.0;
    }

    public boolean isLinked() {
        return linked;
    }

    /** The wake key: the charger reports it and starts streaming its microphone. */
    public boolean pressWakeKey() {
        if (!linked) return false;
        streaming = true;
        notifyApp(AppConstants.BLE_CMD_2);
        return true;
    }

    public boolean isStreaming() {
        return streaming;
    }

    /** Sends the bytes as audio frames (3-byte header + 120 bytes) while the microphone streams. */
    public int sendAudio(byte[] audio) {
        int frames = 0;
        for (int i = 0; streaming && i < audio.length; i += 120, frames++) {
            byte[] frame = new byte[123];
            frame[0] = 0x02;
            frame[1] = 120;
            frame[2] = (byte) seq++;
            System.arraycopy(audio, i, frame, 3, Math.min(120, audio.length - i));
            notifyApp(frame);
        }
        return frames;
    }

    /** The radio link drops (the charger stays in range and can be found again). */
    public void dropLink() {
        if (gatt != null) shadowOf(gatt).notifyDisconnection(ADDRESS);
    }

    private void onConnect(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Peer());
        main.post(() -> shadow.notifyConnection(ADDRESS));
    }

    private void receive(byte[] f) {
        if (Arrays.equals(f, AppConstants.BLE_CMD_8)) {
            notifyApp(AppConstants.BLE_CMD_3);
            notifyApp(report());
        } else if (Arrays.equals(f, AppConstants.BLE_CMD_1)) {
            streaming = true;
            notifyApp(AppConstants.BLE_CMD_1);
        } else if (Arrays.equals(f, AppConstants.BLE_CMD_4)) {
            streaming = false;
        } else if (f.length == 16 && f[4] == 0x53 && f[5] == (byte) 0x81) {
            tenths = (f[8] & 0xFF) | (f[9] & 0xFF) << 8;
            System.out.println("[charger] FM " + frequency() + " MHz");
            notifyApp(AppConstants.BLE_CMD_9);
            notifyApp(report());
        } else if (f.length == 16 && f[4] == 0x51) {
            notifyApp(report());
        }
    }

    private byte[] report() {
        byte[] f = new byte[16];
        System.arraycopy(AppConstants.BLE_CMD_7, 0, f, 0, 4);
        f[4] = 0x52;
        f[5] = (byte) 0x81;
        f[6] = 0x10;
        f[8] = (byte) tenths;
        f[9] = (byte) (tenths >> 8);
        return f;
    }

    /**
     * Notifications reach the app whether or not it wrote the CCCD, whereas a BLE peripheral
     * notifies only after the client has enabled them there.
     */
    private void notifyApp(byte[] frame) {
        main.post(() -> {
            if (!linked) return;
            notify.setValue(frame);
            app.onCharacteristicChanged(gatt, notify);
        });
    }

    /** Sits between the GATT shadow and the app's callback: sees each write, drops repeated disconnects. */
    private class Peer extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            boolean up = state == BluetoothProfile.STATE_CONNECTED;
            if (up == linked) return;
            linked = up;
            streaming = false;
            app.onConnectionStateChange(g, status, state);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            main.post(() -> receive(frame));
        }
    }
}
