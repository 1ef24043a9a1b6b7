/*
 * Shows the manual screen: the menu icon closes the activity, and the expand icon shows or hides
 * the speech list, swapping its own icon each time.
 */
package com.pelledor.smartcarcharger.mvp.manual;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;

public class ManualActivity extends BaseActivity {

    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.iv_expand)
    ImageView ivExpand;
    @BindView(R.id.ll_speech_list)
    LinearLayout llSpeechList;

    /**
     * Tracks whether llSpeechList is shown; since it starts false, the first tap on the expand
     * icon always shows the list.
     */
    private boolean expanded = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_manual;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The views are bound here, so initData, which sets the title, must run after this or
        // tvMainTitle is still null.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

        tvMainTitle.setText(getResources().getString(R.string.manual));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both ids reach this method through the generated binding; the expand case sets the flag,
     * icon and visibility together so the three never disagree.
     */
    @OnClick({R.id.iv_home_menu, R.id.iv_expand})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_menu:
                finish();
                break;
            case R.id.iv_expand:
                if (expanded) {
                    expanded = false;
                    ivExpand.setImageResource(R.mipmap.skill_icon_fold);
                    llSpeechList.setVisibility(View.GONE);
                } else {
                    expanded = true;
                    ivExpand.setImageResource(R.mipmap.skill_icon_open);
                    llSpeechList.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
