/*
 * Builds a popup sheet anchored to the bottom of the screen with four buttons: a system file
 * chooser, an image and video picker, an in-app camera screen, and cancel. The constructor
 * inflates and wires the popup once, and start() animates it in and hides the keyboard. Every
 * button closes the popup. Each launch goes through the fragment when one was given, otherwise
 * through the activity, so results reach that component's onActivityResult with request codes 8,
 * 402 or 403. Missing permissions are requested through the activity with codes 9, 6 or 403, and
 * the action is not retried here, so the host must handle those callbacks.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.utils.GlideLoader;
import com.xzh.imagepicker.ImagePicker;

/**
 * 照相机和相册
 */

public class WorkPhotoAndlbums {

    /**
     * Public so the host can recognise the storage-permission result requested by the first
     * button. The file chooser is not reopened here after the user grants it.
     */
    public static final int TAKE_PICTURE_TO = 9;
    private PopupWindow pop2 = null;
    private LinearLayout ll_popup2;
    private View popviews;
    private Activity activity;
    private View vv;
    private LayoutInflater layoutInflater;
    /**
     * Request code under which the file chooser's result comes back.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 8;
    private Fragment fragment;
    /**
     * fragments may be null, and then all results go to the activity. vv is the view whose window
     * start() shows the popup in. The popup is built right away, so the inflater must already be
     * usable.
     */
    public WorkPhotoAndlbums(Activity activity, View vv, LayoutInflater layoutInflater,Fragment fragments) {
        this.fragment = fragments;
        this.activity = activity;
        this.vv = vv;
        this.layoutInflater = layoutInflater;
        initPhoto2();
    }

    /**
     * Calling this again replaces the popup and all listeners with new instances.
     */
    public void initPhoto2() {
        popviews = layoutInflater.inflate(R.layout.work_item_popupwindows, null);
        ll_popup2 = (LinearLayout) popviews.findViewById(R.id.ll_popup);
        pop2 = new PopupWindow(activity);
        pop2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the focusable popup close on outside touches and the back key
        // on older platform versions.
        pop2.setBackgroundDrawable(new BitmapDrawable());
        pop2.setFocusable(true);
        pop2.setOutsideTouchable(true);
        pop2.setContentView(popviews);
        // Taps on the root layout around the sheet close the popup, the same as cancel.
        RelativeLayout parent = (RelativeLayout) popviews.findViewById(R.id.parent);
        Button takePhoto = (Button) popviews.findViewById(R.id.item_popupwindows_camera);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Despite the button's name, granted storage permission leads to the system file
                // chooser, not the camera.
                if (ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},TAKE_PICTURE_TO);
                }else {
                    takeCamera();
                }

                // The popup closes whether or not a permission was requested, so after granting,
                // the user must tap again unless the host reacts to code 9.
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        Button photo = (Button) popviews.findViewById(R.id.item_popupwindows_Photo);
        // The button label is replaced at runtime with the album string.
        photo.setText(MyApplication.getContext().getString(R.string.album));
        Button cancel = (Button) popviews.findViewById(R.id.item_popupwindows_cancel);

        Button cameras = (Button) popviews.findViewById(R.id.item_popupwindows_cameras);
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The check uses the application context, but the request goes through the
                // activity with code 6, so its result arrives in the activity's callback.
                if (ContextCompat.checkSelfPermission(MyApplication.getContext(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            6);
                }else {
                    // Both branches use identical picker settings (images and videos, up to 100
                    // items). Only the receiver of result 402 differs.
                    if(fragment==null){
                        ImagePicker.getInstance().setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))//设置标题
                                .showImage(true)//设置是否展示图片
                                .showVideo(true)//设置是否展示视频
                                .setMaxCount(100)//设置最大选择图片数目
                                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                                .start(activity, 402);
                    }else{
                        ImagePicker.getInstance().setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))//设置标题
                                .showImage(true)//设置是否展示图片
                                .showVideo(true)//设置是否展示视频
                                .setMaxCount(100)//设置最大选择图片数目
                                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                                .start(fragment, 402);
                    }


                    System.out.println("sddsjf");
                }
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        cameras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getPermissions();
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
    }
    /**
     * Used both as the permission request code and as the activity result code, so the host sees
     * 403 in both callbacks.
     */
    private final static int REQUST_CAMERA_VIDEO = 403;
    private void getPermissions() {
           // Runtime permissions and Activity.requestPermissions exist only from API 23. Older
           // versions open the camera screen directly.
           if(Build.VERSION.SDK_INT>=23) {
               // All three permissions must be granted. If any one is missing, all three are
               // requested together.
               if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                       ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                       ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                   activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                           Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, REQUST_CAMERA_VIDEO);
               } else {
                   Intent intent = new Intent(activity, CameraActivity.class);
                   // Relative storage paths passed as extras. How CameraActivity resolves them is
                   // up to that activity.
                   intent.putExtra("cameraVideoPath", "bangya/work/video");
                   intent.putExtra("cameraImagePath", "bangya/work/image");
                   if(fragment!=null){
                       fragment.startActivityForResult(intent, REQUST_CAMERA_VIDEO);
                   }else{
                       activity.startActivityForResult(intent, REQUST_CAMERA_VIDEO);
                   }

               }
           }else{
               Intent intent = new Intent(activity, CameraActivity.class);
               intent.putExtra("cameraVideoPath", "bangya/work/video");
               intent.putExtra("cameraImagePath", "bangya/work/image");
               if(fragment!=null){
                   fragment.startActivityForResult(intent, REQUST_CAMERA_VIDEO);
               }else{
                   activity.startActivityForResult(intent, REQUST_CAMERA_VIDEO);
               }
           }
    }



    /**
     * Call after construction. The inner layout's enter animation starts before the popup is
     * shown, so it plays as the sheet appears at the bottom.
     */
    public void start() {
        ll_popup2.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.activity_translate_in));
        pop2.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
        InputMethodManager imm = (InputMethodManager) (activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hides the soft keyboard using the decor view's token so it does not cover the sheet.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
    /**
     * 打开文件选择界面
     */
    private void takeCamera() {
        // Accepts any MIME type. CATEGORY_OPENABLE limits choices to content that can be opened as
        // a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if(fragment==null){
            activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        }else{
            fragment.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        }
    }
}
