package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Company_asstes_adapter;
import com.example.administrator.bangya.adapter.WorkOrderinfoRect;
import com.example.administrator.bangya.adapter.WorkorderFileRec;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Expression;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.NormalFormNew;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.RequserValue;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.king.photo.util.Res;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for creating a work order: it loads customer and ticket templates, builds custom field
 * layouts, uploads attachments and routes background results through two handlers.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall {
    /**
     * Request codes are distinct values so each activity or permission result can be matched to
     * its own request.
     */
    private static final int FILE_SELECT_CODE = 2;
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    private static final int REQUEST_CODE_TAKE_PHOTO = 8;
    private static final int REQUEST_LIST_CODE = 0;
    public static final int TAKE_PICTURE_TO = 9;

    private View goback;  //返回
    private View status_bar;
    private View customtemp; // 客户模板
    private TextView customtempname;// 客户模板名称
    private View worktenview;  // 工单模板区域
    private TextView worktemname;//工单模板名称


    private Button tijiao;  // 提交

    private LinearLayout linearLayout;

    private List<WorkOrderMObanlist> customer = new ArrayList<>();
    private List<WorkOrder_macor> workhong = new ArrayList<>();
    private RequserValue requserValue;

    private View viewpop;  // 上传图片的布局

    private PopupWindow pop = null;
    private WorkImagLog workImagLog;  // 上传图片类
    private EditText biaoti;
    private EditText miaoshu;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    private WorkOrderinfoRect wofr;
    private int position;

    private Activity activity = null;

    private String ticketTemplateName;

    private TextView textView4;
    private TextView t2;
    private ProgressBar progressBar;
    private RecyclerView listview;
    private WorkorderFileRec workOrderFlieAdapter;
    private View addfujian;          // 附件布局
    /**
     * Custom permission request code; it must differ from the other request codes in this class.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码
    private OSS oss;
    private PutObjectRequest put;
    private File takePhotoFile;
    private OSSAsyncTask task;
    private PopupWindow mappop = null;
    private TintDialog tintDialog;
    private AlertDialog dialog;
    private ImageView digimage;
    private ProgressBar digpro;
    private LocationClient mLocationClient;
    private List<Company_soalist> soalist = new ArrayList<>();
    private MyLocationListener myLocationListener;
    private ImageView copygive;
    private ImageView kefu;
    private TextView kefuname;
    private TextView corporatename;
    private View companynamelay;
    Map<String, String> company = new HashMap<>();
    Map<String, String> contacter = new HashMap<>();
    private View corporate;
    private View compaylayout;
    private View contatcs;
    private TextView contatcsname;
    private Company_asstes_adapter company_asstes_adapter;
    private Timeselector timeselector;
    private Timeselector timeselector1;
    private String filePath;
    private String laiyuan;

    /**
     * One-shot location listener that fills MyApplication.ADDRESS and then shuts the location
     * client down.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A fix with radius 0 is ignored, so the address is written and the client stopped
            // only on the first fix that carries an accuracy radius; until then the listener stays
            // registered and keeps waiting.
            if (bdLocation != null && bdLocation.getRadius() != 0) {
                MyApplication.ADDRESS = bdLocation.getAddrStr();
                List<Poi> poiList = bdLocation.getPoiList();
                if (poiList != null && poiList.size() > 0) {
                    // MyApplication.ADDRESS is a static shared by the whole app; the first POI
                    // name is appended to the street address, or the location description when
                    // there are no POIs.
                    MyApplication.ADDRESS += poiList.get(0).getName();

                } else {
                    MyApplication.ADDRESS += bdLocation.getLocationDescribe();

                }
                // The client leaves foreground mode, drops this listener and stops, in that order,
                // so this one-shot listener gets no further callbacks after the address is set.
                mLocationClient.disableLocInForeground(true);
                mLocationClient.unRegisterLocationListener(myLocationListener);
                mLocationClient.stop();

            }
        }

    }
    private String customerId;
    private LinearLayout contatcslayout;
    private LinearLayout corporatelayout;
    private TextView chaosong;
    private LinearLayout ll_popup;

    /**
     * Callback for background results, dispatched on msg.what. It is created in a field
     * initializer, so it binds to the looper of the thread that builds the activity. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Progress reads as uploaded count over total, for example "2/5" when m_count is 2
                // and pathList holds five paths.
                t2.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
            } else if (msg.what == 2) {
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                workOrderFlieAdapter.add(names);
                listview.setVisibility(View.GONE);
                workOrderFlieAdapter.notifyDataSetChanged();
                listview.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));
            } else if (msg.what == 4) {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 5) {
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                // Calling run() instead of start() runs the adapter update right here on the
                // handler's thread, the same thread that owns the list views.
                t.run();
            } else if (msg.what == 6) {
                t2.setText(m_count + "/" + pathList.size() + MyApplication.getContext().getString(R.string.shangchuanshibai));
                // m_count starts at 1 and counts images, so m_count - 1 is the zero-based index of
                // the image shown in the counter; for "3/5" that is index 2.
                updataImage(m_count - 1);
            } else if (msg.what == 7) {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
                t.run();
            } else if (msg.what == 8) {
                int baifen = msg.getData().getInt("baifen");
                t2.setText(MyApplication.getContext().getString(R.string.shipinshangchuanzhong) + baifen + "%");
            } else if (msg.what == 9) {
                t2.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
                // An empty path list never reaches updataImage; the user sees the no-valid-file
                // message instead.
                if (pathList.size() > 0)
                    updataImage(0);
                else
                    shibai(MyApplication.getContext().getString(R.string.wuxiaowenjian));
            } else if (msg.what == 10) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiukehumobanshibai));
            } else if (msg.what == 11) {
                // For each company key, only the first field map holding that key as any of its
                // values gets "isHide"; the break stops further matches. The layout is built only
                // after all flags are set.
                for (String key : company.keySet()) {
                    for (Map<String, String> sss : companylist) {
                        if (sss.containsValue(key)) {
                            sss.put("isHide", company.get(key));
                            break;
                        }
                    }
                }
                createLayout2(companylist, corporatelayout, companymap);
            } else if (msg.what == 12) {
                // Same rule as for companies: the first contact field map whose values contain the
                // key takes the hide flag, then the contact layout is built.
                for (String key : contacter.keySet()) {
                    for (Map<String, String> sss : contacterlist) {
                        if (sss.containsValue(key)) {
                            sss.put("isHide", contacter.get(key));
                            break;
                        }
                    }
                }
                createLayout3(contacterlist, contatcslayout, contactermap);
            } else if (msg.what == 13) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiugongdanmobanshibai));
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 14) {
                progressBar.setVisibility(View.GONE);
                createLayout();
            } else if (msg.what == 15) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiumorenxinxishibai));
            } else if (msg.what == 16) {
                // With no preset template name the first template is the default; if temlist is
                // empty, id keeps its earlier value and is still passed to getworkhong.
                if (ticketTemplateName == null){
                   if (temlist.size()>0){
                       worktemname.setText(temlist.get(0).name);
                       id = temlist.get(0).id;
                   }
                }else {
                    worktemname.setText(ticketTemplateName);
                }

                getworkfile();
                getworkhong(id);
            } else if (msg.what == 17) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiugongdanbobanlibiaoshibai));
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 18) {
                // An empty customer-template list hides the company area, but getCustomTemp still
                // runs with whatever customerId already holds.
                if (customer.size() > 0) {
                    customtempname.setText(customer.get(0).name);
                    customerId = customer.get(0).id;
                } else {
                   compaylayout.setVisibility(View.GONE);
                }

                getCustomTemp();
            } else if (msg.what == 19) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiukehumobanliebiaoshibai));
            } else if (msg.what == 20) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.server_error));

            } else if (msg.what == 21) {
                // Pattern "1" hides the company name row; any other value shows it.
                if (LoginMessage.getInstance().pattern.equals("1")){
                    companynamelay.setVisibility(View.GONE);
                }else{
                    companynamelay.setVisibility(View.VISIBLE);

                }
            }
            else if (msg.what ==22){//宏列表
                wofr.ref(workhong, true);
                // Macros and the submit button are exclusive: with no macros the submit button is
                // shown, otherwise the macro list replaces it.
                if (workhong.size()==0){
                    recyclerView1.setVisibility(View.GONE);
                    tijiao.setVisibility(View.VISIBLE);
                }else {
                    recyclerView1.setVisibility(View.VISIBLE);
                    tijiao.setVisibility(View.GONE);
                }
            }
            else if (msg.what ==23){//获取宏列表失败
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiuhongliebiaoshibai));
            }
            else if (msg.what ==24){
                Bundle data = msg.getData();
                String mss = data.getString("message");
                Utils.showLongToast(MyApplication.getContext(), mss);
            }
            else if (msg.what == 100) {
                workImagLog.shangchuan(pathList);
            }
            return false;
        }
    });
    /**
     * The body adds the collected file infos to the adapter and refreshes it; it is invoked
     * through run() from handler h.
     */
    Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
            workOrderFlieAdapter.add(names);

            workOrderFlieAdapter.notifyDataSetChanged();

        }
    });

    /**
     * Second result channel for dialogs, submission outcome, calculated fields and the asset list;
     * codes here are independent of those in h.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes 1 and 2 do nothing while no dialog exists; code 2 also closes the activity
            // after dismissing it.
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else if (dialog != null && msg.what == 2) {
                dialog.dismiss();
                Utils.finish(CreateWorkorder.this);
            } else if (msg.what == 3) {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 4) {
                digimage.setImageResource(R.mipmap.chenggong);
                chenggong2(msg.getData().getString("data"));
            } else if (msg.what == 5) {
                shibai(msg.getData().getString("data"));
            } else if (msg.what == 6) {
                shibai(MyApplication.getContext().getString(R.string.server_error));
            } else if (msg.what == 12) {
                // 计算结果写回目标文本框
                String next = msg.getData().getString("next");
                String number = msg.getData().getString("number");
                // "next" names the target calculation field and "number" is the computed text
                // written into it; the key must be present in Calculations.
                Calculations.get(next).setText(number);
            } else if (msg.what == 13) {
                String title = msg.getData().getString("title");
                Utils.showShortToast(MyApplication.getContext(), title + MyApplication.getContext().getString(R.string.shurudewuxiao));
            } else if (msg.what == 14) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.jisuanbiaodashicuowu));
            } else if (msg.what == 15) {
                company_asstes_adapter.ref(soalist, companyid, contatcsid, companyname, contactsname);
            }
            return false;
        }
    });

    /**
     * Window styling, layout, EventBus registration, pickers, the image dialog helper and location
     * all run before super.onCreate, which is called last here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_create_workorder);
        // Registered with EventBus here, so this activity receives posted events from the moment
        // it is created.
        EventBus.getDefault().register(this);
        ActivityColleror2.addActivitymain(this);
        activity = this;
        Res.init(this);
        initTimePicker();
        initTimePicker1();
        workImagLog = new WorkImagLog(activity, true);
        initMap();
        requserValue = new RequserValue();
        super.onCreate(savedInstanceState);
    }

    /**
     * Path is built from external storage when the activity instance is created.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";


    public List<Map<String, String>> list = new ArrayList<>();
    public List<Map<String, String>> companylist = new ArrayList<>();
    public List<Map<String, String>> contacterlist = new ArrayList<>();

    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();//下拉列表
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<>();//下拉列表
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<>();//下拉列表
    private Map<String, LocationMap> locationMapMap = new HashMap<>();//地图map
    private Map<String, Address_custom> address_custom = new HashMap<>();//地图定位
    private Map<String, NormalFormNew> normalFormNewHashMap = new HashMap<>();//普通文本
    private Map<String, CommForm> commFormmap = new HashMap<>();//数字金额
    private Map<String, DateSelected> dates = new HashMap<>();
    private Map<String, DateSelected> dates1 = new HashMap<>();
    private Map<String, DateSelected> companydates = new HashMap<>();
    private Map<String, DateSelected> companydates1 = new HashMap<>();
    private Map<String, DateSelected> contacdates = new HashMap<>();
    private Map<String, DateSelected> contacdates1 = new HashMap<>();
    /**
     * Insertion order is kept, so entries come back in the order they were added.
     */
    private Map<String, Object> mm = new LinkedHashMap<>();//有序的

    private View view;

    private String FuJianColumnName;


    //图片
    private List<Map<String, String>> lists = new ArrayList<>();
    /**
     * Starts at 1 so the first progress text already shows "1/n".
     */
    private int m_count = 1;
    private LinearLayout ll_map;
    List<String> pathList = new ArrayList<>();
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();
    private Map<String, PlayMent> playMentMap = new HashMap<>();

    private Map<String, CascadeNew> cascadeMap = new HashMap<>();
    private Map<String, Cascade> contaccascadeMap = new HashMap<>();
    private Map<String, Cascade> companycascadeMap = new HashMap<>();

    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<>();


    private List<WorkOrderMObanlist> temlist = new ArrayList<>();

    /**
     * Linked maps keep company and contact fields in the order they were inserted, which is the
     * order their layouts are built from.
     */
    public Map<String, Object> companymap = new LinkedHashMap<>();
    public Map<String, Object> companymaps = new LinkedHashMap<>();
    public Map<String, Object> contactermap = new LinkedHashMap<>();
    public Map<String, Object> contactermaps = new LinkedHashMap<>();

    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();

    private Map<String, List<String>> calculationlist = new HashMap<>();
    private Map<String, String> calculationinfo = new HashMap<>();
    private Map<String, Text_custom> Calculations = new HashMap<>();
    /**
     * Holds, per calculated text field, its stored calculation state.
     */
    private Map<String, String> jisuanok = new HashMap<>();//文本计算框里存储状态

    public List<Workorder_Fileinfo> names = new ArrayList<>();


    private String id;
    private String companyid;
    private String companyname;
    private String contatcsid;
    private String contactsname;

    private Map<String, Boolean> verifying_regular = new HashMap<>();

    private Map<String, String> expressions = new HashMap<>();
    private Map<String, Expression> tipsmap = new HashMap<>();
    private boolean ischangeMacro = false;
    public List<Bean> beens = new ArrayList<>();
    private String timetags;

}
