/*
 * Lists Bluetooth devices by name only; items are added later, since the constructor takes just a
 * layout.
 */
package com.pelledor.smartcarcharger.adapter;

import android.bluetooth.BluetoothDevice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelledor.smartcarcharger.R;

public class BleDeviceAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {


    public BleDeviceAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {
        helper.setText(R.id.tv_ble_name,item.getName());
    }
}
