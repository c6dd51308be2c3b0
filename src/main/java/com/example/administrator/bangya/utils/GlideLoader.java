/*
 * Image loader for the picker that hands each path to Glide, bound to the lifecycle of the image
 * view's context.
 */
package com.example.administrator.bangya.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xzh.imagepicker.utils.ImageLoader;

/**
 * 选图界面用 Glide 显示缩略图。
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).into(imageView);
    }
}
