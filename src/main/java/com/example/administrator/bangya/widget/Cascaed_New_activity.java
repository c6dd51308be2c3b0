/*
 * Drill-down picker for one cascade field. It reads the field's levels from shared preferences,
 * shows one level's options at a time and records one choice per level in order. The number of
 * choices made so far is the index of the level on screen, so levelIds, levelOpts and chosen must
 * stay aligned. Picking on the last level, or confirming, packs the choices into the result intent
 * and closes the screen; back steps up one level or leaves.
 */
package com.example.administrator.bangya.widget;

import android.content.Context;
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
import com.example.administrator.bangya.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 级联选择: 逐级选择, 每一级的选项来自共享变量 "cascade" 里该字段的 selects
 * ({"级别id":{"opts":{"选项id":"名称"}}}). 选完最后一级或点确定时返回
 * info (SerializableList), name (字段名), string (显示文字), laiyuan (来源).
 */
public class Cascaed_New_activity extends BaseActivity {
    /**
     * Level ids and their option objects, kept in the order the JSON keys are iterated; entry i of
     * each list belongs to level i.
     */
    private final List<String> levelIds = new ArrayList<>();
    private final List<JSONObject> levelOpts = new ArrayList<>();
    /**
     * One entry per level already picked; its size is the index of the current level.
     */
    private final List<CsacadeReturn> chosen = new ArrayList<>();
    /**
     * Ids and names of the options on screen, parallel by position. optNames backs the adapter, so
     * it is cleared and refilled in place rather than replaced.
     */
    private final List<String> optIds = new ArrayList<>();
    private final List<String> optNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView path;
    private String name;
    private boolean isCascade;

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cascaed_new);
        name = getIntent().getStringExtra("name");
        isCascade = getIntent().getBooleanExtra("isCascade", false);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        path = (TextView) findViewById(R.id.text);
        // An unknown field name yields an empty string, which fails to parse. The picker then
        // opens with no levels, and confirm returns an empty selection.
        String selects = getSharedPreferences("cascade", Context.MODE_PRIVATE).getString(name, "");
        try {
            JSONObject levels = new JSONObject(selects);
            Iterator<String> keys = levels.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                levelIds.add(key);
                levelOpts.add(levels.getJSONObject(key).getJSONObject("opts"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, optNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CsacadeReturn csacadeReturn = new CsacadeReturn();
                // The new choice belongs to level chosen.size(). For example, with three levels
                // and two already picked, this fills level index 2 and makes the size 3, which
                // ends the picker.
                csacadeReturn.id = levelIds.get(chosen.size());
                csacadeReturn.gid = optIds.get(position);
                csacadeReturn.opt = optNames.get(position);
                chosen.add(csacadeReturn);
                if (chosen.size() == levelIds.size()) {
                    back();
                } else {
                    showLevel();
                }
            }
        });
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back drops the last choice and shows that level again; with nothing chosen it
                // closes without setting a result.
                if (chosen.size() > 0) {
                    chosen.remove(chosen.size() - 1);
                    showLevel();
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 必填的级联要选完所有级别
                if (isCascade && chosen.size() < levelIds.size()) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxuanze));
                } else {
                    back();
                }
            }
        });
        showLevel();
    }

    private void showLevel() {
        optIds.clear();
        optNames.clear();
        path.setText(joined());
        // With no level left to show, the option list stays empty.
        if (chosen.size() < levelOpts.size()) {
            JSONObject opts = levelOpts.get(chosen.size());
            Iterator<String> keys = opts.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                optIds.add(key);
                // optString turns a non-string option value into its text form.
                optNames.add(opts.optString(key));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void back() {
        SerializableList list = new SerializableList();
        // A copy, so the result does not share the list this screen keeps editing.
        list.setMap(new ArrayList<>(chosen));
        Intent intent = new Intent();
        intent.putExtra("info", list);
        intent.putExtra("name", name);
        intent.putExtra("string", joined());
        // The caller's "contac" extra is passed back unchanged as "laiyuan".
        intent.putExtra("laiyuan", getIntent().getStringExtra("contac"));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Joins the picked option names with "/". For example, A, B and C give "A/B/C", and no choice
     * gives an empty string.
     */
    private String joined() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chosen.size(); i++) {
            sb.append(chosen.get(i).opt);
            if (i < chosen.size() - 1) {
                sb.append("/");
            }
        }
        return sb.toString();
    }
}
