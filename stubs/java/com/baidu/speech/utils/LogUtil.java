/* Stand-in for Baidu speech's LogUtil (vendor SDK, not served). */
package com.baidu.speech.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String msg) {
        Log.d("BaiduSpeech", msg);
    }
}
