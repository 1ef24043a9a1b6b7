/*
 * Tracks the paired device's Bluetooth link from system broadcasts. Its name and address are kept
 * in AppConfig and the connection state in the BleController singleton, which is null-checked
 * before each use. ACL and A2DP disconnects and the adapter switching off clear the tracked device
 * and set the disconnected state, unless a disconnecting device has another name. An A2DP connect
 * adopts the device when none is tracked, or replaces it with a differently named classic device,
 * then marks the link connected and asks BleController to connect. An ACL connect only marks the
 * state connected.
 */
package com.pelledor.smartcarcharger.receiver;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.ble.BleController;

public class BluetoothDeviceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An ACL link alone records no name or address; only the A2DP path below fills them in.
        if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) { // 连接建立
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && BleController.getInstance() != null) {
                //设备连接后，设置连接状态为已连接
                BleController.getInstance().setConnectionState(BluetoothProfile.STATE_CONNECTED);
            }
        } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) { // 断开
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A disconnect from a device with a different name than the tracked one is ignored, so
            // the remembered device stays set; with no tracked name, or a device whose name is
            // unavailable, the disconnect clears state.
            if (device != null && AppConfig.deviceName != null && device.getName() != null) {
                if (!device.getName().equals(AppConfig.deviceName)) {
                    Log.e("测试", "11" + device.getName());
                    return;
                }
            }
            // Clearing the name lets the next A2DP connect adopt any device through the second
            // branch there.
            AppConfig.deviceName = null;
            AppConfig.deviceAddress = null;
            //当设备断开连接时，设置连接状态为断开
            if (BleController.getInstance() != null) {
                // The same state value is passed by every disconnect path in this receiver.
                BleController.getInstance().setConnectionState(1);
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing extra reads as 0, which is not STATE_OFF, so it changes nothing;
            // turning-on, on and turning-off states are also ignored.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_OFF:
                    AppConfig.deviceName = null;
                    AppConfig.deviceAddress = null;
                    //当蓝牙关闭时，设置连接状态为断开
                    if (BleController.getInstance() != null) {
                        BleController.getInstance().setConnectionState(1);
                    }
                    break;

                default:
                    break;
            }
        } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // A missing extra reads as 0, which equals STATE_DISCONNECTED, so such a broadcast
            // takes the disconnect branch.
            int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, 0);
            if (state == BluetoothA2dp.STATE_CONNECTED) {
                //蓝牙音频连接成功
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A classic-type audio device with a different name replaces the tracked one and
                // starts a BLE connect; one whose name is unavailable does not.
                if (device != null && AppConfig.deviceName != null && device.getName() != null
                        && !device.getName().equals(AppConfig.deviceName) && device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                    // Example: with "A" tracked, a classic device "B" connects, so B's address and
                    // name replace A's before connect() is called. If B were dual-mode or LE with
                    // both fields set, nothing would change.
                    AppConfig.deviceAddress = device.getAddress();
                    AppConfig.deviceName = device.getName();
                    //当设备连接上时，设置连接状态为已连接
                    if (BleController.getInstance() != null) {
                        BleController.getInstance().setConnectionState(BluetoothProfile.STATE_CONNECTED);
                        BleController.getInstance().connect();
                    }
                } else if (device != null && (AppConfig.deviceName == null || AppConfig.deviceAddress == null)) {
                    AppConfig.deviceAddress = device.getAddress();
                    AppConfig.deviceName = device.getName();
                    //当设备连接上时，设置连接状态为已连接
                    if (BleController.getInstance() != null) {
                        BleController.getInstance().setConnectionState(BluetoothProfile.STATE_CONNECTED);
                        BleController.getInstance().connect();
                    }
                }

            } else if (state == BluetoothA2dp.STATE_DISCONNECTED) {
                // 蓝牙音频断开
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Applies the same name filter as the ACL disconnect branch above, here to audio
                // disconnects.
                if (device != null && AppConfig.deviceName != null && device.getName() != null) {
                    if (!device.getName().equals(AppConfig.deviceName)) {
                        Logger.e("测试" + device.getName());
                        return;
                    }
                }
                AppConfig.deviceName = null;
                AppConfig.deviceAddress = null;
                if (BleController.getInstance() != null) {
                    BleController.getInstance().setConnectionState(1);
                }

            }
        }
    }
}
