/*
 * Binds each POI search result to a row that shows its position counted from one, its title, its
 * snippet and a distance. LocationUtil formats that distance from the POI's latitude and
 * longitude.
 */
package com.pelledor.smartcarcharger.adapter;

import android.support.annotation.Nullable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.util.LocationUtil;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    public AddressAdapter(int layoutResId, @Nullable List<PoiItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {
        // Layout position is zero-based, so the first row shows "1". Concatenating with "" passes
        // text rather than an int, which setText would take as a string resource id.
        helper.setText(R.id.tv_address_position, "" + (helper.getLayoutPosition() + 1));
        helper.setText(R.id.tv_address_name, item.getTitle());
        helper.setText(R.id.tv_address_dec, item.getSnippet());
        helper.setText(R.id.tv_address_dis, LocationUtil.formatDistance(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude())));
    }
}
