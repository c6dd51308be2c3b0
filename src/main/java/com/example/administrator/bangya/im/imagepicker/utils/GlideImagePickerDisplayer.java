/*
 * Default displayer: Glide loads the image file at path into the ImageView, with the request tied
 * to the given context.
 */
package com.example.administrator.bangya.im.imagepicker.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideImagePickerDisplayer implements IImagePickerDisplayer {

    @Override
    public void display(Context context, String path, ImageView imageView) {
        Glide.with(context).load(new File(path)).into(imageView);
    }
}
