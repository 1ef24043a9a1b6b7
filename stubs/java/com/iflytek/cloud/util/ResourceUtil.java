/* Stand-in for iFlytek MSC's ResourceUtil (vendor SDK, not served): names a bundled resource. */
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE { assets, res, path }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String name) {
        return type + "/" + name;
    }
}
