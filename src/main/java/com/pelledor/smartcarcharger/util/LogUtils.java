package com.pelledor.smartcarcharger.util;

/**
 * Description:日志工具类
 */

public class LogUtils {

    public static void initLogger(){
        com.c.a.l librarySetting = com.c.a.l.a()
                .a(true)
                .a(0)         //打印方法总数
                .b(7)                    //打印方法深度
                .a("MyLog")               //每条log的前缀
                .a();                    //建造
        com.c.a.j.a(new com.c.a.a(librarySetting));
    }

    public static void logDebug(String message) {
        com.c.a.j.a((Object) message);
    }

    public static void logInfo(String message) {
        com.c.a.j.c(message, new Object[0]);
    }

    public static void logWarning(String message) {
        com.c.a.j.d(message);
    }

    public static void logErrorWithMessage(String message, Throwable tr) {
        // A null throwable is logged as the text "null" rather than throwing.
        com.c.a.j.e(message + "：" + (tr != null ? tr.toString() : "null"));
    }

    public static void logException(String message, Throwable tr) {
        com.c.a.j.a(tr, message);
    }

    /**
     * The pattern is passed as the first argument and the value to fill in as the second, which
     * suits the "%s" patterns used by callers.
     */
    public static void logWithTag(String message, String tag) {
        com.c.a.j.b(tag, message);
    }

    public static void logJson(String json){
        com.c.a.j.b(json);
    }
}
