/*
 * Shows a filter screen in which each field definition from the 'listmap' extra becomes one input
 * widget in lay_main and one working entry in lists, holding its columnTitle, columnName and
 * dataType. On the first build, values chosen earlier arrive in the 'info' extra and prefill both
 * the widgets and their entries. Widget callbacks, the shared date picker and drop-down results in
 * onActivityResult write into the lists entry whose values include the widget's tag, and set
 * isNomore. Reset clears lists, posts a reset event and rebuilds empty widgets. Confirm posts
 * lists in an event only when isNomore is set, then finishes. The presence of the 'laiyuan' extra
 * alone decides whether the ...Sheet event classes or WorkSparechongzhi and WorkSparlist are
 * posted.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Drop_down_shuang;
import com.example.administrator.bangya.custom_field_layout.Drop_down_xin;
import com.example.administrator.bangya.custom_field_layout.Text_custom_shaixuan;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.WorkSparlist;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparlistSheet;
import com.example.modlue.visittask_modlue.visittask.workorder.Workordershai_finsh;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkparechongzhiSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the filter state; the widget maps are keyed by columnName, so a rebuild
 * replaces the earlier widget stored for each column.
 */
public class WorkSpareShaixuan extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to every Drop_down_xin, while the other widgets of the reset build receive the
     * application context instead.
     */
    private Activity activity;   //当前界面
    /**
     * Field definitions from the 'listmap' extra; each map needs columnType, columnTitle and
     * columnName, and a drop-down may carry an 'options' JSON string. Their order is the order of
     * the widgets and of the lists entries.
     */
    public List<Map<String, String>> list = new ArrayList();    //筛选项
    /**
     * Saved filter values from the 'info' extra, read only by the first build; each entry is tied
     * to a field through its columnName.
     */
    public List<Map<String, String>> info = new ArrayList<>();
    /**
     * decorView supplies the window token used to hide the soft keyboard when a date field opens
     * the picker.
     */
    private View goback, decorView;   //返回
    private Button chongzhi, queding;//重置，确定
    private LayoutInflater layouinflater;  //转换器
    private LinearLayout linearLayout;    //要添加自定义控件的父布局
    /**
     * Text, multi-line text, integer and decimal widgets, keyed by columnName.
     */
    private Map<String, Text_custom_shaixuan> textType = new HashMap<>();   //集合
    /**
     * Drop-down widgets keyed by columnName; onActivityResult finds one through the returned
     * 'Unique' tag.
     */
    private Map<String, Drop_down_xin> xialaliebiao = new HashMap<>();  //下拉列表框
    /**
     * One picker shared by every date field; timetags and timetext tell its select callback which
     * field and which side to fill.
     */
    private TimePickerView pvTime;
    /**
     * Date range widgets keyed by columnName; the picker callback looks up the one named by
     * timetags.
     */
    private Map<String, Drop_down_shuang> dates = new HashMap<>();
    /**
     * timetags holds the tag of the date widget that last opened the picker, and timetext the side
     * it asked for: 'end' means the end date and any other value the start date.
     */
    private String timetext, timetags;
    private String dropdowntags;
    private OptionsPickerView pvCustomOptions;
    private InputMethodManager imm;
    private Map<String, Checkbox> checkbox = new HashMap<>();   //选择框
    private ArrayList<CardBean> cardItem;
    /**
     * Non-null when the 'laiyuan' extra was passed; it selects WorkparechongzhiSheet and
     * WorkSparlistSheet instead of WorkSparechongzhi and WorkSparlist.
     */
    private String laiyuan;
    private Map<String, Code> codes = new HashMap<>();
    /**
     * Dirty flag: set by any widget edit, by opening the picker or by a drop-down result, and
     * cleared by reset. Confirm posts the filter only while it is true.
     */
    private boolean isNomore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes the status bar transparent with light-mode icons before the content view is set.
        StatusBarUtil.transparencyBar(WorkSpareShaixuan.this);
        StatusBarUtil.StatusBarLightMode(WorkSpareShaixuan.this);
        activity = this;
        setContentView(R.layout.activity_work_spare_shaixuan);
        ActivityColleror2.addActivitymain(WorkSpareShaixuan.this);
        // Registered here and unregistered in onDestroy, so the Workordershai_finsh subscriber can
        // close this screen while it exists.
        EventBus.getDefault().register(this);
        layouinflater = getLayoutInflater();
        imm = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
        Intent intent = getIntent();
        // Both extras are read before init(), because init builds the widgets straight from list
        // and info. Both are expected to be present, since the layout code calls size() on them.
        list = (List<Map<String, String>>) intent.getSerializableExtra("listmap");
        info = (List<Map<String, String>>) intent.getSerializableExtra("info");
        laiyuan = intent.getStringExtra("laiyuan");
        init();
        // The base class onCreate runs only after the views and all filter widgets have been
        // built.
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty; all view setup happens in init, which onCreate calls.
     */
    @Override
    protected void initView() {

    }

    /**
     * Wires the header height, panel width and the three click targets, creates the picker and
     * then builds the widgets with the saved values.
     */
    public void init() {
        SetActivityHeight.setbarHeight2(WorkSpareShaixuan.this, findViewById(R.id.desta));
        int width = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout xuanzelayout = (RelativeLayout) findViewById(R.id.xuanzelayout);
        // The panel is at least 80.8% of the screen width, truncated to whole pixels: on a 1080 px
        // wide screen, 1080 * 0.808 = 872.64, giving 872.
        xuanzelayout.setMinimumWidth((int) (width * 0.808));
        decorView = getWindow().peekDecorView();
        linearLayout = (LinearLayout) findViewById(R.id.lay_main);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(this);
        chongzhi = (Button) findViewById(R.id.chongzhi);
        chongzhi.setOnClickListener(this);
        queding = findViewById(R.id.queding);
        queding.setOnClickListener(this);
        initTimePicker();
        // The first build prefills from info and does not clear lay_main, which is still empty
        // when init calls it once.
        createLayout(info);
    }


    @Override
    public void onClick(View view) {
        // The back view closes without posting anything, so unconfirmed edits are dropped.
        if (view.getId() == R.id.goback) {
            finish();
        } else if (view.getId() == R.id.chongzhi) {
            // Reset clears the dirty flag; because the rebuilt widgets start empty, confirming
            // right after a reset posts nothing.
            isNomore = false;
            if (laiyuan != null) {
                // lists must be cleared before createLayout(), which appends a fresh entry for
                // every field; without the clear the old entries would remain next to the new
                // duplicates.
                lists.clear();
                // Listeners learn about the reset at once, before any confirm; the screen stays
                // open on the emptied widgets.
                EventBus.getDefault().post(new WorkparechongzhiSheet());
                createLayout();
            } else {
                lists.clear();
                EventBus.getDefault().post(new WorkSparechongzhi());
                createLayout();
            }
        } else if (view.getId() == R.id.queding) {
            if (laiyuan != null) {
                // When nothing changed since the screen opened or since the last reset, confirm
                // just closes and no filter event is posted.
                if (isNomore) {
                    WorkSparlistSheet workSparechongzhi = new WorkSparlistSheet();
                    workSparechongzhi.setLists(lists);
                    EventBus.getDefault().post(workSparechongzhi);
                }
                finish();
            } else {
                // Without laiyuan the WorkSparlist event carries the entries instead of the sheet
                // variant.
                if (isNomore) {
                    WorkSparlist workSparechongzhi = new WorkSparlist();
                    workSparechongzhi.setLists(lists);
                    EventBus.getDefault().post(workSparechongzhi);
                }
                finish();
            }
        }
    }

    /**
     * Working filter entries, one per supported field of list in the same order. Each map holds
     * columnTitle, columnName and dataType, plus value when set, start and end for dates and name
     * for drop-downs. Widget tags are matched against the values of these maps.
     */
    public List<Map<String, String>> lists = new ArrayList();    //筛选项

    /**
     * Reset build: clears lay_main, then for each field appends a fresh entry to lists and creates
     * an empty widget, replacing any widget stored under the same columnName. The caller must
     * clear lists first.
     */
    private void createLayout() {
        linearLayout.removeAllViews();
        for (int j = 0; j < list.size(); j++) {
            Map<String, String> map = list.get(j);
            String columnType = map.get("columnType");
            // A columnType other than the listed cases gets neither an entry nor a widget; a null
            // columnType throws in this String switch.
            switch (columnType) {
                case "文本":
                    String ss = map.get("columnTitle");
                    String columnName3 = map.get("columnName");
                    Map<String, String> s1vren = new HashMap<>();
                    s1vren.put("columnTitle", ss);
                    s1vren.put("columnName", columnName3);
                    s1vren.put("dataType", "文本");
                    lists.add(s1vren);
                    // The reset build hands this widget the application context, whereas the first
                    // build passes the activity.
                    Text_custom_shaixuan text_custom = new Text_custom_shaixuan(MyApplication.getContext(), linearLayout, ss, "", 1, false, false, columnName3, true, true, false, "#333333", layouinflater);
                    textType.put(columnName3, text_custom);
                    text_custom.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String title, String text) {
                            // Called with the widget's tag as title and the typed text. Each entry
                            // holding the tag under any key gets that text as its value; for
                            // example, tag 'c1' matches the entry whose columnName is 'c1'.
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, String> liebiao_1 = lists.get(i);
                                Set<String> strings = liebiao_1.keySet();
                                for (String key : strings) {
                                    // A match can come from columnTitle as well as columnName. The
                                    // break leaves the key loop right after the put, so the key
                                    // set is not iterated again once the map has changed.
                                    if (liebiao_1.get(key).equals(title)) {
                                        liebiao_1.put("value", text);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Multi-line text builds the same entry and callback as plain text and differs
                // only in the dataType it records.
                case "多行文本":
                    String ss_01 = map.get("columnTitle");
                    String columnName3_01 = map.get("columnName");
                    Map<String, String> s1vren_01 = new HashMap<>();
                    s1vren_01.put("columnTitle", ss_01);
                    s1vren_01.put("columnName", columnName3_01);
                    s1vren_01.put("dataType", "多行文本");
                    lists.add(s1vren_01);
                    Text_custom_shaixuan text_custom_01 = new Text_custom_shaixuan(MyApplication.getContext(), linearLayout, ss_01, "", 1, false, false, columnName3_01, true, true, false, "#333333", layouinflater);
                    textType.put(columnName3_01, text_custom_01);
                    text_custom_01.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String title, String text) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, String> liebiao_1 = lists.get(i);
                                Set<String> strings = liebiao_1.keySet();
                                for (String key : strings) {
                                    if (liebiao_1.get(key).equals(title)) {
                                        liebiao_1.put("value", text);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Integer input uses the same entry and callback as text, with different
                // constructor arguments for the widget.
                case "数字":
                    String ss_02 = map.get("columnTitle");
                    String columnName3_02 = map.get("columnName");
                    Map<String, String> s1vren_02 = new HashMap<>();
                    s1vren_02.put("columnTitle", ss_02);
                    s1vren_02.put("columnName", columnName3_02);
                    s1vren_02.put("dataType", "数字");
                    lists.add(s1vren_02);
                    Text_custom_shaixuan text_custom_02 = new Text_custom_shaixuan(MyApplication.getContext(), linearLayout, ss_02, "", -1, true, false, columnName3_02, true, true, false, "#333333", layouinflater);
                    textType.put(columnName3_02, text_custom_02);
                    text_custom_02.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String title, String text) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, String> liebiao_1 = lists.get(i);
                                Set<String> strings = liebiao_1.keySet();
                                for (String key : strings) {
                                    if (liebiao_1.get(key).equals(title)) {
                                        liebiao_1.put("value", text);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Decimal input follows the same pattern, storing the typed text unparsed as the
                // entry's value.
                case "小数":
                    String ss_03 = map.get("columnTitle");
                    String columnName3_03 = map.get("columnName");
                    Map<String, String> s1vren_03 = new HashMap<>();
                    s1vren_03.put("columnTitle", ss_03);
                    s1vren_03.put("columnName", columnName3_03);
                    s1vren_03.put("dataType", "数字");
                    lists.add(s1vren_03);
                    Text_custom_shaixuan text_custom_03 = new Text_custom_shaixuan(MyApplication.getContext(), linearLayout, ss_03, "", -1, false, true, columnName3_03, true, true, false, "#333333", layouinflater);
                    textType.put(columnName3_03, text_custom_03);
                    text_custom_03.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String title, String text) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, String> liebiao_1 = lists.get(i);
                                Set<String> strings = liebiao_1.keySet();
                                for (String key : strings) {
                                    if (liebiao_1.get(key).equals(title)) {
                                        liebiao_1.put("value", text);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                // No callback is set on the drop-down; its entry's value and name are written only
                // by onActivityResult.
                case "下拉列表":
                    String ss_04 = map.get("columnTitle");
                    String columnName3_04 = map.get("columnName");
                    Map<String, String> s1vren_04 = new HashMap<>();
                    s1vren_04.put("columnTitle", ss_04);
                    s1vren_04.put("columnName", columnName3_04);
                    s1vren_04.put("dataType", "下拉列表");
                    lists.add(s1vren_04);
                    Map<String, String> options = new LinkedHashMap<>();
                    String string = map.get("options");
                    // The options string is parsed into key and value pairs in the order the
                    // JSONObject yields its keys. A malformed string is only logged, and the
                    // widget is still built from the raw string.
                    if (string != null) {
                        try {
                            JSONObject obj = new JSONObject(string);
                            Iterator it = obj.keys();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                String value = obj.get(key).toString();
                                options.put(key, value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Drop_down_xin dropdown_11 = new Drop_down_xin(activity, linearLayout, ss_04, "", columnName3_04, true, false, false, "#333333", layouinflater, string);
                    xialaliebiao.put(columnName3_04, dropdown_11);
                    break;
                // A date entry starts with empty start and end and a value of '0'; picking a date
                // changes only start or end.
                case "日期":
                    //日期筛选
                    String ss_041 = map.get("columnTitle");
                    String columnName3_041 = map.get("columnName");
                    Map<String, String> s1vren_041 = new HashMap<>();
                    s1vren_041.put("columnTitle", ss_041);
                    s1vren_041.put("columnName", columnName3_041);
                    s1vren_041.put("dataType", "日期");
                    s1vren_041.put("start", "");
                    s1vren_041.put("end", "");
                    s1vren_041.put("value", "0");
                    lists.add(s1vren_041);
                    Drop_down_shuang textView = new Drop_down_shuang(MyApplication.getContext(), linearLayout, ss_041, "", columnName3_041, true, false, false, getLayoutInflater(), "");
                    dates.put(columnName3_041, textView);
                    textView.setDrop_down_shuang(new Drop_down_shuang.Returninter() {
                        @Override
                        public void ret(String tag, String which) {
                            // The flag is set as soon as the picker opens, even if no date is then
                            // chosen.
                            isNomore = true;
                            // These two fields must be set before pvTime.show(), since the select
                            // callback reads them to find the field and side.
                            timetext = which;
                            timetags = tag;
                            pvTime.show();
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0); //隐藏键盘
                            }
                        }
                    });
                    break;
                case "复选框":
                    String ss_05 = map.get("columnTitle");
                    String columnName3_05 = map.get("columnName");
                    Map<String, String> s1vren_05 = new HashMap<>();
                    s1vren_05.put("columnTitle", ss_05);
                    s1vren_05.put("columnName", columnName3_05);
                    s1vren_05.put("dataType", "复选框");
                    lists.add(s1vren_05);
                    Checkbox checkbox_01 = new Checkbox(MyApplication.getContext(), linearLayout, ss_05, columnName3_05, "", true, false, layouinflater, "#6e6e6e");
                    checkbox.put(columnName3_05, checkbox_01);
                    checkbox_01.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String title, String o) {
                            // Called with the box state as title and the widget tag as o. Only
                            // state '1' stores '1'; any other state stores an empty string rather
                            // than removing the value.
                            isNomore = true;
                            String text = "";
                            if (title.equals("1")) {
                                text = "1";
                            }
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, String> liebiao_1 = lists.get(i);
                                Set<String> strings = liebiao_1.keySet();
                                for (String key : strings) {
                                    if (liebiao_1.get(key).equals(o)) {
                                        liebiao_1.put("value", text);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * First build: creates the same entries and widgets as the reset build, but looks up each
     * field's saved value in resultset by columnName and writes it into both the entry and the
     * widget's initial text.
     */
    private void createLayout(List<Map<String, String>> resultset) {
        for (int j = 0; j < list.size(); j++) {
            Map<String, String> map = list.get(j);
            String columnType = map.get("columnType");
            switch (columnType) {
                case "文本":
                    String ss = map.get("columnTitle");
                    String columnName3 = map.get("columnName");
                    Map<String, String> s1vren = new HashMap<>();
                    s1vren.put("columnTitle", ss);
                    s1vren.put("columnName", columnName3);
                    s1vren.put("dataType", "文本");
                    lists.add(s1vren);
                    String text_fs = "";
                    // Scans every saved entry, so if several share the columnName, the last one
                    // with a non-null value wins. An entry without a columnName throws here.
                    for (int i = 0; i < resultset.size(); i++) {
                        if (resultset.get(i).get("columnName").equals(columnName3)) {
                            // A saved entry without a value leaves the field empty, and the entry
                            // gets no value key.
                            if (resultset.get(i).get("value") != null) {
                                text_fs = resultset.get(i).get("value");
                                s1vren.put("value", text_fs);
                            }
                        }
                    }
                    // Widgets in this build receive the activity itself as their context.
                    Text_custom_shaixuan text_custom = new Text_custom_shaixuan(WorkSpareShaixuan.this, linearLayout, ss, text_fs, 1, false, false, columnName3, true, true, false, "#333333", layouinflater);
                    textType.put(columnName3, text_custom);
                    text_custom.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String title, String text) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, String> liebiao_1 = lists.get(i);
                                Set<String> strings = liebiao_1.keySet();
                                for (String key : strings) {
                                    if (liebiao_1.get(key).equals(title)) {
                                        liebiao_1.put("value", text);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "多行文本":
                    String ss_01 = map.get("columnTitle");
                    String columnName3_01 = map.get("columnName");
                    Map<String, String> s1vren_01 = new HashMap<>();
                    s1vren_01.put("columnTitle", ss_01);
                    s1vren_01.put("columnName", columnName3_01);
                    s1vren_01.put("dataType", "多行文本");
                    lists.add(s1vren_01);
                    // Multi-line prefill works exactly like plain text prefill.
                    String text_fs_01 = "";
                    for (int i = 0; i < resultset.size(); i++) {
                        if (resultset.get(i).get("columnName").equals(columnName3_01)) {
                            if (resultset.get(i).get("value") != null) {
                                text_fs_01 = resultset.get(i).get("value");
                                s1vren_01.put("value", text_fs_01);
                            }
                        }
                    }
                    Text_custom_shaixuan text_custom_01 = new Text_custom_shaixuan(WorkSpareShaixuan.this, linearLayout, ss_01, text_fs_01, 1, false, false, columnName3_01, true, true, false, "#333333", layouinflater);
                    textType.put(columnName3_01, text_custom_01);
                    text_custom_01.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String title, String text) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, String> liebiao_1 = lists.get(i);
                                Set<String> strings = liebiao_1.keySet();
                                for (String key : strings) {
                                    if (liebiao_1.get(key).equals(title)) {
                                        liebiao_1.put("value", text);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "数字":
                    String ss_02 = map.get("columnTitle");
                    String columnName3_02 = map.get("columnName");
                    Map<String, String> s1vren_02 = new HashMap<>();
                    s1vren_02.put("columnTitle", ss_02);
                    s1vren_02.put("columnName", columnName3_02);
                    s1vren_02.put("dataType", "数字");
                    lists.add(s1vren_02);
                    // The saved integer is passed on as text, unparsed, both to the entry and to
                    // the widget.
                    String text_fs_02 = "";
                    for (int i = 0; i < resultset.size(); i++) {
                        if (resultset.get(i).get("columnName").equals(columnName3_02)) {
                            if (resultset.get(i).get("value") != null) {
                                text_fs_02 = resultset.get(i).get("value");
                                s1vren_02.put("value", text_fs_02);
                            }
                        }
                    }
                    Text_custom_shaixuan text_custom_02 = new Text_custom_shaixuan(WorkSpareShaixuan.this, linearLayout, ss_02, text_fs_02, -1, true, false, columnName3_02, true, true, false, "#333333", layouinflater);
                    textType.put(columnName3_02, text_custom_02);
                    text_custom_02.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String title, String text) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, String> liebiao_1 = lists.get(i);
                                Set<String> strings = liebiao_1.keySet();
                                for (String key : strings) {
                                    if (liebiao_1.get(key).equals(title)) {
                                        liebiao_1.put("value", text);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "小数":
                    String ss_03 = map.get("columnTitle");
                    String columnName3_03 = map.get("columnName");
                    Map<String, String> s1vren_03 = new HashMap<>();
                    s1vren_03.put("columnTitle", ss_03);
                    s1vren_03.put("columnName", columnName3_03);
                    s1vren_03.put("dataType", "小数");
                    lists.add(s1vren_03);
                    // The saved decimal value is copied the same way, as an unparsed string.
                    String text_fs_03 = "";
                    for (int i = 0; i < resultset.size(); i++) {
                        if (resultset.get(i).get("columnName").equals(columnName3_03)) {
                            if (resultset.get(i).get("value") != null) {
                                text_fs_03 = resultset.get(i).get("value");
                                s1vren_03.put("value", text_fs_03);
                            }
                        }
                    }
                    Text_custom_shaixuan text_custom_03 = new Text_custom_shaixuan(WorkSpareShaixuan.this, linearLayout, ss_03, text_fs_03, -1, false, true, columnName3_03, true, true, false, "#333333", layouinflater);
                    textType.put(columnName3_03, text_custom_03);
                    text_custom_03.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String title, String text) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, String> liebiao_1 = lists.get(i);
                                Set<String> strings = liebiao_1.keySet();
                                for (String key : strings) {
                                    if (liebiao_1.get(key).equals(title)) {
                                        liebiao_1.put("value", text);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "下拉列表":
                    String ss_04 = map.get("columnTitle");
                    String columnName3_04 = map.get("columnName");
                    Map<String, String> s1vren_04 = new HashMap<>();
                    s1vren_04.put("columnTitle", ss_04);
                    s1vren_04.put("columnName", columnName3_04);
                    s1vren_04.put("dataType", "下拉列表");
                    lists.add(s1vren_04);
                    Map<String, String> options = new LinkedHashMap<>();
                    String string = map.get("options");
                    if (string != null) {
                        try {
                            JSONObject obj = new JSONObject(string);
                            Iterator it = obj.keys();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                String value = obj.get(key).toString();
                                options.put(key, value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // value and name are copied independently. name is the label shown in the
                    // widget, and value is kept only in the entry; a saved entry with value '3'
                    // and name 'Red' shows 'Red' and keeps '3'.
                    String s_01 = "";
                    for (int i = 0; i < resultset.size(); i++) {
                        if (resultset.get(i).get("columnName").equals(columnName3_04)) {
                            if (resultset.get(i).get("value") != null) {
                                s1vren_04.put("value", resultset.get(i).get("value"));
                            }
                            if (resultset.get(i).get("name") != null) {
                                s_01 = resultset.get(i).get("name");
                                s1vren_04.put("name", s_01);
                            }
                        }
                    }
                    Drop_down_xin dropdown_11 = new Drop_down_xin(activity, linearLayout, ss_04, s_01, columnName3_04, true, false, false, "#333333", layouinflater, string);
                    xialaliebiao.put(columnName3_04, dropdown_11);
                    break;
                case "日期":
                    //日期筛选
                    String ss_041 = map.get("columnTitle");
                    String columnName3_041 = map.get("columnName");
                    Map<String, String> s1vren_041 = new HashMap<>();
                    s1vren_041.put("columnTitle", ss_041);
                    s1vren_041.put("columnName", columnName3_041);
                    s1vren_041.put("dataType", "日期");
                    s1vren_041.put("start", "");
                    s1vren_041.put("end", "");
                    s1vren_041.put("value", "0");
                    lists.add(s1vren_041);
                    // start is copied only when the saved entry has a value, while end is copied
                    // whenever the columnName matches.
                    String start_ = "";
                    String end_ = "";
                    for (int i = 0; i < resultset.size(); i++) {
                        if (resultset.get(i).get("columnName").equals(columnName3_041)) {
                            if (resultset.get(i).get("value") != null) {
                                start_ = resultset.get(i).get("start");
                            }
                            end_ = resultset.get(i).get("end");
                        }
                    }
                    // Null start or end becomes '' in the entry, but the widget receives them
                    // exactly as read; value stays '0' whatever was saved.
                    s1vren_041.put("start", start_ == null ? "" : start_);
                    s1vren_041.put("end", end_ == null ? "" : end_);
                    Drop_down_shuang textView = new Drop_down_shuang(WorkSpareShaixuan.this, linearLayout, ss_041, start_, columnName3_041, true, false, false, getLayoutInflater(), end_);
                    dates.put(columnName3_041, textView);
                    textView.setDrop_down_shuang(new Drop_down_shuang.Returninter() {
                        @Override
                        public void ret(String tag, String which) {
                            isNomore = true;
                            timetext = which;
                            timetags = tag;
                            pvTime.show();
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0); //隐藏键盘
                            }
                        }
                    });
                    break;
                case "复选框":
                    String ss_05 = map.get("columnTitle");
                    String columnName3_05 = map.get("columnName");
                    Map<String, String> s1vren_05 = new HashMap<>();
                    s1vren_05.put("columnTitle", ss_05);
                    s1vren_05.put("columnName", columnName3_05);
                    s1vren_05.put("dataType", "复选框");
                    lists.add(s1vren_05);
                    String s_0 = "";
                    for (int i = 0; i < resultset.size(); i++) {
                        if (resultset.get(i).get("columnName").equals(columnName3_05)) {
                            if (resultset.get(i).get("value") != null) {
                                s_0 = resultset.get(i).get("value");
                                s1vren_05.put("value", s_0);
                            }
                        }
                    }
                    // This build appends '  :  ' to the checkbox label and passes the saved value
                    // as its initial state.
                    Checkbox checkbox_01 = new Checkbox(WorkSpareShaixuan.this, linearLayout, ss_05 + "  :  ", columnName3_05, s_0, true, false, layouinflater, "#6e6e6e");
                    checkbox.put(columnName3_05, checkbox_01);
                    checkbox_01.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String title, String o) {
                            isNomore = true;
                            String text = "";
                            if (title.equals("1")) {
                                text = "1";
                            }
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, String> liebiao_1 = lists.get(i);
                                Set<String> strings = liebiao_1.keySet();
                                for (String key : strings) {
                                    if (liebiao_1.get(key).equals(o)) {
                                        liebiao_1.put("value", text);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * A drop-down choice returns with request code 130 and RESULT_OK. 'id' becomes the entry's
     * value, 'name' becomes its name and the widget text, and 'Unique' is the tag used to find
     * both; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 130 && resultCode == RESULT_OK) {
            isNomore = true;
            String title = data.getStringExtra("id");
            String s2 = data.getStringExtra("name");
            String columnTitle = data.getStringExtra("Unique");
            for (int i = 0; i < lists.size(); i++) {
                Map<String, String> wordse = lists.get(i);
                Set<String> strings = wordse.keySet();
                for (String key_ : strings) {
                    // Each entry holding the tag under any key is updated; the break exits the key
                    // loop as soon as that map has changed.
                    if (wordse.get(key_).equals(columnTitle)) {
                        wordse.put("value", title);
                        wordse.put("name", s2);
                        break;
                    }
                }
            }
            // A drop-down must be registered under the returned tag, otherwise get returns null
            // and setText throws.
            xialaliebiao.get(columnTitle).setText(s2);
        }
    }

    /**
     * Builds the single year-month-day picker for every date field, opening on the current date
     * and limited to the range below.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        String s_time = "2000-12-12 00:00:00";
        // Splitting on '-' gives '2000', '12' and '12 00:00:00'; the first two characters of the
        // last give day 12, and month 12 - 1 = 11 because Calendar months count from 0.
        String[] split = s_time.split("\\-");
        startDate.set(Integer.parseInt(split[0]), (Integer.parseInt(split[1]) - 1), Integer.parseInt(split[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        // Month 11 is December, so the latest selectable day is 2100-12-28; both bounds keep the
        // current time of day.
        endDate.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(this
                , new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // Only the widget registered under timetags is updated: timetext 'end' fills the
                // second box, and any other value fills the first.
                for (String key : dates.keySet()) {
                    if (timetags.equals(key)) {
                        Drop_down_shuang drop_down_shuang = dates.get(key);
                        if (timetext.equals("end")) {
                            drop_down_shuang.setTextView2(getTime(date));
                        } else {
                            drop_down_shuang.setText1(getTime(date));
                        }

                        // The same formatted date is then stored in the matching lists entry as
                        // start or end; the break exits right after the put.
                        for (int i = 0; i < lists.size(); i++) {
                            Map<String, String> stringStringMap = lists.get(i);
                            Set<String> strings = stringStringMap.keySet();
                            for (String key_a : strings) {
                                if (stringStringMap.get(key_a).equals(timetags)) {
                                    if (timetext.equals("end")) {
                                        stringStringMap.put("end", getTime(date));
                                    } else {
                                        stringStringMap.put("start", getTime(date));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month), MyApplication.getContext().getString(R.string.pickerview_day), "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)//设置默认时间
                .setRangDate(startDate, endDate)
                .build();
    }

    /**
     * Formats the date as a four-digit year followed by a two-digit month and day, joined by
     * dashes, in the default time zone; a new formatter is created on each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Back sends the whole task to the background instead of finishing, so this screen and its
     * state stay alive. It closes only through the back view, confirm or a Workordershai_finsh
     * event.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Any post of Workordershai_finsh closes this screen; the handler runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workordershai_finsh workordershai_finsh) {
        finish();
    }

    /**
     * Undoes the EventBus registration and the ActivityColleror2 entry made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(WorkSpareShaixuan.this);
        ActivityColleror2.removeActivitymain(WorkSpareShaixuan.this);
    }
}
