/*
 * Builds a filter form from a field template fetched from the server, lets the user set a value
 * for each field, and hands the result to other screens over EventBus. initView loads the template
 * by rid through Customfile, or by company and contact id through shaixuantemp, on a worker thread
 * that reports to handler. The parsed field definitions go into list, and one of the two
 * createLayout methods builds a widget for each field and fills lists with one filter entry per
 * field. Widget callbacks, the shared date picker and onActivityResult edit those entries, finding
 * each one by column name. On confirm, lists is posted and stored in the static
 * WorkOrderActivity.screendata or HistoricalWorkorder.maps, which the next load reads back; reset
 * clears that store and rebuilds blank widgets.
 */
package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_JiSuan;
import com.example.administrator.bangya.custom_field_layout.Drop_down_shuang;
import com.example.administrator.bangya.custom_field_layout.Drop_down_xin;
import com.example.administrator.bangya.custom_field_layout.Gaoji_down_xin;
import com.example.administrator.bangya.custom_field_layout.ScreenCompany;
import com.example.administrator.bangya.custom_field_layout.Text_custom_shaixuan;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.HistoricalWorkorder;
import com.example.administrator.bangya.workorder.LishiWorkshaixuan;
import com.example.administrator.bangya.workorder.WorkChongzhi;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.administrator.bangya.workorder.Workshaixuan;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Workordershai_finsh;
import com.umeng.analytics.MobclickAgent;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener itself, so goback, chongzhi and queding share onClick, which tells
 * them apart by view id.
 */
public class WorkOrder_Shaixuan  extends BaseActivity implements View.OnClickListener{

    /**
     * v holds the window's decor view, whose window token is used to hide the soft keyboard when a
     * date field opens the picker.
     */
    private View goback,v;
    /**
     * Field definitions parsed from the template, one string map per field with keys such as
     * dataType, columnTitle, columnName, options and name. It is cleared and refilled on each load
     * and read by both createLayout methods.
     */
    public List<Map<String,String>> list=new ArrayList<>();
    private Activity activity;
    /**
     * Set by a date widget's callback just before the picker is shown. timetags holds the widget's
     * key in dates, and timetext names the side: "end" means the end date and any other value the
     * start. onTimeSelect reads both.
     */
    private String timetags,timetext;
    /**
     * The widget maps are keyed by columnName, so a result carrying a column name can reach its
     * widget. xialaliebiao and gaojifuxuan are read in onActivityResult and dates in onTimeSelect.
     * A rebuild overwrites entries that have the same key.
     */
    private Map<String,Drop_down_xin> xialaliebiao;
    private Map<String,Gaoji_down_xin>  gaojifuxuan;
    private Map<String,Text_custom_shaixuan>  textType;
    private Map<String,Drop_down_shuang>  dates;
    private Map<String,Checkbox> checkbox;
    private LinearLayout linearLayout;
    private LayoutInflater layouinflater;
    private Button   chongzhi,queding;
    private String rid,name;
    /**
     * Filter entries handed out on confirm, one mutable map per field: columnTitle, columnName,
     * dataType and name, plus value and, by field type, start, end, names, companyname or conname.
     * Callbacks find an entry by comparing a column name against all of its values.
     */
    public List<Map<String,Object>> lists;
    private ProgressBar   workpro;
    private InputMethodManager imm;
    /**
     * Company and contact widgets. Each stays null when the template has no such field, which is
     * why condrop is null-checked before use.
     */
    private ScreenCompany    comdrop,condrop;
    /**
     * companyid11 and companyname hold the company picked on this screen. comname and conname are
     * the column names of the company and contact fields and are set while the layout is built.
     * conid comes from the intent.
     */
    private String companyname,companyid11,comname,conname,conid;
    /**
     * Company id from the intent. Together with conid it selects the history template in initView
     * and decides which event type confirm posts.
     */
    private String companyid;

    /**
     * A single date picker shared by every date field. It is built in initView before any template
     * loads, so it exists by the time a date widget can call pvTime.show().
     */
    private TimePickerView pvTime;
    /**
     * From the intent. When true, saved filters go to HistoricalWorkorder.maps and the posted
     * events are marked as history; when false, they go to WorkOrderActivity.screendata keyed by
     * rid.
     */
    private boolean   isHistor;
    /**
     * Becomes true once a widget, the date picker or a picker result changes a field. Confirm
     * posts and saves lists only when it is true, and reset sets it back to false.
     */
    private boolean   isNomore;
    /**
     * Creates the widget maps and reads the extras rid, name, companyid, conid and isHistor.
     * super.onCreate runs last, so all of this is ready for whatever the base class does during
     * its own onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_work_order__shaixuan);
        // Added here and removed in onDestroy, so the registry holds this screen only while it
        // exists.
        ActivityColleror2.addActivitymain(this);
        activity=this;
        // Registered here and unregistered in onDestroy, so onReceiveMessage can close the screen
        // while it is alive.
        EventBus.getDefault().register(this);
        xialaliebiao=new HashMap<>();
        textType=new HashMap<>();
        gaojifuxuan=new HashMap<>();
        dates=new HashMap<>();
        checkbox=new HashMap<>();
        lists=new ArrayList<>();
        layouinflater=getLayoutInflater();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent=getIntent();
        rid=intent.getStringExtra("rid");
        name=intent.getStringExtra("name");
        companyid=getIntent().getStringExtra("companyid");
        conid=getIntent().getStringExtra("conid");
        isHistor=getIntent().getBooleanExtra("isHistor",false);
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the three controls and builds the date picker, then starts a template load. A non-null
     * rid takes the Customfile path and otherwise the company and contact ids go to shaixuantemp.
     * Both loads finish later on handler, which fills the form.
     */
    @Override
    protected void initView(){
        SetActivityHeight.setbarHeight2(this,findViewById(R.id.desta));
        // The selection panel gets at least 80.8% of the screen width. A 1080-pixel-wide screen
        // gives 1080 × 0.808 = 872.64, which the int cast truncates to 872.
        int w_screen = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout linearLayout2=(RelativeLayout)findViewById(R.id.xuanzelayout);
        linearLayout2.setMinimumWidth((int)(w_screen*0.808));
        v = getWindow().peekDecorView();
        linearLayout=(LinearLayout)findViewById(R.id.lay_main);
        goback=findViewById(R.id.goback);
        goback.setOnClickListener(this);
        chongzhi=(Button)findViewById(R.id.chongzhi);
        chongzhi.setOnClickListener(this);
        workpro=(ProgressBar)findViewById(R.id.work_pro);
        queding=(Button)findViewById(R.id.queding);
        queding.setOnClickListener(this);
        // Built before the load starts, so pvTime is set before any date widget exists.
        initTimePicker();
        if(rid!=null){
            Customfile();
        }else{
            shaixuantemp(companyid,conid);
        }

    }


    /**
     * The back control only finishes. Reset empties lists, posts WorkChongzhi and a Workshaixuan
     * with idtrue false, drops the stored filters and rebuilds blank widgets. Confirm posts the
     * entries and a Workshaixuan with idtrue true, then stores lists, but only if something
     * changed. In both cases confirm then closes the screen.
     */
    @Override
    public void onClick(View view){
        if(view.getId()==R.id.goback){
            finish();
        }else if(view.getId()==R.id.chongzhi){//高级筛选重置按钮
            // Emptied first because createLayout below appends fresh entries and would otherwise
            // add them after the old ones.
            lists.clear();
            isNomore=false;
            // Forgets the chosen company, so the next company result in onActivityResult is taken
            // without being compared to a previous id.
            companyid11=null;
            WorkChongzhi  workChongzhi=new WorkChongzhi();
            if(isHistor){
                workChongzhi.setHistor(true);
            }else{
                workChongzhi.setHistor(false);
            }
            // The history flag on each event lets subscribers tell whether the reset came from the
            // history form.
            EventBus.getDefault().post(workChongzhi);
            Workshaixuan     workshaixuan=new Workshaixuan();
            if(isHistor){
                workshaixuan.setHistor(true);
            }
            // setX carries rid, so subscribers can tell which template the event belongs to; it is
            // null on the history path.
            workshaixuan.setX(rid);
            workshaixuan.setIdtrue(false);
            EventBus.getDefault().post(workshaixuan);
            // The history store is a single list and is cleared whole. screendata is keyed by rid,
            // so only this template's saved filters are removed.
            if(isHistor){
                HistoricalWorkorder.maps.clear();
            }else{
                WorkOrderActivity.screendata.remove(rid);
            }
            // list still holds the template, so the widgets are rebuilt without another network
            // call. createLayout clears the container before adding them.
            createLayout();
        }else if(view.getId()==R.id.queding){//高级筛选确定按钮
            // With no change since the screen opened or since reset, nothing is posted or stored.
            if(isNomore){
                // Without a company or contact id the bare list is posted. Otherwise it is wrapped
                // in LishiWorkshaixuan, so it reaches subscribers of that event type instead of
                // subscribers of List.
                if(companyid==null&&conid==null){
                    EventBus.getDefault().post(lists);
                }else{
                    LishiWorkshaixuan   lishiWorkshaixuan=new LishiWorkshaixuan();
                    lishiWorkshaixuan.lists=lists;
                    EventBus.getDefault().post(lishiWorkshaixuan);
                }
                Workshaixuan     workshaixuan=new Workshaixuan();
                if(isHistor){
                    workshaixuan.setHistor(true);
                }
                workshaixuan.setIdtrue(true);
                workshaixuan.setX(rid);
                EventBus.getDefault().post(workshaixuan);
                if(isHistor){
                    // The same list object is stored, not a copy. A reopened screen edits copies
                    // of its entries, so the stored filters change only on confirm.
                    HistoricalWorkorder.maps=lists;
                }else{
                    // Keyed by rid, so each template keeps its own saved filters, and initworkinfo
                    // reads them back for the same rid.
                    WorkOrderActivity.screendata.put(rid,lists);
                }
            }
            // Runs whether or not anything was posted.
            finish();
        }
    }
    /**
     * Builds blank widgets for every field in list and appends one fresh entry per field to lists,
     * so lists should be empty beforehand, as it is after reset or on a first load with nothing
     * saved. The container is cleared first. A dataType not named in the switch gets neither a
     * widget nor an entry.
     */
    private void createLayout(){
        linearLayout.removeAllViews();
        for(int i=0;i<list.size();i++){
            final Map<String,String>   map=list.get(i);
            String dataType=map.get("dataType");
            // Each case copies the field's title, column name, dataType and name into a new entry
            // before it creates the widget, so the widget's callbacks have an entry to update.
            switch(dataType){
                case "下拉列表":
                    final   String colmnName=map.get("columnTitle");
                    final   String columName=map.get("columnName");
                    Map<String,Object>  map1=new HashMap<>();
                    map1.put("columnTitle",colmnName);
                    map1.put("columnName",columName);
                    map1.put("dataType","下拉列表");
                    map1.put("name",map.get("name"));
                    lists.add(map1);
                    // options is a JSON object read key by key in its iteration order. The widget
                    // itself receives the raw options string, and a parse error is printed without
                    // stopping the widget from being built.
                    final  Map<String,String>  map2=new LinkedHashMap<>();
                    String names=map.get("options");
                    if(names!=null){
                        try{
                            JSONObject   object=new JSONObject(names);
                            Iterator<String>  iterator=object.keys();
                            while(iterator.hasNext()){
                                String  key=iterator.next();
                                String    value=object.get(key).toString();
                                map2.put(key,value);
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                    Drop_down_xin dropDownXin=new Drop_down_xin(activity,linearLayout,colmnName,"",
                            columName,true,false,false,"#333333",layouinflater,names);
                    // Stored under its column name, so a result with request code 130 can set its
                    // text.
                    xialaliebiao.put(columName,dropDownXin);
                    break;
                case "高级复选框":
                    String  gaoji=map.get("columnTitle");
                    String  gaojiname=map.get("columnName");
                    Map<String,Object>  map3=new HashMap<>();
                    map3.put("columnTitle",gaoji);
                    map3.put("columnName",gaojiname);
                    map3.put("dataType","高级复选框");
                    map3.put("name",map.get("name"));
                    lists.add(map3);
                    final  Map<String,String>  map4=new LinkedHashMap<>();
                    String names1=map.get("options");
                    if(names1!=null){
                        try{
                            JSONObject   object=new JSONObject(names1);
                            Iterator<String>  iterator=object.keys();
                            while(iterator.hasNext()){
                                String  key=iterator.next();
                                String    value=object.get(key).toString();
                                map4.put(key,value);
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                    Gaoji_down_xin  dropxin=new Gaoji_down_xin(activity,
                            linearLayout,gaoji,"",gaojiname,true,false,false,
                            "#333333",layouinflater,names1,null);
                    // Stored under its column name, so a result with request code 4 can set its
                    // list and text.
                    gaojifuxuan.put(gaojiname,dropxin);

                    break;
                case "文本":
                    String text=map.get("columnTitle");
                    final   String textname=map.get("columnName");
                    Map<String,Object>  map5=new HashMap<>();
                    map5.put("columnTitle",text);
                    map5.put("columnName",textname);
                    map5.put("dataType","文本");
                    map5.put("name",map.get("name"));
                    lists.add(map5);
                    Text_custom_shaixuan text_custom=new Text_custom_shaixuan(MyApplication.getContext(),
                            linearLayout,text,"",1,false,false,textname
                            ,true,true,false,"#333333",layouinflater);
                    textType.put(textname,text_custom);
                    // The callback passes a column name x and the new text. Every entry is
                    // scanned, and any entry holding a value equal to x gets "value" set to the
                    // text. The break right after put stops iterating a key set that the put may
                    // have just grown, which would otherwise risk a
                    // ConcurrentModificationException. It ends the scan of that one entry only.
                    text_custom.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String x, String txt){
                            isNomore=true;
                            for(int i=0;i<lists.size();i++){
                                Map<String,Object>  map=lists.get(i);
                                Set<String> keys=map.keySet();
                                for(String key:keys){
                                    if(map.get(key).equals(x)){
                                        map.put("value",txt);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "多行文本":
                    String duo=map.get("columnTitle");
                    final   String duoname=map.get("columnName");
                    Map<String,Object>  map6=new HashMap<>();
                    map6.put("columnTitle",duo);
                    map6.put("columnName",duoname);
                    map6.put("dataType","多行文本");
                    map6.put("name",map.get("name"));
                    lists.add(map6);
                    Text_custom_shaixuan text_custom1=new Text_custom_shaixuan(MyApplication.getContext(),linearLayout,duo,"",1,false,false,duoname
                            ,true,true,false,"#333333",layouinflater);
                    textType.put(duoname,text_custom1);
                    // Same matching as the single-line text field: any entry holding a value equal
                    // to x has its "value" replaced by the typed text.
                    text_custom1.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String x, String txt){
                            isNomore=true;
                            for(int i=0;i<lists.size();i++){
                                Map<String,Object>  map=lists.get(i);
                                Set<String> keys=map.keySet();
                                for(String key:keys){
                                    if(map.get(key).equals(x)){
                                        map.put("value",txt);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "数字":
                    String   shuzi=map.get("columnTitle");
                    final   String shuzi1=map.get("columnName");
                    Map<String,Object>  map7=new HashMap<>();
                    map7.put("columnTitle",shuzi);
                    map7.put("columnName",shuzi1);
                    map7.put("dataType","数字");
                    map7.put("name",map.get("name"));
                    lists.add(map7);
                    Text_custom_shaixuan text_custom2=new Text_custom_shaixuan(MyApplication.getContext(),
                            linearLayout,shuzi,"",-1,true,false,shuzi1
                            ,true,true,false,"#333333",layouinflater);
                    textType.put(shuzi1,text_custom2);
                    // Stores the typed text as given under "value", again in every entry that
                    // holds a value equal to x.
                    text_custom2.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String x, String txt){
                            isNomore=true;
                            for(int i=0;i<lists.size();i++){
                                Map<String,Object>  map=lists.get(i);
                                Set<String> keys=map.keySet();
                                for(String key:keys){
                                    if(map.get(key).equals(x)){
                                        map.put("value",txt);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "小数":
                    String  xiaoshu=map.get("columnTitle");
                    final   String xiaoname=map.get("columnName");
                    Map<String,Object>  map8=new HashMap<>();
                    map8.put("columnTitle",xiaoshu);
                    map8.put("columnName",xiaoname);
                    map8.put("dataType","数字");
                    map8.put("name",map.get("name"));
                    lists.add(map8);
                    Text_custom_shaixuan text_custom3=new Text_custom_shaixuan(MyApplication.getContext(),
                            linearLayout,xiaoshu,"",-1,false,true,xiaoname
                            ,true,true,false,"#333333",layouinflater);
                    textType.put(xiaoname,text_custom3);
                    // Same update as the number field; the entry built above carries the same
                    // dataType string as the number case.
                    text_custom3.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String x, String txt){
                            isNomore=true;
                            for(int i=0;i<lists.size();i++){
                                Map<String,Object>  map=lists.get(i);
                                Set<String> keys=map.keySet();
                                for(String key:keys){
                                    if(map.get(key).equals(x)){
                                        map.put("value",txt);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "复选框":
                    String  fu=map.get("columnTitle");
                    final   String  funame=map.get("columnName");
                    Map<String,Object>  map9=new HashMap<>();
                    map9.put("columnTitle",fu);
                    map9.put("columnName",funame);
                    map9.put("dataType","复选框");
                    map9.put("name",map.get("name"));
                    lists.add(map9);
                    Checkbox    checkbox1=new Checkbox(MyApplication.getContext(),linearLayout,fu,
                            funame,"",true,false,layouinflater,"#6e6e6e");
                    checkbox.put(funame,checkbox1);
                    // Only a state of "1" is stored as "1", and any other state is stored as an
                    // empty string, so the entry's value is either "1" or "".
                    checkbox1.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String data, String x){
                            isNomore=true;
                            String     data1="";
                            if(data.equals("1")){
                                data1="1";
                            }
                            for(int i=0;i<lists.size();i++){
                                Map<String,Object>  map=lists.get(i);
                                Set<String> keys=map.keySet();
                                for(String key:keys){
                                    if(map.get(key).equals(x)){
                                        map.put("value",data1);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "日期":
                    String  datetext=map.get("columnTitle");
                    final  String  dataname=map.get("columnName");
                    Map<String,Object>  map10=new HashMap<>();
                    map10.put("columnTitle",datetext);
                    map10.put("columnName",dataname);
                    map10.put("dataType","日期");
                    // Date entries start with empty start and end and a value of "0". That
                    // non-null value is what lets createLayout(cmaps) read start back later.
                    map10.put("start","");
                    map10.put("end","");
                    map10.put("value","0");
                    map10.put("name",map.get("name"));
                    lists.add(map10);
                    Drop_down_shuang drop_down_shuang=new Drop_down_shuang(MyApplication.getContext(),
                            linearLayout,datetext,"",dataname,true,false,false,
                            getLayoutInflater(),"");
                    dates.put(dataname,drop_down_shuang);
                    // The callback only records which widget and which side were tapped, then
                    // shows the shared picker; onTimeSelect writes the entry later. The keyboard
                    // is hidden through the decor view's window token so it does not stay over the
                    // picker.
                    drop_down_shuang.setDrop_down_shuang(new Drop_down_shuang.Returninter() {
                        @Override
                        public void ret(String d, String data){
                            isNomore=true;
                            timetext=data;
                            timetags=d;
                            pvTime.show();
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }
                    });
                    break;
                case "计算字段":
                    String  dd=map.get("columnTitle");
                    final   String datter=map.get("columnName");
                    Map<String,Object>  map11=new HashMap<>();
                    map11.put("columnTitle",dd);
                    map11.put("columnName",datter);
                    map11.put("dataType","计算字段");
                    // Built like a date entry, with start and end for the range and a value of
                    // "0".
                    map11.put("start","");
                    map11.put("end","");
                    map11.put("value","0");
                    map11.put("name",map.get("name"));
                    lists.add(map11);
                    Drop_down_JiSuan  drop_down_jiSuan=new Drop_down_JiSuan(this,linearLayout,layouinflater,"","",dd,datter);
                    // The widget passes the column name, the typed value and a side marker. "end"
                    // stores the value under "end" and any other marker stores it under "start".
                    // For example, ret(col, "10", "end") sets end to "10" on that column's entry.
                    drop_down_jiSuan.setDrop_down_shuang(new Drop_down_JiSuan.Returninter() {
                        @Override
                        public void ret(String x, String start,String end){
                            isNomore=true;
                            for(int i=0;i<lists.size();i++){
                                Map<String,Object>  map=lists.get(i);
                                Set<String> keys=map.keySet();
                                for(String key:keys){
                                    if(map.get(key).equals(x)){
                                        if(end.equals("end")){
                                            map.put("end",start);
                                        }else{
                                            map.put("start",start);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "公司名称":
                    String company=map.get("columnTitle");
                    // comname is also kept in a field: onActivityResult uses it to find the
                    // company entry, and initworkinfo uses it to read a saved company back.
                    comname=map.get("columnName");
                    Map<String,Object>  map12=new HashMap<>();
                    map12.put("columnTitle",company);
                    map12.put("columnName",comname);
                    map12.put("dataType","公司名称");
                    map12.put("name",map.get("name"));
                    // companyname starts empty and is filled with the picked company's name in
                    // onActivityResult.
                    map12.put("companyname","");
                    lists.add(map12);

                    comdrop=new ScreenCompany(activity,linearLayout,company,"",comname,
                            true,false,false,"#333333",layouinflater,true);
                    break;
                case "联系人电话":
                    String contect=map.get("columnTitle");
                    // conname is the column used to find the contact entry when a contact result
                    // or a company change arrives.
                    conname=map.get("columnName");
                    Map<String,Object>  map13=new HashMap<>();
                    map13.put("columnTitle",contect);
                    map13.put("columnName",conname);
                    map13.put("dataType","联系人电话");
                    map13.put("name",map.get("name"));
                    map13.put("conname","");
                    lists.add(map13);
                    condrop=new ScreenCompany(activity,linearLayout,contect,"",comname,
                            true,false,false,"#333333",layouinflater,false);
                    break;
            }
        }
    }
    /**
     * Rebuilds the widgets from list, pre-filled from the saved entries in cmaps that match by
     * columnName; when several match, the last one wins. It adds nothing to lists, because
     * initworkinfo and initworkinfo2 copy the saved entries in afterwards. Callbacks therefore
     * update only the fields that have a saved entry.
     */
    private void createLayout(List<Map<String,Object>>  cmaps){
        for(int i=0;i<list.size();i++){
            final Map<String,String>   map=list.get(i);
            String dataType=map.get("dataType");
            String   titilename,colname;
            Map<String,String>  map2;
            String names,names1,values;
            switch(dataType){
                case "下拉列表":
                    titilename=map.get("columnTitle");
                    colname=map.get("columnName");
                    map2=new LinkedHashMap<>();
                    names=map.get("options");
                    if(names!=null){
                        try{
                            JSONObject   object=new JSONObject(names);
                            Iterator<String>  iterator=object.keys();
                            while(iterator.hasNext()){
                                String  key=iterator.next();
                                String    value=object.get(key).toString();
                                map2.put(key,value);
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                    // For example, a saved entry whose columnName equals colname and whose names
                    // is "A" makes the drop-down show "A". With no match it shows an empty value.
                    values="";
                    for(int e=0;e<cmaps.size();e++){
                        if(cmaps.get(e).get("columnName").equals(colname)){
                            if(cmaps.get(e).get("names")!=null){
                                values=Utils.valueOf1(cmaps.get(e).get("names"));
                            }
                        }
                    }
                    Drop_down_xin dropDownXin=new Drop_down_xin(activity,linearLayout,titilename,values,
                            colname,true,false,false,"#333333",layouinflater,names);
                    xialaliebiao.put(colname,dropDownXin);
                    break;
                case "高级复选框":
                    titilename=map.get("columnTitle");
                    colname=map.get("columnName");
                    Map<String,String>  map4=new LinkedHashMap<>();
                    names1=map.get("options");
                    if(names1!=null){
                        try{
                            JSONObject   object=new JSONObject(names1);
                            Iterator<String>  iterator=object.keys();
                            while(iterator.hasNext()){
                                String  key=iterator.next();
                                String    value=object.get(key).toString();
                                map4.put(key,value);
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                    // values is the text shown on the widget and values1 the saved selection.
                    values="";
                    String values1="";
                    for(int e=0;e<cmaps.size();e++){
                        if(cmaps.get(e).get("columnName").equals(colname)){
                            if(cmaps.get(e).get("names")!=null){
                                values=Utils.valueOf1(cmaps.get(e).get("names"));
                                values1=Utils.valueOf1(cmaps.get(e).get("value"));
                            }
                        }
                    }
                    // values1 is parsed as a JSON array into lists1, the pre-selected items. If
                    // the text is not a JSON array, the exception is printed and lists1 stays
                    // empty.
                    List<String>  lists1=new ArrayList<>();
                    try{
                        JSONArray   jsonArray=new JSONArray(values1);
                        for(int t=0;t<jsonArray.length();t++){
                            lists1.add(jsonArray.get(t).toString());
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }

                    Gaoji_down_xin  dropxin=new Gaoji_down_xin(activity,
                            linearLayout,titilename,values,colname,true,false,false,
                            "#333333",layouinflater,names1,lists1);
                    gaojifuxuan.put(colname,dropxin);
                    break;
                case "文本":
                    titilename=map.get("columnTitle");
                    colname=map.get("columnName");
                    values="";
                    for(int e=0;e<cmaps.size();e++){
                        if(cmaps.get(e).get("columnName").equals(colname)){
                            if(cmaps.get(e).get("value")!=null){
                                values=Utils.valueOf1(cmaps.get(e).get("value"));
                            }
                        }
                    }
                    // Created with this activity as its context, whereas the blank layout passes
                    // the application context.
                    Text_custom_shaixuan text_custom=new Text_custom_shaixuan(WorkOrder_Shaixuan.this,linearLayout,titilename,values,1,false,false,colname
                            ,true,true,false,"#333333",layouinflater);
                    text_custom.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String x, String txt){
                            isNomore=true;
                            for(int i=0;i<lists.size();i++){
                                Map<String,Object>  map=lists.get(i);
                                Set<String> keys=map.keySet();
                                for(String key:keys){
                                    if(map.get(key).equals(x)){
                                        map.put("value",txt);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    textType.put(colname,text_custom);
                    break;
                case "多行文本":
                    titilename=map.get("columnTitle");
                    colname=map.get("columnName");
                    values="";
                    for(int e=0;e<cmaps.size();e++){
                        if(cmaps.get(e).get("columnName").equals(colname)){
                            if(cmaps.get(e).get("value")!=null){
                                values=Utils.valueOf1(cmaps.get(e).get("value"));
                            }
                        }
                    }
                    Text_custom_shaixuan text_custom1=new  Text_custom_shaixuan(WorkOrder_Shaixuan.this,
                            linearLayout,titilename,values,1,false,false,colname
                            ,true,true,false,"#333333",
                            layouinflater);
                    text_custom1.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String x, String txt){
                            isNomore=true;
                            for(int i=0;i<lists.size();i++){
                                Map<String,Object>  map=lists.get(i);
                                Set<String> keys=map.keySet();
                                for(String key:keys){
                                    if(map.get(key).equals(x)){
                                        map.put("value",txt);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    textType.put(colname,text_custom1);
                    break;
                case "数字":
                    titilename=map.get("columnTitle");
                    colname=map.get("columnName");
                    values="";
                    for(int e=0;e<cmaps.size();e++){
                        if(cmaps.get(e).get("columnName").equals(colname)){
                            if(cmaps.get(e).get("value")!=null){
                                values=Utils.valueOf1(cmaps.get(e).get("value"));
                            }
                        }
                    }
                    Text_custom_shaixuan text_custom2=new  Text_custom_shaixuan(WorkOrder_Shaixuan.this,
                            linearLayout,titilename,values,-1,true,false,colname
                            ,true,true,false,"#333333",
                            layouinflater);
                    textType.put(colname,text_custom2);
                    text_custom2.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String x, String txt){
                            isNomore=true;
                            for(int i=0;i<lists.size();i++){
                                Map<String,Object>  map=lists.get(i);
                                Set<String> keys=map.keySet();
                                for(String key:keys){
                                    if(map.get(key).equals(x)){
                                        map.put("value",txt);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "小数":
                    titilename=map.get("columnTitle");
                    colname=map.get("columnName");
                    values="";
                    for(int e=0;e<cmaps.size();e++){
                        if(cmaps.get(e).get("columnName").equals(colname)){
                            if(cmaps.get(e).get("value")!=null){
                                values=Utils.valueOf1(cmaps.get(e).get("value"));
                            }
                        }
                    }
                    Text_custom_shaixuan text_custom3=new  Text_custom_shaixuan(WorkOrder_Shaixuan.this,
                            linearLayout,titilename,values,-1,false,true,colname
                            ,true,true,false,"#333333",
                            layouinflater);
                    textType.put(colname,text_custom3);
                    text_custom3.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String x, String txt){
                            isNomore=true;
                            for(int i=0;i<lists.size();i++){
                                Map<String,Object>  map=lists.get(i);
                                Set<String> keys=map.keySet();
                                for(String key:keys){
                                    if(map.get(key).equals(x)){
                                        map.put("value",txt);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "复选框":
                    titilename=map.get("columnTitle");
                    colname=map.get("columnName");
                    values="";
                    for(int e=0;e<cmaps.size();e++){
                        if(cmaps.get(e).get("columnName").equals(colname)){
                            if(cmaps.get(e).get("value")!=null){
                                values=Utils.valueOf1(cmaps.get(e).get("value"));
                            }
                        }
                    }
                    // On this path a Divder is added before the checkbox and "  :  " is appended
                    // to its title, which the blank layout does not do.
                    Divder  divder=new Divder(this,linearLayout);
                    Checkbox    checkbox1=new Checkbox(this,linearLayout,titilename+"  :  ",
                            colname,values,true,false,layouinflater,"#6e6e6e");
                    checkbox.put(colname,checkbox1);
                    checkbox1.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String data, String x){
                            isNomore=true;
                            String     data1="";
                            if(data.equals("1")){
                                data1="1";
                            }
                            for(int i=0;i<lists.size();i++){
                                Map<String,Object>  map=lists.get(i);
                                Set<String> keys=map.keySet();
                                for(String key:keys){
                                    if(map.get(key).equals(x)){
                                        map.put("value",data1);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "日期":
                    titilename=map.get("columnTitle");
                    colname=map.get("columnName");
                    // start is read only when the saved entry has a non-null value, while end is
                    // read whenever the column matches.
                    String valuesss="",getEnd="";
                    for(int e=0;e<cmaps.size();e++){
                        if(cmaps.get(e).get("columnName").equals(colname)){
                            if(cmaps.get(e).get("value")!=null){
                                valuesss=Utils.valueOf1(cmaps.get(e).get("start"));
                            }
                            getEnd=Utils.valueOf1(cmaps.get(e).get("end"));
                        }
                    }
                    Drop_down_shuang drop_down_shuang=new Drop_down_shuang(this,linearLayout,titilename,valuesss,colname,true,false,false,getLayoutInflater(),getEnd);
                    dates.put(colname,drop_down_shuang);
                    drop_down_shuang.setDrop_down_shuang(new Drop_down_shuang.Returninter() {
                        @Override
                        public void ret(String d, String data){
                            isNomore=true;
                            timetext=data;
                            timetags=d;
                            pvTime.show();
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }
                    });
                    break;
                case "计算字段":
                    titilename=map.get("columnTitle");
                    colname=map.get("columnName");
                    // Same rule as for dates: start needs a non-null value and end is read on any
                    // match.
                    String values11="",values2="";
                    for(int e=0;e<cmaps.size();e++){
                        if(cmaps.get(e).get("columnName").equals(colname)){
                            if(cmaps.get(e).get("value")!=null){
                                values11=Utils.valueOf1(cmaps.get(e).get("start"));
                            }
                            values2=Utils.valueOf1(cmaps.get(e).get("end"));
                        }
                    }
                    Drop_down_JiSuan  drop_down_jiSuan=new Drop_down_JiSuan(this,linearLayout,layouinflater,values11,values2,titilename,colname);
                    drop_down_jiSuan.setDrop_down_shuang(new Drop_down_JiSuan.Returninter() {
                        @Override
                        public void ret(String x, String start, String end){
                            isNomore=true;
                            for(int i=0;i<lists.size();i++){
                                Map<String,Object>  map=lists.get(i);
                                Set<String> keys=map.keySet();
                                for(String key:keys){
                                    if(map.get(key).equals(x)){
                                        if(end.equals("end")){
                                            map.put("end",start);
                                        }else{
                                            map.put("start",start);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "公司名称":
                    titilename=map.get("columnTitle");
                    comname=map.get("columnName");
                    // Only the saved company name is shown here. initworkinfo reads the saved
                    // company id back separately.
                    String       comname1="";
                    for(int e=0;e<cmaps.size();e++){
                        if(cmaps.get(e).get("columnName").equals(comname)){
                            if(cmaps.get(e).get("companyname")!=null){
                                comname1=Utils.valueOf1(cmaps.get(e).get("companyname"));
                            }
                        }
                    }
                    comdrop=new ScreenCompany(activity,linearLayout,titilename,comname1,comname,
                            true,false,false,"#333333",
                            layouinflater,true);

                    break;
                case "联系人电话":
                    titilename=map.get("columnTitle");
                    conname=map.get("columnName");
                    // Shows the saved contact text, which onActivityResult writes in "name/phone"
                    // form.
                    String conname1="";
                    for(int e=0;e<cmaps.size();e++){
                        if(cmaps.get(e).get("columnName").equals(conname)){
                            if(cmaps.get(e).get("conname")!=null){
                                conname1=Utils.valueOf1(cmaps.get(e).get("conname"));
                            }
                        }
                    }
                    condrop=new ScreenCompany(activity,linearLayout,titilename,conname1,comname,
                            true,false,false,"#333333",
                            layouinflater,false);
                    break;
            }
        }
    }
    /**
     * Builds the date-only picker. The earliest selectable day is parsed from the literal below,
     * the latest is set directly, and the wheel opens on the current day. Its callback writes the
     * picked day to the widget and to the entry named by timetags and timetext.
     */
    private void initTimePicker(){
        Calendar startDate= Calendar.getInstance();
        Calendar endDate=Calendar.getInstance();
        String     time="2000-12-12 00:00:00";
        // Splitting on '-' gives three parts. The year and month parse directly, with the month
        // reduced by one because Calendar months count from zero, so "12" becomes 11. The first
        // two characters of the third part give the day and drop the time.
        String[]timeParts=time.split("\\-");
        int    year=Integer.parseInt(timeParts[0]);
        int    month=Integer.parseInt(timeParts[1])-1;
        int    day=Integer.parseInt(timeParts[2].substring(0,2));
        // endDate is passed first to setRangDate, so despite its name it is the lower bound, and
        // selectedDate is the upper bound.
        endDate.set(year,month,day);
        Calendar selectedDate = Calendar.getInstance();
        // Month 11 is the twelfth month, since Calendar months count from zero.
        selectedDate.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(WorkOrder_Shaixuan.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Scans dates for the key the tapped widget recorded. The matching widget shows
                // the day as its end text when timetext is "end" and as its start text otherwise.
                Set<String>   key=dates.keySet();
                for(String   st:key){
                    if(timetags.equals(st)){
                        Drop_down_shuang   drop_down_shuang=dates.get(st);
                        if(timetext.equals("end")){
                            drop_down_shuang.setTextView2(getTime(date));
                        }else{
                            drop_down_shuang.setText1(getTime(date));
                        }
                        // Every entry holding a value equal to timetags then gets the same
                        // yyyy-MM-dd day under "end" or "start". The break after put ends the scan
                        // of that entry's key set.
                        for(int i=0;i<lists.size();i++){
                            Map<String,Object>  map=lists.get(i);
                            Set<String> keys=map.keySet();
                            for(String e:keys){
                                if(map.get(e).equals(timetags)){
                                    if(timetext.equals("end")){
                                        map.put("end",getTime(date));
                                    }else{
                                        map.put("start",getTime(date));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)//只显示年月日
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year),
                        MyApplication.getContext().getString(R.string.pickerview_month)
                        , MyApplication.getContext().getString(R.string.pickerview_day), "", "", "")
                .setDividerColor(Color.DKGRAY)//设置分割线的颜色
                .setContentSize(20)//滚轮文字大小
                .setDate(startDate)
                .setRangDate(endDate, selectedDate)//起始终止年月日设定
                .build();

    }

    /**
     * Returns a zero-padded year-month-day string with '-' separators, the form that date widgets
     * and entries both store. A new formatter is made on each call, using the default locale and
     * time zone.
     */
    private  String    getTime(Date date){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * Fetches the template for rid on a new thread and reports to handler: message 2 with the
     * payload on success, and message 1 on an empty reply or a non-"00" status. No view is touched
     * on this thread.
     */
    private  void   Customfile(){
        new Thread(new Runnable() {
            @Override
            public void run(){
                GetNetWork  getNetWork=new GetNetWork();
                    String   getWorkShaiXuan=    getNetWork.getWorkShaiXuan(rid);
                    // An empty reply is reported the same way as a network failure.
                    if(getWorkShaiXuan.equals("")){
                        handler.sendEmptyMessage(1);
                    }else{
                        // Only the text after the last "APIResult;" is kept and the marker is put
                        // back, so "xxAPIResult;00;P;" becomes "APIResult;00;P;" before the status
                        // check.
                        String[]  strings=getWorkShaiXuan.split("APIResult;");
                        getWorkShaiXuan="APIResult;"+strings[strings.length-1];
                        String[]  strings1=getWorkShaiXuan.split("\\;");
                        // After the reassembly the string starts with "APIResult;" (10
                        // characters), a two-character status and ";". Cutting 13 characters from
                        // the front and one from the end leaves the payload, so
                        // "APIResult;00;PAYLOAD;" becomes "PAYLOAD".
                        // Field 1 of the ';' split is the status. Only "00" posts the payload as
                        // message 2; any other status posts message 1.
                        if(strings1[1].equals("00")){
                            getWorkShaiXuan=getWorkShaiXuan.substring(13,getWorkShaiXuan.length()-1);
                            Message  message=new Message();
                            Bundle   bundle=new Bundle();
                            bundle.putString("string",getWorkShaiXuan);
                            message.what=2;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }else{
                            handler.sendEmptyMessage(1);
                        }
                    }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * its callback may update views. Message 1 shows the network error toast, 2 parses a rid
     * template and 3 a history template, and each hides the progress bar. Returning false lets
     * Handler's own handleMessage run too.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg){
            if(msg.what==1){
                Utils.showLongToast(MyApplication.getContext(),
                        MyApplication.getContext().getString(R.string.network_anomalies));
                workpro.setVisibility(View.GONE);
            }else if(msg.what==2){
                workpro.setVisibility(View.GONE);
                String     data=msg.getData().getString("string");
                initworkinfo(data);
            }else if(msg.what==3){
                workpro.setVisibility(View.GONE);
                String     data=msg.getData().getString("string");
                initworkinfo2(data);
            }
            return false;
        }
    });
    /**
     * Loads the history template by company and contact id off the main thread. The reply is JSON
     * with "code" and "data"; only code 0 posts message 3, and other codes or parse errors post
     * message 1.
     */
    private void  shaixuantemp(final String companyid,final String conid){
        // The request runs off the main thread, and its only output is a message to handler.
        new Thread(new Runnable() {
            @Override
            public void run(){
                GetNetWork    getNetWork=new GetNetWork();
                String   getlishioworkshaiXuan=   getNetWork.getlishiWorkShaiXuan(companyid,conid);
                if(getlishioworkshaiXuan.equals("")){
                    handler.sendEmptyMessage(1);
                }else{
                    try{
                        JSONObject  object=new JSONObject(getlishioworkshaiXuan);
                        // code may arrive as a number or a string. String.valueOf followed by
                        // parseInt accepts both, so 0 and "0" both count as success.
                        if(Integer.parseInt(String.valueOf(object.get("code")))==0){
                            getlishioworkshaiXuan=object.get("data").toString();
                            Message message=new Message();
                            Bundle   bundle=new Bundle();
                            bundle.putString("string",getlishioworkshaiXuan);
                            message.what=3;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }else{
                            handler.sendEmptyMessage(1);
                        }

                    }catch(JSONException e){
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }
    /**
     * 把返回来的数据分拣
     */
    private void  initworkinfo(String json){
        // Cleared first, so a reload does not append a second copy of the fields.
        list.clear();
            try{
                JSONObject    object=new JSONObject(json);
                // The reply is a JSON object whose values are objects. Each inner object becomes
                // one field map with its values converted to strings, and the LinkedHashMap keeps
                // them in the inner iteration order.
                Iterator<String> iterator=object.keys();
                while(iterator.hasNext()){
                    Map<String,String> maps=new LinkedHashMap<>();
                    String  key=iterator.next();
                    String  value=object.get(key).toString();
                    JSONObject   object1=new JSONObject(value);
                    Iterator<String>  iterator1=object1.keys();
                    while(iterator1.hasNext()){
                        String  key1=iterator1.next();
                        String  value1=object1.get(key1).toString();
                        maps.put(key1,value1);
                    }
                    list.add(maps);
                }
                // Saved filters come from screendata for this rid, or, when no rid was passed,
                // from the history store if it is non-empty. Otherwise cmaps stays null, which
                // selects the blank layout.
                List<Map<String,Object>>    cmaps=null;
                if(rid!=null){
                    cmaps=WorkOrderActivity.screendata.get(rid);
                }else{
                    if(HistoricalWorkorder.maps.size()>0){
                        cmaps=HistoricalWorkorder.maps;
                    }
                }
                if(cmaps!=null){
                    createLayout(cmaps);
                    // When there is a contact field, the first saved entry with comname supplies
                    // the company id and name for the contact widget. companyid11 is set as well,
                    // so a later company result is compared against it.
                    if(condrop!=null){
                        for(int i=0;i<cmaps.size();i++){
                            Map<String,Object>  map=cmaps.get(i);
                            if(map.get("columnName").equals(comname)){
                                companyid11=Utils.valueOf1(map.get("value"));
                                companyname=Utils.valueOf1(map.get("companyname"));
                                break;
                            }
                        }
                        condrop.set(companyid11,companyname);

                    }
                    // Saved entries are added after the widgets are built. They are copies of the
                    // stored filter maps, so edits made here stay local until confirm.
                    for(Map<String,Object> saved:cmaps){
                        lists.add(new HashMap<>(saved));
                    }
                }else{
                    createLayout();
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
    }
    private void  initworkinfo2(String json){
       // Works like initworkinfo for the history template, which arrives as a JSON array of field
       // objects. Saved filters come only from HistoricalWorkorder.maps, and no saved company is
       // passed to the contact widget on this path.
       list.clear();
        try{
            JSONArray  array=new JSONArray(json);
            // Each array element is re-parsed from its string form into a JSONObject and flattened
            // into a string map.
            for(int i=0;i<array.length();i++){
                JSONObject  object=new JSONObject(array.get(i).toString());
                Iterator<String>    iterator=object.keys();
                Map<String,String>  map=new LinkedHashMap<>();
                while(iterator.hasNext()){
                    String    key=iterator.next();
                    map.put(key,object.get(key).toString());
                }
                list.add(map);
            }
            List<Map<String,Object>>    cmaps=null;
            if(HistoricalWorkorder.maps.size()>0){
                cmaps=HistoricalWorkorder.maps;
            }
                // With saved history filters, the widgets are pre-filled and copies of the entries
                // go into lists. Otherwise blank widgets and fresh entries are built.
                if(cmaps!=null){
                    createLayout(cmaps);
                    for(Map<String,Object> saved:cmaps){
                        lists.add(new HashMap<>(saved));
                    }
                }else{
                    createLayout();
                }
        }catch(JSONException e){
            e.printStackTrace();
        }

    }



    /**
     * Moves the whole task to the background instead of finishing. onKeyDown below finishes on the
     * back key's down event and returns true first.
     */
    @Override
    public void onBackPressed(){
        moveTaskToBack(true);
    }
    /**
     * 收到关闭事件时结束界面
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onReceiveMessage(Workordershai_finsh data){
        // ThreadMode.MAIN makes this run on the main thread, whichever thread posted the event.
        finish();
    }
    /**
     * Messages already queued on handler are dropped, so a reply waiting in the queue does not
     * reach initworkinfo or the toast after the screen is gone. The EventBus and ActivityColleror2
     * registrations made in onCreate are undone.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
    }

    /**
     * onPageStart here pairs with onPageEnd in onPause, so each visible stretch of the screen is
     * reported under the same page name.
     */
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("工单筛选");
        MobclickAgent.onResume(this);          //友盟统计
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("工单筛选");
        MobclickAgent.onPause(this);
    }

    /**
     * Applies results from pickers opened by the field widgets, chosen by request code: 130 for a
     * Drop_down_xin choice, 2 for a company, 3 for a contact and 4 for a Gaoji_down_xin choice.
     * Each sets isNomore, updates the widget and writes to any entry holding the column name among
     * its values. Other codes and results that are not RESULT_OK change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode==130&&resultCode==RESULT_OK){
            isNomore=true;
            // The extra "Unique" carries the column name. For example, id "7" and name "A" for
            // column c1 set that entry's value to "7" and its names to "A".
            String  id=data.getStringExtra("id");
            String  name=data.getStringExtra("name");
            String  colname=data.getStringExtra("Unique");
            for(int i=0;i<lists.size();i++){
                Map<String,Object>  map=lists.get(i);
                Set<String>  keys=map.keySet();
                for(String key:keys){
                    if(map.get(key).equals(colname)){
                        map.put("value",id);
                        map.put("names",name);
                        break;
                    }
                }
            }
            xialaliebiao.get(colname).setText(name);
        }else if(requestCode==2&&resultCode==RESULT_OK){
            isNomore=true;
            // The first company since the screen opened or since reset is taken as it is and, when
            // a contact field exists, handed to the contact widget.
            if(companyid11==null){
               companyname=data.getStringExtra("companyname");
               companyid11=data.getStringExtra("companyid");
               comdrop.setText(companyname);
               if(condrop!=null){
                   condrop.set(companyid11,companyname);
               }
               for(int i=0;i<lists.size();i++){
                   Map<String,Object>  map=lists.get(i);
                   Set<String>  keys=map.keySet();
                   for(String key:keys){
                       if(map.get(key).equals(comname)){
                           map.put("value",companyid11);
                           map.put("companyname",companyname);
                           break;
                       }
                   }
               }
           }else{
                // A different company replaces the old one and clears the contact text and the
                // contact entry's value and conname, so no contact stays paired with the previous
                // company. Picking the same company again changes nothing.
                if(!companyid11.equals(data.getStringExtra("companyid"))){
                    companyname=data.getStringExtra("companyname");
                    companyid11=data.getStringExtra("companyid");
                    comdrop.setText(companyname);
                    if(condrop!=null){
                        condrop.set(companyid11,companyname);
                        condrop.setText("");
                    }
                    for(int i=0;i<lists.size();i++){
                        Map<String,Object>  map=lists.get(i);
                        Set<String>  keys=map.keySet();
                        for(String key:keys){
                            if(map.get(key).equals(comname)){
                                map.put("value",companyid11);
                                map.put("companyname",companyname);
                                break;
                            }
                        }
                    }
                    for(int i=0;i<lists.size();i++){
                        Map<String,Object>  map=lists.get(i);
                        Set<String>  keys=map.keySet();
                        for(String key:keys){
                            if(map.get(key).equals(conname)){
                                map.put("value","");
                                map.put("conname","");
                                break;
                            }
                        }
                    }
                }
            }

        }else if(requestCode==3&&resultCode==RESULT_OK){
            isNomore=true;
            String contatcsname=data.getStringExtra("contatcsname");
            String contatcsid=data.getStringExtra("contatcsid");
            String phone=data.getStringExtra("phone");
            // The contact is shown and stored as "name/phone", while the entry's value holds the
            // contact id.
            condrop.setText(contatcsname+"/"+phone);
            for(int i=0;i<lists.size();i++){
                Map<String,Object>  map=lists.get(i);
                Set<String>  keys=map.keySet();
                for(String key:keys){
                    if(map.get(key).equals(conname)){
                        map.put("value",contatcsid);
                        map.put("conname",contatcsname+"/"+phone);
                        break;
                    }
                }
            }
        }else if(requestCode==4&&resultCode==RESULT_OK){
            isNomore=true;
            // value is the list of chosen items and string their display text. The list is stored
            // in the entry as it is and also given to the widget.
            ArrayList<String>    list=data.getStringArrayListExtra("value");
            String    names=data.getStringExtra("string");
            String     gao=data.getStringExtra("advancedname");
            for(int i=0;i<lists.size();i++){
                Map<String,Object>  map=lists.get(i);
                Set<String>  keys=map.keySet();
                for(String key:keys){
                    if(map.get(key).equals(gao)){
                        map.put("value",list);
                        map.put("names",names);
                        break;
                    }
                }
            }
            gaojifuxuan.get(gao).setlist(list);
            gaojifuxuan.get(gao).setText(names);
        }
    }


    /**
     * Consumes the back key on its down event and finishes the screen. Other keys and the up event
     * go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:// 监听返回键
                if(event.getAction()==KeyEvent.ACTION_DOWN){//按下事件
                    finish();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode,event);
    }
}
