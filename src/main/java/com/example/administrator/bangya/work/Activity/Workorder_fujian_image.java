/*
 * Full-screen pager over the images in the "workimage" extra, starting at index "ID". Each page is
 * an ImageView loaded by Glide, and the title tracks the current page as position plus one over
 * the total.
 */
package com.example.administrator.bangya.work.Activity;

import com.example.api.APIddress;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件图片大图: extra "workimage" 的全部图片左右翻看, 从 "ID" 那一张开始, 标题显示 "n/总数"
 */
public class Workorder_fujian_image extends BaseActivity {
    /**
     * Stays an empty list when the extra is missing, so the pager then has no pages.
     */
    private List<WorkFIle> workimage = new ArrayList<>();
    private TextView titletext;

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorder_fujian_image);
        List<WorkFIle> list = (List<WorkFIle>) getIntent().getSerializableExtra("workimage");
        if (list != null) {
            workimage = list;
        }
        int id = getIntent().getIntExtra("ID", 0);
        titletext = (TextView) findViewById(R.id.titletext);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return workimage.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are created on demand and removed again in destroyItem, so only the pages
                // the pager keeps alive hold views.
                ImageView imageView = new ImageView(Workorder_fujian_image.this);
                String u = workimage.get(position).uri;
                // Relative paths get the media base prefixed, so "a/b.jpg" becomes MEDIA followed
                // by "a/b.jpg". Values containing "://" and absolute paths starting with "/" are
                // loaded as they are.
                if (u != null && !u.contains("://") && !u.startsWith("/")) {
                    u = APIddress.MEDIA + u;
                }
                Glide.with(Workorder_fujian_image.this).load(u).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titletext.setText((position + 1) + "/" + workimage.size());
            }
        });
        viewPager.setCurrentItem(id);
        // The title is set by hand because selecting the page already shown, such as index 0,
        // fires no onPageSelected. For example, ID 2 with five images shows "3/5".
        titletext.setText((id + 1) + "/" + workimage.size());
    }
}
