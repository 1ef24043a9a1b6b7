package com.pelledor.smartcarcharger.callback;

/** Progress of the BLE connection task (BleController / BleGattCallback). */
public interface TaskListener {
    /**
     * Start of the connection task. Progress and the closing message follow through the other two
     * callbacks.
     */
    void onStart2();

    void onProgress(int progress);

    /** Also carries the success message (R.string.ble_success); listeners tell the two apart. */
    void onFailure(String msg);
}
