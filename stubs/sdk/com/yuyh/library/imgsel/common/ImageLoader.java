// Stand-in for the ImageSelector library's com.yuyh.library.imgsel.common.ImageLoader (not served here): the app-supplied image loader.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;


public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
