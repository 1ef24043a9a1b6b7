/*
 * Hosts a two-page pager, a playlist page and a favourites page, and opens it on the page named by
 * the intent. setupViews reads the intent extras, builds the pager adapter, links the tab strip to
 * the pager and then selects the starting page. The STMediaList from the intent is kept and
 * exposed through a getter and setter, so code holding this activity can read or replace it. The
 * back button closes the screen, and teardown also calls the static MusicLineView.dispose().
 */
package com.pelledor.smartcarcharger.mvp.music;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.adapter.TabPagerAdapter;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.mvp.music.collect.MusicCollectFragment;
import com.pelledor.smartcarcharger.mvp.music.list.MusicListFragment;
import com.pelledor.smartcarcharger.view.MusicLineView;
import com.pelledor.taidi.model.STMediaList;

public class MusicListActivity extends BaseActivity{

    @BindView(R.id.iv_music_list_back)
    ImageView ivMusicListBack;
    @BindView(R.id.tl_music_list)
    TabLayout tlMusicList;
    @BindView(R.id.vp_music_list)
    ViewPager vpMusicList;

    private String[] titles = {"播放列表", "收藏夹"};

    private int initialTab = 0;

    private STMediaList mediaList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_list;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        // Must run before setupViewPager, which passes this value to the favourites page; a
        // missing extra means page 0.
        initialTab = getIntent().getIntExtra("music", 0);

        setTranslucentStatus(true);

        // getExtras() is null when the intent carries no extras, so callers must supply a bundle;
        // the cast fails if the stored value is not an STMediaList.
        mediaList = (STMediaList) getIntent().getExtras().getSerializable("music_list");

        setupViewPager(vpMusicList);
        tlMusicList.addTab(tlMusicList.newTab().setText(titles[0]));
        tlMusicList.addTab(tlMusicList.newTab().setText(titles[1]));
        // setupWithViewPager rebuilds the tab strip from the pager's adapter, replacing the two
        // tabs added above, so the adapter must already be set.
        tlMusicList.setupWithViewPager(vpMusicList);
        // Runs after linking so the tab strip follows the selected page.
        vpMusicList.setCurrentItem(initialTab);
    }

    @Override
    protected void onPostInit() {

    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(MusicListFragment.newInstance(), titles[0]);
        adapter.addFragment(MusicCollectFragment.newInstance(initialTab), titles[1]);
        viewPager.setAdapter(adapter);
    }

    @OnClick(R.id.iv_music_list_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public STMediaList getMediaList() {
        return mediaList;
    }

    public void setMediaList(STMediaList mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicLineView.dispose();
    }
}
