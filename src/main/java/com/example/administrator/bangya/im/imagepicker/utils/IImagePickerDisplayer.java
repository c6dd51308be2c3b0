package com.example.administrator.bangya.im.imagepicker.utils;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Draws a local image into an ImageView of the picker.
 */
public interface IImagePickerDisplayer extends Serializable {

    void display(Context context, String path, ImageView imageView);
}
