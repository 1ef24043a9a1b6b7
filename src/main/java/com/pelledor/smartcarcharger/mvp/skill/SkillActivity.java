/*
 * Shows a list of skills loaded by a presenter and offers a button that opens the speech page.
 * init binds the views and creates and starts a SkillPresenterImpl. initData sets the title and
 * asks that presenter to load skills, which come back through showSkills and fill the
 * RecyclerView. The presenter is created in init and used in initData, so init has to run first.
 */
package com.pelledor.smartcarcharger.mvp.skill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.adapter.SkillAdapter;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.mvp.speech.SpeechActivity;

import java.util.ArrayList;
import java.util.List;

public class SkillActivity extends BaseActivity implements SkillContract.SkillView {


    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.iv_skill_speech)
    ImageView ivSkillSpeech;

    private SkillAdapter adapter;
    /**
     * Held as the concrete presenter type. setPresenter ignores whatever it is given, so this
     * field is the only presenter the page uses.
     */
    private SkillPresenterImpl presenter;
    private ArrayList<MultiItemEntity> items;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_skill;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        presenter = new SkillPresenterImpl(this);
        presenter.start();
    }

    @Override
    protected void initData() {
        tvMainTitle.setText(getResources().getString(R.string.skill));

        // The activity is passed as the Context the presenter uses to read the skills file.
        presenter.loadSkills(this);
    }

    @Override
    public void setPresenter(SkillContract.SkillPresenter presenter) {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void showHint(String hint) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showSkills(List<MultiItemEntity> skills) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A fresh adapter and layout manager are built on each call, replacing any list shown
        // before.
        adapter = new SkillAdapter(this, skills);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }

    @OnClick({R.id.iv_home_menu, R.id.iv_skill_speech})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_menu:
                finish();
                break;
            case R.id.iv_skill_speech:
                Bundle bundle = new Bundle();
                // "MAIN" matches none of the types SpeechActivity checks by name, so that page
                // takes its default branch: the general title and a random greeting. Finishing
                // here drops the skill page from the back stack.
                bundle.putString("msg_type", "MAIN");
                Intent intent = new Intent(this, SpeechActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
        }
    }
}
