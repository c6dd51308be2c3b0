package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Expression;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.NormalFormNew;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.SfevForm;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WorkOrderfenzhuTou;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.Workorderfenzhuwei;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.Fifth_degree;
import com.example.administrator.bangya.work.RequserValue;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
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
 * 创建工单
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall {
    private Activity activity;
    private LinearLayout linearLayout;
    /**
     * Field definitions, one map per field in display order. Every map needs columnType and
     * readOnly; most cases also read columnTitle, columnName, required and isHide.
     */
    public List<Map<String, String>> list = new ArrayList<>();
    private Timeselector timeselector;
    private Timeselector  timeselector1;
    private PutObjectRequest put;
    private RequserValue requserValue;
    /**
     * timetags keeps the value a date widget passed when it last opened a picker; laiyuan is reset
     * to "" each time either picker opens.
     */
    private String laiyuan, timetags;
    private String id;
    /**
     * When true, every checkbox change also calls requserValue.get with the current form data.
     */
    private boolean ischangeMacro=false;

    /**
     * Widget maps are keyed by columnName, so a field's widget can be found again after layout.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    private Map<String, NormalFormNew> normalFormNewHashMap = new HashMap<>();
    private Map<String, CommForm> commFormmap = new HashMap<>();

    /**
     * Date-only fields; dates1 holds date-time fields, which open timeselector1 instead of
     * timeselector.
     */
    private Map<String, DateSelected> dates = new HashMap<>();
    private Map<String, DateSelected> dates1 = new HashMap<>();
    /**
     * 字段名称,值
     */
    private Map<String, Object> mm = new LinkedHashMap<>();
    /**
     * 签名自定义控件
     */
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();

    /**
     * 支付控件
     */
    private Map<String, PlayMent> playMentMap = new HashMap<>();
    /**
     * 级联控件
     */
    private Map<String, CascadeNew> cascadeMap = new HashMap<>();

    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    //计算字段
    private Map<String, List<String>> calculationlist = new HashMap<>();
    /**
     * Formula text ("expr") per calculated column, paired with its operand list in
     * calculationlist.
     */
    private Map<String, String> calculationinfo = new HashMap<>();
    /**
     * Output widgets of calculated fields, keyed by column name.
     */
    private Map<String, Text_custom> Calculations = new HashMap<>();
    /**
     * Marks with "1" every text, number, decimal and calculated column.
     */
    private Map<String, String> jisuanok = new HashMap<>();
    /**
     * Per regex field, whether the current input matches; it starts true and turns false only on a
     * failed match.
     */
    private Map<String, Boolean> verifying_regular = new HashMap<>();
    /**
     * Pattern per regex field with its first and last characters already cut off; "" turns
     * checking off.
     */
    private Map<String, String> expressions = new HashMap<>();
    /**
     * Regex widgets by column name, so a callback can set the tip of its own field.
     */
    private Map<String, Expression> tipsmap = new HashMap<>();


    /**
     * 根据字段创建相应布局
     */
    private void createLayout() {
        // Clears old rows first, so calling this again rebuilds the form rather than appending a
        // second copy.
        linearLayout.removeAllViews();
        // Counts rows placed so far. Only the dropdown case reads it, to leave out the divider
        // above a dropdown that comes first. Attachment and product-table rows do not advance it,
        // so a dropdown placed after only those rows also gets no divider.
        int n = 0;
        for (int s = 0; s < list.size(); s++) {
            boolean isedit; //是否可编辑
            Map<String, String> m = list.get(s);
            // readOnly "0" means editable. A missing readOnly or columnType throws
            // NullPointerException here or in the switch.
            isedit = m.get("readOnly").equals("0") ? true : false;
            switch (m.get("columnType")) {
                case "头":
                    String value1 = m.get("templatesFieldGroup");
                    new WorkOrderfenzhuTou(linearLayout, value1, activity);
                    n = n + 1;
                    break;
                case "尾":
                    new Workorderfenzhuwei(activity, linearLayout);
                    n = n + 1;
                    break;
                case "日期":
                    // A field whose isHide is "0" is skipped entirely: no view, no entry in mm,
                    // and n is not advanced. The same check opens every case below.
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(this, linearLayout);
                    String datecolumnTitle = m.get("columnTitle");
                    String datecolumnName = m.get("columnName");
                    String datebtname = m.get("required");
                    // Only the string "1" marks a field required; null or any other value means
                    // optional. The same test recurs in later cases.
                    boolean datebt = datebtname != null && datebtname.equals("1") ? datebtname.equals("1") : false;
                    String datevaluevbt = "";

                    // Prefill from an existing value. Otherwise seed mm with "", so every shown
                    // field appears in mm in layout order.
                    if (mm.containsKey(datecolumnName)) {
                        datevaluevbt = valueOf(mm.get(datecolumnName));
                    } else {
                        mm.put(datecolumnName, "");
                    }
                    final DateSelected dateSelected = new DateSelected(this, linearLayout, datecolumnTitle, datevaluevbt, datecolumnName, isedit, false, datebt);
                    dates.put(datecolumnName, dateSelected);
                    // Opening the date-only picker also records the value the widget passed in
                    // timetags.
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String value) {
                            timetags = value;
                            timeselector.show();
                            laiyuan = "";
                        }
                    });
                    n = n + 1;
                    break;
                case "日期时间":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    String datecolumnTitle1 = m.get("columnTitle");
                    String datecolumnName1 = m.get("columnName");
                    String datebtname1 = m.get("required");
                    boolean datebt1 = datebtname1 != null && datebtname1.equals("1") ? datebtname1.equals("1") : false;
                    String datevaluevbt1 = "";
                    if (mm.containsKey(datecolumnName1)) {
                        datevaluevbt1 = valueOf(mm.get(datecolumnName1));
                    } else {
                        mm.put(datecolumnName1, "");
                    }

                    final DateSelected dateSelected1 = new DateSelected(activity, linearLayout, datecolumnTitle1, datevaluevbt1, datecolumnName1, isedit, false, datebt1);
                    dates1.put(datecolumnName1, dateSelected1);
                    // Same as the date case, but it opens the date-time picker through show1 on
                    // timeselector1.
                    dateSelected1.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String value) {
                            timetags = value;
                            timeselector1.show1();
                            laiyuan = "";
                        }
                    });
                    n = n + 1;
                    break;
                case "正则表达式":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = m.get("columnTitle");
                    String columnName2 = m.get("columnName");
                    String bt = m.get("required");
                    String expression = m.get("regularExpression");
                    // The first and last characters of the stored pattern are cut off:
                    // "/^[0-9]+$/" becomes "^[0-9]+$". Patterns of two characters or fewer are
                    // kept as they are.
                    if (expression == null) {
                        expression = "";
                    } else {
                        if (expression.length() > 2) {
                            expression = expression.substring(1, expression.length() - 1);
                        }
                    }

                    boolean bt2 = bt != null && bt.equals("1") ? bt.equals("1") : false;
                    expressions.put(columnName2, expression);
                    String value = "";
                    // A prefilled value is checked only when both it and the pattern are
                    // non-empty; an empty value counts as valid here.
                    boolean yanzheng = true;
                    verifying_regular.put(columnName2, true);
                    if (mm.containsKey(columnName2)) {
                        value = valueOf(mm.get(columnName2));
                        if (value == null) {
                            value = "";
                        }
                        if (!value.equals("") && !expression.equals("")) {
                            if (!Utils.match(expression, value)) {
                                yanzheng = false;
                                verifying_regular.put(columnName2, false);
                            }
                        }
                    } else {
                        mm.put(columnName2, "");
                    }


                    final Expression expressiondata = new Expression(activity, linearLayout, columnTitle, value, false, columnName2, isedit, true, bt2, yanzheng);
                    tipsmap.put(columnName2, expressiondata);
                    expressiondata.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            // With no pattern, any input is stored. Otherwise only a matching
                            // value reaches mm. A non-matching value leaves the previous value in
                            // mm and marks the field false in verifying_regular.
                            if (expressions.get(name).equals("")) {
                                mm.put(name, value);
                                WorkOrderInfo_company.modify = true;
                            } else if (Utils.match(expressions.get(name), value)) {
                                mm.put(name, value);
                                WorkOrderInfo_company.modify = true;
                                tipsmap.get(name).setVis(true);
                                verifying_regular.put(name, true);
                            } else {
                                tipsmap.get(name).setVis(false);
                                verifying_regular.put(name, false);
                            }
                        }
                    });
                    n = n + 1;
                    break;
                case "评星":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(this, linearLayout);
                    String columnTitle1 = m.get("columnTitle");
                    String columnName3 = m.get("columnName");
                    String options1 = m.get("extraData");
                    String bt3 = m.get("required");
                    boolean bt4 = bt3 != null && bt3.equals("1") ? bt3.equals("1") : false;
                    int x = 0;
                    // extraData type "1" gives 3 stars and "2" gives 5. Any other number is used
                    // as is, and a missing or empty type leaves 0. A non-numeric type throws
                    // NumberFormatException.
                    Xingxing xingxing = JsonUtil.parser(options1, Xingxing.class);
                    if (xingxing != null) {
                        if (xingxing.type != null && !xingxing.type.equals("")) {
                            x = Integer.parseInt(xingxing.type);
                            if (x == 1) {
                                x = 3;
                            } else if (x == 2) {
                                x = 5;
                            }
                        }
                    }
                    new WuXingCustom(this, linearLayout, columnTitle1, columnName3, "", false, 0, x, getLayoutInflater(), bt4, "#333333").setReturninter(
                            new WuXingCustom.Returninter() {
                                @Override
                                public void ret(String name, int value) {
                                }
                            }
                    );
                    break;
//                    验证码
                case "验证码":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(this, linearLayout);
                    String columnTitle2 = m.get("columnTitle");
                    String columnName4 = m.get("columnName");
                    String value2 = "";
                    String bt5 = m.get("required");
                    boolean bt6 = bt5 != null && bt5.equals("1") ? bt5.equals("1") : false;
                    if (mm.containsKey(columnName4)) {
                        value2 = valueOf(mm.get(columnName4));
                    } else {
                        mm.put(columnName4, "");
                    }
                    new Code(this, linearLayout, columnTitle2, columnName4, isedit, value2, false, bt6, "#333333").setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String columnName, String value) {
                            mm.put(columnName, value);
                        }
                    });
                    break;
                case "数据表格":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(this, linearLayout);
                    String t = m.get("columnTitle");
                    String c = m.get("columnName");
                    // The widget receives the whole field definition as text (Map.toString), not
                    // just one attribute.
                    datevaluevbt = list.get(s).toString();
                    String valuetag = "";
                    // Table values are seeded with null rather than "", and a stored value that
                    // serialises to "null" is shown as empty.
                    if (mm.containsKey(c)) {
                        valuetag = JsonUtil.objectToString(mm.get(c));
                        if (valuetag.equals("null")) {
                            valuetag = "";
                        }
                    } else {
                        mm.put(c, null);
                    }
                    NormalFormNew normalFormNew = new NormalFormNew(activity, linearLayout, t, c, isedit, getLayoutInflater(), true, datevaluevbt, valuetag);
                    normalFormNewHashMap.put(c, normalFormNew);
                    break;

                case "多行文本":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(this, linearLayout);
                    String title10 = m.get("columnTitle");
                    String c10 = m.get("columnName");
                    String value10 = "";
                    String value_bt10 = m.get("required");
                    boolean bt10 = value_bt10 != null && value_bt10.equals("1") ? value_bt10.equals("1") : false;
                    if (mm.containsKey(c10)) {
                        value10 = valueOf(mm.get(c10));
                    } else {
                        mm.put(c10, "");
                    }
                    new Text_custom(this, linearLayout, title10, value10, 1, false, false, c10, isedit, true, bt10, "#333333").setReturninter(
                            new Text_custom.Returninter() {
                                @Override
                                public void ret(String column, String value) {
                                    mm.put(column, value);
                                }
                            }
                    );
                    n = n + 1;
                    break;
                case "文本":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {

                            break;

                        }
                    }
                    new Divder(this, linearLayout);
                    String title12 = m.get("columnTitle");
                    String c12 = m.get("columnName");
                    String bt13 = m.get("required");
                    jisuanok.put(c12, "1");
                    boolean bt15 = bt13 != null && bt13.equals("1") ? bt13.equals("1") : false;

                    String tse = "";
                    if (mm.containsKey(c12)) {
                        tse = valueOf(mm.get(c12));
                    } else {

                        mm.put(c12, "");
                    }
                    final Text_custom text_custom = new Text_custom(this, linearLayout, title12, tse, 1, false, false, c12, isedit, true, bt15, "#333333");
                    text_custom.setReturninter(
                            new Text_custom.Returninter() {
                                @Override
                                public void ret(String column, String value) {
                                    //参与计算的字段只接受数字,否则还原原值并提示
                                    for (String k : calculationlist.keySet()) {
                                        List<String> list1 = calculationlist.get(k);
                                        for (int n = 0; n < list1.size(); n++) {
                                            if (list1.get(n).equals(text_custom.getName())) {
                                                if (isNumeric(value)) {
                                                    break;
                                                } else {
                                                    text_custom.setText(Utils.valueOf(mm.get(column)));
                                                    Utils.showShortToast(MyApplication.getContext(), text_custom.gettitle() + MyApplication.getContext().getString(R.string.shurudewuxiao));
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    // Store first, then recompute, so jisuan sees the new value.
                                    mm.put(column, value);
                                    jisuan(text_custom.gettitle(), text_custom.getName());
                                }
                            }
                    );
                    n = n + 1;
                    break;
                case "数字":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(this, linearLayout);
                    String title3 = m.get("columnTitle");
                    String c3 = m.get("columnName");
                    String bt3Str = m.get("required");
                    jisuanok.put(c3, "1");
                    boolean bt3b = bt3Str != null && bt3Str.equals("1") ? bt3Str.equals("1") : false;
                    String value3 = "";
                    if (mm.containsKey(c3)) {
                        value3 = valueOf(mm.get(c3));
                    } else {
                        mm.put(c3, "");
                    }
                    // The -1 and the two booleans set the input mode; the decimal case below
                    // differs only in which of the two booleans is true.
                    final Text_custom text_custom2 = new Text_custom(this, linearLayout, title3, value3, -1, true, false, c3, isedit, true, bt3b, "#333333");
                    text_custom2.setReturninter(
                            new Text_custom.Returninter() {
                                @Override
                                public void ret(String column, String value) {
                                    mm.put(column, value);
                                    jisuan(text_custom2.gettitle(), text_custom2.getName());
                                }
                            }
                    );
                    n = n + 1;
                    break;
                case "小数":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(this, linearLayout);
                    String title4 = m.get("columnTitle");
                    String c4 = m.get("columnName");
                    String bt4Str4 = m.get("required");
                    jisuanok.put(c4, "1");
                    boolean bt4b = bt4Str4 != null && bt4Str4.equals("1") ? bt4Str4.equals("1") : false;
                    String value4s = "";
                    if (mm.containsKey(c4)) {
                        value4s = valueOf(mm.get(c4));
                    } else {
                        mm.put(c4, "");
                    }
                    final Text_custom text_custom3 = new Text_custom(this, linearLayout, title4, value4s, -1, false, true, c4, isedit, true, bt4b, "#333333");
                    text_custom3.setReturninter(
                            new Text_custom.Returninter() {
                                @Override
                                public void ret(String column, String value) {
                                    mm.put(column, value);
                                    jisuan(text_custom3.gettitle(), text_custom3.getName());
                                }
                            }
                    );
                    n = n + 1;
                    break;
                case "支付":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title18 = m.get("columnTitle");
                    String c18 = m.get("columnName");
                    String bt18 = m.get("required");
                    boolean heji = bt18 != null && bt18.equals("1") ? bt18.equals("1") : false;
                    WorkPlay workPlay = new WorkPlay();
                    workPlay.money = "";
                    // A stored null, "null" or "\"\"" shows an amount of "0". A field with no
                    // stored value keeps an empty amount and is seeded with "".
                    if (mm.containsKey(c18)) {
                        mm.get(c18);
                        String sf = JsonUtil.objectToString(mm.get(c18));
                        if (sf != null && !sf.equals("null") && !sf.equals("\"\"")) {
                            workPlay = JsonUtil.parser(sf, WorkPlay.class);
                        } else {
                            workPlay.money = "0";
                        }
                    } else {

                        mm.put(c18, "");
                    }
                    boolean bbbt = heji;
                    PlayMent playMent = new PlayMent(getLayoutInflater(), activity, "#333333", linearLayout, null, title18, c18, bbbt, isedit, "", "", workPlay.money, workPlay);
                    playMentMap.put(c18, playMent);
                    playMent.setReturninter(new PlayMent.Returninter() {
                        @Override
                        public void ret(String value, String idname, WorkPlay workPlay) {
                            // Stores the WorkPlay object itself, not a JSON string, under the
                            // callback's first argument.
                            mm.put(value, workPlay);
                        }
                    });
                    break;
                case "级联":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title19 = m.get("columnTitle");
                    String c19 = m.get("columnName");
                    String bt19 = m.get("required");
                    boolean bt20 = bt19 != null && bt19.equals("1") ? bt19.equals("1") : false;
                    String options19 = m.get("options");
                    StringBuffer stringBuffer19 = new StringBuffer();
                    // ori_data must be a JSON object whose "selects" holds the option tree; if it
                    // does not parse, options19cc stays "".
                    String value19 = m.get("ori_data");
                    System.out.println("级联数据啊====="+value19);
                    String options19cc="";
                    try{
                        JSONObject jsonObject20 = new JSONObject(value19);
                         options19cc = jsonObject20.getString("selects");

                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    String sf = "";
                    if (mm.containsKey(c19)) {

                        sf = valueOf(mm.get(c19));
                        // A stored value is first read as a map of level id to chosen option id.
                        // If that yields nothing, it is read as a JSON array of objects whose
                        // "opt" labels are joined by "/": [{"opt":"A"},{"opt":"B"}] gives "A/B",
                        // and an empty array clears sf.
                        Map<String, String> map=JsonUtil.parser(sf,new LinkedHashMap<String,String>().getClass());
                        System.out.println(map+"===============");
                        if(map==null||map.size()<=0){
                            if (sf != null) {
                                sf = JsonUtil.objectToString(mm.get(c19));
                                try {
                                    JSONArray jsonArray = new JSONArray(sf);
                                    System.out.println(sf+"==============");
                                    if (jsonArray.length() == 0) {
                                        sf = "";
                                    }
                                    for (int kk = 0; kk < jsonArray.length(); kk++) {
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(kk).toString());
                                        stringBuffer19.append(jsonObject.get("opt").toString());
                                        if (kk != jsonArray.length() - 1) {
                                            stringBuffer19.append("/");
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{

                            // Each chosen id is looked up in selects[level].opts to get its label.
                            // Every label is followed by "/", so two levels give "A/B/". mm is
                            // then replaced by the list of Fifth_degree entries, and sf by that
                            // list as JSON.
                            Map<String, String> map1=JsonUtil.parser(options19cc,new LinkedHashMap<String,String>().getClass());
                            List<Fifth_degree> list = new ArrayList<>();
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                String key1 = entry.getKey();
                                String value4 = entry.getValue();
                                Object object1 = map1.get(key1);
                                try {
                                    JSONObject jsonObject5 = new JSONObject(object1.toString());
                                    Object o = jsonObject5.get("opts");
                                    HashMap<String, String> stringHashMap = new HashMap<>();
                                    Map<String, String> ms = JsonUtil.parser(o.toString(), stringHashMap.getClass());
                                    Fifth_degree fifth_degree = new Fifth_degree();
                                    fifth_degree.opt = (String) ms.get(value4);
                                    fifth_degree.id = key1;
                                    fifth_degree.gid = value4;
                                    stringBuffer19.append(fifth_degree.opt + "/");
                                    list.add(fifth_degree);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            //最后的值
                            sf = JsonUtil.objectToString(list);
                            mm.put(c19,list);
                        }
                    } else {
                        mm.put(c19, "");

                    }


                    CascadeNew cascadeNew = new CascadeNew(activity, linearLayout, sf, "#333333", getLayoutInflater(), null, isedit, bt20, title19, options19cc, stringBuffer19.toString(), sf, c19, "");
                    cascadeMap.put(c19, cascadeNew);
                    break;
                //高级复选框
                case "高级复选框":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title21 = m.get("columnTitle");
                    String c21 = m.get("columnName");
                    String bt21 = m.get("required");
                    boolean bt22 = bt21 != null && bt21.equals("1") ? bt21.equals("1") : false;
                    Map<String, String> map22 = new LinkedHashMap<>();
                    // options holds a JSON object of option key to label; map22 keeps the keys in
                    // the order the iterator yields them.
                    String options22 = m.get("options");
                    try {
                        if (options22 != null) {
                            JSONObject jsonObject = new JSONObject(options22);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String next = keys.next();
                                map22.put(next, jsonObject.get(next).toString());
                            }
                        } else {
                            options22 = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StringBuffer stringBuffer22 = new StringBuffer();
                    String sf22 = "";
                    // The stored value is a JSON array of option keys, shown as their labels on
                    // separate lines: ["a","b"] with {"a":"Red","b":"Blue"} gives "Red\nBlue".
                    // Keys with no label are skipped, and a value that does not parse leaves the
                    // display empty.
                    if (mm.containsKey(c21)) {
                        String value22 = JsonUtil.objectToString(mm.get(c21));
                        if (value22 != null) {
                            sf22 = value22;
                        } else {
                            sf22 = "";
                        }

                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(sf22);
                            for (int aa = 0; aa < jsonArray.length(); aa++) {
                                String option_name = jsonArray.get(aa).toString();
                                for (String k : map22.keySet()) {
                                    if (k.equals(option_name)) {
                                        if (aa == jsonArray.length() - 1) {
                                            stringBuffer22.append(map22.get(k));
                                            break;
                                        } else {
                                            stringBuffer22.append(map22.get(k));
                                            stringBuffer22.append("\n");
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mm.put(c21, "");
                    }
                    LinearLayout linearLayout101 = linearLayout;
                    String c101 = c21;
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout101, title21, bt22, "#333333", getLayoutInflater(), isedit, stringBuffer22.toString(), c101, null, options22, JsonUtil.parserToList(sf22), "");
                    advancedCheckboxMap.put(c21, advancedCheckbox);
                    break;
                case "资产表":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title6 = m.get("columnTitle");
                    String c6 = m.get("columnName");
                    String bt6Bt = m.get("required");
                    boolean etMoneyd = bt6Bt != null && bt6Bt.equals("1") ? bt6Bt.equals("1") : false;
                    // Asset tables only get a view; nothing is written to mm or kept in a map.
                    new SpareForm(activity, linearLayout, title6, etMoneyd, "#333333", getLayoutInflater()
                            , false, "", c6, "", "", "", "", null, "", "", null, "");
                    break;
                case "地理位置":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title2 = m.get("columnTitle");
                    String lsbt = m.get("required");
                    String c0 = m.get("columnName");
                    // Location always takes the field's defaultValue, or "", and overwrites any
                    // value already in mm.
                    String defaultValue = m.get("defaultValue");
                    if (defaultValue == null) {
                        defaultValue = "";
                    }
                    if (defaultValue.equals("")) {
                        mm.put(c0, "");
                    } else {
                        mm.put(c0, defaultValue);
                    }
                    boolean bb = false;
                    if (lsbt != null) {
                        if (lsbt.equals("1")) {
                            bb = lsbt.equals("1");
                        }
                    }
                    final LocationMap locationMap = new LocationMap(activity, linearLayout, title2, bb, "#333333", getLayoutInflater(), isedit, defaultValue, c0, null, "");
                    locationMapMap.put(c0, locationMap);
                    break;
                case "文本(电话类型)":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(this, linearLayout);
                    String title7 = m.get("columnTitle");
                    String c7 = m.get("columnName");
                    String value7_bt = m.get("required");
                    boolean bt7 = (value7_bt != null && value7_bt.equals("1")) ? value7_bt.equals("1") : false;
                    String value7 = "";
                    if (mm.containsKey(c7)) {
                        value7 = valueOf(mm.get(c7));
                    } else {
                        mm.put(c7, "");
                    }
                    new Text_custom(activity, linearLayout, title7, value7, 1, false, false, c7, isedit, true, bt7, "#333333").setReturninter(
                            new Text_custom.Returninter() {
                                @Override
                                public void ret(String column, String value) {
                                    mm.put(column, value);
                                }
                            }
                    );
                    break;
                case "附件":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(this, linearLayout);
                    String title14 = m.get("columnTitle");
                    String c14 = m.get("columnName");
                    List<WorkFIle> list14 = new ArrayList<>();
                    // The stored value is a JSON array of file objects; if it does not parse, the
                    // widget starts with an empty list. Attachment rows do not advance n.
                    if (mm.containsKey(c14)) {
                        String value14 = JsonUtil.objectToString(mm.get(c14));
                        try {
                            JSONArray jsonArray = new JSONArray(value14.toString());
                            list14 = new ArrayList<>();
                            for (int ww = 0; ww < jsonArray.length(); ww++) {
                                String value14_1 = jsonArray.get(ww).toString();
                                WorkFIle workFIle = JsonUtil.parser(value14_1, WorkFIle.class);
                                list14.add(workFIle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mm.put(c14, "");
                    }
                    EnclosureLayout enclosureLayout = new EnclosureLayout(activity, linearLayout, getLayoutInflater(), isedit, JsonUtil.objectToString(list14), title14, c14, null, list14, true);
                    enclosureLayoutHashMap.put(c14, enclosureLayout);
                    break;
                case "下拉列表":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    // n is 0 only while no counted row has been placed, so a dropdown at the top
                    // has no divider above it.
                    if (n != 0) {
                        new Divder(this, linearLayout);
                    }
                    String columnTitle4 = m.get("columnTitle");
                    String id4 = m.get("columnName");
                    String bt4Str = m.get("required");
                    // A dropdown with an empty title is not shown, gets no mm entry and does not
                    // advance n. columnTitle and required must be non-null here.
                    if (columnTitle4.equals("")) {
                    } else {
                        boolean bt4j = bt4Str.equals("1") ? true : false;
                        Map<String, String> map4 = new LinkedHashMap<>();
                        // options is a JSON object of option key to label. The widget is given the
                        // label (key2), while mm holds the key.
                        String p = m.get("options");
                        try {
                            JSONObject jsonObject4 = new JSONObject(p);
                            for (Iterator iterator4 = jsonObject4.keys(); iterator4.hasNext(); ) {
                                String keys4 = (String) iterator4.next();
                                map4.put(keys4, jsonObject4.get(keys4).toString());


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String key2 = "";
                        if (mm.containsKey(id4)) {
                            String sfx = valueOf(mm.get(id4));
                            // An empty stored value falls back to defaultOption, but only when
                            // that key exists in options; otherwise the field stays empty.
                            if (sfx == null || sfx.equals("")) {
                                String defaultOPTions = m.get("defaultOption");
                                if (defaultOPTions != null && !defaultOPTions.equals("")) {
                                    for (String ks : map4.keySet()) {
                                        if (ks.equals(defaultOPTions)) {
                                            key2 = map4.get(ks);
                                            mm.put(id4, defaultOPTions);
                                        }
                                    }
                                }

                            } else {
                                for (String ks : map4.keySet()) {
                                    if (ks.equals(sfx)) {
                                        key2 = map4.get(ks);
                                    }
                                }
                            }
                        } else {
                            String defaultOPTions = m.get("defaultOption");
                            mm.put(id4, "");
                            if (defaultOPTions != null && !defaultOPTions.equals("")) {
                                for (String ks : map4.keySet()) {
                                    if (ks.equals(defaultOPTions)) {
                                        key2 = map4.get(ks);
                                        mm.put(id4, defaultOPTions);
                                    }
                                }
                            }

                        }
                        Work_xiala work_xiala = new Work_xiala(activity, linearLayout, columnTitle4, key2, id4, isedit, false, bt4j, "#333333", p, null, "");
                        // Only the ticketStatus column calls setWorkState on its widget.
                        if (id4.equals("ticketStatus")) {
                            work_xiala.setWorkState();
                        }
                        xialaliebiao.put(id4, work_xiala);
                        n = n + 1;
                    }
                    break;
                case "复选框":


                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    String bbt = m.get("required");
                    String nameid = m.get("columnName");
                    String titles = m.get("columnTitle");
                    boolean bbbt3;
                    if (bbt != null) {
                        bbbt3 = bbt.equals("1") ? true : false;
                    } else {
                        bbbt3 = false;
                    }
                    String va = "";
                    if (mm.containsKey(nameid)) {
                        va = valueOf(mm.get(nameid));
                    } else {
                        // Unlike other fields, a checkbox with no stored value is seeded with "0",
                        // not "".
                        mm.put(nameid, "0");
                    }
                    new Divder(this, linearLayout);
                    Checkbox checkbox = new Checkbox(this, linearLayout, titles, nameid, va, isedit, bbbt3, getLayoutInflater(), "#333333");
                    checkbox.setReturninter(
                            new Checkbox.Returninter() {
                                @Override
                                public void ret(String value, String name) {
                                    // mm is updated before requserValue.get runs, so getpost()
                                    // already includes the new value.
                                    mm.put(name, value);
                                    if(ischangeMacro){
                                        requserValue.get(name,getpost());
                                    }
                                }
                            }
                    );
                    n = n + 1;
                    break;
                case "签名":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title9 = m.get("columnTitle");
                    String c9 = m.get("columnName");
                    String bt9 = m.get("required");
                    boolean[] bt1b4 = {false};
                    if (bt9 != null) {
                        if (bt9.equals("1")) {
                            bt1b4[0] = bt9.equals("1");
                        }
                    }
                    String va9 = "";
                    if (mm.containsKey(c9)) {
                        va9 = valueOf(mm.get(c9));
                    } else {
                        mm.put(c9, "");
                    }

                    Autograph_layout autograph_layout = new Autograph_layout(activity, linearLayout, "#333333", getLayoutInflater(), null, title9, isedit, c9, bt1b4[0], va9);
                    qianminglibao.put(c9, autograph_layout);
                    break;
                case "商品表":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(this, linearLayout);
                    String title = m.get("columnTitle");
                    String c15 = m.get("columnName");
                    datevaluevbt = list.get(s).toString();
                    String valuetag2 = "";
                    // Like the data table, a product table is seeded with null, and a value that
                    // serialises to "null" is shown as empty. These rows do not advance n.
                    if (mm.containsKey(c15)) {
                        valuetag2 = JsonUtil.objectToString(mm.get(c15));
                        if (valuetag2.equals("null")) {
                            valuetag2 = "";
                        }
                    } else {
                        mm.put(c15, null);
                    }
                    CommForm commForm = new CommForm(this, linearLayout, title, datevaluevbt, c15, true, 2, getLayoutInflater(), valuetag2, "2", false, false, "#333333", isedit, 0);
                    // A non-empty stored value is handed to the widget directly, so it must
                    // already be a List; anything else throws ClassCastException.
                    if (!valuetag2.equals("")) {
                        commForm.setlist((List) mm.get(c15));
                    }
                    commFormmap.put(c15, commForm);
                    break;
                case "满意度评价表":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title20 = m.get("columnTitle");
                    String c20 = m.get("columnName");
                    String options20 = m.get("tableData");
                    // Satisfaction tables are display only: no mm entry, no map, and tableData is
                    // passed straight to the widget.
                    new SfevForm(activity, getLayoutInflater(), title20, linearLayout, options20, "", false);
                    break;
                case "计算字段":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title22 = m.get("columnTitle");
                    String c22 = m.get("columnName");
                    String bt22bt = m.get("required");
                    jisuanok.put(c22, "1");
                    boolean bt32 = bt22bt != null && bt22bt.equals("1") ? bt22bt.equals("1") : false; //是否为必填项
                    List<String> calculationvalue = new ArrayList<>();//参与计算的字段
                    // exprField is a JSON list of operand column names; text fields consult it to
                    // reject non-numeric input. expr holds the formula.
                    String calculationvalue1 = m.get("exprField");
                    calculationvalue = JsonUtil.parserToList(calculationvalue1);
                    calculationlist.put(c22, calculationvalue);
                    String calculationvalue2 = m.get("expr");
                    calculationinfo.put(c22, calculationvalue2);


                    String va22 = "";
                    if (mm.containsKey(c22)) {
                        va22 = valueOf(mm.get(c22));
                    } else {
                        mm.put(c22, "");
                    }
                    // The result field is never editable, whatever readOnly says, because false is
                    // passed for isedit. Its hint is cleared and its widget is kept in
                    // Calculations.
                    final Text_custom text_custom1 = new Text_custom(activity, linearLayout, title22, va22, 1, false, false, c22, false, true, bt32, "#333333");
                    text_custom1.setTexhintt("");
                    Calculations.put(c22, text_custom1);

                    break;
            }
        }
    }


}
