/*
 * Builds a tappable list from a JSON object of option key to label passed in the intent, keeping
 * keys and labels in two lists in the same order. A tap returns the chosen pair plus the two
 * echoed extras with RESULT_OK, and the back button closes without a result.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Choice list of a drop-down field (Work_xiala). "options" is the field's JSON object of option key
 * to label; a tap hands back the key as "id", the label as "name", and "Unique" and "laiyuan" as
 * they came in.
 */
public class WorkSpinner extends BaseActivity {
    /**
     * keys and names are parallel: index i of both describes the same option, and names also backs
     * the list adapter.
     */
    private final List<String> keys = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_spinner);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        ((TextView) findViewById(R.id.title2)).setText(getIntent().getStringExtra("title"));
        String options = getIntent().getStringExtra("options");
        // A null or empty options string, or one that fails to parse, leaves both lists empty, so
        // the screen shows no choices.
        if (options != null && !options.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(options);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    keys.add(key);
                    // The label is taken with toString, so a number or nested value is shown as
                    // its text form.
                    names.add(jsonObject.get(key).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.work_spinner_item, R.id.text, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes keys directly because the adapter was built over names in the
                // same order.
                intent.putExtra("id", keys.get(position));
                intent.putExtra("name", names.get(position));
                intent.putExtra("Unique", getIntent().getStringExtra("Unique"));
                intent.putExtra("laiyuan", getIntent().getStringExtra("laiyuan"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
            }
        });
    }

    @Override
    protected void initView() {
    }
}
