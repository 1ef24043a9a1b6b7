/* Stand-in for AMap's navigation page callback (AMap navi SDK 6.x, the 14 methods the app implements). */
package com.amap.api.navi;

import android.view.View;

import com.amap.api.navi.model.AMapNaviLocation;

public interface INaviInfoCallback {
    void onInitNaviFailure();
    void onGetNavigationText(String text);
    void onLocationChange(AMapNaviLocation location);
    void onArriveDestination(boolean isEmulator);
    void onStartNavi(int type);
    void onCalculateRouteSuccess(int[] routeIds);
    void onCalculateRouteFailure(int code);
    void onStopSpeaking();
    void onReCalculateRoute(int type);
    /** 2: the user left the navigation page. */
    void onExitPage(int type);
    void onStrategyChanged(int strategy);
    View getCustomNaviView();
    View getCustomNaviBottomView();
    void onArrivedWayPoint(int index);
}
