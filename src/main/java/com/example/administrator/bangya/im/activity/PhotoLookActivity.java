/*
 * Pages through local image files with a ViewPager, building one ImageView per page and loading
 * the file into it with Glide. Pages are created in instantiateItem and removed in destroyItem,
 * with the ImageView itself serving as the page key. The pager opens at the "position" extra.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The chat's images ("imageList", local paths) to page through, starting at "position"; a tap
 * closes it.
 */
public class PhotoLookActivity extends ImBaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_look);
        // A missing "imageList" extra leaves the list null, which getCount turns into zero pages.
        final ArrayList<String> imageList = (ArrayList<String>) getIntent().getSerializableExtra("imageList");
        int position = getIntent().getIntExtra("position", 0);
        ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList == null ? 0 : imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Holds because instantiateItem returns the very view it adds to the container.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoLookActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Uses the page-index parameter, which hides the outer starting position.
                String path = imageList.get(position);
                // A null entry leaves the page blank.
                if (path != null) {
                    Glide.with(PhotoLookActivity.this).load(new File(path)).into(imageView);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view so views of distant pages are not kept in the container.
                container.removeView((View) object);
            }
        });
        // Set after the adapter, since the pager needs the page count to move to the start page.
        pager.setCurrentItem(position);
    }
}
