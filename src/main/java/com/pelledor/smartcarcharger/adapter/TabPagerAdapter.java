package com.pelledor.smartcarcharger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

// Pager adapter holding fragments and their titles
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    // Constructors
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The given list is used as is, so later addFragment calls also change the caller's list.
     */
    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Fragments and titles must be added in pairs; fragments passed to the constructor have no
     * titles, so getPageTitle gives null for those positions.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A fragment added without a title has none, as in PagerAdapter.
        return position < titles.size() ? titles.get(position) : null;
    }

}
