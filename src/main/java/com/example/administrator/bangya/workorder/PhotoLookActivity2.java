/*
 * Loads the "path" extra into the image view with Glide, and a tap on the image finishes the
 * activity.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;

/**
 * 查看一张本地图片 (extra "path"), 点图片返回
 */
public class PhotoLookActivity2 extends BaseActivity {
    /**
     * There is nothing to set up here, because onCreate does all of the setup itself.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_look2);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        // Glide loads asynchronously and fills the view when the image is ready, so onCreate does
        // not wait for the file.
        Glide.with(this).load(getIntent().getStringExtra("path")).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
