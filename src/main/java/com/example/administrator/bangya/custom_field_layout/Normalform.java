/*
 * Shows a data-table field on a ticket and keeps it in step with the local ZichanData cache. The
 * constructor draws whatever tableData and data it was given, then calls set(). set() fetches the
 * header and rows on a worker thread, writes them to the cache under key, and posts show() to the
 * main thread to redraw from the cache. modify and add change the in-memory rows, write them back
 * through save(), and redraw. After every change, the screen therefore reflects the cache.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.ZichanData;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.workorder.GoodsInfo;
import com.example.api.APIddress;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据表格 on the ticket detail: the same table as NormalFormNew, built from the columns and rows
 * cached in ZichanData under tid + column name, then fetched again (GETXINJIANWORKFORMTEMP,
 * GETFORMINFO) into the cache, as SpareForm does. A tap opens the rows in GoodsInfo (no payStart),
 * which sends notice type 14 (set: fetch again) when it changed them; 15 (modify a row) and
 * 16 (add a row) write the changed rows to the cache.
 */
public class Normalform {

    /**
     * Container that each read() refills with the drawn rows.
     */
    private LinearLayout rowsLayout;
    private ZichanData zichanData;
    private String key;
    private String columnName;
    private int tid;
    private Activity activity;
    private Intent open;
    private List<Map<String, String>> columns = new ArrayList<>();
    private List<Map<String, Object>> rows = new ArrayList<>();

    public Normalform(final Activity activity, LinearLayout linearLayout, String title, String columnName, boolean editable,
                      LayoutInflater layoutInflater, int tid, boolean show, Fragment fragment, String tableData,
                      String data, ZichanData zichanData) {
        this.zichanData = zichanData;
        // One cache row per table per ticket, e.g. tid 12 and column "parts" give key "12parts".
        this.key = tid + columnName;
        this.columnName = columnName;
        this.tid = tid;
        View view = layoutInflater.inflate(R.layout.normalformlayout, null);
        ((TextView) view.findViewById(R.id.textview)).setText(title);
        // The add button stays hidden here; new rows come back through add().
        view.findViewById(R.id.add).setVisibility(View.GONE);
        rowsLayout = view.findViewById(R.id.rows);
        linearLayout.addView(view);
        this.activity = activity;
        // Built once and reused by the header tap and by every row tap, so its extras are fixed at
        // construction.
        open = new Intent(activity, GoodsInfo.class).putExtra("columnName", columnName)
                .putExtra("columnTitle", title).putExtra("isread", editable).putExtra("tid", tid);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(open);
            }
        });
        // Drawing the passed-in data first shows the table before any network reply; set() later
        // redraws it from the cache.
        read(tableData, data);
        set();
    }

    private void read(String tableData, String data) {
        // tableData is wrapped as "tableData=..." text before parsing, with null turned into an
        // empty value; both lists are replaced, not appended to.
        columns = NormalFormNew.columnsOf("tableData=" + (tableData == null ? "" : tableData));
        rows = NormalFormNew.rowsOf(data);
        NormalFormNew.showRows(rowsLayout, columns, rows, new NormalFormNew.RowClick() {
            @Override
            public void onRow(int position) {
                activity.startActivity(open);
            }
        });
    }

    public void set() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String per = "user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid
                        + "&column_name=" + columnName + "&form_type=1";
                // Both requests run one after the other on this worker thread and share the same
                // query string; only the second one adds ticket_id.
                String temp = data(APIddress.GETXINJIANWORKFORMTEMP + per), info = data(APIddress.GETFORMINFO + per + "&ticket_id=" + tid);
                // The cache is written only when both replies succeeded; if either failed, the old
                // cache is kept, but show() still runs and redraws from it ("" when nothing is
                // stored).
                if (temp != null && info != null) {
                    // The zichan table has no unique key, so existence is checked first to keep
                    // one row per key.
                    if (zichanData.selectid(key)) {
                        zichanData.updatatemp(temp, key);
                        zichanData.updatainfo(info, key);
                    } else {
                        zichanData.addworkcontacts(key, temp, info);
                    }
                }
                // Views may only be touched on the main thread, so the redraw is posted there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                });
            }
        }).start();
    }

    /** The "data" of a reply whose code is 0, else null. */
    private static String data(String api) {
        RequsetManagerApp.getInstance().getPass();
        try {
            JSONObject reply = new JSONObject(RequsetManagerApp.getInstance().get(APIddress.GONGDAN + api));
            // code is compared as text, so both 0 and "0" pass; e.g. {"code":0,"data":[...]} gives
            // "[...]", {"code":1} gives null, and any request or parse exception also gives null.
            return String.valueOf(reply.get("code")).equals("0") ? reply.get("data").toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void show() {
        // Redraws from the cache, not from memory, so it shows exactly what set() or save()
        // stored.
        read(zichanData.selectetemp(key), zichanData.seleteinfo(key));
    }

    /**
     * An out-of-range position leaves rows unchanged but still saves and redraws. The map is
     * copied, so later changes to the caller's map don't reach rows.
     */
    public List<Map<String, Object>> modify(Map<String, Object> map, int position) {
        if (position >= 0 && position < rows.size()) {
            rows.set(position, new HashMap<>(map));
        }
        save();
        // save() calls show(), which calls read() and reassigns rows, so this is the list
        // re-parsed from the cache, not the one edited above.
        return rows;
    }

    public List<Map<String, Object>> add(Map<String, Object> map) {
        // New rows always go at the end.
        rows.add(new HashMap<>(map));
        save();
        return rows;
    }

    private void save() {
        // Rows are stored as JSON text.
        String info = JsonUtil.objectToString(rows);
        if (zichanData.selectid(key)) {
            zichanData.updatainfo(info, key);
        } else {
            // With no cache row yet, the current columns are stored as the header too, so show()
            // can still draw them.
            zichanData.addworkcontacts(key, JsonUtil.objectToString(columns), info);
        }
        show();
    }
}
