package com.pelledor.smartcarcharger.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.bean.PhoneBean;
import com.pelledor.smartcarcharger.mvp.phone.PhoneActivity;
import com.pelledor.smartcarcharger.util.WebAndSmsUtil;
import com.pelledor.taidi.service.CallService;

import java.util.List;

/**
 * Call or message candidates, numbered from 1. select highlights the chosen row and then places
 * the call or sends the message, and closes the page.
 */
public class CandidateAdapter extends BaseQuickAdapter<PhoneBean, BaseViewHolder> {

    /**
     * Null after release(); select() then does nothing.
     */
    private PhoneActivity activity;
    /**
     * Index of the highlighted row; -1 highlights none, which is also what reset() restores.
     */
    private int selected = -1;

    public CandidateAdapter(int layoutResId, List<PhoneBean> data, PhoneActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneBean item) {
        // The number comes from the position in the data list, so the first row reads 1. indexOf
        // returns the first equal element, so equal beans show the same number.
        int position = getData().indexOf(item);
        helper.setText(R.id.tv_index, String.valueOf(position + 1))
                .setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_number, item.getNumber());
        helper.itemView.setSelected(position == selected);
    }

    /**
     * Call mode passes empty name and number and the row's number is dialled; message mode passes
     * the SMS content as name and the recipient as number. An index outside the list does nothing.
     */
    public void select(int index, String name, String number) {
        // Bounds check against the current data, since the index may come from outside the list's
        // own clicks.
        if (activity == null || index < 0 || index >= getData().size()) return;
        AppConfig.highlightPending = false;
        selected = index;
        // Rebinds every row so the old highlight clears as the new one is drawn.
        notifyDataSetChanged();
        if (TextUtils.isEmpty(number)) {
            CallService.getInstance(activity).dial(getData().get(index).getNumber());
        } else {
            WebAndSmsUtil.sendSms(name, number);
        }
        // The page closes after either a call or an SMS.
        activity.finishPage();
    }

    public void reset() {
        selected = -1;
        AppConfig.highlightPending = false;
    }

    public void release() {
        activity = null;
    }
}
