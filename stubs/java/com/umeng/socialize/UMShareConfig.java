// Stand-in for Umeng U-Share (com.umeng.socialize), a QQ/WeChat sign-in service that cannot be had here.
package com.umeng.socialize;

public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
