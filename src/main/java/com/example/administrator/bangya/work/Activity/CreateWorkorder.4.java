package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity for creating a work order. This part builds the contact section's custom field rows
 * and collects their values into contactermap and contactermaps.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall {

    private Activity activity;

    private PutObjectRequest put;

    public List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    /**
     * The widget maps below are keyed by column name and filled as rows are built.
     */
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<>();
    private Map<String, DateSelected> contacdates = new HashMap<>();
    private Map<String, Cascade> contaccascadeMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<>();
    /**
     * Only values reported by a row's callback land here, so it holds just the fields the user
     * changed.
     */
    public Map<String, Object> contactermap = new LinkedHashMap<>();
    /**
     * Seeded with every shown field's initial value while building, then updated by the same
     * callbacks, so it holds the full current state in column order.
     */
    public Map<String, Object> contactermaps = new LinkedHashMap<>();
    /**
     * laiyuan names the section that last opened the time selector ("contac" here), and timetags
     * the column name of the date field that opened it.
     */
    private String laiyuan;
    private Timeselector timeselector;
    private String timetags;

    /*
     * Builds the contact section's custom field rows from the column definitions,
     * filling each row with its current value from mapNull.
     */
    private void createLayout3(List<Map<String, String>> list, LinearLayout linearLayout, Map<String, Object> mapNull) {
        // Rebuilding clears the rows, but the widget and value maps keep entries from earlier
        // builds; columns shown again overwrite theirs.
        linearLayout.removeAllViews();
        // index counts the rows rendered so far, and only the dropdown case reads it, to skip its
        // leading divider when it is the first rendered row. Cases that end in continue increment
        // it themselves; cases that end in break rely on the increment after the switch. Hidden
        // columns and unknown column types never count.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
             // Every column definition must carry readOnly, hidden ones included, since it is read
             // before the hide check. A row is editable only when the value is "0".
             boolean enabled = map.get("readOnly").equals("0");
            /*isHide 为 "0" 的字段不显示*/

            if (map.containsKey("isHide") && map.get("isHide").equals("0")) {
                continue;
            } else {
                // A missing columnType throws here, since switching on a null String fails.
                switch (map.get("columnType")) {
                    case "文本": {
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        // Only "1" marks a field required; a missing entry means optional.
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        // Stored values for the text-like types must be Strings; a missing value
                        // shows as empty.
                        Object endCustmor = mapNull.get(hinttext);
                        String enText = "";
                        if (endCustmor != null){
                            enText = (String)endCustmor;
                        }
                        // Seeds the initial value so an untouched field still appears in
                        // contactermaps.
                        contactermaps.put(hinttext, enText);
                        // Plain text columns whose name contains "phone" or "mobile" get a phone
                        // row instead of a plain text row.
                        if (hinttext.contains("phone") || hinttext.contains("mobile")) {
                            Phone_Call text_custom = new Phone_Call(activity, linearLayout, text, enText, 1, false, false, hinttext, enabled, is_reqyure, "#333333", hinttext,false,true);
                            text_custom.setReturninter(new Phone_Call.Returninter() {
                                @Override
                                public void ret(String tag, String str,boolean showCallIcon) {
                                    contactermap.put(tag, str);
                                    contactermaps.put(tag, str);
                                }
                            });
                        } else {
                            Text_custom text_custom = new Text_custom(this, linearLayout, text, enText, 1, false, false, hinttext, enabled, true, is_reqyure, "#333333");
                            text_custom.setReturninter(new Text_custom.Returninter() {
                                @Override
                                public void ret(String tag, String str) {
                                    contactermap.put(tag, str);
                                    contactermaps.put(tag, str);
                                }
                            });
                        }
                        break;

                    }
                    case "多行文本": {
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        String enText = "";
                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null)
                            enText = (String) endCustmor;
                        contactermaps.put(hinttext, enText);

                        Text_custom text_custom = new Text_custom(activity, linearLayout, text, enText, 1, false, false, hinttext, enabled, true, is_reqyure, "#333333");
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String str) {
                                contactermap.put(tag, str);
                                contactermaps.put(tag, str);
                            }
                        });
                        break;
                    }
                    case "数字": {
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        String enText = "";
                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null)
                            enText = (String) endCustmor;
                        contactermaps.put(hinttext, enText);

                        // This differs from the decimal and regex rows only in which of the two
                        // boolean flags is set, and from the text rows also in passing -1 instead
                        // of 1.
                        Text_custom text_custom = new Text_custom(activity, linearLayout, text, enText, -1, true, false, hinttext, enabled, true, is_reqyure, "#333333");
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String str) {
                                contactermap.put(tag, str);
                                contactermaps.put(tag, str);
                            }
                        });
                        break;
                    }
                    case "小数": {
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        String enText = "";

                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null)
                            enText = (String) endCustmor;
                        contactermaps.put(hinttext, enText);

                        Text_custom text_custom = new Text_custom(activity, linearLayout, text, enText, -1, false, true, hinttext, enabled, true, is_reqyure, "#333333");
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String str) {
                                contactermap.put(tag, str);
                                contactermaps.put(tag, str);
                            }
                        });
                        break;
                    }
                    case "日期": {
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        String enText = "";
                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null)
                            enText = (String) endCustmor;
                        contactermaps.put(hinttext, enText);

                        DateSelected date_selected = new DateSelected(activity, linearLayout, text, enText, hinttext, enabled, false, is_reqyure);
                        contacdates.put(hinttext, date_selected);
                        date_selected.setReturninter(new DateSelected.Returninter() {
                            @Override
                            public void ret(String tag) {
                                // Records which field and which section opened the shared time
                                // selector; timeselector must already be set, or this throws.
                                timetags = tag;
                                timeselector.show();
                                laiyuan = "contac";
                            }

                        });
                        break;
                    }
                    case "复选框": {
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        String enText = "0";
                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null) {
                            enText = (String) endCustmor;
                            // A stored "1" or ["Y"] counts as checked and any other string as
                            // unchecked; a missing value stays "0".
                            if(enText.equals("1") ||enText.equals("[\"Y\"]") )
                                enText = "1";
                            else
                                enText = "0";
                        }

                        // Unchecked is kept as an empty string, matching what the callback stores
                        // below.
                        contactermaps.put(hinttext, enText.equals("0") ? "" : enText);
                        new Divder(MyApplication.getContext(), linearLayout);
                        new Checkbox(MyApplication.getContext(), linearLayout, text, hinttext, enText, enabled, is_reqyure, getLayoutInflater(), "#333333").setReturninter(new Checkbox.Returninter() {

                            @Override
                            public void ret(String state, String field) {
                                // Any state other than "1" is stored as an empty string.
                                state = state.equals("1") ? "1" : "";
                                contactermap.put(field, state);
                                contactermaps.put(field, state);
                            }
                        });
                        break;

                    }
                    case "下拉列表": {
                        // This is the only divider that depends on index: a dropdown that is the
                        // first rendered row gets none.
                        if (index != 0)
                            new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        // Unlike the other types, a missing required entry throws here instead of
                        // counting as optional.
                        final boolean is_required = map.get("required").equals("1");


                        Map<String ,String> labelValuesMap = new LinkedHashMap<>();
                        String labelValues = map.get("options");
                        try {
                            JSONObject ob = new JSONObject(labelValues);
                            Iterator it = ob.keys();
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                String value = ob.get(key).toString();
                                // The options object maps option key to label; it is inverted here
                                // so labels become keys. Two options with the same label collapse
                                // into one entry, and the later one is kept.
                                labelValuesMap.put(value, key);
                            }
                        } catch (JSONException e) {
                            // Malformed options leave the map empty, so no label is shown.
                            e.printStackTrace();
                        }
                        Object endCustmor = mapNull.get(hinttext);

                        String value = "";
                        if (endCustmor != null)
                            value = (String)endCustmor;

                        String retVal = "" ;
                        // Finds the label whose option key equals the stored value; e.g. options
                        // {"a":"Red","b":"Blue"} with value "b" gives "Blue". With no match the
                        // row shows nothing, while contactermaps still keeps the raw stored value.
                        for(String key : labelValuesMap.keySet())
                            if(labelValuesMap.get(key).equals(value)){
                                retVal = key;
                            }
                        contactermaps.put(hinttext, value);

                        // Dropdown rows register no callback here; the widget is kept in
                        // contacxialaliebiao under its column name.
                        Work_xiala work_xiala = new Work_xiala(activity, linearLayout, text, retVal, hinttext, enabled, false, is_required, "#333333", labelValues, null,"contac");
                        contacxialaliebiao.put(hinttext, work_xiala);
                        break;
                    }
                    case "文本(电话类型)": {
                        index++;
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }

                        String enText = "";
                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null)
                            enText = (String) endCustmor;
                        contactermaps.put(hinttext, enText);

                        // Unlike phone-like plain text rows, this passes an empty string and true
                        // for the two arguments after the colour.
                        Phone_Call text_custom = new Phone_Call(activity, linearLayout, text, enText, 1, false, false, hinttext, enabled, is_reqyure, "#333333", "",true,true);
                        text_custom.setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String tag, String str ,boolean showCallIcon) {
                                contactermap.put(tag, str);
                                contactermaps.put(tag, str);
                            }
                        });
                        continue;
                    }
                    case "高级复选框": {
                        index++;
                        new Divder(MyApplication.getContext(), linearLayout);

                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        Map<String, String> options_list = new LinkedHashMap();
                        String labelValue = map.get("options");
                        // Without options the widget gets an empty string, and no label can match.
                        if (labelValue != null) {
                            JSONObject objects = null;
                            try {
                                objects = new JSONObject(labelValue);
                                Iterator iterator = objects.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next().toString();
                                    String value = objects.get(key).toString();
                                    options_list.put(value, key);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            labelValue = "";
                        }

                        Object endCustmor2 = mapNull.get(hinttext);
                        String enText2 = "";
                        if (endCustmor2 != null) {
                            // The stored value may already be a parsed structure rather than a
                            // JSON string, so it is serialized back to text first.
                            if(endCustmor2 instanceof String)
                                enText2 = (String) endCustmor2;
                            else
                                enText2 = JsonUtil.objectToString(endCustmor2);
                        }
                        if (enText2 == null)
                            enText2 = "";
                        // The display text lists the labels of the selected keys in stored-array
                        // order, one per line; e.g. options {"k1":"A","k2":"B"} and value
                        // ["k2","k1"] give "B\nA". A newline follows each matched label except one
                        // matched by the last array element. A value that is not a JSON array
                        // leaves the text empty.
                        StringBuffer stringBuffer = new StringBuffer();
                        try {
                            JSONArray array = new JSONArray(enText2);
                            for(int i3 = 0 ;i3<array.length();i3++ )
                                for (String key : options_list.keySet())
                                    if (options_list.get(key).equals(array.get(i3).toString())) {
                                        if (i3 == array.length()-1)
                                            stringBuffer.append(key);
                                        else {
                                            stringBuffer.append(key);
                                            stringBuffer.append("\n");
                                        }

                                    }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An empty selection is kept as an empty string; otherwise the parsed list
                        // is stored, not the JSON text.
                        if (enText2 != null && !enText2.equals("")) {
                            contactermaps.put(hinttext, JsonUtil.parserToList(enText2));
                        }
                        else{
                            contactermaps.put(hinttext, "");
                        }

                        AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, text, is_reqyure, "#333333", getLayoutInflater(), enabled, stringBuffer.toString(), hinttext, null, labelValue,JsonUtil.parserToList(enText2),"contac");
                        contacCheckboxMap.put(hinttext, advancedCheckbox);
                        continue;
                    }
                    case "级联": {
                        index++;
                        new Divder(MyApplication.getContext(), linearLayout);

                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }

                        Object endCustmor2 = mapNull.get(hinttext);
                        String enText2 = null;
                        if(endCustmor2 != null){
                            if(endCustmor2 instanceof String)
                                enText2 = (String) endCustmor2;
                            else
                                enText2 = JsonUtil.objectToString(endCustmor2);
                        }
                        // The stored value is a JSON array of objects whose "opt" entries form the
                        // path shown, joined by "/"; e.g. [{"opt":"A"},{"opt":"B"}] shows "A/B".
                        StringBuffer text2 = new StringBuffer();
                        if (enText2 != null) {
                            try {
                                JSONArray array = new JSONArray(enText2);
                                // An empty array is treated the same as no value, so contactermaps
                                // gets an empty string and the widget an empty value.
                                if(array.length()==0)
                                    enText2 = "";
                                for (int i2 = 0;i2<array.length();i2++) {
                                    JSONObject object = new JSONObject(array.get(i2).toString());
                                    text2.append(object.get("opt").toString());
                                    if(i2!= array.length()-1)
                                        text2.append("/");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            enText2 = "";
                        }
                        String options = map.get("options");
                        if (enText2 != null && !enText2.equals("")) {
                            contactermaps.put(hinttext, JsonUtil.parserToList(enText2));
                        }
                        else{
                            contactermaps.put(hinttext, "");
                        }

                        Cascade cascade = new Cascade(activity, linearLayout, enText2, "#333333", getLayoutInflater(), null, enabled, is_reqyure, text, options, text2.toString(), enText2, hinttext,"contac");
                        contaccascadeMap.put(hinttext, cascade);
                        continue;
                    }
                    case "正则表达式": {
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        String enText = "";
                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null)
                            enText = (String) endCustmor;
                        contactermaps.put(hinttext, enText);

                        // This is built with the same arguments as the decimal row.
                        Text_custom text_custom = new Text_custom(activity, linearLayout, text, enText, -1, false, true, hinttext, enabled, true, is_reqyure, "#333333");
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String str) {
                                contactermap.put(tag, str);
                                contactermaps.put(tag, str);
                            }
                        });
                        break;
                    }
                    case "评星": {
                        index++;
                        new Divder(MyApplication.getContext(), linearLayout);
                        String Title = map.get("columnTitle");
                        String columnName = map.get("columnName");
                        String extraData = map.get("extraData");
                        String is_register = map.get("required");
                        boolean required = is_register != null && is_register.equals("1") && is_register.equals("1") ? true : false;
                        Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                        int settings = 0;
                        // Type "1" means 3 stars and "2" means 5; any other number is used as the
                        // star count directly, and a missing or empty type leaves 0. A non-numeric
                        // type throws NumberFormatException.
                        if (xingxing != null && xingxing.type != null && !xingxing.type.equals(""))
                            settings = Integer.parseInt(xingxing.type) == 1 ? 3 : Integer.parseInt(xingxing.type) == 2 ? 5 : Integer.parseInt(xingxing.type);
                        // The stored rating must be a numeric string; a missing or empty value
                        // counts as 0.
                        String xingval = (String) mapNull.get(columnName);
                        if (xingval == null || xingval.equals(""))
                            xingval = "0";
                        int nativeVal = Integer.parseInt(xingval);
                        contactermaps.put(columnName, xingval);
                        WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), linearLayout, Title, columnName, "", enabled, nativeVal, settings, getLayoutInflater(), required, "#333333");
                        wuXingCustom.setReturninter(new WuXingCustom.Returninter() {

                            @Override
                            public void ret(String field, int addLenth) {
                                // The callback reports an int, stored as a string to match the
                                // initial value.
                                contactermap.put(field, addLenth + "");
                                contactermaps.put(field, addLenth + "");

                            }
                        });

                        continue;
                    }
                    // Unknown column types are skipped without a divider and without counting
                    // toward index.
                    default:
                        continue;

                }
                // Only cases that end in break reach this line.
                index++;
            }
        }
    }
}
