// Stand-in for Umeng U-Share (com.umeng.socialize), a QQ/WeChat sign-in service that cannot be had here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN
}
