package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.GeograPost;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the company form layout from a list of column definitions, creating one
 * custom field view per column type and wiring each view's value callback back
 * into the company maps.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall {

    public List<Map<String, String>> list = new ArrayList<>();

    //下拉列表字段
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<>();

    //日历字段
    private Map<String,DateSelected>companydates=new HashMap<>();

    //级联字段
    private Map<String, Cascade> companycascadeMap = new HashMap<>();

    //复选框字段
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<>();

    private Timeselector timeselector;

    //存储要提交的参数
    public Map<String, Object> companymap = new LinkedHashMap<>();

    private String timetags;

    private Activity activity;

    /**
     * Holds every rendered field's starting value plus later edits, keyed by column name.
     * companymap, by contrast, only gets keys that a field callback has reported.
     */
    public Map<String, Object> companymaps = new LinkedHashMap<>();

    //地图字段
    private LinearLayout ll_map;
    private View viewpop;
    private PopupWindow mappop = null;

    //标示符
    private String laiyuan;

    //文件上传
    private PutObjectRequest put;

    /**
     * Clears the container, then adds one field view per visible column, in list order. Values
     * already in map become each field's starting value and are copied into companymaps. A second
     * call clears the views but not companymaps, companymap or the per-type view maps; entries
     * with the same column name are overwritten and all others stay.
     */
    private void createLayout2(List<Map<String, String>> columnList, final LinearLayout llItemContainer, Map<String, Object> map) {
        llItemContainer.removeAllViews();
        // Counts fields rendered so far; only the dropdown case reads it.
        int tempType = 0;
        for (int z = 0; z < columnList.size(); z++) {

            Map<String, String> item = columnList.get(z);
            boolean enable;
            // Every column must carry readOnly; only "0" makes the field editable.
            enable = item.get("readOnly").equals("0");

            // A column is skipped only when isHide is present and exactly "0"; when isHide is
            // absent or has any other value, the field is drawn.
            if (!item.containsKey("isHide") || !item.get("isHide").equals("0")) {

                // columnType must be present. A type not listed here adds no view, no divider and
                // no companymaps entry.
                switch (item.get("columnType")) {
                    case "文本":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String textTitle = item.get("columnTitle");
                        String textName = item.get("columnName");
                        String textRules=item.get("required");
                        boolean textRequired = textRules!=null&&textRules.equals("1");
                        // Stored values for this type must be Strings or absent; any other type
                        // fails the cast.
                        String  textDefValue=(String) map.get(textName);
                        // A missing default becomes "", so every rendered text field has a
                        // companymaps entry from the start.
                        textDefValue=textDefValue==null?textDefValue="":textDefValue;
                        companymaps.put(textName,textDefValue);
                        Text_custom text=new Text_custom(activity,llItemContainer,
                                textTitle,textDefValue,1,false,false,textName,
                                enable,true,textRequired,"#333333");
                        text.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String value) {
                                // Edits go into both maps, so companymaps always mirrors the
                                // latest value shown.
                                companymap.put(key,value);
                                companymaps.put(key,value);

                            }
                        });
                        break;
                    case "多行文本":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String textTitles = item.get("columnTitle");
                        String textNames = item.get("columnName");
                        String textRuless=item.get("required");
                        boolean textRequireds = textRuless!=null&&textRuless.equals("1");
                        String textDefValues=(String) map.get(textNames);
                        textDefValues=textDefValues==null?textDefValues="":textDefValues;
                        companymaps.put(textNames,textDefValues);
                        Text_custom texts=new Text_custom(activity,llItemContainer,
                                textTitles,textDefValues,1,false,false,textNames,
                                enable,true,textRequireds,"#333333");
                        texts.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String value) {
                                companymap.put(key,value);
                                companymaps.put(key,value);

                            }
                        });
                        break;


                    case"复选框":
                        tempType++;
                        String checkTitleText = item.get("columnTitle");
                        String checkTextName = item.get("columnName");
                        String checkRules=item.get("required");


                        //必填属性是否为1

                        boolean checkRequired = checkRules!=null&&checkRules.equals("1");

                        //获得复选框需要赋值的数据
                        String checkValue=(String) map.get(checkTextName);
                        if (checkValue==null||checkValue.equals("[]")){
                            checkValue="0";

                        }else{
                            // Only "1" or ["Y"] count as checked; null, "[]" and any other value
                            // become "0". For example, ["Y"] gives "1" and ["N"] gives "0".
                            checkValue=checkValue.equals("1")?"1":checkValue.equals("[\"Y\"]")?"1":"0";
                        }
                        // An unchecked box is stored as "" rather than "0". The callback below
                        // keeps the same rule.
                        companymaps.put(checkTextName,checkValue.equals("0")?"":checkValue);
                        new Divder(MyApplication.getContext(),llItemContainer);
                        Checkbox check=new Checkbox(MyApplication.getContext(),llItemContainer,
                                checkTitleText,checkTextName,checkValue,enable,checkRequired,getLayoutInflater(),"#333333");
                        check.setReturninter(new Checkbox.Returninter() {
                            @Override
                            public void ret(String res, String key) {
                                // Anything other than "1" is stored as "", matching the unchecked
                                // default above.
                                res=res.equals("1")?"1":"";
                                companymap.put(key,res);
                                companymaps.put(key,res);

                            }
                        });
                        break;

                    case"数字":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String textTitlenumber = item.get("columnTitle");
                        String textNamenumber = item.get("columnName");
                        String textRulesnumber=item.get("required");
                        boolean textRequirednumber = textRulesnumber!=null&&textRulesnumber.equals("1");
                        String  textDefValuenumber=(String) map.get(textNamenumber);

                        textDefValuenumber=textDefValuenumber==null?textDefValuenumber="":textDefValuenumber;
                        companymaps.put(textNamenumber,textDefValuenumber);
                        Text_custom textnumber=new Text_custom(activity,llItemContainer,
                                textTitlenumber,textDefValuenumber,-1,true,false,textNamenumber,
                                enable,true,textRequirednumber,"#333333");
                        textnumber.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String value) {
                                companymap.put(key,value);
                                companymaps.put(key,value);
                            }
                        });
                        break;
                    case "小数":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String textTitlexiaoshu = item.get("columnTitle");
                        String textNamexiaoshu = item.get("columnName");
                        String textRulesxiaoshu=item.get("required");
                        boolean textRequiredxiaoshu = textRulesxiaoshu!=null&&textRulesxiaoshu.equals("1");
                        String  textDefValuexiaoshu=(String) map.get(textNamexiaoshu);
                        textDefValuexiaoshu=textDefValuexiaoshu==null?textDefValuexiaoshu="":textDefValuexiaoshu;
                        companymaps.put(textNamexiaoshu,textDefValuexiaoshu);
                        Text_custom textxiaoshu=new Text_custom(activity,llItemContainer,
                                textTitlexiaoshu,textDefValuexiaoshu,-1,false,true,textNamexiaoshu,
                                enable,true,textRequiredxiaoshu,"#333333");
                        textxiaoshu.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String value) {
                                companymap.put(key,value);
                                companymaps.put(key,value);

                            }
                        });
                        break;
                    case "正则表达式":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String textTitlezhengze = item.get("columnTitle");
                        String textNamezhengze = item.get("columnName");
                        String textRuleszhengze=item.get("required");
                        boolean textRequiredzhengze = textRuleszhengze!=null&&textRuleszhengze.equals("1");
                        String  textDefValuezhengze=(String) map.get(textNamezhengze);
                        textDefValuezhengze=textDefValuezhengze==null?textDefValuezhengze="":textDefValuezhengze;
                        companymaps.put(textNamezhengze,textDefValuezhengze);
                        // Builds the same view as the decimal type; only the column type differs.
                        Text_custom textzhengze=new Text_custom(activity,llItemContainer,
                                textTitlezhengze,textDefValuezhengze,-1,false,true,textNamezhengze,
                                enable,true,textRequiredzhengze,"#333333");
                        textzhengze.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String value) {
                                companymap.put(key,value);
                                companymaps.put(key,value);

                            }
                        });
                        break;
                    case "下拉列表":
                        // no divider before the first field shown
                        if (tempType != 0) {
                            new Divder(MyApplication.getContext(),llItemContainer);
                        }
                        tempType++;
                        String workTitle = item.get("columnTitle");
                        String workName = item.get("columnName");
                        // Here required must be present and is compared directly, whereas the
                        // other types allow it to be missing.
                        boolean workRequired = item.get("required").equals("1");
                        String options=item.get("options");
                        Map<String,String>opt=new LinkedHashMap<>();
                        try {
                            JSONObject opti=new JSONObject(options);
                            Iterator<String>st=opti.keys();
                            while (st.hasNext()){

                                String nn=st.next();
                                // Inverts the options so labels map back to keys. For example,
                                // {"a":"Red"} becomes Red -> a. If two keys share a label, the
                                // later key wins. Malformed JSON leaves this map empty, so no
                                // label is found.
                                opt.put(opti.get(nn).toString(),nn);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String cc=(String)map.get(workName);
                        if (cc==null){
                            cc="";
                        }
                        String txt="";
                        // Finds the label for the stored key. If several labels match, the last
                        // one wins; if none match, txt stays "". companymaps keeps the raw key cc,
                        // not the label.
                        for (String key:opt.keySet()){
                            if (opt.get(key).equals(cc)){
                                txt=key;
                            }
                        }
                        companymaps.put(workName,cc);
                        // The raw options string is passed here, not the inverted map. No value
                        // callback is registered; the view is kept in companyxialaliebiao under
                        // its column name.
                        Work_xiala work =new Work_xiala(activity,llItemContainer,
                                workTitle,txt,workName,enable,false,
                                workRequired,"#333333",options,null,"company");
                        // Keyed by column name, so a duplicate column name replaces the earlier
                        // view.
                        companyxialaliebiao.put(workName,work);
                        break;
                    case "日期":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String workTitles = item.get("columnTitle");
                        String workNames = item.get("columnName");
                        String workRulesa=item.get("required");
                        boolean workRequireda = workRulesa!=null&&workRulesa.equals("1");
                        String dtDefValue=(String) map.get(workNames);
                        dtDefValue=dtDefValue==null?dtDefValue="":dtDefValue;
                        companymaps.put(workNames,dtDefValue);
                        DateSelected time=new DateSelected(activity,llItemContainer,workTitles,
                                dtDefValue,workNames,enable,false,workRequireda);
                        companydates.put(workNames,time);
                        // This callback stores no value. It records res in timetags, sets laiyuan
                        // to "company" and opens timeselector, so timeselector must exist before a
                        // date field is tapped.
                        time.setReturninter(new DateSelected.Returninter() {
                            @Override
                            public void ret(String res) {
                                timetags=res;
                                timeselector.show();
                                laiyuan="company";

                            }
                        });
                        break;
                    case "多行文本(19)":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String geographTitle = item.get("columnTitle");
                        String geographName = item.get("columnName");
                        String geographRules=item.get("requiredForServicer");
                        boolean geographRequired = geographRules!=null&&geographRules.equals("1");
                        String  geographDefValue=(String) map.get(geographName);
                        // This type reads requiredForServicer instead of required, and treats the
                        // literal string "null" like a missing value. Unlike the other types, it
                        // never seeds companymaps, so the key is absent until the callback fires.
                        geographDefValue=geographDefValue==null||geographDefValue.equals("null")?geographDefValue="":geographDefValue;
                        GeograPost geograPost=new GeograPost(activity,llItemContainer,geographTitle,
                                geographRequired,"#333333",getLayoutInflater(),enable,geographDefValue,geographName,
                                false);
                        geograPost.setview(mappop,ll_map,viewpop);
                        geograPost.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String value) {
                                companymap.put(key,value);
                                companymaps.put(key,value);
                            }
                        });
                        break;

                    case"评星":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String starTitle = item.get("columnTitle");
                        String starName = item.get("columnName");
                        String extradata = item.get("extraData");
                        String starRules=item.get("required");
                        boolean starRequired = starRules!=null&&starRules.equals("1");

                        // extraData 中的 type：1 表示三星，2 表示五星
                        int maxStar = 0;
                        Xingxing xingxing = JsonUtil.parser(extradata, Xingxing.class);
                        if (xingxing == null || xingxing.type == null || xingxing.type.equals("")) {
                            // 设置值为0，表示没数据
                            maxStar = 0;
                        } else {
                            // Any other numeric type is used as the star count unchanged; for
                            // example, "4" gives 4. A non-numeric type throws
                            // NumberFormatException.
                            maxStar = Integer.parseInt(xingxing.type);
                            if (maxStar == 1) {
                                maxStar = 3;
                            } else if (maxStar == 2) {
                                maxStar = 5;
                            }
                        }


                        String stardefvalue=(String) map.get(starName);
                        // An unrated field defaults to "0", not "", so companymaps holds "0" here.
                        // A non-numeric stored value throws at parseInt.
                        stardefvalue= stardefvalue==null||stardefvalue.equals("")?"0": stardefvalue;
                        int r=Integer.parseInt(stardefvalue);

                        companymaps.put(starName,stardefvalue);
                        WuXingCustom wuXingCustom=new WuXingCustom(MyApplication.getContext(),llItemContainer,starTitle,
                               starName,"",enable,r,maxStar,getLayoutInflater(),starRequired,"#333333");
                       wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                           @Override
                           public void ret(String res, int value) {
                               companymap.put(res,value+"");
                               companymaps.put(res,value+"");

                           }
                       });

                        break;
                    case "高级复选框":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String advancedTitltText = item.get("columnTitle");
                        String advancedTitltName = item.get("columnName");
                        String advancedRuls=item.get("required");
                        boolean advancedRequired = advancedRuls!=null&&advancedRuls.equals("1");
                       //获取下拉选项的值
                        String options1=item.get("options");
                        Map<String,String>cCheckboxMap=new LinkedHashMap<>();
                        // Without options, an empty string is passed on and no labels can match.
                        if (options1!=null){
                            try {
                                JSONObject opti=new JSONObject(options1);
                                Iterator<String>st=opti.keys();
                                while (st.hasNext()){

                                    String nn=st.next();
                                    cCheckboxMap.put(opti.get(nn).toString(),nn);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else{
                            options1="";
                        }



                        //获得需要默认显示的选项的值
                        String  mp=map.get(advancedTitltName)!=null?map.get(advancedTitltName) instanceof String?(String)map.get(advancedTitltName):JsonUtil.objectToString(map.get(advancedTitltName)):"";
                        StringBuffer textCheckBox=new StringBuffer();
                        try {
                            JSONArray array=new JSONArray(mp);
                            // Each stored key adds the labels that map to it. A newline goes after
                            // each one except for the last array element. For example, options
                            // {"a":"Red","b":"Blue"} and stored ["a","b"] give "Red\nBlue".
                            for (int h=0;h<array.length();h++) {
                                for (String key : cCheckboxMap.keySet()) {
                                    if (cCheckboxMap.get(key).equals(array.get(h).toString())){
                                        if (h==array.length()-1){
                                            textCheckBox.append(key);

                                        }
                                        else{
                                            textCheckBox.append(key).append("\n");

                                        }

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // mp is never null at this point; only the empty string leads to "".
                        if (mp==null||mp.equals("")){
                            companymaps.put(advancedTitltName,"");
                        }else{
                            // A non-empty value goes into companymaps as the parsed list, not as
                            // the JSON string.
                            companymaps.put(advancedTitltName,JsonUtil.parserToList(mp));
                        }
                        AdvancedCheckbox checkBox=new AdvancedCheckbox(activity,llItemContainer,
                                advancedTitltText,advancedRequired,"#333333",getLayoutInflater(),
                                enable,textCheckBox.toString(),advancedTitltName,null,options1,JsonUtil.parserToList(mp),
                                "company");
                        companyCheckboxMap.put(advancedTitltName,checkBox);



                        break;
                    case "级联":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String cascadeTitltText = item.get("columnTitle");
                        String cascadeTitltName = item.get("columnName");
                        String cascadeRuls=item.get("required");
                        boolean cscadeRequired = cascadeRuls!=null&&cascadeRuls.equals("1");

                        // Without a stored value this evaluates to null, and the else branch below
                        // turns it into "".
                        String cascadeMap =map.get(cascadeTitltName)!=null?map.get(cascadeTitltName) instanceof String?(String)map.get(cascadeTitltName):JsonUtil.objectToString(map.get(cascadeTitltName)):(String)map.get(cascadeTitltName);
                        StringBuffer buffer=new StringBuffer();
                        if (cascadeMap!=null){
                            try {
                                JSONArray array=new JSONArray(cascadeMap);
                                // An empty array counts as no value, so companymaps gets ""
                                // instead of a parsed list.
                                if (array.length()==0){
                                    cascadeMap="";
                                }
                                // Joins each entry's opt with "/". For example,
                                // [{"opt":"A"},{"opt":"B"}] gives "A/B". An entry without opt
                                // throws, which ends the loop and keeps only the labels appended
                                // so far.
                                for (int i=0;i<array.length();i++){
                                    JSONObject jsonObject=new JSONObject(array.get(i).toString());
                                    buffer.append(jsonObject.get("opt").toString());
                                    if (i!=array.length()-1){
                                        buffer.append("/");
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            cascadeMap="";
                        }
                        String recensjson=item.get("options");
                        if (cascadeMap==null||cascadeMap.equals("")){
                            companymaps.put(cascadeTitltName,"");

                        }else{
                            companymaps.put(cascadeTitltName,JsonUtil.parserToList(cascadeMap));
                        }


                        Cascade cascade= new Cascade(activity,llItemContainer,cascadeMap,
                                "#333333",getLayoutInflater(),null,
                                enable,cscadeRequired,cascadeTitltText,recensjson,buffer.toString(),
                                cascadeMap,cascadeTitltName,"company");
                       companycascadeMap.put(cascadeTitltName,cascade);

                        break;
                }
            }
        }
    }


}
