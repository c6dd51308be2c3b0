/*
 * Shows a work-order form for editing and returns the edited values to the caller. onCreate reads
 * the column descriptors (listmap) and current values (frominfo) from the Intent, then
 * createLayout builds one custom widget per column into linearLayout. Each widget's callback
 * writes edits back into the shared frominfo map. Dropdown picks, photos, videos and files come
 * back through onActivityResult, and attachment add/remove notices arrive over EventBus. Album
 * images are watermarked on a worker thread, which hands off to the main thread through a Handler.
 * The submit button returns frominfo together with the original position and columnName.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.king.photo.util.ImageItem;
import com.xzh.imagepicker.bean.MediaFile;
import com.yuyh.library.imgsel.ui.ImageUtil;
import com.yuyh.library.imgsel.ui.ImageUtilpint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改表单
 */

public class ModifyWorkFrom extends BaseActivity {
    RelativeLayout statusBar;
    RelativeLayout goback;
    ImageView go;
    RelativeLayout title1;
    /**
     * Container that createLayout empties and then fills with dividers and field widgets.
     */
    LinearLayout linearLayout;
    /**
     * Submit button; onCreate hides it when isread is false, and its click returns frominfo to the
     * caller.
     */
    Button but;
    /**
     * Folder that receives the watermarked JPEGs made from album picks; the worker thread in the
     * request-402 branch creates it if it does not exist.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    /**
     * One descriptor map per column, read through keys such as columnType, columnTitle,
     * columnName, required, readOnly, options and extraData; onCreate replaces this default with
     * the "listmap" Intent extra.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Column name to current value, shared by every widget callback and returned whole on submit;
     * values are strings for most fields but lists of WorkFIle objects for attachment columns.
     */
    public Map<String, Object> frominfo = new HashMap<>();
    /**
     * Dropdown widgets keyed by column name, so the request-80 result can look up the widget it
     * belongs to and show the chosen label.
     */
    Map<String, Work_xiala> xialaliebiao = new HashMap<>();//下拉列表
    /**
     * Date widgets keyed by column name; the picker callback matches timetags against these keys
     * to decide which field receives the picked day.
     */
    Map<String, Drop_down_custom> dates = new HashMap<>();//日期
    /**
     * Number and decimal widgets keyed by column name, so the computed total can be written into
     * the product_sum field's edit text.
     */
    Map<String, Text_custom> textType = new HashMap<>();//数字、小数,相乘
    /**
     * Attachment layouts keyed by column name, used by the request-200 result, by EventBus notices
     * of types 9 and 10, and by the refresh in onResume.
     */
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    /**
     * Target attachment column for added files; a type 11 notice sets it and a later type 10
     * notice reads it, so a type 11 notice has to arrive before files are added.
     */
    private String FuJianColumnName;
    private WorkImagLog workImagLog;
    /**
     * Taken from the Intent and returned unchanged with the result, so the caller can tell which
     * item was edited.
     */
    private int position;
    /**
     * Controls whether the submit button stays visible and, combined with each column's readOnly
     * flag, whether a field is locked.
     */
    private boolean isread;
    /**
     * Returned unchanged on submit; the local variable of the same name inside the dropdown case
     * hides it there.
     */
    private String columnName;
    /**
     * Column names found in createLayout by substring match; the number and decimal callbacks use
     * them to compute product_sum from product_price multiplied by product_num.
     */
    public String product_name, product_num, product_price, product_sum;
    /**
     * Only whether this is null matters: any non-null "payStart" extra turns on the automatic
     * total.
     */
    private String paystart;
    /**
     * One picker shared by every date field; which field it fills depends on timetags at the
     * moment a date is selected.
     */
    private TimePickerView pvTime;
    /**
     * Column name of the date field that most recently opened the picker.
     */
    private String timetags;

    /**
     * Views are built in onCreate and createLayout, so this hook has nothing to do.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_modify_work_from);
        // Binding must come after setContentView, because it wires the @OnClick handler for goback
        // and but to views in the inflated layout.
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        // Registration lets onReceiveMessage receive Noticenworkorder events; onDestroy removes
        // it.
        EventBus.getDefault().register(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        position = getIntent().getIntExtra("position", 0);
        // Both the listmap and infomap extras are required: createLayout iterates listmap and
        // reads frominfo without null checks.
        listmap = (List<Map<String, String>>) getIntent().getSerializableExtra("listmap");
        frominfo = (Map<String, Object>) getIntent().getSerializableExtra("infomap");
        paystart = getIntent().getStringExtra("payStart");
        isread = getIntent().getBooleanExtra("isread", false);
        columnName = getIntent().getStringExtra("columnName");
        // This helper shows the progress dialogs and performs the image, video and file uploads
        // started from onActivityResult and the Handler.
        workImagLog = new WorkImagLog(this, false);
        // With isread false the submit button is gone, so edits can only be left through goback,
        // which returns no result.
        if (!isread) {
            but.setVisibility(View.GONE);
        }
        // The picker has to exist before any date field is tapped, because the date callbacks call
        // pvTime.show().
        initTimePicker();
        createLayout();
    }

    protected void createLayout() {
        // Clearing the container keeps a repeated call from duplicating widgets; the widget maps
        // are not cleared, but the same column name overwrites its own entry.
        linearLayout.removeAllViews();
        // k counts the columns handled so far; only the dropdown case reads it, to skip the
        // divider before the first field, while every other case adds its divider unconditionally.
        for (int i = 0, k = 0; i < listmap.size(); i++) {
            Map<String, String> map = listmap.get(i);
            String readOnly = map.get("readOnly");
            boolean redonly = false;
            // A field is locked only when isread is true and its readOnly value is "0"; because of
            // short-circuiting, readOnly is read only when isread is true, and in that case it
            // must not be null.
            if (isread && readOnly.equals("0")) {
                redonly = true;
            }
            // columnType must be non-null, since a switch on a null String throws
            // NullPointerException; unknown labels leave type at -1, which matches no case, so
            // that column gets no widget.
            String columnType = map.get("columnType");
            int type = -1;
            // Labels map to codes 0 dropdown, 1 text, 2 multi-line text, 3 number, 4 decimal, 5
            // checkbox, 6 date, 7 regular expression, 8 star rating, 9 verification code and 10
            // attachment.
            switch (columnType) {
                case "下拉列表":
                    type = 0;
                    break;
                case "文本":
                    type = 1;
                    break;
                case "多行文本":
                    type = 2;
                    break;
                case "数字":
                    type = 3;
                    break;
                case "小数":
                    type = 4;
                    break;
                case "复选框":
                    type = 5;
                    break;
                case "日期":
                    type = 6;
                    break;
                case "正则表达式":
                    type = 7;
                    break;
                case "评星":
                    type = 8;
                    break;
                case "验证码":
                    type = 9;
                    break;
                case "附件":
                    type = 10;
                    break;
            }
            switch (type) {
                case 0:
                    // A dropdown placed first gets no leading divider.
                    if (k != 0) {
                        new Divder(this, linearLayout);
                    }
                    String name = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String required = map.get("required");
                    boolean isRequired = false;
                    if (required != null) {
                        if (required.equals("1")) {
                            isRequired = true;
                        } else {
                            isRequired = true;
                        }
                    }
                    // The options JSON maps stored key to display label, and this loop inverts it
                    // to label→key in insertion order. For example, {"a":"Red"} gives {"Red":"a"},
                    // and a stored value "a" then shows "Red". Two keys with the same label
                    // collapse to the later key.
                    Map<String, String> reset = new LinkedHashMap<>();
                    String options = map.get("options");
                    // Malformed options JSON leaves reset empty or partly filled, so the shown
                    // text may stay "".
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator<String> keyIter = jsonObject.keys();
                        while (keyIter.hasNext()) {
                            String key = keyIter.next();
                            String val = jsonObject.get(key).toString();
                            reset.put(val, key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String text = "";
                    String fcdw = Utils.valueOf(frominfo.get(columnName));
                    // The loop does not stop at the first match; when several labels share the
                    // stored key, the last one wins.
                    for (String keys : reset.keySet()) {
                        if (reset.get(keys).equals(fcdw)) {
                            text = keys;
                        }
                    }
                    // The raw options string goes to the widget, which is registered under its
                    // column name so the request-80 result can set its label.
                    Work_xiala work_xiala = new Work_xiala(this, linearLayout, name, text, columnName, redonly, false, false, "#333333", options, null, "");
                    xialaliebiao.put(columnName, work_xiala);
                    k++;
                    break;
                case 1:
                    new Divder(this, linearLayout);
                    String name1 = map.get("columnTitle");
                    String columnName1 = map.get("columnName");
                    String required1 = map.get("required");
                    // Any text column whose name contains product_name is recorded; if several
                    // match, the last one seen wins.
                    if (columnName1.contains("product_name")) {
                        this.product_name = columnName1;
                    }
                    boolean isRequired1 = false;
                    if (required1 != null) {
                        if (required1.equals("1")) {
                            isRequired1 = true;
                        }
                    }
                    String valueOf1 = Utils.valueOf(frominfo.get(columnName1));
                    // Each edit is written straight back into frominfo under the column key the
                    // widget reports.
                    new Text_custom(this, linearLayout, name1, valueOf1, -1, false, false, columnName1, redonly, true, isRequired1, "#333333").setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String key, String val) {
                            frominfo.put(key, val);
                        }
                    });
                    k++;
                    break;
                case 2:
                    new Divder(this, linearLayout);
                    String name2 = map.get("columnTitle");
                    String columnName2 = map.get("columnName");
                    String required2 = map.get("required");
                    boolean isRequired2 = false;
                    if (required2 != null) {
                        if (required2.equals("1")) {
                            isRequired2 = true;
                        }
                    }
                    String valueOf2 = Utils.valueOf(frominfo.get(columnName2));
                    // Apart from the title, value and key, this widget differs from the plain text
                    // one only in the fifth constructor argument.
                    new Text_custom(this, linearLayout, name2, valueOf2, 1, false, false, columnName2, redonly, true, isRequired2, "#333333").setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String key, String val) {
                            frominfo.put(key, val);
                        }
                    });
                    k++;
                    break;
                case 3:
                    new Divder(this, linearLayout);
                    String name3 = map.get("columnTitle");
                    String columnName3 = map.get("columnName");
                    String required3 = map.get("required");
                    // product_num is checked on its own, while price and sum are exclusive: a name
                    // containing both product_price and product_sum is recorded only as the price.
                    if (columnName3.contains("product_num")) {
                        this.product_num = columnName3;
                    }
                    if (columnName3.contains("product_price")) {
                        this.product_price = columnName3;
                    } else if (columnName3.contains("product_sum")) {
                        this.product_sum = columnName3;
                    }
                    boolean isRequired3 = false;
                    if (required3 != null) {
                        if (required3.equals("1")) {
                            isRequired3 = true;
                        }
                    }
                    String valueOf3 = Utils.valueOf(frominfo.get(columnName3));
                    Text_custom number = new Text_custom(this, linearLayout, name3, valueOf3, -1, true, false, columnName3, redonly, true, isRequired3, "#333333");
                    // Registering the widget lets a later total calculation find the product_sum
                    // field and write into its edit text.
                    textType.put(columnName3, number);
                    number.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String key, String val) {
                            frominfo.put(key, val);
                            // The total is recalculated only when payStart was supplied and the
                            // edited field is not the sum itself, so a value reported for the sum
                            // field never triggers another recalculation.
                            if (paystart != null && !key.equals(product_sum)) {
                                // A missing or empty price or quantity counts as zero; a
                                // non-numeric string makes the BigDecimal constructor throw
                                // NumberFormatException inside the callback.
                                BigDecimal product_price11 = frominfo.get(product_price) == null || frominfo.get(product_price).equals("") ? new BigDecimal("0.00") : new BigDecimal(Utils.valueOf(frominfo.get(product_price)));
                                BigDecimal product_num11 = frominfo.get(product_num) == null || frominfo.get(product_num).equals("") ? new BigDecimal("0.00") : new BigDecimal(Utils.valueOf(frominfo.get(product_num)));
                                // The product is truncated, not rounded, to two decimals. For
                                // example, 12.5 × 3 = 37.5 gives "37.50", and 1.999 × 1 gives
                                // "1.99".
                                BigDecimal multiply = new BigDecimal(product_price11.multiply(product_num11) + "");
                                frominfo.put(product_sum, multiply.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                // If the sum column is not a number or decimal field, it has no
                                // widget here and only frominfo is updated.
                                Text_custom text_custom = textType.get(product_sum);
                                if (text_custom != null) {
                                    text_custom.editText.setText(multiply.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                }

                            }
                        }
                    });
                    k++;
                    break;
                case 4:
                    new Divder(this, linearLayout);
                    String name4 = map.get("columnTitle");
                    String columnName4 = map.get("columnName");
                    String required4 = map.get("required");

                    if (columnName4.contains("product_num")) {
                        this.product_num = columnName4;
                    }
                    if (columnName4.contains("product_price")) {
                        this.product_price = columnName4;
                    } else if (columnName4.contains("product_sum")) {
                        this.product_sum = columnName4;
                    }

                    boolean isRequired4 = false;
                    if (required4 != null) {
                        if (required4.equals("1")) {
                            isRequired4 = true;
                        }
                    }
                    String valueOf4 = Utils.valueOf(frominfo.get(columnName4));
                    // Same layout and total logic as the number case; this widget differs only in
                    // the sixth and seventh constructor flags.
                    Text_custom xiaoshu = new Text_custom(this, linearLayout, name4, valueOf4, -1, false, true, columnName4, redonly, true, isRequired4, "#333333");
                    textType.put(columnName4, xiaoshu);
                    xiaoshu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String key, String val) {
                            frominfo.put(key, val);
                            // Same guard as in the number case: a payStart extra must exist and
                            // the sum column must not be the one being edited.
                            if (paystart != null && !key.equals(product_sum)) {
                                BigDecimal product_price11 = frominfo.get(product_price) == null || frominfo.get(product_price).equals("") ? new BigDecimal("0.00") : new BigDecimal(Utils.valueOf(frominfo.get(product_price)));
                                BigDecimal product_num11 = frominfo.get(product_num) == null || frominfo.get(product_num).equals("") ? new BigDecimal("0.00") : new BigDecimal(Utils.valueOf(frominfo.get(product_num)));
                                BigDecimal multiply = new BigDecimal(product_price11.multiply(product_num11) + "");
                                frominfo.put(product_sum, multiply.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                Text_custom text_custom = textType.get(product_sum);
                                if (text_custom != null) {
                                    text_custom.editText.setText(multiply.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                }
                            }
                        }
                    });
                    k++;
                    break;
                case 5:
                    String name5 = map.get("columnTitle");
                    String columnName5 = map.get("columnName");
                    String required5 = map.get("required");
                    boolean isRequired5 = false;
                    if (required5 != null) {
                        if (required5.equals("1")) {
                            isRequired5 = true;
                        }
                    }
                    String valueOf5 = Utils.valueOf(frominfo.get(columnName5));
                    String isSelected = "0";
                    // Only "1", "true" and ["Y"] count as checked; every other stored value,
                    // including "[]", starts unchecked.
                    if (valueOf5 != null && !valueOf5.equals("[]") && !valueOf5.equals("flase")) {
                        if (valueOf5.equals("1") || valueOf5.equals("true") || valueOf5.equals("[\"Y\"]") || valueOf5.equals("true")) {
                            isSelected = "1";
                        }
                    }
                    new Divder(this, linearLayout);
                    new Checkbox(this, linearLayout, name5, columnName5, isSelected, redonly, isRequired5, getLayoutInflater(), "#333333").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String isSelect, String key) {
                            // The stored value becomes "1" when checked and the empty string when
                            // unchecked, never "0".
                            if (isSelect.equals("1")) {
                                isSelect = "1";
                            } else {
                                isSelect = "";
                            }
                            frominfo.put(key, isSelect);
                        }
                    });
                    k++;
                    break;
                case 6:
                    new Divder(this, linearLayout);
                    String name6 = map.get("columnTitle");
                    String columnName6 = map.get("columnName");
                    String required6 = map.get("required");
                    boolean isRequired6 = false;
                    if (required6 != null) {
                        if (required6.equals("1")) {
                            isRequired6 = true;
                        }
                    }
                    String valueOf6 = Utils.valueOf(frominfo.get(columnName6));
                    // The current stored value is shown as-is; the picker only replaces it once
                    // the user selects a date.
                    Drop_down_custom rq = new Drop_down_custom(this, linearLayout, name6, valueOf6, columnName6, redonly, false, isRequired6, "#333333");
                    dates.put(columnName6, rq);
                    rq.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String name) {
                            // timetags must be set before show(), because onTimeSelect uses it to
                            // choose which date field receives the result.
                            timetags = name;
                            pvTime.show();
                        }
                    });
                    k++;
                    break;
                case 7:
                    // Regular-expression columns count toward k but get no widget or divider.
                    k++;
                    break;
                case 8:
                    k++;
                    new Divder(this, linearLayout);
                    String name8 = map.get("columnTitle");
                    String columnName8 = map.get("columnName");
                    String required8 = map.get("required");
                    boolean isRequired8 = false;
                    if (required8 != null) {
                        if (required8.equals("1")) {
                            isRequired8 = true;
                        }
                    }
                    // extraData is parsed into Xingxing: a type of 1 becomes 3 and 2 becomes 5,
                    // other numbers pass through unchanged, and a missing or empty type gives 0. A
                    // non-numeric type makes parseInt throw.
                    String extraData = map.get("extraData");
                    Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    int startype = 0;
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        startype = Integer.parseInt(xingxing.type);
                        if (startype == 1) {
                            startype = 3;
                        } else if (startype == 2) {
                            startype = 5;
                        }
                    }
                    // A missing or empty score starts at 0; any other non-integer value makes
                    // parseInt throw.
                    String pg = Utils.valueOf(frominfo.get(columnName8));
                    if (pg == null || pg.equals("")) {
                        pg = "0";
                    }
                    int score = Integer.parseInt(pg);
                    WuXingCustom wuXingCustom = new WuXingCustom(this, linearLayout, name8, columnName8, "", redonly, score, startype, getLayoutInflater(), isRequired8, "#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String key, int val) {
                            frominfo.put(key, val + "");
                        }
                    });
                    break;
                case 9:
                    k++;
                    new Divder(this, linearLayout);
                    String name9 = map.get("columnTitle");
                    String columnName9 = map.get("columnName");
                    String required9 = map.get("required");
                    boolean isRequired9 = false;
                    if (required9 != null) {
                        if (required9.equals("1")) {
                            isRequired9 = true;
                        }
                    }
                    String code2 = Utils.valueOf(frominfo.get(columnName9));
                    boolean vrycode = false;
                    String code = "";
                    // The stored value is parsed as JSON into WorkCode. vrycode is true whenever
                    // that field is present, whatever its value. If parsing yields null, the
                    // widget gets an empty code and false.
                    WorkCode workCode = JsonUtil.parser(code2, WorkCode.class);
                    if (workCode != null) {
                        code = workCode.code;
                        if (workCode.vrycode == null) {
                            vrycode = false;
                        } else {
                            vrycode = true;
                        }
                    }
                    new Code(this, linearLayout, name9, columnName9, redonly, code, vrycode, isRequired9, "#333333").setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String key, String value) {
                            frominfo.put(key, value);
                        }
                    });
                    break;
                case 10:
                    // Unlike the other cases, this divider is built with the application context
                    // rather than the activity.
                    new Divder(MyApplication.getContext(), linearLayout);
                    String name10 = map.get("columnTitle");
                    String columnName10 = map.get("columnName");
                    List<WorkFIle> workFIles = new ArrayList<>();
                    // The stored value is serialized first, so a list already held in frominfo is
                    // handled the same way as a JSON string.
                    String str10 = JsonUtil.objectToString(frominfo.get(columnName10));
                    // Text without "files" is read as a bare JSON array of file objects; text
                    // containing it is read as an object whose files member holds that array.
                    if (!str10.contains("files")) {
                        try {
                            JSONArray jsonArray = new JSONArray(str10.toString());
                            int length = jsonArray.length();
                            List<WorkFIle> fileList = new ArrayList<>();
                            // workFIles points at fileList before parsing, so if parsing fails
                            // partway, the entries read before the failure are still shown.
                            workFIles = fileList;
                            for (int j = 0; j < length; j++) {
                                String string = jsonArray.get(j).toString();
                                WorkFIle parser = JsonUtil.parser(string, WorkFIle.class);
                                fileList.add(parser);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // In this branch the layout receives the original serialized text, while
                        // the other branch passes the parsed list serialized again.
                        EnclosureLayout enclosureLayout10 = new EnclosureLayout(this, linearLayout, getLayoutInflater(), redonly, str10, name10, columnName10, null, workFIles, false);
                        enclosureLayoutHashMap.put(columnName10, enclosureLayout10);
                        k++;
                    } else {
                        if (str10 != null) {
                            try {
                                // A missing files member makes get throw JSONException, which
                                // leaves the list empty.
                                JSONObject jsonObject = new JSONObject(JsonUtil.objectToString(frominfo.get(columnName10)));
                                Object files = jsonObject.get("files");
                                JSONArray jsonArray = new JSONArray(files.toString());
                                int length = jsonArray.length();
                                List<WorkFIle> fileList = new ArrayList<>();
                                workFIles = fileList;
                                for (int j = 0; j < length; j++) {
                                    String string = jsonArray.get(j).toString();
                                    WorkFIle parser = JsonUtil.parser(string, WorkFIle.class);
                                    fileList.add(parser);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        EnclosureLayout enclosureLayout10 = new EnclosureLayout(this, linearLayout, getLayoutInflater(), redonly, JsonUtil.objectToString(workFIles), name10, columnName10, null, workFIles, false);
                        enclosureLayoutHashMap.put(columnName10, enclosureLayout10);
                        k++;
                    }
                    break;
            }
        }
    }

    /**
     * Filled by the compression thread and read by the Handler on the main thread once message 100
     * arrives; each new album pick clears it first.
     */
    List<String> pathList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dropdown picker returns the selected id, its display name and the column name under
        // "Unique". The id is stored as the value and the name is shown in that column's widget.
        if (requestCode == 80 && RESULT_OK == resultCode) {//下拉列表的返回值
            String id = data.getStringExtra("id");
            String dptName = data.getStringExtra("name");
            String xzUnique = data.getStringExtra("Unique");
            frominfo.put(xzUnique, id);
            Work_xiala fragment = xialaliebiao.get(xzUnique);
            fragment.setText(dptName);
        } else if (requestCode == 402 && RESULT_OK == resultCode && data != null) {//选择照片
            // Album pick: the files are processed on a worker thread while a progress dialog is
            // showing.
            pathList.clear();
            List<MediaFile> pathLists = (List<MediaFile>) data.getSerializableExtra("ImageBeans");
            boolean original = data.getBooleanExtra("original", false);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false, null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pathLists.size(); i++) {
                        // Paths for which Utils.imgLocation is true are passed through without
                        // decoding or watermarking.
                        if (Utils.imgLocation(pathLists.get(i).getPath())) {
                            pathList.add(pathLists.get(i).getPath());
                        } else {
                            // Each output file is named from the current time in milliseconds with
                            // a .jpg suffix.
                            String name = System.currentTimeMillis() + ".jpg";
                            Bitmap ratio;
                            // With "original" the full-size file is decoded; otherwise
                            // ImageUtil.ratio is called with bounds of 1200 by 1200.
                            if (original) {
                                ratio = BitmapFactory.decodeFile(pathLists.get(i).getPath());
                            } else {
                                ratio = ImageUtil.ratio(pathLists.get(i).getPath(), 1200, 1200);
                            }
                            // An image that fails to decode is skipped silently and is missing
                            // from pathList.
                            if (ratio != null) {
                                // A caption is drawn near the bottom-right corner, and the result
                                // is saved as a JPEG at quality 95 under SDPATH.
                                Bitmap newb170630 = ImageUtilpint.drawTextToRightBottom(ModifyWorkFrom.this, ratio, "图片来源于相册", 15, Color.WHITE, 5, 5);
                                File file = new File(SDPATH);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                try {
                                    FileOutputStream out = new FileOutputStream(new File(SDPATH, name));
                                    newb170630.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                    out.flush();
                                    out.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    newb170630.recycle();
                                    continue;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    newb170630.recycle();
                                    continue;
                                }
                                pathList.add(SDPATH + "/" + name);
                                newb170630.recycle();
                            }
                        }
                    }
                    // The message is sent even when every image was skipped, so shangchuan may
                    // receive an empty list.
                    handler.sendEmptyMessage(100);
                }
            }).start();
        } else if (resultCode == 11 && requestCode == 403) {//拍照
            // Photo result: the current time is drawn on the image, then MyApplication.ADDRESS,
            // with different vertical offsets (15 and 5) for the two lines.
            String imagePath = data.getStringExtra("imagePath");
            Bitmap bm = BitmapFactory.decodeFile(imagePath);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String format = sdf.format(date);
            Bitmap newb170630 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bm, format, 15, Color.WHITE, 5, 15);
            Bitmap newb170630sdsf = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), newb170630, MyApplication.ADDRESS, 15, Color.WHITE, 5, 5);
            // The file name is the last path segment, for example "/x/y/IMG_1.jpg" gives
            // "IMG_1.jpg"; the stamped bitmap is saved under that name at quality 90 and then
            // uploaded.
            String[] split = imagePath.split("/");
            String fileName = split[split.length - 1];
            String saveFile = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(newb170630sdsf, fileName, 90);
            File file = new File(saveFile);
            String FormetFileSize = FileUtil.FormetFileSize(file.length());
            System.out.println("fileSize:" + FormetFileSize);
            ImageItem imageItem = new ImageItem();
            imageItem.setBitmap(newb170630sdsf);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, fileName, false, null);
        } else if (resultCode == 12 && requestCode == 403) {//录视频
            // Video result: the recorded file is uploaded unchanged under its last path segment.
            String videoPath = data.getStringExtra("videoPath");
            String[] split = videoPath.split("/");
            String fileName = split[split.length - 1];
            File file = new File(videoPath);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, fileName, false, null);
        } else if (requestCode == 200) {
            List parcelableArrayListExtra = (List) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            frominfo.put(name, parcelableArrayListExtra);
            enclosureLayoutHashMap.get(name).setformlayout(JsonUtil.objectToString(parcelableArrayListExtra));
            enclosureLayoutHashMap.get(name).refRecycle(parcelableArrayListExtra);
        } else if (requestCode == 8 && resultCode == RESULT_OK) {//相册选择文件
            // File picker result: the Uri is resolved to a path; an unresolved path shows a toast
            // and stops here.
            Uri uri = data.getData();
            String FilePath = Utils.getFilePathForN(MyApplication.getContext(), uri);
            if (FilePath == null) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wuxiaowenjian));
                return;
            }
            // Images and videos go to the matching upload method, depending on Utils.imgLocation.
            // Other paths accepted by Utils.isfile are uploaded as files, and the rest show an
            // unsupported-file toast.
            if (Utils.imgvido(FilePath)) {//照片或者视频
                if (Utils.imgLocation(FilePath)) {//视频
                    workImagLog.pushVideo(FilePath);
                } else {//照片
                    workImagLog.pushImage(FilePath, false);
                }
            } else if (Utils.isfile(FilePath)) {//文件
                workImagLog.pushfile(FilePath);
            } else {//其他文件
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.buzhichiwenjian));
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so message 100 from the worker
     * thread is handled there, where shangchuan can touch the UI. Returning false leaves the
     * message unconsumed for further handling.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 100) {
                workImagLog.shangchuan(pathList);
            }
            return false;
        }
    });

    /**
     * 时间选择器
     */
    private void initTimePicker() {

        // The picker opens on the current time and is limited to the range from startDate to
        // endDate.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        String data = "2000-12-12 00:00:00";
        String[] split = data.split("\\-");
        // Calendar months are zero-based, so one is subtracted from the parsed month. The third
        // segment still carries the time part, so only its first two characters are parsed as the
        // day.
        startDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        // Month 11 is December in Calendar's zero-based numbering.
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(java.util.Date date, View v) {//选中事件回调
                // Every date field is checked, and only the one whose column name equals timetags
                // gets the formatted day shown and stored.
                Set<String> strings = dates.keySet();
                for (String date1 : strings) {
                    if (timetags.equals(date1)) {
                        dates.get(date1).setText(getTime(date));
                        frominfo.put(date1, getTime(date));
                    }
                }
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month), MyApplication.getContext().getString(R.string.pickerview_day), "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Date columns store only the day in yyyy-MM-dd form; the time of day picked is dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    @OnClick({R.id.goback, R.id.but})
    public void onViewClicked(View view) {
        // goback closes without setting a result, so the caller gets RESULT_CANCELED and the edits
        // are discarded. but sends back the whole frominfo as "map", with position and columnName
        // unchanged.
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.but:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", (Serializable) frominfo);
                bundle.putInt("position", position);
                bundle.putString("columnName", columnName);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 文件回掉
     *
     * @param noticenworkorder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder) {
        // Type 9 removes a file from the named column, type 10 adds files to the column chosen by
        // the last type 11, and type 11 sets that column. Types 10 and 11 act only when isWrok()
        // is false; ThreadMode.MAIN runs this on the UI thread.
        int type = noticenworkorder.getType();
        if (type == 9) {
            // A removal for a column this form does not show is ignored.
            if (enclosureLayoutHashMap.get(noticenworkorder.getColumnName()) == null) {
                return;
            }
            // The layout returns the remaining files, which are written back to both frominfo and
            // the layout's own form text.
            List<WorkFIle> remvoe = enclosureLayoutHashMap.get(noticenworkorder.getColumnName()).remvoe(noticenworkorder.getWorkFIle());
            frominfo.put(noticenworkorder.getColumnName(), remvoe);
            enclosureLayoutHashMap.get(noticenworkorder.getColumnName()).setformlayout(JsonUtil.objectToString(remvoe));
        } else if (type == 10) {//添加文件通知
            if (noticenworkorder.isWrok() == false) {
                List<WorkFIle> workFIleList = noticenworkorder.getWorkFIleList();
                EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(FuJianColumnName);
                // The isFile flag is passed through to the layout; the list it returns becomes the
                // column's new value.
                List<WorkFIle> workFIles = enclosureLayout.add(workFIleList, noticenworkorder.isFile());
                frominfo.put(FuJianColumnName, workFIles);
            }
        } else if (type == 11) {//获取enclosure对象通知
            if (noticenworkorder.isWrok() == false) {
                FuJianColumnName = noticenworkorder.getColumnName();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered here to match the registration in onCreate, and the shared
        // static Utils.toast reference is cleared.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    /**
     * 隐藏键盘
     */
    public static Boolean hideInputMethod(Context context, View view) {
        // Returns whether the keyboard was hidden, and false when no input manager is available.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch-down outside the focused EditText the keyboard is hidden, and the event is
        // consumed so the touched view does not also react.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    return true; //隐藏键盘时，其他控件不响应点击事件
                }
            }
        }
        return super.dispatchTouchEvent(ev);
        // 必不可少，否则所有的组件都不会有TouchEvent了
    }

    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText with focus can lead to hiding. The strict comparisons treat a touch
        // exactly on the box edge as outside, and a focused view that is not an EditText returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each attachment layout is refreshed whenever the activity comes back to the foreground,
        // for example after returning from a picker screen.
        Collection<EnclosureLayout> values = enclosureLayoutHashMap.values();
        for (EnclosureLayout value : values) {
            value.ref();
        }
    }

}
