/*
 * Small static helpers: number formatting, dp-to-pixel conversion, a loudness estimate for 16-bit
 * PCM bytes, decimal-exact addition and subtraction of doubles, and user-facing labels for runtime
 * permissions.
 */
package com.pelledor.smartcarcharger.util;

import android.Manifest;

import com.pelledor.smartcarcharger.MyApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CommonUtils {

    /**
     * Keeps at most one fraction digit and drops a trailing zero, e.g. 3.14 gives "3.1" and 2.0
     * gives "2". DecimalFormat rounds half-even and uses the default locale's decimal separator.
     */
    public static String formatDecimal(double number) {
        return new DecimalFormat("#.#").format(number);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive input; 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * MyApplication.getAppContext().getResources()
                .getDisplayMetrics().density + 0.5F);
    }

    /**
     * Reads buffer as little-endian 16-bit samples and needs an even length, since an odd length
     * reads past the end. Example {0x10,0x00,0xF0,0xFF}: the samples are 16 and 65520, which folds
     * to 15, giving a sum of 31, power 31/4/2 = 3.875 and a result of 10·log10(4.875) ≈ 6.9. An
     * empty buffer gives 0/0, so NaN.
     */
    public static double calculateDecibel(byte[] buffer) {
        double squareSum = 0;
        for (int i = 0; i < buffer.length; i += 2) {
            int curSample = ((buffer[i] & 0xFF) + ((buffer[i + 1] & 0xFF) << 8));
            // Values above 32767 are negative samples in two's complement; folding maps them into
            // 0..32767.
            if (curSample > 32767) {
                curSample = 65535 - curSample;
            }
            squareSum += Math.abs(curSample);
        }
        double power = squareSum / buffer.length / 2;
        // The added 1 makes silence give 0 dB instead of log10(0).
        return 10 * Math.log10(1 + power);
    }

    /**
     * Going through Double.toString uses the shortest decimal form, so 0.1 + 0.2 returns 0.3, not
     * 0.30000000000000004. NaN or infinite input throws NumberFormatException.
     */
    public static double add(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Same approach as add: 1.0 - 0.9 returns 0.1.
     */
    public static double subtract(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Returns null for any permission not listed, and a null argument throws. Both location
     * permissions share one label.
     */
    public static String getPermissionDescription(String permission) {
        String info = null;
        if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            info = "录音";
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            info = "写入sd卡";
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            info = "读取sd卡";
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            info = "位置";
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            info = "打开相机";
        } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
            info = "拨打电话";
        } else if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            info = "读取通讯录";
        } else if (permission.equals(Manifest.permission.SEND_SMS)) {
            info = "短信";
        } else if (permission.equals(Manifest.permission.GET_ACCOUNTS)) {
            info = "访问账号";
        } else if (permission.equals(Manifest.permission.READ_CALENDAR)) {
            info = "读取日历数据";
        } else if (permission.equals(Manifest.permission.WRITE_CALENDAR)) {
            info = "写入日历数据";
        }
        return info;
    }
}
