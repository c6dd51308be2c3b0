/*
 * Serves a fixed array of fragments to a ViewPager and gives the tab at position i the title at
 * index i of titles.
 */
package com.example.administrator.bangya.workorder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 工单详情的三个页面, 标题和页面一一对应
 */
public class WorkorderViewpage_adapter extends FragmentPagerAdapter {
    private List<String> titles;
    private Fragment[] fragments;

    public WorkorderViewpage_adapter(FragmentManager fm, List<String> titles, Fragment[] fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // The page count comes from fragments, so titles needs at least that many entries.
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
