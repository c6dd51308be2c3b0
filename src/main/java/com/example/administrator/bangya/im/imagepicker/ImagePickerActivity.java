/*
 * Shows the device's images in a grid and lets the user tick up to a limit, then returns the
 * ticked paths. onCreate reads the limit and the displayer from the launching Intent, fills images
 * from the media store, wires the done and back buttons and attaches the grid adapter. Each cell
 * toggles its path in picked, and picked also drives the done label. On done, picked becomes a
 * list of ImageBean in tap order, returned under "ImageBeans" with RESULT_OK.
 */
package com.example.administrator.bangya.im.imagepicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.imagepicker.data.ImageBean;
import com.example.administrator.bangya.im.imagepicker.utils.GlideImagePickerDisplayer;
import com.example.administrator.bangya.im.imagepicker.utils.IImagePickerDisplayer;

import java.io.File;
import java.util.ArrayList;

/**
 * A grid of the device's images, newest first; up to "maxNum" can be ticked, "完成" returns them.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * Every image path in grid order, filled once by loadImages before the adapter is set.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Ticked paths in the order they were tapped; its size never exceeds maxNum because a path is
     * only added after the limit is checked.
     */
    private final ArrayList<String> picked = new ArrayList<>();
    private int maxNum;
    private IImagePickerDisplayer displayer;
    private TextView doneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        maxNum = getIntent().getIntExtra("maxNum", 1);
        // A missing extra yields null, which falls back to the Glide displayer below.
        displayer = (IImagePickerDisplayer) getIntent().getSerializableExtra("displayer");
        if (displayer == null) {
            displayer = new GlideImagePickerDisplayer();
        }
        // Runs before the adapter is attached, so getCount sees the full list.
        loadImages();
        doneView = (TextView) findViewById(R.id.picker_done);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageBean> beans = new ArrayList<>();
                for (String path : picked) {
                    beans.add(new ImageBean(path));
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra("ImageBeans", beans);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller gets RESULT_CANCELED and no data.
                finish();
            }
        });
        // Needs doneView to be assigned above; it shows "(0/maxNum)" and keeps the button disabled
        // until something is ticked.
        updateDone();
        ((GridView) findViewById(R.id.picker_grid)).setAdapter(new PickerAdapter());
    }

    private void loadImages() {
        // Only the DATA column (the file path) is fetched, with the newest additions first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty and the grid blank.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null or whose file is gone are skipped, so the grid only
                // holds files that exist now.
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void updateDone() {
        // For example, with two of nine ticked the label reads as the done text followed by
        // "(2/9)".
        doneView.setText(getString(R.string.wancheng) + "(" + picked.size() + "/" + maxNum + ")");
        doneView.setEnabled(!picked.isEmpty());
    }

    private class PickerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public String getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is a recycled cell of this adapter, so it is reused as a FrameLayout,
            // and its image, tick and listener are all reset below for the new position.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = (FrameLayout) getLayoutInflater().inflate(R.layout.image_picker_item, parent, false);
            }
            final String path = getItem(position);
            ImageView imageView = cell.findViewById(R.id.picker_image);
            final View check = cell.findViewById(R.id.picker_check);
            displayer.display(ImagePickerActivity.this, path, imageView);
            // The tick is set from picked rather than from the recycled view, so a reused cell
            // doesn't keep another image's tick.
            check.setVisibility(picked.contains(path) ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind so that the captured path matches the cell's
            // current position.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (picked.contains(path)) {
                        picked.remove(path);
                    } else if (picked.size() < maxNum) {
                        picked.add(path);
                    } else {
                        Toast.makeText(ImagePickerActivity.this, getString(R.string.zuiduoxuanze, maxNum), Toast.LENGTH_SHORT).show();
                    }
                    check.setVisibility(picked.contains(path) ? View.VISIBLE : View.GONE);
                    updateDone();
                }
            });
            return cell;
        }
    }
}
