package com.pelledor.smartcarcharger.mvp.fm;

import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.model.ble.BleGattCallback;
import com.pelledor.smartcarcharger.mvp.speech.VoiceTestBase;

import org.junit.After;
import org.junit.Test;

import standin.device.Charger;

/** FM by voice: a spoken frequency on the speech screen reaches the connected charger. */
public class FmVoiceTest extends VoiceTestBase {

    @After
    public void unlink() {
        // Drops the link so it does not carry into the next test.
        BleController.release();
    }

    @Test
    public void spokenFrequencyReachesTheCharger() {
        Charger charger = Charger.install(app());
        BleController.release();
        BleController.init();
        // Links straight to the charger's GATT without a scan. The test then waits in real time
        // for the callback to record the link.
        charger.device.connectGatt(app(), false, new BleGattCallback());
        waitFor("the charger link", () -> AppConfig.bluetoothGatt != null);
        speech("FM", "调频到98.5");
        // An exact == is fine here because 98.5 is exactly representable as a double.
        waitFor("the charger's frequency", () -> charger.frequency() == 98.5);
    }
}
