// Stand-in for Umeng U-Share (com.umeng.socialize), a QQ/WeChat sign-in service that cannot be had here.
// The WeChat app would call this activity back; with no WeChat app it only closes itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
