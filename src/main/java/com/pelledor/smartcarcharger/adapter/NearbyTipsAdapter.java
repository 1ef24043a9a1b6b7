package com.pelledor.smartcarcharger.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelledor.smartcarcharger.R;

import java.util.List;

/**
 * Example phrases shown on the speech screen, one per row.
 */
public class NearbyTipsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public NearbyTipsAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setTips(List<String> tips) {
        // Replaces the whole list and redraws it.
        setNewData(tips);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each phrase is shown between curly quotes, like the skill phrases.
        helper.setText(R.id.tv_tips, "“" + item + "”");
    }
}
