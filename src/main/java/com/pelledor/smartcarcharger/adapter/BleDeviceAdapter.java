package com.pelledor.smartcarcharger.adapter;

import android.bluetooth.BluetoothDevice;

import com.chad.library.adapter.base.c_2;
import com.chad.library.adapter.base.e_2;
import com.pelledor.smartcarcharger.R;

public class BleDeviceAdapter extends c_2<BluetoothDevice, e_2> {


    public BleDeviceAdapter(int layoutResId) {
        super(layoutResId);
    }


    /**
     * getName() can be null for a device whose name is not known yet.
     */
    @Override
    protected void a(e_2 helper, BluetoothDevice item) {
        helper.a(R.id.tv_ble_name,item.getName());
    }
}
