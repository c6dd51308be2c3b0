/*
 * Binds the rows of an asset-style sub-table into a RecyclerView card list, where listmap holds
 * column definitions (title, type, options, column name) and infomap holds one value map per row.
 * Each card shows the row's "sname" plus the titles and formatted values of the first four columns
 * only, and turns dropdown codes, checkbox flags, multi-select arrays and cascade paths into
 * readable text. Tapping a card opens one of three detail or edit activities for a result,
 * depending on the laiyuan and newordeta flags. Tapping the card's image reports the row id
 * through the Butreturn callback. Both lists are held by reference, so sdd, modify and add change
 * the caller's own data before refreshing the list.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.ModifyWorkFrom;
import com.example.administrator.bangya.workorder.WorkFormInfo;
import com.example.administrator.bangya.workorder.WorkFormSheetActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter never copies the lists it is given, so any change the host makes to them shows after
 * the next notifyDataSetChanged, and changes made here are visible to the host.
 */
public class Zichanadapter extends RecyclerView.Adapter<Zichanadapter.Zichan> {
    /**
     * Column definitions read by key: "columnTitle", "columnType", "options" and "columnName".
     * Only indices 0 to 3 are displayed, and the same list is sent whole to the detail screens.
     */
    public   List<Map<String,String>> listmap=new ArrayList<>();
    /**
     * One map per row, keyed by column name plus the row keys "sname", "_id", "_EAVRowId_" and
     * "sid". A row's position is used directly as its index here and in the extras sent to the
     * detail screens.
     */
    public   List<Map<String,Object>> infomap=new ArrayList<>();
    private Activity context;
    private String tableid;
    /**
     * When true, tapping the image fires the Butreturn callback. When false, it shows the
     * R.string.bukejianji toast. The value is also passed to every detail screen as "isread".
     */
    private boolean isRedonly;
    private String advancedname;
    private String rowId;
    private int tid;
    /**
     * Picks both the id key the image callback reads ("_id" when true, "_EAVRowId_" when false)
     * and the activity a card tap opens (WorkFormSheetActivity when true).
     */
    private boolean laiyuan;
    /**
     * Used only when laiyuan is false: true opens WorkFormInfo with request code 2, and false
     * opens ModifyWorkFrom with request code 210.
     */
    private boolean newordeta;

    /**
     * Only stores the arguments. The click callback stays null until setButreturn is called, so it
     * must be set before a read-only image can be tapped.
     */
    public Zichanadapter(Activity context, List<Map<String,String>> listmap , List<Map<String,Object>> infomap, String tableid, String advancedname,
                         boolean isRedonly, String rowId, boolean laiyuan, int tid, boolean newordeta){
        this.infomap=infomap;
        this.context=context;
        this.listmap=listmap;
        this.tableid=tableid;
        this.advancedname=advancedname;
        this.isRedonly=isRedonly;
        this.rowId=rowId;
        this.laiyuan=laiyuan;
        this.tid=tid;
        this.newordeta=newordeta;
    }
    /**
     * Replaces both lists at once and redraws everything. The two lists must still match by index,
     * or binding reads the wrong row or runs past the end of infomap.
     */
    public void sdd(List<Map<String,String>> listmap , List<Map<String,Object>> infomap){
        this.listmap=listmap;
        this.infomap=infomap;
        notifyDataSetChanged();
    }
    /**
     * Overwrites the row at position in place and returns the same infomap object it holds, not a
     * copy. The position must be below infomap.size(), or List.set throws.
     */
    public List<Map<String,Object>> modify(Map<String,Object> map,int position){
        infomap.set(position,map);
        notifyDataSetChanged();
        return infomap;
    }
    /**
     * Appends a row, but getItemCount still stops at five. A sixth row is stored and returned here
     * yet is not drawn.
     */
    public List<Map<String,Object>> add(Map<String,Object> map){
        infomap.add(map);
        notifyDataSetChanged();
        return infomap;
    }

    /**
     * Inflates one card from zichan_sheet_item. The holder then looks up all of its views once, so
     * binding does no findViewById work.
     */
    @Override
    public Zichanadapter.Zichan onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Zichanadapter.Zichan(LayoutInflater.from(context).inflate(R.layout.zichan_sheet_item, parent, false));
    }

    /**
     * Fills one card in a fixed order. First the sname label, then the column titles and the
     * visibility of the third and fourth slots, then each column's value by its type, and last the
     * two click listeners. Holders are reused, so each slot has to be set or cleared here, or it
     * keeps text from the row it showed before.
     */
    @Override
    public void onBindViewHolder(Zichanadapter.Zichan holder, final int position) {
        // The name label is cleared for empty or null values, so a reused card never keeps the
        // previous row's name.
        String snamepanduan=Utils.valueOf(infomap.get(position).get("sname"));
        if (snamepanduan!=null&&!snamepanduan.equals("")) {
            holder.queren.setText(snamepanduan);
        } else {
            holder.queren.setText("");
        }
        // Titles go into the odd-numbered text views and values into the even-numbered ones. For
        // example, column 1's title goes to textView3 and its value to textView4.
        if (listmap.size()>0){
            holder.textView1.setText(listmap.get(0).get("columnTitle"));
        }
        if (listmap.size()>1){
            holder.textView3.setText(listmap.get(1).get("columnTitle"));
        }
        // The third and fourth columns sit inside the view2 and view3 rows. When the column does
        // not exist, its row is hidden and both its texts are cleared. Columns 0 and 1 have no
        // such reset.
        if (listmap.size()>2){
            holder.view2.setVisibility(View.VISIBLE);
            holder.textView5.setText(listmap.get(2).get("columnTitle"));
        }else {
            holder.view2.setVisibility(View.GONE);
            holder.textView5.setText("");
            holder.textView6.setText("");
        }
        if (listmap.size()>3){
            holder.view3.setVisibility(View.VISIBLE);
            holder.textView7.setText(listmap.get(3).get("columnTitle"));
        }else {
            holder.view3.setVisibility(View.GONE);
            holder.textView7.setText("");
            holder.textView8.setText("");
        }
        // Each column's value is formatted by its columnType. The same five branches repeat below
        // for columns 1, 2 and 3, writing to textView4, textView6 and textView8.
        if (listmap.size()>0) {
            // Dropdown: options is a JSON object mapping a stored code to its label. For example,
            // with options {"1":"Red","2":"Blue"} and a stored value "2", the card shows "Blue".
            if (listmap.get(0).get("columnType").equals("下拉列表")) {//等于下拉列表
                String options = listmap.get(0).get("options");
                // With empty or null options this branch sets nothing, so the slot keeps whatever
                // text it had before.
                if (options != null && !options.equals("")) {
                    Map<String, String> map = new HashMap<>();
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = jsonObject.get(key).toString();
                            map.put(key, value);
                        }
                    } catch (JSONException e) {
                        // If options is bad JSON, the map keeps any keys read before the error, so
                        // the lookup below may find nothing.
                        e.printStackTrace();
                    }

                    String s = map.get(Utils.valueOf(infomap.get(position).get(listmap.get(0).get("columnName"))));
                    holder.textView2.setText(s);
                }
            } else if (listmap.get(0).get("columnType").equals("附件")) {

            } else if (listmap.get(0).get("columnType").equals("复选框")) {
                // The value must be the String "1" to show 是. Any other object, such as the
                // Integer 1, fails equals and shows 否, as does a missing value.
                if (infomap.get(position).get(listmap.get(0).get("columnName")) != null && infomap.get(position).get(listmap.get(0).get("columnName")).equals("1")) {
                    holder.textView2.setText("是");
                } else {
                    holder.textView2.setText("否");
                }
            } else if (listmap.get(0).get("columnType").equals("高级复选框")) {
                // Advanced checkbox: the stored value is a JSON array of option codes, shown as
                // their labels joined by "/".
                String options = listmap.get(0).get("options");
                // The map is inverted, from label to code. If two codes share a label, the later
                // code wins and the earlier one can never match.
                Map<String, String> map = new LinkedHashMap<>();
                if (options != null && !options.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = jsonObject.get(key).toString();
                            // For example, options {"10":"Red","20":"Blue"} become
                            // {"Red":"10","Blue":"20"}. A stored ["20","10"] then walks the array
                            // in order and shows "Blue/Red".
                            map.put(value, key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //获取该项的值
                String eavRowIdValue = Utils.valueOf(infomap.get(position).get(listmap.get(0).get("columnName")));
                //判断其为不为null
                if (eavRowIdValue == null) {
                    // An empty string makes the JSONArray constructor throw. It is caught below,
                    // so a missing value ends as an empty slot instead of a crash.
                    eavRowIdValue = "";
                }
                //将其转为json对象便于好取每项的id
                StringBuffer sba = new StringBuffer();
                // Counts the matches so far. Only the first match goes in without a leading "/",
                // which gives "A/B/C" and never "/A/B/C".
                int tag = 0;
                try {
                    JSONArray jsonArray = new JSONArray(eavRowIdValue);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // For each stored code, every option is checked. Codes with no matching
                        // option are skipped silently.
                        for (String s : map.keySet()) {
                            if (map.get(s).equals(jsonArray.get(i).toString())) {
                                tag++;
                                if (tag == 1) {
                                    sba.append(s);
                                } else {
                                    sba.append("/");
                                    sba.append(s);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.textView2.setText(sba.toString());
            } else if (listmap.get(0).get("columnType").equals("级联")) {
                // Cascade: the stored value is a JSON array of objects, each holding an "opt"
                // name, joined from the top level down.
                StringBuffer sba = new StringBuffer();
                String em = Utils.valueOf(infomap.get(position).get(listmap.get(0).get("columnName")));
                if (em != null) {
                    try {
                        JSONArray cascadeList = new JSONArray(em);
                        int i = cascadeList.length();
                        // For example, [{"opt":"Asia"},{"opt":"China"}] gives "Asia/China". A "/"
                        // is added after every item except the last.
                        for (int j = 0; j < cascadeList.length(); j++) {
                            JSONObject opts = new JSONObject(cascadeList.get(j).toString());
                            sba.append(opts.get("opt").toString());
                            if (j != cascadeList.length() - 1)
                                sba.append("/");
                        }

                    } catch (JSONException e) {
                        // If an item is not an object or has no "opt", parsing stops there, and
                        // the slot shows the levels joined before the error.
                        e.printStackTrace();
                    }
                }
                holder.textView2.setText(sba.toString());
            } else {
                // For any other column type, the raw value is shown as returned by Utils.valueOf.
                holder.textView2.setText(Utils.valueOf(infomap.get(position).get(listmap.get(0).get("columnName"))));
            }
        }
        // Second column, the same branches as column 0 but written to textView4.
        if (listmap.size()>1) {
            if (listmap.get(1).get("columnType").equals("下拉列表")) {
                String options = listmap.get(1).get("options");
                if (options != null && !options.equals("")) {
                    Map<String, String> map = new HashMap<>();
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = jsonObject.get(key).toString();
                            map.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String s = map.get(Utils.valueOf(infomap.get(position).get(listmap.get(1).get("columnName"))));
                    holder.textView4.setText(s);
                }
            } else if (listmap.get(1).get("columnType").equals("附件")) {

            } else if (listmap.get(1).get("columnType").equals("复选框")) {
                if (infomap.get(position).get(listmap.get(1).get("columnName")) != null && infomap.get(position).get(listmap.get(1).get("columnName")).equals("1")) {
                    holder.textView4.setText("是");
                } else {
                    holder.textView4.setText("否");
                }
            } else if (listmap.get(1).get("columnType").equals("高级复选框")) {
                String options = listmap.get(1).get("options");
                Map<String, String> map = new LinkedHashMap<>();
                if (options != null && !options.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = jsonObject.get(key).toString();
                            map.put(value, key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //获取该项的值
                String eavRowIdValue = Utils.valueOf(infomap.get(position).get(listmap.get(1).get("columnName")));
                //判断其为不为null
                if (eavRowIdValue == null) {
                    eavRowIdValue = "";
                }
                //将其转为json对象便于好取每项的id
                StringBuffer sba = new StringBuffer();
                int tag = 0;
                try {
                    JSONArray jsonArray = new JSONArray(eavRowIdValue);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        for (String s : map.keySet()) {
                            if (map.get(s).equals(jsonArray.get(i).toString())) {
                                tag++;
                                if (tag == 1) {
                                    sba.append(s);
                                } else {
                                    sba.append("/");
                                    sba.append(s);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.textView4.setText(sba.toString());
            } else if (listmap.get(1).get("columnType").equals("级联")) {
                StringBuffer sba = new StringBuffer();
                String em = Utils.valueOf(infomap.get(position).get(listmap.get(1).get("columnName")));
                if (em != null) {
                    try {
                        JSONArray cascadeList = new JSONArray(em);
                        int i = cascadeList.length();
                        for (int j = 0; j < cascadeList.length(); j++) {
                            JSONObject opts = new JSONObject(cascadeList.get(j).toString());
                            sba.append(opts.get("opt").toString());
                            if (j != cascadeList.length() - 1)
                                sba.append("/");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                holder.textView4.setText(sba.toString());
            } else {
                holder.textView4.setText(Utils.valueOf(infomap.get(position).get(listmap.get(1).get("columnName"))));
            }
        }
        // Third column, shown in textView6 inside view2. Its empty case was cleared above.
        if (listmap.size()>2) {
            if (listmap.get(2).get("columnType").equals("下拉列表")) {
                String options = listmap.get(2).get("options");
                if (options != null && !options.equals("")) {
                    Map<String, String> map = new HashMap<>();
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = jsonObject.get(key).toString();
                            map.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String s = map.get(Utils.valueOf(infomap.get(position).get(listmap.get(2).get("columnName"))));
                    holder.textView6.setText(s);
                }
            } else if (listmap.get(2).get("columnType").equals("附件")) {

            } else if (listmap.get(2).get("columnType").equals("复选框")) {
                if (infomap.get(position).get(listmap.get(2).get("columnName")) != null && infomap.get(position).get(listmap.get(2).get("columnName")).equals("1")) {
                    holder.textView6.setText("是");
                } else {
                    holder.textView6.setText("否");
                }
            } else if (listmap.get(2).get("columnType").equals("高级复选框")) {
                String options = listmap.get(2).get("options");
                Map<String, String> map = new LinkedHashMap<>();
                if (options != null && !options.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = jsonObject.get(key).toString();
                            map.put(value, key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //获取该项的值
                String eavRowIdValue = Utils.valueOf(infomap.get(position).get(listmap.get(2).get("columnName")));
                //判断其为不为null
                if (eavRowIdValue == null) {
                    eavRowIdValue = "";
                }
                //将其转为json对象便于好取每项的id
                StringBuffer sba = new StringBuffer();
                int tag = 0;
                try {
                    JSONArray jsonArray = new JSONArray(eavRowIdValue);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        for (String s : map.keySet()) {
                            if (map.get(s).equals(jsonArray.get(i).toString())) {
                                tag++;
                                if (tag == 1) {
                                    sba.append(s);
                                } else {
                                    sba.append("/");
                                    sba.append(s);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.textView6.setText(sba.toString());
            } else if (listmap.get(2).get("columnType").equals("级联")) {
                StringBuffer sba = new StringBuffer();
                String em = Utils.valueOf(infomap.get(position).get(listmap.get(2).get("columnName")));
                if (em != null) {
                    try {
                        JSONArray cascadeList = new JSONArray(em);
                        int i = cascadeList.length();
                        for (int j = 0; j < cascadeList.length(); j++) {
                            JSONObject opts = new JSONObject(cascadeList.get(j).toString());
                            sba.append(opts.get("opt").toString());
                            if (j != cascadeList.length() - 1)
                                sba.append("/");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                holder.textView6.setText(sba.toString());
            } else
                holder.textView6.setText(Utils.valueOf(infomap.get(position).get(listmap.get(2).get("columnName"))));
        }
        // Fourth column, shown in textView8 inside view3.
        if (listmap.size()>3){
            if (listmap.get(3).get("columnType").equals("下拉列表")){
                String options = listmap.get(3).get("options");
                if (options != null && !options.equals("")) {
                    Map<String, String> map = new HashMap<>();
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = jsonObject.get(key).toString();
                            map.put(key,value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String s=map.get(Utils.valueOf(infomap.get(position).get(listmap.get(3).get("columnName"))));
                    holder.textView8.setText(s);
                }
            }else if (listmap.get(3).get("columnType").equals("附件")){

            }
            else if (listmap.get(3).get("columnType").equals("复选框")){
                if (infomap.get(position).get(listmap.get(3).get("columnName"))!=null&&infomap.get(position).get(listmap.get(3).get("columnName")).equals("1")) {
                    holder.textView8.setText("是");
                }
                else {
                    holder.textView8.setText("否");
                }
            }
            else if (listmap.get(3).get("columnType").equals("高级复选框")){
                String options = listmap.get(3).get("options");
                Map<String, String> map = new LinkedHashMap<>();
                if (options != null && !options.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = jsonObject.get(key).toString();
                            map.put(value,key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //获取该项的值
                String eavRowIdValue=Utils.valueOf(infomap.get(position).get(listmap.get(3).get("columnName")));
                //判断其为不为null
                if (eavRowIdValue==null){
                    eavRowIdValue="";
                }
                //将其转为json对象便于好取每项的id
                StringBuffer sba=new StringBuffer();
                int tag=0;
                try {
                    JSONArray jsonArray=new JSONArray(eavRowIdValue);
                    for (int i=0;i<jsonArray.length();i++){
                        for (String s:map.keySet()){
                            if (map.get(s).equals(jsonArray.get(i).toString())){
                                tag++;
                                if (tag==1){
                                    sba.append(s);
                                }
                                else {
                                    sba.append("/");
                                    sba.append(s);
                                }
                            }
                        }
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
                holder.textView8.setText(sba.toString());
            }else if (listmap.get(3).get("columnType").equals("级联")) {
                StringBuffer sba = new StringBuffer();
                String em = Utils.valueOf(infomap.get(position).get(listmap.get(3).get("columnName")));
                if (em != null) {
                    try {
                        JSONArray cascadeList = new JSONArray(em);
                        int i = cascadeList.length();
                        for (int j = 0; j < cascadeList.length(); j++) {
                            JSONObject opts = new JSONObject(cascadeList.get(j).toString());
                            sba.append(opts.get("opt").toString());
                            if (j != cascadeList.length() - 1)
                                sba.append("/");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                holder.textView8.setText(sba.toString());
            }else {
                //否则直接赋值
                String currentChooseName = Utils.valueOf(infomap.get(position).get(listmap.get(3).get("columnName")));
                holder.textView8.setText(currentChooseName);
            }
        }
        // A new listener is set on every bind, so the captured position always belongs to the row
        // this holder now shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs only when isRedonly is true. It always passes delete=false and
                // refresh=false, and it throws if no Butreturn was set.
                if (isRedonly) {
                    if (laiyuan){
                        // A row that came through laiyuan is identified by "_id". Any other row is
                        // identified by "_EAVRowId_".
                        butreturn.back(Utils.valueOf(infomap.get(position).get("_id")),position,false,false);}
                    else {
                        butreturn.back(Utils.valueOf(infomap.get(position).get("_EAVRowId_")),position,false,false);}
                }else {
                    // Uses the application context, so the toast does not depend on this adapter's
                    // Activity.
                    Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
        // Each card opens its own screen for a result, and the request codes 20, 2 and 210 let the
        // host's onActivityResult tell the three flows apart.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (laiyuan){
                    Intent intent=new Intent(context, WorkFormSheetActivity.class);
                    // Both lists are put in the Intent as Serializable. The runtime list and row
                    // map types must really implement Serializable, or the cast throws
                    // ClassCastException.
                    intent.putExtra("listmap", (Serializable) listmap);
                    intent.putExtra("infomap", (Serializable) infomap.get(position));
                    intent.putExtra("position",position);
                    intent.putExtra("assetTableVal",tableid);
                    intent.putExtra("advancedname",advancedname);
                    intent.putExtra("isread",isRedonly);
                    intent.putExtra("laiyuan",true);
                    intent.putExtra("rowId",rowId);
                    // Request code 20 marks the WorkFormSheetActivity flow. The position extra
                    // lets the returned result name the row it belongs to.
                    context.startActivityForResult(intent, 20);
                }else {

                    Intent intent = new Intent();
                    // The two non-laiyuan screens get the same extras, except that WorkFormInfo
                    // also gets "tid". Here the lists travel in a Bundle rather than as direct
                    // extras.
                    if(newordeta){
                        intent.setClass(context, WorkFormInfo.class);
                        intent.putExtra("tid", tid);
                        intent.putExtra("sid", Utils.valueOf(infomap.get(position).get("sid")));//被编辑的sid
                        intent.putExtra("columnName", advancedname);
                        intent.putExtra("position",position);
                        intent.putExtra("isread",isRedonly);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("infomap", (Serializable) infomap.get(position));
                        bundle.putSerializable("listmap", (Serializable) listmap);
                        intent.putExtras(bundle);
                        // overridePendingTransition is called right after startActivityForResult,
                        // so the slide-in animation applies to this transition.
                        context.startActivityForResult(intent, 2);//请求码为２
                        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    else {
                        intent.setClass(context, ModifyWorkFrom.class);
                        intent.putExtra("sid", Utils.valueOf(infomap.get(position).get("sid")));//被编辑的sid
                        intent.putExtra("columnName", advancedname);
                        intent.putExtra("position",position);
                        intent.putExtra("isread",isRedonly);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("infomap", (Serializable) infomap.get(position));
                        bundle.putSerializable("listmap", (Serializable) listmap);
                        intent.putExtras(bundle);
                        // Request code 210 marks the ModifyWorkFrom flow, with the same slide
                        // animation as WorkFormInfo.
                        context.startActivityForResult(intent, 210);
                        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }

            }
        });
    }

    /**
     * At most five cards are shown however many rows exist. For example, seven rows still give
     * five cards, and rows at index 5 and up are never bound.
     */
    @Override
    public int getItemCount() {
        if(infomap.size()<=5){
            return infomap.size();
        }else {
            return 5;
        }
    }
    /**
     * Holds the card's views after a single lookup when the holder is created.
     */
    class Zichan extends RecyclerView.ViewHolder{
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
        public TextView textView5;
        public TextView textView6;
        public TextView textView7;
        public TextView textView8;
        /**
         * view2 and view3 are typed as TextView but act only as the show-or-hide rows for the
         * third and fourth columns.
         */
        public TextView view3;
        public TextView view2;
        public ImageView imageView;
        public CheckBox checkBox;
        public TextView queren;

        /**
         * The IDs must exist in zichan_sheet_item. A missing ID leaves its field null, and that
         * field then throws when it is bound.
         */
        Zichan(View view){
            super(view);

            textView1=view.findViewById(R.id.workorder_text1);
            textView2=view.findViewById(R.id.workorder_text2);
            textView3=view.findViewById(R.id.workorder_text3);
            textView4=view.findViewById(R.id.workorder_text4);
            textView5=view.findViewById(R.id.workorder_text5);
            textView6=view.findViewById(R.id.workorder_text6);
            textView7=view.findViewById(R.id.workorder_text7);
            textView8=view.findViewById(R.id.workorder_text8);
            view3=view.findViewById(R.id.view3);
            view2=view.findViewById(R.id.view2);
            imageView=view.findViewById(R.id.addimage);
            checkBox=view.findViewById(R.id.check);
            queren=view.findViewById(R.id.qurenservice);
        }
    }
    /**
     * Callback for image taps: it receives the row's id, its adapter position and two flags, which
     * this adapter always passes as false.
     */
    public  interface Butreturn{
        public void back(String id,int position,boolean delete,boolean refresh);
    }

    /**
     * Null until setButreturn is called. The image listener calls it without a null check.
     */
    private Butreturn butreturn;

    public Butreturn getButreturn() {
        return butreturn;
    }

    /**
     * Replaces any earlier callback. It can be set before or after the adapter is attached, as
     * long as it is set before the first image tap.
     */
    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }
}
