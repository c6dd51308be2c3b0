/*
 * Feeds the notice list to a ViewPager, one Dialog_frag per entry. It maps each NoticeInfo's
 * title, postDatetime, text, contentUrl and serviceName onto the fragment's five arguments in that
 * order. The page count and page titles come straight from the held list, so pager positions are
 * list indices.
 */
package com.example.administrator.bangya.notice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.example.modlue.visittask_modlue.visittask.yingyong.NoticeInfo;

import java.util.List;

public class Dialog_fragadapter extends FragmentPagerAdapter{
    private List<NoticeInfo> list;
    public Dialog_fragadapter(FragmentManager fm, List<NoticeInfo> list) {
        super(fm);
        this.list=list;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only for a position whose fragment it has not created yet, and each
        // call reads the entry at that index afresh.
        return Dialog_frag.newInstance(list.get(position).title,list.get(position).postDatetime,list.get(position).text,list.get(position).contentUrl,list.get(position).serviceName);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).title;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are kept instead of being destroyed
    }
}
