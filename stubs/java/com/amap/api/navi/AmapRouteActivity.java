/* Stand-in for AMap's navigation page (AMap navi SDK; its route engine and native map cannot run here): shows the
 * route's start and end with the straight-line distance, and reports the route, the start and the first guidance
 * text to the callback; leaving the page reports exit type 2. */
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.Poi;

public class AmapRouteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmapNaviPage page = AmapNaviPage.getInstance();
        page.page = this;
        TextView text = new TextView(this);
        text.setId(android.R.id.text1);
        setContentView(text);
        AmapNaviParams p = page.params;
        if (p == null) {
            text.setText("没有路线");
            return;
        }
        float metres = AMapUtils.calculateLineDistance(p.start.getCoordinate(), p.end.getCoordinate());
        String guide = "从" + name(p.start) + "出发，前往" + name(p.end) + "，全程约" + Math.round(metres / 100) / 10.0 + "公里";
        text.setText("导航 " + describe(p.start) + " → " + describe(p.end) + "\n" + guide);
        if (savedInstanceState == null && page.callback != null) {
            // Route id and navigation type are fixed at 1; AMap reports the ids of the routes it
            // computed.
            page.callback.onCalculateRouteSuccess(new int[]{1});
            page.callback.onStartNavi(1);
            if (!p.innerVoice) page.callback.onGetNavigationText(guide);
        }
    }

    /** An unnamed start is the current position. */
    private static String name(Poi poi) {
        return poi.getName() == null || poi.getName().isEmpty() ? "我的位置" : poi.getName();
    }

    private static String describe(Poi poi) {
        return name(poi) + "(" + poi.getCoordinate().latitude + "," + poi.getCoordinate().longitude + ")";
    }

    @Override
    public void onBackPressed() {
        INaviInfoCallback callback = AmapNaviPage.getInstance().callback;
        if (callback != null) callback.onExitPage(2);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (AmapNaviPage.getInstance().page == this) AmapNaviPage.getInstance().page = null;
        super.onDestroy();
    }
}
