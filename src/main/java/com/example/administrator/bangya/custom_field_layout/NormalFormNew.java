/*
 * Shows a data-table field as one text block per row and sends every edit to other screens. The
 * columns are parsed once from the field text, and the rows from the stored JSON value. setlist,
 * modify and add later replace or change the rows, and each of them redraws through show. Row taps
 * and the add icon both go through open, which passes the column list and a copy of the row to
 * ModifyWorkFrom. The held row does not change until the screen calls modify or add with what
 * comes back.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.ModifyWorkFrom;
import com.example.administrator.bangya.workorder.NewWorkFrom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据表格 on a new ticket. The columns come from the field's "tableData" (a JSON array of field
 * definitions), the rows from the stored value (a JSON array of objects). A row tap edits it in
 * ModifyWorkFrom (request 210: map, position, columnName); the add icon opens an empty row
 * (request 220: map, columnName); a tap elsewhere opens the whole table in NewWorkFrom (request 180:
 * list, name), which the activity hands to setlist. The activity stores the table they return.
 */
public class NormalFormNew {

    private Activity activity;
    private String title;
    private String columnName;
    private boolean editable;
    private LinearLayout rowsLayout;
    /**
     * Each column map holds one field definition with every value as text. showRows reads its
     * "columnName" and "columnTitle".
     */
    private ArrayList<Map<String, String>> columns = new ArrayList<>();
    /**
     * After rowsOf every value is a String. setlist, modify and add can store whatever maps the
     * screen passes in.
     */
    private List<Map<String, Object>> rows = new ArrayList<>();

    public NormalFormNew(final Activity activity, LinearLayout linearLayout, String title, final String columnName,
                         boolean editable, LayoutInflater layoutInflater, boolean show, String field, String value) {
        this.activity = activity;
        this.title = title;
        this.columnName = columnName;
        this.editable = editable;
        // The columns and rows are parsed before any view exists, so show can draw them at the end
        // of the constructor.
        columns = columnsOf(field);
        rows = rowsOf(value);
        View view = layoutInflater.inflate(R.layout.normalformlayout, null);
        ((TextView) view.findViewById(R.id.textview)).setText(title);
        View add = view.findViewById(R.id.add);
        add.setVisibility(editable ? View.VISIBLE : View.GONE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add icon sends an empty row with position 0. Request code 220 is what tells
                // it apart from an edit of row 0.
                open(new HashMap<String, Object>(), 0, 220);
            }
        });
        // Row text views and the add icon handle their own taps, so only taps on the rest of the
        // view open the full table.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewWorkFrom.class).putExtra("columnName", columnName)
                        .putExtra("columnTitle", NormalFormNew.this.title).putExtra("isread", NormalFormNew.this.editable)
                        .putExtra("list", (Serializable) rows);
                activity.startActivityForResult(intent, 180);
            }
        });
        rowsLayout = view.findViewById(R.id.rows);
        linearLayout.addView(view);
        show();
    }

    /**
     * Reads the "tableData" entry out of the field definition text (Map.toString form).
     */
    static ArrayList<Map<String, String>> columnsOf(String field) {
        ArrayList<Map<String, String>> columns = new ArrayList<>();
        if (field == null) {
            return columns;
        }
        // The field text comes from Map.toString, for example {columnTitle=Parts,
        // tableData=[{"columnName":"a","columnTitle":"A"}]}. If "tableData=" is missing, the
        // result is an empty list.
        int at = field.indexOf("tableData=");
        if (at < 0) {
            return columns;
        }
        try {
            // The tokener reads one JSON value after the marker and stops there, so any text after
            // the array, such as ", ...}", is ignored.
            Object value = new JSONTokener(field.substring(at + "tableData=".length())).nextValue();
            // tableData may be a quoted string that holds the array's JSON text, so it is parsed a
            // second time to reach the array.
            if (value instanceof String) {
                value = new JSONTokener((String) value).nextValue();
            }
            // Any value other than an array, such as an object or a number, leaves the column list
            // empty.
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    HashMap<String, String> column = new HashMap<>();
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        column.put(key, object.get(key).toString());
                    }
                    columns.add(column);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return columns;
    }

    static List<Map<String, Object>> rowsOf(String value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // A null or empty value gives an empty list, and the view shows no rows.
        if (value == null || value.equals("")) {
            return rows;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap<String, Object> row = new HashMap<>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value is stored as text, so 3 becomes "3", nested JSON becomes its
                    // text, and JSON null becomes "null".
                    row.put(key, object.get(key).toString());
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * One text block per row, "column title: value" per line.
     */
    static void showRows(final LinearLayout rowsLayout, List<Map<String, String>> columns,
                         List<Map<String, Object>> rows, final RowClick click) {
        // The rows are rebuilt from scratch each time, so the position each click handler captures
        // always matches the current list.
        rowsLayout.removeAllViews();
        for (int i = 0; i < rows.size(); i++) {
            StringBuilder text = new StringBuilder();
            for (Map<String, String> column : columns) {
                // A row's value is looked up by the column's columnName. With columns a/A and b/B
                // and the row {a:"1"}, the block reads "A: 1\nB: ".
                Object v = rows.get(i).get(column.get("columnName"));
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(column.get("columnTitle")).append(": ").append(v == null ? "" : v.toString());
            }
            TextView row = new TextView(rowsLayout.getContext());
            // 8 dp of padding above and below each block, converted to pixels for the screen.
            int pad = Utils.dipToPixel(MyApplication.getContext(), 8);
            row.setPadding(0, pad, 0, pad);
            row.setTextColor(Color.parseColor("#666666"));
            row.setText(text.toString());
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onRow(position);
                }
            });
            rowsLayout.addView(row);
        }
    }

    /**
     * Lets the static showRows report which row was tapped without holding a reference to an
     * instance.
     */
    interface RowClick {
        void onRow(int position);
    }

    private void show() {
        showRows(rowsLayout, columns, rows, new RowClick() {
            @Override
            public void onRow(int position) {
                // The row is read from the current list when it is tapped, so it reflects any
                // earlier modify or setlist.
                open(rows.get(position), position, 210);
            }
        });
    }

    private void open(Map<String, Object> row, int position, int requestCode) {
        Intent intent = new Intent(activity, ModifyWorkFrom.class);
        intent.putExtra("position", position);
        // The column definitions go with every edit so ModifyWorkFrom can lay out the row's
        // inputs.
        intent.putExtra("listmap", columns);
        // The row is sent as a HashMap copy, so the list held here changes only when modify or add
        // is called.
        intent.putExtra("infomap", (Serializable) new HashMap<>(row));
        intent.putExtra("payStart", "0");
        intent.putExtra("isread", editable);
        intent.putExtra("columnName", columnName);
        activity.startActivityForResult(intent, requestCode);
        // Slide-in animation for the edit screen, played right after it is started.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void setlist(List<Map<String, Object>> list) {
        // A null argument becomes a new empty list. Otherwise the caller's list is kept as is, so
        // later modify and add calls change that same list.
        rows = list == null ? new ArrayList<Map<String, Object>>() : list;
        show();
    }

    public List<Map<String, Object>> modify(Map<String, Object> map, int position) {
        // A position outside the list is ignored. With 3 rows, position 5 leaves them unchanged,
        // but they are still redrawn and returned.
        if (position >= 0 && position < rows.size()) {
            rows.set(position, map);
        }
        show();
        return rows;
    }

    /**
     * The new row goes at the end. The live list is returned so the screen can store the whole
     * table.
     */
    public List<Map<String, Object>> add(Map<String, Object> map) {
        rows.add(map);
        show();
        return rows;
    }
}
