/*
 * Shows a company record as a form built at runtime from a server field template, lets a permitted
 * user edit it, and submits the changed values. Loading runs as a chain. The record's values are
 * fetched on a worker thread and parsed into columnInfos on the main thread. Then the field
 * template is fetched and parsed into list, and only after that does createLayout build one widget
 * per template entry. Widgets write edits back into columnInfos through their own callbacks,
 * through the shared province and date pickers, or through onActivityResult for fields edited in
 * other screens; worker threads reach the views only through m_handler message codes, and a
 * separate fetch fills the customer asset list below the form.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Company_asstes_adapter;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.InitOptionData;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;

import java.text.SimpleDateFormat;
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
 * Activity that hosts the form. The widget maps below each index one kind of field widget by its
 * columnName, so picker callbacks and activity results can find the widget to update.
 */
public class Company_Info extends BaseActivity implements View.OnClickListener{
    private View return_door;
    private TextView bianji,title;
    /**
     * Launch parameters read from the Intent in onCreate. is_service and is_group are compared
     * with "1" in the edit permission check, edit_authority "0" makes the edit button visible, and
     * laiyuan can hide it again.
     */
    private String uid,laiyuan,is_service,is_group,edit_authority;
    private TintDialog2 tintDialog;
    private LinearLayout linearLayout;
    /**
     * Date widgets by columnName. The time picker callback picks the one whose key equals
     * timetags.
     */
    private Map<String,Drop_down_custom> dates=new HashMap<>();
    private ProgressBar companyprogress;
    /**
     * Province and city widgets by columnName. The province picker callback picks the one whose
     * key equals dropdowntags.
     */
    private Map<String,Drop_down_custom> xialaliebiao=new HashMap<>();
    /**
     * Template dropdowns by columnName. The request code 80 result uses its returned key to set
     * the chosen label here.
     */
    private Map<String,Work_xiala> xialaliebiaos=new HashMap<>();
    private Map<String,Text_custom> textType=new HashMap<>();
    /**
     * Field template, one map per field with string values such as columnType, columnName,
     * columnTitle, required and options. It is cleared and refilled on each template load, and
     * both createLayout and the required check in setINfo read it.
     */
    public List<Map<String,String>>list=new ArrayList<>();
    private Map<String,Code> codes=new HashMap<>();
    private List<String>fujian=new ArrayList<>();
    private String name;
    private Timeselector timeselector;
    private String provinceId;
    private String cityId;
    private List<ProvinceInfo> provinces;
    /**
     * Records which widget opened a shared picker. It is set when a province or date widget is
     * tapped and read when the picker returns, so the result lands on that widget.
     */
    private String dropdowntags;
    private String timetags;
    private Map<String,AdvancedCheckbox> advancedCheckboxMap=new HashMap<>();
    private Map<String,Cascade> cascadeMap=new HashMap<>();
    private Map<String,Address_custom> address_customHashMap=new HashMap<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Current field values keyed by columnName, plus the fixed keys area and area2 used by the
     * province field. gettemp replaces the whole map and setINfo serializes it as a whole.
     * Depending on the field type, a value can be a string, a list or a map.
     */
    Map<String, Object> columnInfos = new LinkedHashMap<>();
    /**
     * True while the form is in edit mode. In that mode the button shows the submit label, widgets
     * are built with this flag, and the next press of the button submits.
     */
    boolean isreadOnly=false;
    public ProvinceAndCity provinceAndCity = new ProvinceAndCity();//省市区数据源
    private Company_asstes_adapter company_asstes_adapter;   //客资对象的adpter
    private List<Company_soalist>soalist=new ArrayList<Company_soalist>();
    private  InitOptionData initOptionData;
    private View status_bar;

    /**
     * Null-safe toString. Unlike String.valueOf(Object), a missing value stays null instead of
     * becoming the text "null", so callers can test for null directly.
     */
    public   static String valueOf(Object obj) {
        return (obj == null) ? null : obj.toString();
    }

    /**
     * Runs on the thread that created the activity, so worker threads use these codes to change
     * views. Code 1 closes the dialog, 2 and 4 show a failure in it, 3 handles a successful save,
     * 5 and 7 report a failed load, 6 builds the form, and 8 and 9 handle the asset list.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                tintDialog.diss();
            } else if (msg.what==2){
                tintDialog.setShibai(MyApplication.getContext().getString(R.string.network_anomalies));
                // The failure text stays visible for 1.5 seconds, then code 1 closes the dialog.
                m_handler.sendEmptyMessageDelayed(1,1500);
            } else if (msg.what==3){
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.tijiaochenggong));
                // After a save the screen returns to view mode: the label is reset, the flag is
                // cleared and the form is rebuilt from the values in columnInfos that were just
                // sent.
                bianji.setText(MyApplication.getContext().getString(R.string.bianji));
                isreadOnly=false;
                createLayout();
                m_handler.sendEmptyMessageDelayed(1,1500);
            }else if (msg.what==4){
                // Code 4 carries the server's error message in the bundle under the key "string".
                Bundle bundle=msg.getData();
                String  inofM=bundle.getString("string");
                tintDialog.setShibai(inofM);
                m_handler.sendEmptyMessageDelayed(1,1500);
            }else if (msg.what==5){
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                // When the info load fails, the loading indicator is hidden and the
                // pull-to-refresh spinner is stopped so the user can pull again.
                companyprogress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }else  if (msg.what==6){
                createLayout(); //重新创建布局
            }else if (msg.what==7){
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            }else if (msg.what==8){
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoqukehuzichanbiao));
            }else if (msg.what==9){
                // The adapter was built on this same soalist instance, which the worker thread has
                // just refilled. ref is handed that list together with uid and name.
                company_asstes_adapter.ref(soalist,uid,"",name,"");
                swipeRefreshLayout.setRefreshing(false);
            }

            // Returning false lets Handler.handleMessage run as well, and that does nothing for a
            // plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Province and city data is cached under the key value. The default "-1" means nothing is
        // cached, and in that case the ProvinceAndCity instance created at the field declaration
        // is kept.
        String data=MyApplication.getContext().getSharedPreferences("TheDoor",MODE_PRIVATE).getString("value","-1");
        if (!data.equals("-1"))
            provinceAndCity= JsonUtil.parser(data,ProvinceAndCity.class);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_company__info);
        status_bar = (View) findView(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), status_bar);//动态适配各手机状态栏高度
        ActivityColleror2.addActivitymain(this);
        // Extras come from the launching screen. uid keys every server call of this screen, and
        // name becomes the title and is passed to the asset adapter.
        uid=getIntent().getStringExtra("uid");
        name=getIntent().getStringExtra("name");
        laiyuan=getIntent().getStringExtra("laiyuan");
        is_service= getIntent().getStringExtra("is_service");
        is_group=getIntent().getStringExtra("is_group");
        edit_authority=getIntent().getStringExtra("edit_authority");  //获取所有的跳转参数
        // Registers a Glide-backed loader with the image selector library, so images it displays
        // are loaded by path.
        ISNav.getInstance().init(new ImageLoader() { //加载图片工具类
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView); }
        });

        // Starts the info-then-template load chain. Its results reach the views only through
        // m_handler.
        getCompanyInfo();
        super.onCreate(savedInstanceState);
    }



    @Override
    protected void initView() {
        // Container that createLayout clears and refills with the generated fields.
        linearLayout= (LinearLayout) findViewById(R.id.LinearLayout_main);
        companyprogress= (ProgressBar) findViewById(R.id.companyprogress);
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull to refresh reloads both the form, through the full info and template chain, and the
        // asset list.
        swipeRefreshLayout. setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCompanyInfo(); //获取最新信息
                getComStatementofassets();

            }
        });
        return_door=findViewById(R.id.return_door);
        return_door.setOnClickListener(this);
        bianji=(TextView)findViewById(R.id.bianji);
        // The button is made visible only when edit_authority is "0". Any other value, or no
        // value, leaves the visibility set by the layout.
        if (edit_authority!=null){
            if (edit_authority.equals("0")){  //判断是否显示编辑按钮
                bianji.setVisibility(View.VISIBLE);
            }
        }
        bianji.setOnClickListener(this);
        title=(TextView)findViewById(R.id.title1);
        title.setText(name);
        // When laiyuan matches the map source value, the button is hidden. This check runs after
        // the one above, so it wins even when edit_authority allowed editing.
        if (laiyuan!=null) {
            if (laiyuan.equals("baidumap")) {
                bianji.setVisibility(View.GONE);
            }
        }
        tintDialog=new TintDialog2(this);
        recyclerView= (RecyclerView) findViewById(R.id.customer_asset_statement);//初始化客户资产对象声明表
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so the list scrolls with the surrounding layout instead of on
        // its own.
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置展开方向
        // The adapter keeps the soalist reference, so the asset fetch refills that list in place
        // before message 9 asks the adapter to redraw.
        company_asstes_adapter=new Company_asstes_adapter(Company_Info.this,soalist,true,true);
        recyclerView.setAdapter(company_asstes_adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Sets up the shared province and date pickers that field widgets open.
        getinfo(); //数据需要
        getComStatementofassets(); //初始化客户资产声明数据
    }

    /**
     * Fetches the asset list on a worker thread. An empty reply counts as failure and sends code
     * 8. A code 0 reply replaces soalist item by item and sends code 9. Any other code, or a JSON
     * error, sends nothing.
     */
    private void getComStatementofassets() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String com_soa=new GetNetWork().getComstoass();

                if (com_soa.equals("")){
                    m_handler.sendEmptyMessage(8);  //数据获取异常
                }else {
                    try {
                        JSONObject js=new JSONObject(com_soa);
                        // The code may arrive as a number or a string, so it is turned into text
                        // first and then parsed.
                        int code=Integer.parseInt((String.valueOf(js.get("code"))));
                        if (code==0){ //请求成功
                            // The list is cleared only after a successful reply, so a failed
                            // refresh keeps the previous items.
                            soalist.clear();
                            JSONArray jsonArray=new JSONArray(js.get("data").toString());
                            for (int i=0;i<jsonArray.length();i++){
                                Company_soalist company_soalist= JsonUtil.parser(jsonArray.get(i).toString(),Company_soalist.class);
                                soalist.add(company_soalist);
                            }

                            m_handler.sendEmptyMessage(9);//数据请求成功

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }



    @Override
    public void onClick(View v) {
        // The back control closes the screen. Edits held only in columnInfos are not sent.
        if (v.getId() == R.id.return_door) {
            finish();
        } else if (v.getId() == R.id.bianji) {
            // In view mode the button switches the form to edit mode; in edit mode it submits.
            if (!isreadOnly) {
                // When role is "0", edit mode opens only if one of the listed permission
                // conditions holds; otherwise a no-permission toast is shown. Any other role goes
                // straight to edit mode through the else branch.
                if (Role_authority.getInstance().role.equals("0")) { //只有非管理员权限才需要验证权限
                    if (Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().editWholeInfo.equals("1") //是否有修改公司信息权限或整体信息修改权限
                            || (Role_authority.getInstance().editAperson.equals("1") && is_service.equals("1")) //只能修改个人归属公司
                            || (Role_authority.getInstance().editGroup.equals("1") && is_group.equals("1"))) //只能修改团队内公司
                    {
                        bianji.setText(MyApplication.getContext().getString(R.string.tijiao));
                        isreadOnly = true;
                        // Rebuilding with isreadOnly true recreates every widget in edit mode,
                        // taking the values from columnInfos.
                        createLayout();
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.ninmeiyoubianjiquanxian));
                    }
                }else {
                    bianji.setText(MyApplication.getContext().getString(R.string.tijiao));
                    isreadOnly = true;
                    createLayout();
                }
            } else {
                // The progress dialog opens before validation. setINfo closes it on each outcome
                // it handles, by sending message 1 directly or through codes 2, 3 and 4.
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
                setINfo();  //提交修改信息
            }
        }
    }

    /**
     * Checks the required fields against columnInfos, then serializes the whole value map and
     * sends it on a worker thread. The reply is reported through message codes 2, 3 or 4.
     */
    public void setINfo(){
        for (int i=0;i<list.size();i++){
            Map<String,String>stringMap=list.get(i);
            String required=stringMap.get("required");
            String columName=stringMap.get("columnName");
            String columwen=stringMap.get("columnTitle");
            // Only fields whose required flag is "1" are checked, and the first missing one stops
            // the submit. Example: an unticked required checkbox holds "" in columnInfos, so it
            // fails here just like an empty text field.
            if (required!=null) {
                if (required.equals("1")) {
                    // valueOf keeps a missing key as null, and this test catches that as well as
                    // an empty string. A list value is never empty as text: an empty list becomes
                    // "[]" and passes.
                    String string=valueOf(columnInfos.get(columName));
                   if (string==null||string.equals("")){
                       tintDialog.setInfo(MyApplication.getContext().getString(R.string.qingtianxie) + columwen);//请填写以上
                        m_handler.sendEmptyMessageDelayed(1,1500);
                        return;
                   }
                }
            }
        }
        // The map is serialized on the main thread before the worker starts, so the text sent is
        // fixed at this point.
        final String string= JsonUtil.objectToString(columnInfos);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String setinfo=saveInfo(uid,string);
                // An empty reply means the request failed, and it is shown as the network error.
                if (setinfo.equals("")){
                    m_handler.sendEmptyMessage(2);
                }else {
                    try {
                        JSONObject project_infojson=new JSONObject(setinfo);
                        int code=Integer.parseInt(String.valueOf(project_infojson.get("code")));
                        if (code==0){
                           m_handler.sendEmptyMessage(3);  //数据修改成功
                        }else {
                            // Any non-zero code shows the server's message text in the dialog
                            // through code 4.
                            Message message=new Message();
                            Bundle bundle=new Bundle();
                            bundle.putString("string",project_infojson.get("message").toString()); //错误信息
                            message.what=4;
                            message.setData(bundle);
                            m_handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();

    }



    /**
     * The three server calls of this screen; Company_service_info shows a contact through the
     * same screen with the contact calls.
     */
    protected String loadInfo(String id){
        // Returns the raw response text, and callers treat an empty string as failure. Being
        // protected, a subclass can point the same screen at other endpoints.
        return new GetNetWork().getCompanyInfo(id);
    }
    protected String loadTemp(String id){
        return new GetNetWork().getCompanyTemp(id);
    }
    protected String saveInfo(String id,String json){
        return new GetNetWork().modifyCompany(id,json);
    }

    /**
     * First step of the load chain. It fetches the record on a worker thread and, on code 0, hands
     * the data text to the main thread, where gettemp parses it and starts the template fetch. An
     * empty reply sends 5; other codes and JSON errors end the chain without a message.
     */
    public  void getCompanyInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String project_info=loadInfo(uid);
                if (project_info.equals("")){
                    m_handler.sendEmptyMessage(5);
                }else{

                    try {
                        JSONObject js=new JSONObject(project_info);
                        int code=Integer.parseInt((String.valueOf(js.get("code"))));
                        if (code==0){ //请求成功
                            try {

                                final String info=js.get("data").toString();
                                // Posted to the main thread, so columnInfos is replaced only
                                // there, which is also where widget callbacks write to it.
                                m_handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        columnInfos.clear();  //防止重复添加
                                        gettemp(info);
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Second step of the chain. It fetches the field template for uid on a worker thread and, on
     * code 0, rebuilds list on the main thread through initworkinfo. An empty reply sends 7.
     */
    public  void getCompanyTemp(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String project_info=loadTemp(uid);
                if (project_info.equals("")){
                    m_handler.sendEmptyMessage(7);
                }else{
                    try {
                        JSONObject js=new JSONObject(project_info);
                        int code=Integer.parseInt((String.valueOf(js.get("code"))));
                        if (code==0){ //请求成功
                            try {
                                final String temp=js.get("data").toString();
                                m_handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The list is cleared here rather than earlier, so the old
                                        // template stays until a new one has actually arrived.
                                        list.clear();
                                        initworkinfo(temp);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Replaces columnInfos with the parsed record, using the runtime class of the current map
     * (LinkedHashMap) as the target type. It then starts the template fetch, so the values are in
     * place before the template-driven build.
     */
    public void gettemp(String string){
        columnInfos= JsonUtil.parser(string,columnInfos.getClass());
        getCompanyTemp();
    }

    /**
     * Turns the template array into one string map per entry, with every value stringified, so
     * nested options stay as JSON text and are parsed per field later. Message 6 is sent even
     * after a JSON error, and the form is then built from whatever entries were added.
     */
    private void initworkinfo(String string) {
        try {
            JSONArray jsonArray=new JSONArray(string);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject js=new JSONObject(jsonArray.get(i).toString());
                Iterator iterator=  js.keys();
                Map<String,String> map=new LinkedHashMap<>();
                while (iterator.hasNext()){
                   String key= (String) iterator.next();
                    // toString keeps nested objects as JSON text. Example: an options object
                    // {"1":"A"} is stored as that exact string.
                    map.put(key,js.get(key).toString());
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m_handler.sendEmptyMessage(6);

    }

    /**
     * Clears the container and builds one widget per template entry, in template order. Each case
     * reads the stored value from columnInfos and normalises it for the widget. Where later
     * callbacks need to find the widget, it registers it by columnName. It also wires the widget's
     * callback to write edits back into columnInfos.
     */
    private void  createLayout(){
        linearLayout.removeAllViews();
        // Counts the fields drawn. Only the dropdown case reads it, to skip the divider before a
        // dropdown that is the first field drawn.
        int index=0;
        for (int i=0;i<list.size();i++){
            Map<String,String>map= list.get(i);
            String columnType=map.get("columnType");
            // Stays -1 for an unknown columnType label, and the second switch then skips that
            // entry without drawing anything.
            int type=-1;
            // Maps the server's type label to a case number. The label text must match exactly.
            switch (columnType){
                case "下拉列表":
                    type=0;
                    break;
                case "省市":
                    type=1;
                    break;
                case "文本":
                    type=2;
                    break;
                case "文本(电话类型)":
                    type=3;
                    break;
                case "多行文本":
                    type=4;
                    break;
                case "数字":
                    type=5;
                    break;
                case "小数":
                    type=6;
                    break;
                case "复选框":
                    type=7;
                    break;
                case "日期":
                    type=8;
                    break;
                case "正则表达式":
                    type=9;
                    break;
                case "评星":
                    type=10;
                    break;
                case "验证码":
                    type=11;
                    break;
                case "数据表格":
                    type=12;
                    break;
                case "附件":
                    type=13;
                    break;
                case "高级复选框":
                    type=14;
                    break;
                case "级联":
                    type=15;
                    break;
            }
            String columnTitle="";
            String columnName="";
            switch (type){
                case 0://下拉列表类型
                    if (index!=0)
                        new Divder(MyApplication.getContext(), linearLayout);  //分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//key
                    String requireds=map.get("required");
                    boolean requiredxiala=false;
                    if (requireds!=null){
                    if (requireds.equals("1")){
                        requiredxiala=true;
                    }}
                    // Maps option key to label, in option order. Options with an empty label are
                    // dropped.
                    Map<String ,String > maps=new LinkedHashMap<>();
                    String options=map.get("options");  //选项
                    try {
                        JSONObject js=new JSONObject(options);
                        Iterator iterator=  js.keys();

                        while (iterator.hasNext()){
                            String key= (String) iterator.next();
                            String va=js.get(key).toString();
                            if (!va.equals("") )
                                  maps.put(key,va);
                        }
                    } catch ( JSONException e) {
                        e.printStackTrace();
                    }
                    // The stored value is the option key, and the matching label is shown.
                    // Example: options {"1":"Low","2":"High"} with stored "2" show "High"; no
                    // stored value, or no match, shows an empty label.
                    String vaxiala=valueOf(columnInfos.get(columnName));
                    String name="";
                    for (String key:maps.keySet()){
                        if (key.equals(vaxiala)){
                            name=maps.get(key);
                        }
                    }
                    // Registered so that the request code 80 result can set the chosen label on
                    // this widget.
                    Work_xiala work=new Work_xiala(this,linearLayout,columnTitle,name,columnName,isreadOnly,false,requiredxiala,"#333333",options,null,"");
                    xialaliebiaos.put(columnName,work);
                    index++;
                    break;
                case 1:  //省市类型
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//
                    // The province field reads the fixed keys area and area2, not its own
                    // columnName, matching what the province picker writes.
                    String areaid=  valueOf(columnInfos.get("area")); //省市
                    String areaid2=valueOf(columnInfos.get("area2")); //城市
                    String name2="";
                    String name3="";
                    // Looks up the province by id, then the city by id inside that province only.
                    // Example: area naming province P and area2 naming city C inside it show "PC";
                    // a city id that is not in that province shows only "P".
                    for (int k=0;k<provinceAndCity.getProvinces().size();k++){
                        if (areaid!=null) {
                            if (provinceAndCity.getProvinces().get(k).getpId().equals(areaid)) {
                                name2 = provinceAndCity.getProvinces().get(k).getpName();
                                for (int z = 0; z < provinceAndCity.getProvinces().get(k).getCitys().size(); z++) {
                                    if (areaid2!=null) {
                                        if (provinceAndCity.getProvinces().get(k).getCitys().get(z).cId.equals(areaid2)) {
                                            name3 = provinceAndCity.getProvinces().get(k).getCitys().get(z).cName;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    String name4=name2+name3;
                    final Drop_down_custom drop_down_custom=new Drop_down_custom(MyApplication.getContext(),  linearLayout, columnTitle, name4, columnName,
                            isreadOnly,false,false,"#333333");
                    xialaliebiao.put(columnName,drop_down_custom);
                    // Tapping records which widget asked and then opens the shared province
                    // picker. Its result is applied in getinfo.
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {

                                dropdowntags=tag;
                                initOptionData.show();
                        }
                    });
                    index++;
                    break;
                case 2:  //文本类型
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    String re=map.get("required");
                    boolean regexp=false;
                    if (re!=null){
                    if (re.equals("1"))
                        if (re.equals("1")){
                        regexp=true;
                    }}
                    String text = valueOf(columnInfos.get(columnName));
                    if (text==null||text.equals("null"))
                        text="";
                    Text_custom text_custom;
                        // The field with this title is built with false in place of isreadOnly, so
                        // it stays in view mode even while the form is being edited.
                        if (columnTitle.equals("服务费余额")){//服务费余额不让编辑
                        text_custom=new Text_custom(this, linearLayout, columnTitle, text, 1, false, false, columnName, false, true, regexp, "#333333");
                    }else {
                       text_custom=new Text_custom(this,linearLayout, columnTitle, text, 1, false, false, columnName,isreadOnly, true, regexp,"#333333");
                    }
                    textType.put(columnName,text_custom);
                    // Each text edit is written straight into columnInfos under the tag the widget
                    // reports.
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String va) {
                            columnInfos.put(tag,va);

                        }
                    });
                    index++;
                    break;
                case 3://文本(电话类型)
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    String requireds4=map.get("required");
                    boolean required4=false;
                    if (requireds4!=null) {
                        if (requireds4.equals("1")) {
                            if (requireds4.equals("1")) {
                                required4 = true;
                            }
                        }
                    }
                    String text2 = valueOf(columnInfos.get(columnName));
                    if (text2==null||text2.equals("null"))
                        text2="";
                    Text_custom text_customphone=new Text_custom(this,linearLayout, columnTitle, text2, 1, false, false, columnName,isreadOnly, true, required4,"#333333");
                    textType.put(columnName,text_customphone);
                    text_customphone.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String va) {
                            columnInfos.put(tag,va);

                        }
                    });
                    index++;
                    break;
                case 4://多行文本
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    String requireds7=map.get("required");
                    boolean required7=false;
                    if (requireds7!=null){
                    if (requireds7.equals("1")){
                        if (requireds7.equals("1")){
                            required7=true;
                        }
                    }}

                    String text4 = valueOf(columnInfos.get(columnName));
                    if (text4==null||text4.equals("null"))
                        text4="";
                    Text_custom text_custom4=new Text_custom(this,linearLayout, columnTitle, text4, 1, false, false, columnName,isreadOnly, true, required7,"#333333");
                    textType.put(columnName,text_custom4);
                    text_custom4.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String va) {
                            columnInfos.put(tag,va);

                        }
                    });
                    index++;
                    break;
                case 5://整数
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    String requireds5=map.get("required");
                    boolean required5=false;
                    if (requireds5!=null) {
                        if (requireds5.equals("1")) {
                            if (requireds5.equals("1")) {
                                required5 = true;
                            }
                        }
                    }
                    String text5 = valueOf(columnInfos.get(columnName));
                    if (text5==null||text5.equals("null"))
                        text5="";
                    // Integer fields pass -1 and true for these flags, where text fields pass 1
                    // and false. Decimal fields below flip the two booleans to false and true.
                    Text_custom text_custom5=new Text_custom(this,linearLayout, columnTitle, text5, -1, true, false, columnName,isreadOnly, true, required5,"#333333");
                    textType.put(columnName,text_custom5);
                    text_custom5.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String va) {
                            columnInfos.put(tag,va);

                        }
                    });
                    index++;
                    break;
                case 6://小数
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    String requireds6=map.get("required");
                    boolean required6=false;
                    if (requireds6!=null) {
                        if (requireds6.equals("1")) {
                            if (requireds6.equals("1")) {
                                required6 = true;
                            }
                        }
                    }
                    String text6 = valueOf(columnInfos.get(columnName));
                    if (text6==null||text6.equals("null"))
                        text6="";
                    Text_custom text_custom6=new Text_custom(this,linearLayout, columnTitle, text6, -1, false, true, columnName,isreadOnly, true, required6,"#333333");
                    textType.put(columnName,text_custom6);
                    text_custom6.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String va) {
                            columnInfos.put(tag,va);
                        }
                    });
                    index++;
                    break;


                case 7: //复选框
                    columnTitle= map.get("columnTitle");
                    columnName=map.get("columnName");
                    String requireds1=map.get("required");
                    boolean checkrequired=false;
                    if (requireds1!=null) {
                        if (requireds1.equals("1")) {
                            if (requireds1.equals("1")) {
                                checkrequired = true;
                            }
                        }
                    }
                    // Stored checkbox values come in several shapes and are reduced to "1" or "0".
                    // Example: "[\"Y\"]", "[Y]" and "1" become "1"; null, "[]" and anything else
                    // become "0".
                    String checkstatus=valueOf(columnInfos.get(columnName));
                    if (checkstatus==null){
                        checkstatus="0";
                    }else {
                        if (checkstatus.equals("[]")){
                            checkstatus="0";
                        }else  if (checkstatus.equals("1")||checkstatus.equals("[\"Y\"]")||checkstatus.equals("[Y]")){
                            checkstatus="1";
                        }else
                            checkstatus="0";

                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    Checkbox checkbox = new Checkbox(MyApplication.getContext(), linearLayout, columnTitle, columnName, checkstatus, isreadOnly, checkrequired,getLayoutInflater(),"#333333");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String checkbox, String columnname) {
                            // A checked box stores "1" and an unchecked one stores "", not "0", so
                            // the required check in setINfo treats an unticked box as unfilled.
                            String xx="";
                            if (checkbox.equals("1"))
                                xx="1";
                            columnInfos.put(columnname,xx);
                        }
                    });
                    index++;
                    break;

                case 8: //日期类型
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    String requireds2=map.get("required");
                    boolean datarequired=false;
                    if (requireds2!=null) {
                        if (requireds2.equals("1")) {
                            if (requireds2.equals("1")) {
                                datarequired = true;
                            }
                        }
                    }
                    // Dates are kept as plain yyyy-MM-dd text, the same form getTime writes.
                    String data = valueOf(columnInfos.get(columnName));
                    if (data==null)
                        data="";
                    Drop_down_custom drop_down_custom2=new Drop_down_custom(MyApplication.getContext(),linearLayout,columnTitle ,data, columnName, isreadOnly, false,datarequired,"#333333");
                    dates.put(columnName,drop_down_custom2);
                    // As with the province field, the tap stores its tag in timetags so the shared
                    // time picker knows which widget to update.
                    drop_down_custom2.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags=tag;
                            timeselector.show();
                        }
                    });
                   index++;
                    break;
                case 9: //正则表达式类型
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    String requireds8=map.get("required");
                    boolean required8=false;
                    if (requireds8!=null) {
                        if (requireds8.equals("1")) {
                            if (requireds8.equals("1")) {
                                required8 = true;
                            }
                        }
                    }
                    String text8 = valueOf(columnInfos.get(columnName));
                    if (text8==null)
                        text8="";
                    Text_custom text_custom8=new Text_custom(this,linearLayout, columnTitle, text8, -1, false, true, columnName,isreadOnly, true, required8,"#6e6e6e");
                    textType.put(columnName,text_custom8);
                    text_custom8.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String va) {
                            columnInfos.put(tag,va);
                        }
                    });
                    index++;
                    break;
                case 10: //评星类型
                    // From here on, index is increased before drawing. It only affects the
                    // dropdown divider check.
                    index++;
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    String extraData=map.get("extraData");
                    String requireds9=map.get("required");
                    boolean required9=false;
                    if (requireds9!=null) {
                        if (requireds9.equals("1")) {
                            if (requireds9.equals("1")) {
                                required9 = true;
                            }
                        }
                    }
                    int size=0;
                    // The star count comes from the extraData type. "1" means 3 stars, "2" means
                    // 5, any other number is used as the count itself, and empty or missing data
                    // gives 0.
                    Xingxing xingxing= JsonUtil.parser(extraData,Xingxing.class);
                    if (xingxing!=null&&xingxing.type!=null){
                        if (xingxing.type.equals("")){
                            size=0;
                        }else {
                            int no=Integer.parseInt(xingxing.type);
                            switch (no){
                                case 1:
                                    size=3;
                                    break;
                                case 2:
                                    size=5;
                                    break;
                                default:
                                    size=no;
                                    break;
                            }

                        }
                    }else {
                        size=0;
                    }

                    // The stored value is the number of stars selected, and empty means none.
                    // Example: type "2" with stored "4" shows 4 of 5 stars.
                    String name9 = valueOf(columnInfos.get(columnName));
                    if (name9==null||name9.equals("")){
                        name9="0";
                    }
                    int num=Integer.parseInt(name9);
                    WuXingCustom wuXingCustom=new WuXingCustom(MyApplication.getContext(), linearLayout,columnTitle,columnName,"",isreadOnly,num,size,getLayoutInflater(),required9,"#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String s, int num) {
                            // The selection is stored back as text, so 3 becomes "3".
                            columnInfos.put(s, num+"");
                        }
                    });
                    break;

                case 11: //验证码
                    index++;
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    String requireds10=map.get("required");
                    boolean required10=false;
                    if (requireds10!=null) {
                        if (requireds10.equals("1")) {
                            if (requireds10.equals("1")) {
                                required10 = true;
                            }
                        }
                    }
                    // The stored value is parsed as a WorkCode. has is false when nothing parses
                    // or when the parsed code has no vrycode.
                    String vercode = valueOf(columnInfos.get(columnName));
                    WorkCode mcode= JsonUtil.parser(vercode,WorkCode.class);
                    String contone="";
                    boolean has=true;
                    if (mcode!=null){
                        contone=mcode.code;
                        if (mcode.vrycode==null){
                            has=false;
                        }
                    }else {
                        has=false;
                    }
                    Code code1=new Code(MyApplication.getContext(), linearLayout,columnTitle,columnName,isreadOnly,"",has,required10,"#333333");

                    codes.put(columnName,code1);
                    code1.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String tag, String vakey) {
                            columnInfos.put(tag,vakey);
                        }
                    });

                    break;
                case 12: //数据表格类型
                    index++;
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    // The whole template entry, as map text, is handed to the widget as its layout
                    // description, together with the stored rows.
                    String tablevalue=list.get(i).toString();
                    String tablevalues = valueOf(columnInfos.get(columnName));
                        // Passes the literal true where the other Address_custom calls pass
                        // isreadOnly. Edited rows come back through request code 200.
                        Address_custom address_custom4=new Address_custom(this, linearLayout,columnTitle,tablevalue,columnName,true,2,getLayoutInflater(),tablevalues,true,"#333333");
                        address_customHashMap.put(columnName, address_custom4);
                   break;
                case 13: //附件
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    List<WorkFIle> workFIleList=new ArrayList<>();
                    // Attachments are serialized back to JSON text. A value with a files array is
                    // unpacked into WorkFIle objects and re-serialized; anything else is passed
                    // through unchanged.
                    String filed2=JsonUtil.objectToString(columnInfos.get(columnName));
                    if (!filed2.contains("files")) {
                        Address_custom address_custom2=new Address_custom(this, linearLayout,columnTitle, "展开", columnName, isreadOnly,1,getLayoutInflater(),filed2,true,"#333333");
                        address_customHashMap.put(columnName, address_custom2);}
                        else {
                        if (filed2!=null) {
                            try {
                                // Parses the files array from the stored object. Example:
                                // {"files":[{...},{...}]} yields two WorkFIle entries. On a JSON
                                // error, the list built so far is used.
                                JSONArray jsonArray=new JSONArray(new JSONObject(JsonUtil.objectToString(columnInfos.get(columnName))).get("files").toString());
                                workFIleList = new ArrayList<>();
                                for (int k=0;k<jsonArray.length();k++){
                                    WorkFIle workFIle= JsonUtil.parser(jsonArray.get(k).toString(),WorkFIle.class);
                                    workFIleList.add(workFIle);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        Address_custom address_custom3=new Address_custom(this,linearLayout,columnTitle, "展开", columnName,isreadOnly,1,getLayoutInflater(),JsonUtil.objectToString(workFIleList),true,"#333333");
                        address_customHashMap.put(columnName, address_custom3); }
                    index++;
                    break;
                case 14: //高级复选框
                    index++;
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    String tablevalues1 = map.get("required");
                    boolean Advance=false;
                    if (tablevalues1!=null){
                    if (tablevalues1.equals("1")){
                        if (tablevalues1.equals("1")){
                            Advance=true;
                        }
                    }}
                    // Options are inverted into label to key, so the loop below can find each
                    // label from the key stored in the value array.
                    Map<String ,String > maps3=new LinkedHashMap<>();
                    String options3=map.get("options");  //选项
                    if (options3!=null) {
                        try {
                            JSONObject js = new JSONObject(options3);
                            Iterator iterator = js.keys();

                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                String va = js.get(key).toString();
                                maps3.put(va, key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        options3="";
                    }
                    // The stored value is a JSON array of option keys, turned into labels one per
                    // line in array order. Example: options {"a":"Red","b":"Blue"} with stored
                    // ["b","a"] give "Blue\nRed".
                    String vaxiala3=JsonUtil.objectToString(columnInfos.get(columnName));
                    if (vaxiala3!=null) {
                        vaxiala3 = vaxiala3;
                    }else
                        vaxiala3="";
                    StringBuffer stringBuffer=new StringBuffer();
                    try {
                        JSONArray jsonArray=new JSONArray(vaxiala3);
                        // No newline follows the last array element, so a single selection shows
                        // just its label.
                        for (int l=0;l<jsonArray.length();l++){
                            Iterator iterator=  maps3.keySet().iterator();
                            while ( iterator.hasNext()) {
                                String key = (String) iterator.next();
                                String va = maps3.get(key);
                                if (va.equals(jsonArray.get(l).toString())){
                                    if (l==jsonArray.length()-1){
                                        stringBuffer.append(key);
                                    }else {
                                        stringBuffer.append(key).append("\n");
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Registered so that the request code 70 result can update this widget's text
                    // and selected keys.
                    AdvancedCheckbox advancedCheckbox=new AdvancedCheckbox(this,linearLayout,columnTitle,Advance,"#333333",getLayoutInflater(),isreadOnly,stringBuffer.toString(),columnName,null,options3,JsonUtil.parserToList(vaxiala3),"contac");
                    advancedCheckboxMap.put(columnName,advancedCheckbox);
                    break;
                case 15: //级联
                    index++;
                    new Divder(MyApplication.getContext(), linearLayout);//分割线
                    columnTitle= map.get("columnTitle"); //标题
                    columnName=map.get("columnName");//filed
                    String tablevalues5 = map.get("required");
                    boolean Advance5=false;
                    if (tablevalues5!=null){
                    if (tablevalues5.equals("1")){
                        if (tablevalues5.equals("1")){
                            Advance5=true;
                        }
                    }}
                    String options12=map.get("options");  //选项
                    // The stored value is a JSON array of level objects, and their opt texts are
                    // joined with "/". Example: [{"opt":"A"},{"opt":"B"}] shows "A/B"; an empty
                    // array is passed on as "".
                    String vaxiala5=JsonUtil.objectToString(columnInfos.get(columnName));
                    StringBuffer strbu=new StringBuffer();
                    if (vaxiala5!=null){
                        try {
                            JSONArray jsonArray=new JSONArray(vaxiala5);
                            if (jsonArray.length()==0)
                                vaxiala5="";
                            for (int  i6=0;i6<jsonArray.length();i6++){
                                JSONObject js=new JSONObject(jsonArray.get(i6).toString());
                                String op=js.get("opt").toString();
                                strbu.append(op);
                                if (i6!=jsonArray.length()-1)
                                    strbu.append("/");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Cascade cascade=new Cascade(this,linearLayout,vaxiala5,"#333333",getLayoutInflater(),null,isreadOnly,Advance5,columnTitle,options12,strbu.toString(),vaxiala5,columnName,"");
                    // Registered for the request code 150 result.
                    cascadeMap.put(columnName,cascade);
                    break;

            }
        }
    }




    //以下是选择省市选择框，时间选择框

    private void getinfo() {


        // Kept so the indexes returned by the picker can be mapped back to ids.
        provinces=provinceAndCity.getProvinces();
        // A single province picker is shared by all province fields that createLayout builds.
        initOptionData = new InitOptionData(provinceAndCity,this);
        // Province picker result. name is the label to show, and the two ints are indexes into
        // provinces and into that province's cities. A negative city index sets area2 to null.
        initOptionData.setSelect_return(new InitOptionData.Select_return() {
            @Override
            public void back(String name,int provincess,int citysss) {
                for (String key : xialaliebiao.keySet()) {
                    // Only the widget whose key equals dropdowntags, the one recorded when it was
                    // tapped, is updated.
                    if (dropdowntags.equals(key)){
                        Drop_down_custom custom=xialaliebiao.get(key);
                        custom.setText(name);
                        provinceId=provinces.get(provincess).getpId();//省id
                        columnInfos.put("area",provinceId);
                        // Example: province index 2 with city index 0 stores the third province's
                        // pId in area and its first city's cId in area2. A city index of -1 stores
                        // only area.
                        if (citysss>=0) {
                            cityId = provinces.get(provincess).getCitys().get(citysss).cId;//市Ids
                            columnInfos.put("area2",cityId);
                        }else {
                            columnInfos.put("area2",null);
                        }

                    }
                }
            }
        });
        // A single time selector is shared by all date fields, and timetags tells its callback
        // which field to fill.
        timeselector = new Timeselector(this);
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(java.util.Date date) {

                // Dates are routed by tag in the same way: the chosen date is shown on the widget
                // and stored in columnInfos as yyyy-MM-dd text.
                for (String key:dates.keySet()){
                    if (timetags.equals(key)){
                        Drop_down_custom custom=dates.get(key);
                        custom.setText(getTime(date));
                        columnInfos.put(key,getTime(date));
                    }}
            }
        });

         }

    /**
     * Formats a picked date as four-digit year, two-digit month and two-digit day. Example: month
     * 3, day 5 give 03 and 05.
     */
    private String getTime(java.util.Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Code 80 carries a dropdown choice: the option id is stored
        // under the returned Unique key, and its label is set on the widget registered under that
        // key.
        if (requestCode==80&&resultCode== -1){   //下拉框
            String workid= data.getStringExtra("id");
            String name=data.getStringExtra("name");
            String unid=data.getStringExtra("Unique");
             columnInfos.put(unid,workid);
             xialaliebiaos.get(unid).setText(name);
        }else if (requestCode==70&&resultCode== -1){//高级复选框
            // Code 70: the list of selected keys becomes the stored value, and the display string
            // plus that list refresh the widget found by advancedname.
            ArrayList<String>  stringList2=data.getStringArrayListExtra("value");

            String vales=data.getStringExtra("string");
            String key=data.getStringExtra("advancedname");
            columnInfos.put(key, stringList2);
            AdvancedCheckbox advancedCheckbox=advancedCheckboxMap.get(key);
            advancedCheckbox.setTextname(vales,stringList2);

        }else if (requestCode==200&&resultCode==-1) { //数据表格
            // Code 200: the table rows are stored as a list under name, then re-serialized to
            // redraw the table widget.
            List list = (List) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
             columnInfos.put(name, list);
            Address_custom address_custom = address_customHashMap.get(name);
            address_custom.setformlayout(JsonUtil.objectToString(list));
        }else if (requestCode==150&&resultCode==-1) { //级联
            // Code 150: the cascade path map from the SerializableList is stored as the value. It
            // is also given to the widget as JSON text, alongside its display string.
            SerializableList list= (SerializableList) data.getSerializableExtra("info");
            String columnName=data.getStringExtra("name");
            String vale=data.getStringExtra("string");
            Cascade cascade = cascadeMap.get(columnName);
            cascade.setTextView(vale);
            cascade.setString(JsonUtil.objectToString(list.getMap()));
            columnInfos.put(columnName, list.getMap());
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from the collection it joined in onCreate, and drops the shared
        // toast reference.
        ActivityColleror2.removeActivitymain(this);
        if (Utils.toast!= null){
            Utils.toast = null;
        }

    }

    /**
     * 隐藏输入法
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Returns true only when the keyboard was actually hidden, and that decides whether
            // the touch is consumed.
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down, if an EditText has focus and the touch lands outside it, the
        // keyboard is hidden. When hiding succeeds, the touch is consumed so it does not also
        // reach the view below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus(); //获取当前得到焦点的view
            if (isShouldHideInput(v, ev)) { //是否应该响应隐藏键盘的动作
                if (hideInputMethod(this, v)) { // 关闭键盘
                    return true; //拦截触摸事件，不向下传递
                }
            }
        }//不是MotionEvent.ACTION_DOWN事件原样向下传递
        return super.dispatchTouchEvent(ev);
    }

    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {   //if语句块必须满足此条件，如果没有选中Edittext不会隐藏输入法
            // Compares the field's window coordinates with the touch point. Example: a field at
            // left 100, top 200, 300 wide and 50 high spans x 100 to 400 and y 200 to 250, so a
            // touch at (50, 220) is outside and returns true. A touch exactly on an edge also
            // counts as outside because the tests are strict.
            int[] leftTop = { 0, 0 }; //获取输入框当前的location位置
            v.getLocationInWindow(leftTop); //获取输入框当前位置的值即坐标
            int left = leftTop[0]; //得到view左边的坐标
            int top = leftTop[1];  //上边
            int bottom = top + v.getHeight();  //下边
            int right = left + v.getWidth(); //右则
            // 根据touch的坐标值判断，点击输入框以外的区域时返回true
            return !(event.getX() > left && event.getX() < right //主要判断X轴坐标在edittext的左右两边范围之内
                    && event.getY() > top && event.getY() < bottom); //主要判断Y轴坐标在edittext的上下范围之内
        }
        // If the focused view is not an EditText, or nothing has focus, the keyboard is never
        // hidden.
        return false;
    }
}
