package com.pelledor.smartcarcharger.config;

import android.os.Build;

/** Fixed values of the app, and the charger's BLE command frames. */
public class AppConstants {
    /** Sent to the server as "device_id". */
    public static final String DEVICE_SERIAL = Build.SERIAL;
    /** Failed recognitions a map page tolerates before it closes. */
    public static final int MAX_RETRY_COUNT = 3;
    /** Retry limit of the voice dialogues: with 2, the tips are spoken twice and the third error exits. */
    public static int retryLimit = 2;
    /** True while the result list on screen is idle (not dragged or flinging). */
    public static boolean listIdle = true;

    // The charger's control frames: 01 FE 06 00, then an opcode and an argument. Phone -> device:
    // CMD_1 stream the microphone, CMD_4 stop it (back to waiting for the wake key), CMD_6 ack,
    // CMD_8 hello. Device -> phone: CMD_1 streaming, CMD_2 wake key, CMD_3 ready (answers CMD_8),
    // CMD_4 stream stopped, CMD_9 frequency set, CMD_10 asks for a hello. CMD_7 is the 4-byte
    // header of the 16-byte frequency report (bytes 8-9: MHz x 10, little-endian).
    public static byte[] BLE_CMD_1 = {0x01, (byte) 0xFE, 0x06, 0x00, 0x57, 0x01},
            BLE_CMD_2 = {0x01, (byte) 0xFE, 0x06, 0x00, 0x57, 0x02},
            BLE_CMD_3 = {0x01, (byte) 0xFE, 0x06, 0x00, 0x48, 0x03},
            BLE_CMD_4 = {0x01, (byte) 0xFE, 0x06, 0x00, 0x57, 0x04},
            BLE_CMD_6 = {0x01, (byte) 0xFE, 0x06, 0x00, 0x48, 0x06},
            BLE_CMD_7 = {0x01, (byte) 0xFE, 0x10, 0x00},
            BLE_CMD_8 = {0x01, (byte) 0xFE, 0x06, 0x00, 0x48, 0x08},
            BLE_CMD_9 = {0x01, (byte) 0xFE, 0x06, 0x00, 0x53, (byte) 0x81},
            BLE_CMD_10 = {0x01, (byte) 0xFE, 0x06, 0x00, 0x48, 0x0A};
}
