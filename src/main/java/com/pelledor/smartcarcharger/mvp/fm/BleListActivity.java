package com.pelledor.smartcarcharger.mvp.fm;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.adapter.BleDeviceAdapter;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.callback.TaskListener;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.model.ble.BleGattCallback;
import com.pelledor.smartcarcharger.model.manager.ActivityStack;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.tbruyelle.rxpermissions2.Permission;

/**
 * Lists nearby BLE devices whose names match the app's filters and opens a GATT connection to the
 * one the user taps.
 */
public class BleListActivity extends BaseActivity {
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.recycler_ble)
    RecyclerView recyclerBle;
    private BleDeviceAdapter deviceAdapter;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Holds the last device that passed the name filter in the scan callback; stays null until
     * such a result arrives.
     */
    private BluetoothDevice selectedDevice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble_list;
    }


    @Override
    protected void bindViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // The list and adapter are set up whether or not BLE is enabled, so the screen still shows
        // an empty list.
        if (AppConfig.bleEnabled) {
            initBluetooth();
        } else {
            showToast("请先连接蓝牙设备");
        }
        recyclerBle.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new BleDeviceAdapter(R.layout.ble_list_item);
        recyclerBle.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> onDeviceClicked(adapter, view, position));
        // The message is shown; only the success string closes this screen.
        BleController.setTaskListener(new TaskListener() {
            @Override
            public void onFailure(String failureMsg) {
                runOnUiThread(() -> showToast(failureMsg));
                if (failureMsg.equals(getString(R.string.ble_success))) {
                    finish();
                }
            }

            @Override
            public void onStart2() {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Connects to selectedDevice, not to the row at position, so whatever was tapped, the device
     * used is the last match the scan found. If no match has arrived yet, selectedDevice is null.
     */
    private void onDeviceClicked(BaseQuickAdapter adapter, View view, int position) {
        selectedDevice.connectGatt(MyApplication.getInstance(), false, new BleGattCallback());
        // Scanning is stopped after the connection attempt starts, so no later result can replace
        // selectedDevice.
        bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        Logger.e(selectedDevice.getName());
    }

    private void initBluetooth() {
        //蓝牙初始化
        final BluetoothManager bluetoothManager =
                (BluetoothManager) (MyApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE));
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Both location permissions are requested because BLE scan results need location access;
        // the scan itself starts only from the callback.
        PermissionUtils.requestPermissionsWithCallback(this, permission -> onPermissionResult(permission),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    private void onPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            // Scans only when not already connected and BLE is enabled, and returns quietly if the
            // adapter is missing or switched off.
            if (!AppConfig.bleConnected && AppConfig.bleEnabled) {
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                    return;
                }
                bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
            }
        } else {
            // Shows the denied dialog over the current top activity, which may not be this one.
            PermissionUtils.showPermissionDeniedDialog(ActivityStack.getInstance().getCurrentActivity(), permission.name);
        }
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            if (result.getDevice() == null) {
                return;
            }
            BluetoothDevice device = result.getDevice();
            // Devices without an advertised name are skipped because the filter below works on the
            // name.
            if (TextUtils.isEmpty(device.getName())) {
                return;
            }
            // A device must contain both the app's Bluetooth name and the filter string; the first
            // match is added, selected, and the scan is stopped.
            if (device.getName().contains(MyApplication.getInstance().getString(R.string.bluetooth_name))
                    && device.getName().contains(AppConfig.DEVICE_NAME_FILTER)) {
                deviceAdapter.addData(device);
                selectedDevice = device;
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Logger.i("扫描失败");
        }
    };

    @OnClick(R.id.iv_home_menu)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any permission dialog left open, and stops a scan still running because no device
        // matched yet, so neither outlives this activity.
        PermissionUtils.dismissPermissionDialog();
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
    }
}
