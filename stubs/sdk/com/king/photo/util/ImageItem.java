// Stand-in for the photo-album helper com.king.photo.util.ImageItem (not served here): one picked
// picture, its path and its bitmap.
package com.king.photo.util;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imagePath;
    private transient Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
