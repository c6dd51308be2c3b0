// Stand-in for the ImagePicker library's picker screen (not served here): lists the images and
// videos under the device's DCIM and Pictures folders, lets the user tick up to maxCount of them and
// returns them as "ImageBeans" (ArrayList<MediaFile>) with "original" false.
package com.xzh.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xzh.imagepicker.ImagePicker;
import com.xzh.imagepicker.bean.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {
    private final List<String> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean showImage = getIntent().getBooleanExtra("showImage", true);
        final boolean showVideo = getIntent().getBooleanExtra("showVideo", true);
        final int maxCount = getIntent().getIntExtra("maxCount", 1);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), showImage, showVideo);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), showImage, showVideo);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        root.addView(title);
        final ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Each row shows only the file's path as text. The ImageLoader set on ImagePicker is never
        // called here, whereas the library's picker draws a thumbnail of each file with it.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, files));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MediaFile> picked = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        picked.add(new MediaFile(files.get(i)));
                    }
                }
                Intent data = new Intent();
                data.putExtra(ImagePicker.EXTRA_SELECT_IMAGES, picked);
                data.putExtra(ImagePicker.EXTRA_ORIGINAL, false);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    private void collect(File dir, boolean showImage, boolean showVideo) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            String n = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f, showImage, showVideo);
            } else if ((showImage && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif") || n.endsWith(".bmp")))
                    || (showVideo && (n.endsWith(".mp4") || n.endsWith(".3gp")))) {
                files.add(f.getPath());
            }
        }
    }
}
