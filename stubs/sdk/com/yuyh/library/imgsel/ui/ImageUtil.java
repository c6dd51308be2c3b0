// Stand-in for the ImageSelector library's com.yuyh.library.imgsel.ui.ImageUtil (not served here):
// decodes an image file scaled down to fit within the given size.
package com.yuyh.library.imgsel.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {
    /** The image at path, subsampled by powers of two until it fits maxWidth x maxHeight; null if it can't be decoded. */
    public static Bitmap ratio(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
