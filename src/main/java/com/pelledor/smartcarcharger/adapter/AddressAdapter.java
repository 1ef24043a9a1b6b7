package com.pelledor.smartcarcharger.adapter;

import android.support.annotation.ag;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.c_2;
import com.chad.library.adapter.base.e_2;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.util.LocationUtil;

import java.util.List;

public class AddressAdapter extends c_2<PoiItem, e_2> {

    public AddressAdapter(int layoutResId, @ag List<PoiItem> data) {
        super(layoutResId, data);
    }

    /**
     * The distance is computed from the POI coordinates, so getLatLonPoint() must be non-null.
     */
    @Override
    protected void a(e_2 helper, PoiItem item) {
        helper.a(R.id.tv_address_position, "" + (helper.e() + 1));
        helper.a(R.id.tv_address_name, item.getTitle());
        helper.a(R.id.tv_address_dec, item.getSnippet());
        helper.a(R.id.tv_address_dis, LocationUtil.formatDistance(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude())));
    }
}
