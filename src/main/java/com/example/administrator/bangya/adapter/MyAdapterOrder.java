/*
 * Builds one ticket-list page per category. getItem makes a new BlankFragment from the category's
 * rId, its position and its name. The page title comes from the same category.
 */
package com.example.administrator.bangya.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.administrator.bangya.workorder_nav_fragment.BlankFragment;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.List;

/**
 * Pages of WorkOrderActivity: one ticket list (BlankFragment) per category, in list order.
 */
public class MyAdapterOrder extends FragmentStatePagerAdapter {
    /**
     * The count is read from this list, so it must not change length unless the pager is told to
     * refresh.
     */
    private List<WorkOrderClassfiy> list;

    public MyAdapterOrder(FragmentManager fm, List<WorkOrderClassfiy> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        WorkOrderClassfiy w = list.get(position);
        // A new fragment is built on each call; FragmentStatePagerAdapter may destroy far pages
        // and call this again when they come back.
        return BlankFragment.newInstance(w.rId, position, w.name);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab titles use the same order as the pages, so tab i and page i are the same category.
        return list.get(position).name;
    }
}
