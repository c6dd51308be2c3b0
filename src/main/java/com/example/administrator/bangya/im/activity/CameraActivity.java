/*
 * Lets the user choose photo or video and hands the capture to the system camera app, giving it a
 * file path chosen here. When the app reports success and that file is non-empty, the path goes
 * back to the caller. The path is stored in a field before startActivityForResult and kept in the
 * saved instance state, so onActivityResult can still find it if this activity was recreated while
 * the camera app was in front. For video, a preview image path is added, taken from the first
 * frame or, failing that, from a thumbnail bitmap the camera app returned.
 */
package com.example.administrator.bangya.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.manager.UiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo or records a video with the device camera (through the system camera app) into
 * the external directories "cameraImagePath" / "cameraVideoPath". Result 11 carries "imagePath",
 * result 12 "videoPath" and "firstFramePath".
 */
public class CameraActivity extends ImBaseActivity {

    private static final int TAKE_PHOTO = 1;
    private static final int TAKE_VIDEO = 2;
    private String imagePath;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Restores the paths chosen before the camera app was launched; without this, a recreated
        // activity would have null paths when the result arrives.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
            videoPath = savedInstanceState.getString("videoPath");
        }
        final String imageDir = "/" + getIntent().getStringExtra("cameraImagePath");
        final String videoDir = "/" + getIntent().getStringExtra("cameraVideoPath");
        findViewById(R.id.camera_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A millisecond timestamp names the file, so each tap gets a new file instead of
                // overwriting the last capture.
                imagePath = UiManager.createCameraFilePath(imageDir, System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
                startActivityForResult(intent, TAKE_PHOTO);
            }
        });
        findViewById(R.id.camera_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPath = UiManager.createBangyaImVideoPath(videoDir, System.currentTimeMillis() + ".mp4");
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(videoPath)));
                startActivityForResult(intent, TAKE_VIDEO);
            }
        });
        findViewById(R.id.camera_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
        outState.putString("videoPath", videoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture keeps this screen open and sets no result.
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent result = new Intent();
        // File.length() is 0 for a missing file, so a capture that wrote nothing falls through
        // both branches and the screen stays open without a result.
        if (requestCode == TAKE_PHOTO && new File(imagePath).length() > 0) {
            result.putExtra("imagePath", imagePath);
            // Result codes 11 (photo) and 12 (video) are used instead of RESULT_OK, so the caller
            // tells the two apart by resultCode.
            setResult(11, result);
            finish();
        } else if (requestCode == TAKE_VIDEO && new File(videoPath).length() > 0) {
            String firstFramePath = UiManager.getLocalVideoFirstFrameImagePath(videoPath);
            // Fallback when no first frame could be taken: if the camera app put a Bitmap in the
            // "data" extra, it is written to a JPEG file.
            if (firstFramePath == null && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                firstFramePath = saveThumbnail((Bitmap) data.getExtras().get("data"));
            }
            result.putExtra("videoPath", videoPath);
            // May still be null when neither a first frame nor a thumbnail was available.
            result.putExtra("firstFramePath", firstFramePath);
            setResult(12, result);
            finish();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90 next to the video with ".jpg" appended, so "x.mp4"
     * becomes "x.mp4.jpg". It returns the absolute path, or null if the write fails, and
     * try-with-resources closes the stream either way.
     */
    private String saveThumbnail(Bitmap bitmap) {
        File file = new File(videoPath + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
