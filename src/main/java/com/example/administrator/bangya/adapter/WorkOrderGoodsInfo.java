/*
 * Draws each row of a form table by joining every column of listmap with the row's value from
 * infomap, passed through showValue. Ticks are kept in an identity set, which ref, ref1 and ref2
 * clear, rebuild or trim. Row taps in edit mode go through selectable, which limits a saved
 * ticket's goods rows to their owner or an administrator. In read mode a tap starts an editor for
 * result. In both modes Butreturn carries the row id, column name, position, tick state, owner sid
 * and delete flag. showValue is also public and static, so callers can format a cell without an
 * adapter.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.ModifyWorkFrom;
import com.example.administrator.bangya.workorder.WorkFormInfo;
import com.example.modlue.visittask_modlue.visittask.Role_authority;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of a ticket form table (GoodsInfo for a saved ticket, type "goods"; NewWorkFrom while a
 * ticket is created). Each row shows its columns as "title : value". A tap opens the row for
 * editing (request code 2: WorkFormInfo for a saved ticket, ModifyWorkFrom otherwise); in edit
 * mode a tap ticks the row, and the delete icon removes one row. Both go to Butreturn as
 * (row id, column name, position, ticked, row owner sid, delete).
 */
public class WorkOrderGoodsInfo extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<Map<String, String>> listmap;
    private List<Map<String, Object>> infomap;
    private Activity activity;
    /**
     * Not used to read cells; it is passed as-is to Butreturn and to the editor.
     */
    private String columnName;
    private String payStart;
    private String type;
    /**
     * Marks the table as changeable: it shows the delete icon and, for selectable rows, lets the
     * editor change the row.
     */
    private boolean isread;
    private int tid;
    private boolean bianji;
    /**
     * Records the last select-all request given to ref or setquanxuan.
     */
    private boolean quanxuan;
    /**
     * Ticked rows, held by identity like the callers' own selections.
     */
    private Set<Map<String, Object>> checked = Collections.newSetFromMap(new IdentityHashMap<Map<String, Object>, Boolean>());
    private Butreturn butreturn;

    /**
     * bianji starts false, so the table opens without tick boxes until ref or ref2 turns edit mode
     * on.
     */
    public WorkOrderGoodsInfo(LayoutInflater layoutInflater, List<Map<String, String>> listmap, List<Map<String, Object>> infomap,
                              Activity activity, String columnName, String payStart, String type, String s1, String s2,
                              boolean isread, boolean b, int tid) {
        this.layoutInflater = layoutInflater;
        this.listmap = listmap;
        this.infomap = infomap;
        this.activity = activity;
        this.columnName = columnName;
        this.payStart = payStart;
        this.type = type;
        this.isread = isread;
        this.tid = tid;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    /**
     * New lists; edit turns the tick boxes on or off, and all ticks every row that may be ticked
     * (otherwise every tick is cleared).
     */
    public void ref(List<Map<String, String>> listmap, List<Map<String, Object>> infomap, boolean edit, boolean all) {
        this.listmap = listmap;
        this.infomap = infomap;
        this.bianji = edit;
        // Ticks never carry over through ref; when all is set, only rows that pass selectable are
        // ticked again.
        checked.clear();
        if (all) {
            for (Map<String, Object> row : infomap) {
                if (selectable(row)) {
                    checked.add(row);
                }
            }
        }
        quanxuan = all;
        notifyDataSetChanged();
    }

    /**
     * New lists, keeping the mode and the ticks of rows that are still there.
     */
    public void ref1(List<Map<String, String>> listmap, List<Map<String, Object>> infomap) {
        this.listmap = listmap;
        this.infomap = infomap;
        Iterator<Map<String, Object>> iterator = checked.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> row = iterator.next();
            boolean there = false;
            for (Map<String, Object> m : infomap) {
                // Compared by identity: a row that equals a ticked one but is a new map counts as
                // gone, and its tick is dropped.
                if (m == row) {
                    there = true;
                    break;
                }
            }
            if (!there) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Select all (all true) or none, in edit mode or not.
     */
    public void ref2(List<Map<String, String>> listmap, List<Map<String, Object>> infomap, boolean edit, boolean all) {
        // Same as ref: with all false the ticks end up empty, whatever the mode.
        ref(listmap, infomap, edit, all);
    }

    public void setquanxuan(boolean quanxuan) {
        this.quanxuan = quanxuan;
    }

    /**
     * In a saved ticket's goods table a row may be ticked when it has no owner, is the user's own,
     * or the user is an administrator.
     */
    private boolean selectable(Map<String, Object> row) {
        // Only the saved ticket's goods table has owners; rows of any other type may always be
        // ticked and edited.
        if (!"goods".equals(type)) {
            return true;
        }
        // An owner sid of null or "" means the row has no owner, so anyone may change it.
        String sid = Utils.valueOf(row.get("sid"));
        return sid == null || sid.equals("") || sid.equals(LoginMessage.getInstance().uid)
                || "1".equals(Role_authority.getInstance().admin);
    }

    @Override
    public int getCount() {
        // A null infomap shows no rows; listmap is read only for rows that exist.
        return infomap == null ? 0 : infomap.size();
    }

    @Override
    public Object getItem(int position) {
        return infomap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.work_goods_item, parent, false);
        }
        // The row map is captured by the listeners below, so a tap acts on the row shown at bind
        // time.
        final Map<String, Object> row = infomap.get(position);
        final CheckBox check = convertView.findViewById(R.id.check);
        TextView text = convertView.findViewById(R.id.text);
        ImageView delete = convertView.findViewById(R.id.shanchu);
        StringBuilder builder = new StringBuilder();
        // One line per column in listmap order, for example "Name : Pen\nCount : 2" for two
        // columns.
        for (Map<String, String> column : listmap) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            // The value is looked up under the column's columnName and formatted by showValue; a
            // missing value shows as empty.
            builder.append(column.get("columnTitle")).append(" : ").append(showValue(column, row.get(column.get("columnName"))));
        }
        text.setText(builder.toString());
        final String id = Utils.valueOf(row.get("_EAVRowId_"));
        final String sid = Utils.valueOf(row.get("sid"));
        check.setVisibility(bianji ? View.VISIBLE : View.GONE);
        // Checked by identity, so the box follows the same map objects ref ticked.
        check.setChecked(checked.contains(row));
        // The box cannot take taps itself; a tap on the row is the only way to change a tick.
        check.setClickable(false);
        // The delete icon appears only for a changeable table outside edit mode, so deleting and
        // ticking never show together.
        delete.setVisibility(isread && !bianji ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows the user may not change get a toast and no callback, even when the icon is
                // shown.
                if (!selectable(row)) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                } else if (butreturn != null) {
                    // Deletion is reported with checked false and delete true; the caller removes
                    // the row.
                    butreturn.back(id, columnName, position, false, sid, true);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bianji) {
                    if (!selectable(row)) {
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                        return;
                    }
                    // Toggles the row in the identity set; for example, a second tap on the same
                    // row clears its tick.
                    if (checked.contains(row)) {
                        checked.remove(row);
                    } else {
                        checked.add(row);
                    }
                    // The box is updated at once, without waiting for a redraw of the whole list.
                    check.setChecked(checked.contains(row));
                    if (butreturn != null) {
                        butreturn.back(id, columnName, position, checked.contains(row), sid, false);
                    }
                } else {
                    Intent intent = new Intent();
                    // A saved ticket's goods row opens in WorkFormInfo, and any other table opens
                    // in ModifyWorkFrom.
                    intent.setClass(activity, "goods".equals(type) ? WorkFormInfo.class : ModifyWorkFrom.class);
                    intent.putExtra("tid", tid);
                    intent.putExtra("sid", sid);
                    intent.putExtra("columnName", columnName);
                    intent.putExtra("position", position);
                    intent.putExtra("payStart", payStart);
                    // A row the user may not change opens read-only, even in a changeable table.
                    intent.putExtra("isread", isread && selectable(row));
                    Bundle bundle = new Bundle();
                    // A LinkedHashMap copy is put in the bundle, so the extra is Serializable
                    // whatever Map type the row is; the editor gets a copy, not the row.
                    bundle.putSerializable("infomap", new LinkedHashMap<>(row));
                    // listmap must be Serializable; any other List type would make this cast
                    // throw.
                    bundle.putSerializable("listmap", (Serializable) listmap);
                    intent.putExtras(bundle);
                    // The result comes back to the activity's onActivityResult with request code
                    // 2.
                    activity.startActivityForResult(intent, 2);
                }
            }
        });
        return convertView;
    }

    /**
     * The text a cell shows: drop-down and advanced check-box keys become their labels, a check box
     * "是" or "否", a cascade its "/"-joined path, anything else its value.
     */
    public static String showValue(Map<String, String> column, Object value) {
        // A null value gives an empty cell whatever the column type.
        String v = Utils.valueOf(value);
        if (v == null) {
            return "";
        }
        String columnType = column.get("columnType");
        Map<String, String> options = new LinkedHashMap<>();
        String o = column.get("options");
        // Options are read only when they form a JSON object; otherwise the map stays empty and
        // keys show as they are.
        if (o != null && o.startsWith("{")) {
            try {
                JSONObject jsonObject = new JSONObject(o);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    options.put(key, jsonObject.get(key).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if ("下拉列表".equals(columnType)) {
            // With options {"1":"High"}, value "1" shows "High", and an unknown key such as "9"
            // shows "9".
            return options.containsKey(v) ? options.get(v) : v;
        } else if ("复选框".equals(columnType)) {
            // Only "1", "true" and ["Y"] count as ticked; anything else, even "yes", shows the
            // "no" label.
            return v.equals("1") || v.equals("true") || v.equals("[\"Y\"]") ? "是" : "否";
        } else if ("高级复选框".equals(columnType) || "级联".equals(columnType)) {
            try {
                // ["a","b"] with options {"a":"Red","b":"Blue"} gives "Red/Blue";
                // [{"opt":"X"},{"opt":"Y"}] gives "X/Y".
                JSONArray array = new JSONArray(v);
                List<String> parts = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    if (item instanceof JSONObject) {
                        parts.add(((JSONObject) item).optString("opt"));
                    } else {
                        String key = item.toString();
                        parts.add(options.containsKey(key) ? options.get(key) : key);
                    }
                }
                StringBuilder builder = new StringBuilder();
                for (String part : parts) {
                    if (builder.length() > 0) {
                        builder.append("/");
                    }
                    builder.append(part);
                }
                return builder.toString();
            } catch (JSONException e) {
                return v;
            }
        }
        return v;
    }

    /**
     * Called for both ticks and deletes; delete tells the two apart.
     */
    public interface Butreturn {
        void back(String id, String columnName, int position, boolean checked, String sid, boolean delete);
    }
}
