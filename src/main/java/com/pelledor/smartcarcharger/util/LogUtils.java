/*
 * Static wrappers over the Logger library. Logger prints through the adapters added to it, so
 * nothing is logged before initLogger runs, and each further call adds another adapter, printing
 * every line once more.
 */
package com.pelledor.smartcarcharger.util;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * Description:日志工具类
 */

public class LogUtils {

    public static void initLogger(){
        // Pretty format with thread info, no method lines, a method offset of 7 and the tag
        // "MyLog".
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(0)         //打印方法总数
                .methodOffset(7)                    //打印方法深度
                .tag("MyLog")               //每条log的前缀
                .build();                    //建造
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    public static void logDebug(String message) {
        Logger.d(message);
    }

    public static void logInfo(String message) {
        Logger.i(message);
    }

    public static void logVerbose(String message) {
        Logger.v(message);
    }

    public static void logErrorWithMessage(String message, Throwable tr) {
        // Logged at warning level, with the throwable's toString (or "null") after a full-width
        // colon.
        Logger.w(message + "：" + (tr != null ? tr.toString() : "null"));
    }

    public static void logException(String message, Throwable tr) {
        Logger.e(tr, message);
    }

    public static void logWithTag(String pattern, String value) {
        // value is passed as the message and pattern as its one format argument.
        Logger.e(value, pattern);
    }

    public static void logJson(String json){
        Logger.json(json);
    }
}
