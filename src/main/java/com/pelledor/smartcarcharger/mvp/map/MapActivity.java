package com.pelledor.smartcarcharger.mvp.map;

import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.util.LocationUtil;
import com.pelledor.taidi.config.AppConfig;
import com.pelledor.taidi.model.STLatLng;
import com.pelledor.taidi.model.STPoiItem;

/**
 * Shows one spot: a place found by voice ("map" = "POSITION", the STPoiItem in "position") or a
 * road's traffic ("map" = "TRAFFIC_CONDITION", the description in "MAP" and the spot in "tiffic"),
 * with its coordinates and, once the phone has a fix (0,0 is none, as for navigateToPoi), its distance.
 */
public class MapActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_home_menu).setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.tv_main_title);
        TextView name = findViewById(R.id.tv_map_name);
        TextView info = findViewById(R.id.tv_map_info);
        double lat, lon;
        // Any other value, null included, takes the position branch, which then needs the position
        // extra.
        if ("TRAFFIC_CONDITION".equals(getIntent().getStringExtra("map"))) {
            // Requires the tiffic extra; it is cast and read with no null check.
            STLatLng spot = (STLatLng) getIntent().getSerializableExtra("tiffic");
            title.setText(R.string.map_traffic_title);
            name.setText(getIntent().getStringExtra("MAP"));
            lat = spot.getLatitude();
            lon = spot.getLongitude();
        } else {
            STPoiItem poi = (STPoiItem) getIntent().getSerializableExtra("position");
            title.setText(R.string.map_position_title);
            // With a title, the title is shown above the address; without one, only the address is
            // shown.
            name.setText(poi.getTitle() != null ? poi.getTitle() + "\n" + poi.getAddress() : poi.getAddress());
            lat = poi.getLat();
            lon = poi.getLon();
        }
        // Either coordinate at 0 counts as no fix. Example: latitude 0 with longitude 120 shows no
        // distance.
        boolean located = AppConfig.latitude != 0 && AppConfig.longitude != 0;
        // Coordinates print as raw doubles, e.g. "39.9, 116.4".
        info.setText(lat + ", " + lon + (located ? "\n" + LocationUtil.formatDistance(new LatLng(lat, lon)) : ""));
    }
}
