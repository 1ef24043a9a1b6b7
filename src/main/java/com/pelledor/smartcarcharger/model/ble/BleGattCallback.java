/*
 * Handles GATT callbacks for one BLE device and updates the app's shared state in AppConfig from
 * them. On connect it records the device, starts the decoder, asks for a larger MTU and, a second
 * later, starts service discovery. On disconnect it clears that state, closes the GATT and resets
 * BleController two seconds later. Discovery turns on notifications for one service, writing its
 * descriptors one at a time, then schedules two follow-up steps. Each notification is compared
 * with fixed command byte arrays to change wake state, open the speech screen, parse a frequency
 * reply or queue a 120-byte payload on WakeUpService.audioQueue.
 */
package com.pelledor.smartcarcharger.model.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.callback.TaskListener;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.smartcarcharger.model.manager.ActivityStack;
import com.pelledor.smartcarcharger.mvp.speech.SpeechActivity;
import com.pelledor.smartcarcharger.service.WakeUpService;
import com.pelledor.smartcarcharger.util.CommandFrames;
import com.pelledor.smartcarcharger.util.LogUtils;
import com.pelledor.smartcarcharger.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public class BleGattCallback extends BluetoothGattCallback {

    /**
     * Because the field is static, one listener is shared by every instance. It may be null, and
     * every use checks for that first.
     */
    private static TaskListener listener;

    /** Descriptor writes still to be made: Android takes one GATT write at a time. */
    private final Queue<BluetoothGattDescriptor> pendingDescriptors = new ArrayDeque<>();

    public static void setListener(TaskListener l) {
        listener = l;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // Shared connection state is cleared before the GATT is released. After close this object
        // cannot be reused, so a reconnect needs a new GATT.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (listener != null) {
                listener.onFailure(MyApplication.getInstance().getString(R.string.ble_faild));
            }
            AppConfig.bleConnected = false;
            AppConfig.connectedDevice = null;
            LogUtils.logInfo("BLE连接失败");
            WakeUpService.stopStream();
            AppConfig.bluetoothGatt = null;
            gatt.disconnect();
            gatt.close();
            // Two seconds later BleController.reset runs on the main thread. The subscription is
            // not kept, so it cannot be cancelled.
            Observable.timer(2, TimeUnit.SECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(BleGattCallback::resetDevice);
        } else if (newState == BluetoothProfile.STATE_CONNECTED) {
            if (listener != null) {
                listener.onFailure(MyApplication.getInstance().getString(R.string.ble_success));
            }
            LogUtils.logInfo("BLE连接成功");
            AppConfig.bleConnected = true;
            AppConfig.connectedDevice = gatt.getDevice();
            WakeUpService.decoder.start(16000, 1);
            // Requests an MTU of 126. The log shows only whether the request started, and the
            // result arrives in onMtuChanged.
            LogUtils.logInfo("onMtuChanged:" + gatt.requestMtu(126));
            // No scheduler is given, so the timer fires on RxJava's computation thread.
            // AppConfig.bluetoothGatt stays null until this step runs.
            Observable.timer(1, TimeUnit.SECONDS)
                    .subscribe(aLong -> startServiceDiscovery(gatt, aLong));
        }
    }

    /**
     * The shared GATT is set only after discovery has been started. The Long tick is ignored.
     */
    private static void startServiceDiscovery(BluetoothGatt gatt, Long aLong) throws Exception {
        gatt.discoverServices();
        AppConfig.bluetoothGatt = gatt;
    }

    private static void resetDevice(Long aLong) throws Exception {
        BleController.reset();
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LogUtils.logInfo("onCharacteristicRead:" + Arrays.toString(characteristic.getValue()));
        } else {
            LogUtils.logInfo("onCharacteristicRead:" + status);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // State changes only after a successful write. Writing BLE_CMD_4 stops the stream and
        // clears bleWakeActive, and writing BLE_CMD_1 sets it. Values are compared by content, so
        // they must match byte for byte.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] value = characteristic.getValue();
            if (Arrays.equals(value, AppConstants.BLE_CMD_4)) {
                WakeUpService.stopStream();
                AppConfig.bleWakeActive = false;
            } else if (Arrays.equals(value, AppConstants.BLE_CMD_1)) {
                AppConfig.bleWakeActive = true;
            }
            LogUtils.logInfo("onCharacteristicWrite:" + Arrays.toString(value));
        } else {
            LogUtils.logInfo("onCharacteristicWrite:" + status);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        for (BluetoothGattService service : gatt.getServices()) {
            // UUID.toString returns lowercase, so this literal must stay lowercase for the match
            // to succeed.
            if ("0000ffc0-0000-1000-8000-00805f9b34fb".equals(service.getUuid().toString())) {
                LogUtils.logInfo(String.valueOf(service.getUuid()));
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    // Descriptors are queued only for characteristics whose local notification
                    // switch turned on. Every descriptor of such a characteristic gets the enable
                    // value.
                    if (gatt.setCharacteristicNotification(characteristic, true)) {
                        List<BluetoothGattDescriptor> descriptorList = characteristic.getDescriptors();
                        if (descriptorList != null && descriptorList.size() > 0) {
                            for (BluetoothGattDescriptor descriptor : descriptorList) {
                                descriptor.setValue(
                                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                // Each write waits for the one before: the first is made below,
                                // the next from onDescriptorWrite.
                                pendingDescriptors.add(descriptor);
                            }
                        }
                    }
                }
            }
        }
        // This write starts the chain. If nothing was queued, no write is made.
        if (!pendingDescriptors.isEmpty()) {
            gatt.writeDescriptor(pendingDescriptors.poll());
        }
        // After one second polling stops, and after two seconds BLE_CMD_8 is sent, both on the
        // main thread. Both timers start whether or not the descriptor writes have finished.
        Observable.timer(1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long o) throws Exception {
                        runStep(o);
                    }

                    private void runStep(Long aLong) throws Exception {
                        BleController.stopPolling();
                    }
                });
        Observable.timer(2, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long o) throws Exception {
                        runStep(o);
                    }

                    private void runStep(Long aLong) throws Exception {
                        BleController.sendCommand(AppConstants.BLE_CMD_8);
                    }
                });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        try {
            byte[] values = characteristic.getValue();
            // Values shorter than 4 bytes are padded with zeros here.
            byte[] afterValues = Arrays.copyOfRange(values, 0, 4);
            // BLE_CMD_9 only shows a toast. It does not end the checks below, so the same value is
            // still compared with the other commands.
            if (Arrays.equals(values, AppConstants.BLE_CMD_9)) {
                Logger.w("设置成功");
                RxUtils.runOnUIThread(BleGattCallback::showSetSuccessToast);
            }
            // Values of 100 bytes or more skip these two checks. BLE_CMD_7 is matched on the first
            // four bytes only, so any shorter value that starts with it goes to
            // parseFrequencyResponse.
            if (values.length < 100) {
                if (Arrays.equals(values, AppConstants.BLE_CMD_10)) {
                    BleController.sendCommand(AppConstants.BLE_CMD_8);
                } else if (Arrays.equals(afterValues, AppConstants.BLE_CMD_7)) {
                    CommandFrames.parseFrequencyResponse(values);
                }
            }
            // Only the first match in this chain runs. A 123-byte value reaches the last branch
            // only if it equals none of the commands above it.
            if (Arrays.equals(values, AppConstants.BLE_CMD_1)) {
                BleController.sendCommand(AppConstants.BLE_CMD_6);
            } else if (Arrays.equals(values, AppConstants.BLE_CMD_4)) {
                WakeUpService.stopStream();
            } else if (Arrays.equals(values, AppConstants.BLE_CMD_3)) {
                // BLE_CMD_3 finishes setup one second later on the main thread.
                Observable.timer(1, TimeUnit.SECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(BleGattCallback::onSetupFinished);
            } else if (Arrays.equals(values, AppConstants.BLE_CMD_2)) {
                LogUtils.logInfo("唤醒成功11");
                // If getTopActivity returns null, the exception is caught and logged below, and
                // SpeechActivity does not open.
                BleController.cancelPending();
                WakeUpService.stopStream();
                AppConfig.voiceWakeNeeded = false;
                Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), SpeechActivity.class);
                intent.putExtra("msg_type", "MAIN");
                ActivityStack.getInstance().getTopActivity().startActivity(intent);
            } else if (values.length == 123) {
                // enqueueFrame runs on an IO thread rather than on the Bluetooth callback thread.
                RxUtils.runOnIOThread(() -> handleResponse(values));
            }
        } catch (Exception e) {
            // Any exception is logged and dropped, so this callback never throws.
            LogUtils.logWithTag("OPUS", "Exception:" + e);
        }
    }

    private static void showSetSuccessToast() {
        Toast.makeText(MyApplication.getInstance(), "设置成功", Toast.LENGTH_SHORT).show();
    }

    private static void onSetupFinished(Long aLong) throws Exception {
        // voiceWakeNeeded is only raised here, never cleared. The BLE_CMD_2 branch is what clears
        // it.
        BleController.stopPolling();
        if (!VoiceController.isWakeupActive()) {
            AppConfig.voiceWakeNeeded = true;
        }
        VoiceController.resumeMediaAsync();
        AppConfig.naviStarted = true;
    }

    private void handleResponse(byte[] values) {
        enqueueFrame(values);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        // Each completed write, whatever its status, sends the next queued descriptor. The queue
        // is empty after one callback per queued descriptor.
        if (!pendingDescriptors.isEmpty()) {
            gatt.writeDescriptor(pendingDescriptors.poll());
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // The negotiated MTU is neither stored nor checked.
        super.onMtuChanged(gatt, mtu, status);
    }

    // Skips the 3-byte frame header and queues the 120-byte payload.
    private void enqueueFrame(byte[] values) {
        byte[] bytes = new byte[120];
        // For a 123-byte value, indexes 3 to 122 give exactly 120 bytes. A value shorter than 123
        // bytes makes arraycopy throw.
        System.arraycopy(values, 3, bytes, 0, 120);
        WakeUpService.audioQueue.offer(bytes);
    }
}
