// Stand-in for the ImagePicker library's com.xzh.imagepicker.ImagePicker (not served here):
// starts ImagePickerActivity, which returns the chosen files as "ImageBeans" (ArrayList<MediaFile>)
// and "original" (boolean).
package com.xzh.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.xzh.imagepicker.activity.ImagePickerActivity;
import com.xzh.imagepicker.utils.ImageLoader;

public class ImagePicker {
    public static final String EXTRA_SELECT_IMAGES = "ImageBeans";
    public static final String EXTRA_ORIGINAL = "original";

    private static ImagePicker instance;
    private String title;
    private boolean showImage = true;
    private boolean showVideo = true;
    private int maxCount = 1;
    private ImageLoader imageLoader;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    private Intent intent(Context context) {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("showImage", showImage);
        intent.putExtra("showVideo", showVideo);
        intent.putExtra("maxCount", maxCount);
        return intent;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity()), requestCode);
    }
}
