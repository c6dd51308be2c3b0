// Stand-in for the ImagePicker library's com.xzh.imagepicker.utils.ImageLoader (not served here):
// the loader the picker draws its thumbnails with.
package com.xzh.imagepicker.utils;

import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    /** Shows the image or video frame at imagePath in imageView. */
    void loadImage(ImageView imageView, String imagePath);
}
