package com.pelledor.smartcarcharger.init;

import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.util.LogUtils;

/** First step of the application start; runs before MyApplication.getInstance() is set. */
public class AppInitializer {
    public static void init(MyApplication app) {
        // The logger is set up first, so the later start steps can log.
        LogUtils.initLogger();
    }
}
