/*
 * Builder for the image picker: each setter stores an option on this object and returns it for
 * chaining. start packs the options into an Intent for ImagePickerActivity and launches it for a
 * result from the given fragment.
 */
package com.example.administrator.bangya.im.imagepicker;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.example.administrator.bangya.im.imagepicker.data.ImagePickType;
import com.example.administrator.bangya.im.imagepicker.utils.IImagePickerDisplayer;

/**
 * Starts the image picker; the picked images come back as the parcelable list "ImageBeans".
 */
public class ImagePicker {

    /**
     * Defaults when no setter is called: SINGLE mode with one image, needCamera false, and no
     * displayer (the activity then falls back to its Glide displayer).
     */
    private ImagePickType pickType = ImagePickType.SINGLE;
    private int maxNum = 1;
    private boolean needCamera;
    private IImagePickerDisplayer displayer;

    public ImagePicker pickType(ImagePickType pickType) {
        this.pickType = pickType;
        return this;
    }

    public ImagePicker maxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public ImagePicker needCamera(boolean needCamera) {
        this.needCamera = needCamera;
        return this;
    }

    public ImagePicker displayer(IImagePickerDisplayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ImagePickerActivity.class);
        // maxNum only counts in MULTI mode, so SINGLE with maxNum(9) still sends 1.
        intent.putExtra("maxNum", pickType == ImagePickType.MULTI ? maxNum : 1);
        intent.putExtra("needCamera", needCamera);
        // Sent as a Serializable extra, so a displayer must be serializable; null is allowed.
        intent.putExtra("displayer", displayer);
        fragment.startActivityForResult(intent, requestCode);
    }
}
