package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.database.ZichanData;
import com.example.administrator.bangya.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据表格 on the ticket detail: the same table as NormalFormNew, built from the columns and rows
 * cached in ZichanData under tid + column name. The screen drives it through the notice types
 * 14 (set: read the cache again), 15 (modify a row) and 16 (add a row); changed rows are written
 * back to the cache.
 */
public class Normalform {

    private LinearLayout rowsLayout;
    private ZichanData zichanData;
    private String key;
    private List<Map<String, String>> columns = new ArrayList<>();
    private List<Map<String, Object>> rows = new ArrayList<>();

    public Normalform(Activity activity, LinearLayout linearLayout, String title, String columnName, boolean editable,
                      LayoutInflater layoutInflater, int tid, boolean show, Fragment fragment, String tableData,
                      String data, ZichanData zichanData) {
        this.zichanData = zichanData;
        this.key = tid + columnName;
        View view = layoutInflater.inflate(R.layout.normalformlayout, null);
        ((TextView) view.findViewById(R.id.textview)).setText(title);
        view.findViewById(R.id.add).setVisibility(View.GONE);
        rowsLayout = view.findViewById(R.id.rows);
        linearLayout.addView(view);
        read(tableData, data);
    }

    private void read(String tableData, String data) {
        columns = NormalFormNew.columnsOf("tableData=" + (tableData == null ? "" : tableData));
        rows = NormalFormNew.rowsOf(data);
        NormalFormNew.showRows(rowsLayout, columns, rows, new NormalFormNew.RowClick() {
            @Override
            public void onRow(int position) {
            }
        });
    }

    public void set() {
        read(zichanData.selectetemp(key), zichanData.seleteinfo(key));
    }

    public List<Map<String, Object>> modify(Map<String, Object> map, int position) {
        if (position >= 0 && position < rows.size()) {
            rows.set(position, new HashMap<>(map));
        }
        save();
        return rows;
    }

    public List<Map<String, Object>> add(Map<String, Object> map) {
        rows.add(new HashMap<>(map));
        save();
        return rows;
    }

    private void save() {
        String info = JsonUtil.objectToString(rows);
        if (zichanData.selectid(key)) {
            zichanData.updatainfo(info, key);
        } else {
            zichanData.addworkcontacts(key, JsonUtil.objectToString(columns), info);
        }
        set();
    }
}
