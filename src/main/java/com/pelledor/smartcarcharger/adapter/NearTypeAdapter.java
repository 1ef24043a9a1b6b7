/*
 * Binds each nearby-type entry to a row, showing its name as text and loading its image into the
 * row's image view with Glide.
 */
package com.pelledor.smartcarcharger.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.model.bean.NearTypeBean;

/**
 * Adapter class of the nearby type list
 */
public class NearTypeAdapter extends BaseQuickAdapter<NearTypeBean, BaseViewHolder> {
    public NearTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearTypeBean item) {
        helper.setText(R.id.tv_nearby_type,item.getName());
        //Set pictures
        Glide.with(mContext).load(item.getImage())
                .into((ImageView) helper.getView(R.id.iv_neay_type));
    }

}
