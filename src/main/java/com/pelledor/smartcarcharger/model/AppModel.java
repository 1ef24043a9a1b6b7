package com.pelledor.smartcarcharger.model;

/** Entry points some screens reach the app's controllers through. */
public class AppModel {

    /** The charger's BLE link under a second name: delegates to model.ble.BleController. */
    public static class BleController {
        public static void init() {
            com.pelledor.smartcarcharger.model.ble.BleController.init();
        }

        public static void reset() {
            com.pelledor.smartcarcharger.model.ble.BleController.reset();
        }

        public static void resumeWakeup() {
            com.pelledor.smartcarcharger.model.ble.BleController.resumeWakeup();
        }
    }
}
