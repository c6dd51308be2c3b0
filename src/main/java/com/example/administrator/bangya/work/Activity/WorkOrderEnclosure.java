/*
 * Attachment viewer for one field. It parses the files passed in, splits them by extension into a
 * four-column media grid and a plain file list, and returns its file list on leaving. The media
 * list is the static workimage, which the picture screen opened from here also uses. That screen
 * reports each deletion over EventBus, and this screen then drops the file from its own list and
 * refreshes. The EventBus registration lasts from onCreate to onDestroy.
 */
package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.QITaAdapter;
import com.example.administrator.bangya.adapter.WorkOrderMyRectAdapter;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All attachments of one attachment field: images and videos in a grid (shared with
 * Choose_a_picture through workimage), other files in a list. Extras: columnName, info (the files
 * as JSON), isread (editable), system. Leaving returns RESULT_OK with "info" (the files that
 * remain) and "name" (the column name).
 */
public class WorkOrderEnclosure extends Activity {

    /**
     * Static so Choose_a_picture can reach the same list. onCreate replaces it, so one screen's
     * images never carry into the next.
     */
    public static List<WorkFIle> workimage = new ArrayList<>();

    /**
     * Every parsed file, media and others alike; this is the list onBackPressed returns.
     */
    private final ArrayList<WorkFIle> files = new ArrayList<>();
    private final List<WorkFIle> qita = new ArrayList<>();
    private WorkOrderMyRectAdapter adapter;
    private QITaAdapter qiTaAdapter;
    private String columnName;
    private View xuanze;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_enclosure);
        EventBus.getDefault().register(this);
        columnName = getIntent().getStringExtra("columnName");
        final boolean isread = getIntent().getBooleanExtra("isread", false);
        final boolean system = getIntent().getBooleanExtra("system", false);
        String info = getIntent().getStringExtra("info");
        workimage = new ArrayList<>();
        if (info != null) {
            try {
                JSONArray array = new JSONArray(info);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    WorkFIle workFIle = new WorkFIle();
                    // Missing keys become empty strings through optString. A malformed entry stops
                    // parsing, and the files read before it are kept.
                    workFIle.name = object.optString("name");
                    workFIle.uri = object.optString("uri");
                    workFIle.datetime = object.optString("datetime");
                    files.add(workFIle);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (WorkFIle workFIle : files) {
            if (isMedia(workFIle.uri)) {
                workimage.add(workFIle);
            } else {
                qita.add(workFIle);
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new WorkOrderMyRectAdapter(workimage, this, isread, false, system);
        recyclerView.setAdapter(adapter);
        ListView listView = findViewById(R.id.listview);
        qiTaAdapter = new QITaAdapter(getLayoutInflater(), qita, this, isread);
        listView.setAdapter(qiTaAdapter);
        xuanze = findViewById(R.id.xuanze);
        // The picker button shows only when there is at least one image or video.
        xuanze.setVisibility(workimage.size() > 0 ? View.VISIBLE : View.GONE);
        xuanze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkOrderEnclosure.this, Choose_a_picture.class);
                intent.putExtra("isread", isread);
                intent.putExtra("system", system);
                startActivity(intent);
            }
        });
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Compares the text after the last dot, ignoring case. "a.b.JPG" gives "JPG" and matches, a
     * uri without a dot is compared whole, and null is treated as empty and never matches.
     */
    static boolean isMedia(String uri) {
        String[] split = (uri == null ? "" : uri).split("\\.");
        String extension = split[split.length - 1];
        return extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")
                || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp")
                || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("mp4");
    }

    /**
     * Choose_a_picture posts type 19 for each image it deleted from workimage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder) {
        if (noticenworkorder.getType() == 19 && noticenworkorder.getWorkFIle() != null) {
            // List.remove finds the file by equality; the grid is then redrawn and the picker
            // button hidden once no media remain.
            files.remove(noticenworkorder.getWorkFIle());
            adapter.notifyDataSetChanged();
            xuanze.setVisibility(workimage.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // ArrayList is Serializable, so the whole remaining list goes back as one extra.
        intent.putExtra("info", (Serializable) files);
        intent.putExtra("name", columnName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so events stop reaching a finished screen.
        EventBus.getDefault().unregister(this);
    }
}
