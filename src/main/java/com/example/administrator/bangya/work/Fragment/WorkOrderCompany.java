/*
 * Loads, shows and edits the customer side of one work order: the chosen customer template, the
 * company and the contact, each with a dynamic list of template-defined fields. Loading is a chain
 * of worker threads that hand off through two main-thread Handlers. The chain runs: template list,
 * then the order's customer record (falling back to a local database copy keyed by the order id
 * plus "xinxi"), then the template's field definitions, then the stored values of the current
 * company and contact. createLayout2 and createLayout3 turn field definitions plus the value maps
 * companymap and contactermap into widgets whose callbacks write edits back into those same maps,
 * and onActivityResult and the date picker feed picker results into them as well. getinfo
 * serialises the maps to JSON for the host, while setread, setcompanylay and setCustomlay let the
 * host set editability and field visibility, which take effect when a section is rebuilt.
 */
package com.example.administrator.bangya.work.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Company_asstes_adapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.Corporateservice2;
import com.example.administrator.bangya.company.NnwWorkcontacts;
import com.example.administrator.bangya.company.TwoCCompany2;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.GeograPost;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.CallBack_SystemCall;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.workorder.CustomerTemp;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 工单的客户信息（公司与联系人）
 **/
public class WorkOrderCompany extends Fragment implements View.OnClickListener {
    //当前工单的id
    private int tid;
    //客户模板id
    private String tempid;
    //客户模板名
    private String tempname;
    //联系人id
    private String contactsid = "";
    //联系人信息布局
    private LinearLayout contatcslayout;
    //联系人名字
    private String contactsname;
    //公司名字
    private String companyname;
    //公司id
    private String companyid = "";
    //公司信息布局
    private LinearLayout corporatelayout;
    //联系人
    private View contatcs;
    //公司名布局
    private View companynamelay;
    //联系人布局
    private View lianxirenlay;
    //是否可选择公司、联系人
    private boolean iscompany = true;
    /**
     * True while the contact may still be picked; it becomes false once the loaded record already
     * has a contact id other than "" or "0". While true, the contact picker row stays visible and
     * the conrealName text field is left out of the contact layout. Once false, onClick refuses
     * the picker with a toast and the name field is rendered instead.
     */
    private boolean iscor = true;
    //跳转客户模板
    private View gocustomtemp;
    //权限
    private boolean hasAuthority;
    /**
     * Layout inflated from calljiemian and handed to CallBack_SystemCall, whose dialling screen
     * the phone fields open after storing a number.
     */
    private View views;
    //客户模板名字
    private TextView customtempname;
    //客户模板
    private View customtemp;
    //公司名字
    private TextView corporatename;
    //公司信息
    private View corporate;
    //联系人名字
    private TextView contatcsname;

    /**
     * Spinner shown while company or contact values are being fetched after a pick; messages 3, 4,
     * 5 and 6 of m_handler hide it again.
     */
    private ProgressBar companyprogress;
    /**
     * Root view inflated in onCreateView; initview finds every fixed child widget through it, so
     * it must be assigned before initview runs.
     */
    private View view;
    /**
     * Pull-to-refresh wrapper. A pull clears both value maps and restarts loading from the
     * template list; only messages 4 and 5 of handler end its spinner.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    //是否可以编辑
    private boolean isRead;
    public List<Map<String, String>> list = new ArrayList<>();
    //客户模板集合
    public List<WorkOrderMObanlist> customerlist = new ArrayList<>();
    //公司信息集合
    public List<Map<String, String>> companylist = new ArrayList<>();
    //联系人信息集合
    public List<Map<String, String>> contacterlist = new ArrayList<>();
    //公司模板信息
    public Map<String, Object> companymap = new LinkedHashMap<>();
    //联系人模板信息
    public Map<String, Object> contactermap = new LinkedHashMap<>();
    //公司下拉列表集合
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<>();
    //联系人模板下拉集合
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<>();
    //公司的日期选择集合
    private Map<String, DateSelected> companydates = new HashMap<>();
    //联系人的日期选择集合
    private Map<String, DateSelected> contacdates = new HashMap<>();
    //地址信息
    private LinearLayout ll_map;
    //联系人级联
    private Map<String, Cascade> contaccascadeMap = new HashMap<>();
    //公司级联
    private Map<String, Cascade> companycascadeMap = new HashMap<>();
    //公司复选框集合
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<>();
    //联系人复选框集合
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<>();
    /**
     * Popup created once in initMap and shared by every address field through GeograPost.setview,
     * together with viewpop and ll_map.
     */
    private PopupWindow mappop = null;
    private View viewpop;
    private LayoutInflater m_layoutinflater;
    /**
     * Single date picker reused by every date field in both sections; which field receives the
     * picked date is decided by timetags and laiyuan when a date is chosen.
     */
    private TimePickerView pvTime;
    /**
     * This fragment, handed to the drop-down, advanced checkbox and cascade widgets together with
     * a "company" or "contac" tag; onActivityResult reads a laiyuan extra with those same two
     * values to choose the target map.
     */
    private Fragment fragment;
    /**
     * columnName of the date field whose picker is open; a DateSelected callback sets it just
     * before pvTime.show(), and onTimeSelect matches it against the registered date widgets.
     */
    private String timetags;
    //弹出界面
    CallBack_SystemCall callBack_systemCall;
    /**
     * While false, choosing a different company in onActivityResult also drops the current contact
     * and its values.
     */
    private boolean isweixuze = false;
    //用于记录是公司的还是联系人的
    private String laiyuan;
    //公司资产报表
    private List<Company_soalist> soalist = new ArrayList<>();
    /**
     * Adapter bound to soalist for the asset statement list; message 9 calls its ref with the
     * refilled list and the current company and contact ids and names.
     */
    private Company_asstes_adapter company_asstes_adapter;
    //客户资产报表
    private RecyclerView recyclerView;
    //数据库
    private DatabaseManger databaseManger;
    /**
     * Host activity captured in onCreateView and given to widgets that are built later, including
     * from Handler callbacks.
     */
    private Activity activity;
    /**
     * Sent as template_id when getCompanyTemp fetches the template fields; it stays empty unless
     * setticketTemplateId is called before that request is built.
     */
    private String ticketTemplateId = "";
    //公司字段的显示设置
    Map<String, String> company = new HashMap<>();
    //联系人字段的显示设置
    Map<String, String> contacter = new HashMap<>();

    /**
     * tid is read here, after onCreateView has started loading, yet before it is needed: its first
     * use is in getCustomTemp, which is reached only through a handler message that the main
     * thread handles after this call returns.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tid = getArguments().getInt("id");
    }

    /**
     * Creates the fragment with the work order id stored under the "id" argument; onViewCreated
     * calls getInt on getArguments(), so a fragment made with the bare constructor has no Bundle
     * to read.
     */
    public static WorkOrderCompany newInstance(int id) {
        WorkOrderCompany workOrderCompany = new WorkOrderCompany();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        workOrderCompany.setArguments(bundle);
        return workOrderCompany;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, registers with EventBus, copies the login details from the userInfo
        // preferences into the LoginMessage singleton, opens the per-user database and starts
        // loading. The preference copy comes first because every request URL, every pattern check
        // and the secretStatus checks read LoginMessage.
        view = inflater.inflate(R.layout.fragment_work_order_company, container, false);
        // 注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //获取用户信息
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName", "");
        LoginMessage.getInstance().pattern = sharedPreferences.getString("pattern", "");
        LoginMessage.getInstance().secretStatus = sharedPreferences.getString("secretStatus", "");
        fragment = this;
        // The database is initialised with the user name, so cached customer records are kept per
        // user; it must be ready before getCustomTemp may need the offline copy.
        DatabaseManger.initializeInstance(getActivity(), LoginMessage.getInstance().username);
        databaseManger = DatabaseManger.getInstance();
        m_layoutinflater = getActivity().getLayoutInflater();
        // hasAuthority is read before initview because CallBack_SystemCall receives it there, and
        // phone fields check it when secretStatus is "1".
        hasAuthority = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("hasAuthority", false);
        activity = getActivity();
        // Order matters: initview and initMap create the views and popups that the message
        // handlers and layout builders use, and only then does getcustomerlist start the chain
        // template list → order record → template fields → field values.
        initview();
        initMap();
        getcustomerlist();
        return view;
    }

    /**
     * Finds the fixed widgets, wires the template, company and contact rows to onClick, and sets
     * up pull-to-refresh, the date picker, the call popup and the asset list. It must run before
     * any Handler message is handled, since the handlers write straight into these views.
     */
    private void initview() {
        gocustomtemp = view.findViewById(R.id.gocustomtemp);
        corporatelayout = view.findViewById(R.id.corporatelayout);
        contatcslayout = view.findViewById(R.id.contatcslayout);
        customtempname = view.findViewById(R.id.customtempname);
        corporatename = view.findViewById(R.id.corporatename);
        contatcsname = view.findViewById(R.id.contatcsname);
        customtemp = view.findViewById(R.id.customtemp);
        customtemp.setOnClickListener(this);
        corporate = view.findViewById(R.id.corporate);
        corporate.setOnClickListener(this);
        contatcs = view.findViewById(R.id.contatcs);
        contatcs.setOnClickListener(this);
        companynamelay = view.findViewById(R.id.companynamelay);
        lianxirenlay = view.findViewById(R.id.lianxirenlay);
        companyprogress = view.findViewById(R.id.companyprogress);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both value maps are emptied first so values from the previous load cannot
                // survive into the rebuilt layouts when the new data lacks them; the template list
                // is then fetched again, which leads back to getCustomTemp.
                companymap.clear();
                contactermap.clear();
                getcustomerlist();
            }
        });
        //初始化日期选择
        initTimePicker();
        //拨号弹出界面
        views = m_layoutinflater.inflate(R.layout.calljiemian, null);
        // Phone fields later put the number into MyApplication.phonenumber and call set() on this
        // object to open the dialling screen.
        callBack_systemCall = new CallBack_SystemCall(views, hasAuthority, getActivity(), view);
        //客户公司资产
        recyclerView = view.findViewById(R.id.customer_asset_statement);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls with the surrounding page rather than
        // on its own; setHasFixedSize tells the RecyclerView that item changes do not resize it.
        recyclerView.setNestedScrollingEnabled(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is given soalist itself, so message 9 refills that same list in place
        // instead of swapping in a new one.
        company_asstes_adapter = new Company_asstes_adapter(getActivity(), soalist, false,false);
        recyclerView.setAdapter(company_asstes_adapter);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(defaultItemAnimator);
    }

    /**
     * Creates the popup and inflates map_popupwindows once. Address fields only appear when
     * createLayout2 runs from a later message, so these objects always exist before the first
     * address field is built.
     */
    private void initMap() {
        mappop = new PopupWindow(MyApplication.getContext());
        //地址选择的弹出界面
        viewpop = m_layoutinflater.inflate(R.layout.map_popupwindows, null);
        ll_map = viewpop.findViewById(R.id.ll_map);
    }

    /*
     * 界面功能:组装Json
     **/
    public String getinfo() {
        // Builds the customer part of the save payload. companyId and contactId are written into
        // the value maps first, so the maps carry the current ids even when no field was edited.
        // Example: pattern "0", companyid "8", contactsid "0" gives {"customTemplateIdForclick":
        // tempid, "company": {..., "companyId":"8"}} with no contacts key.
        Map map = new HashMap<String, Object>();
        companymap.put("companyId", companyid);
        if (contactsid != null) {
            // A contact id of "0" means no contact: it becomes null both in the field and under
            // contactId, so the non-empty checks below leave the contacts key out. The field keeps
            // that null for later calls as well.
            if (contactsid.equals("0")) {
                contactsid = null;
            }
        }
        contactermap.put("contactId", contactsid);
        // tempid is null until the order record has loaded; "" is sent instead, so the template
        // key is always present in the JSON.
        if (tempid == null) {
            tempid = "";
        }
        map.put("customTemplateIdForclick", tempid);
        // In pattern "1" only the contact map can be sent. Any other pattern, including an empty
        // one, takes the second branch, where each section is sent only when its id is non-empty.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contactsid != null && !contactsid.equals("")) {
                map.put("contacts", contactermap);
            }
        } else {
            if (companyid != null && !companyid.equals("")) {
                map.put("company", companymap);
            }
            if (contactsid != null && !contactsid.equals("")) {
                map.put("contacts", contactermap);
            }
        }
        return JsonUtil.objectToString(map);
    }

    /**
     * Single-method callback for passing back a string result.
     */
    public interface CallBack {
        void getResult(String s);
    }

    /**
     * Reloads the order record and everything after it, but not the template list; unlike
     * pull-to-refresh it keeps the current value maps until initcompcostom replaces a section's
     * values.
     */
    public void refresh() {
        getCustomTemp();
    }

    /*
     * 界面功能:获取所有的客户模板
     **/
    private void getcustomerlist() {
        // Fetches the customer template list on a worker thread. A null result sends 4 to handler,
        // which stops the refresh spinner and shows a network toast, and the chain ends there.
        // Otherwise the list replaces customerlist and 5 moves on to getCustomTemp; an empty list
        // still continues and later hides the template row through message 7.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<WorkOrderMObanlist> list = new GetNetWork().getWorkCustomerTemplate();
                if (list == null) {
                    handler.sendEmptyMessage(4);
                } else {
                    customerlist = list;
                    handler.sendEmptyMessage(5);
                }

            }
        }).start();

    }

    /*
     * 界面功能:获取客户资产报表
     **/

    private void getComStatementofassets() {
        // Fetches the customer asset statement on a worker thread. An empty response sends 8, a
        // toast. With code 0 each element of data is parsed into a Company_soalist and the whole
        // list travels to message 9 as msg.obj. A non-zero code or a JSON error sends no message,
        // so the rows already shown stay.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = new GetNetWork().getComstoass();
                if (data.equals("")) {
                    m_handler.sendEmptyMessage(8);
                } else {
                    try {
                        JSONObject object = new JSONObject(data);
                        int code = Integer.parseInt(String.valueOf(object.get("code")));
                        if (code == 0) {
                            //请求成功
                            List<Company_soalist> loaded = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(object.get("data").toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Company_soalist soalist_data = JsonUtil.parser(jsonArray.get(i).toString(), Company_soalist.class);
                                loaded.add(soalist_data);
                            }
                            m_handler.obtainMessage(9, loaded).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /*
     * 界面功能:获取工单的客户信息，无网络时读取本地缓存
     **/
    public void getCustomTemp() {
        // Loads this order's customer record: template id and name, contact id and name, and in
        // pattern "0" the company id and name. A failed request falls back to the cached copy
        // under tid + "xinxi"; with no cache or an unreadable one, message 5 shows the template
        // failure toast. On success it sends 2 and 7, then requests the template fields with type
        // "0", so the stored values are fetched as well.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp requsetManagerApp = RequsetManagerApp.getInstance();
                //获取token
                requsetManagerApp.getPass();
                String http = APIddress.GONGDAN + APIddress.GETWORKCOMPANYCETCUST + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" +
                        LoginMessage.getInstance().username + "&ticket_id=" + tid;
                // The logged URL has the pass_phrase parameter cut out by replacing that exact
                // parameter text.
                System.out.println("获取客户信息==" + http.replace("&pass_phrase=" + APIddress.PASSPHRASEMA, ""));
                String data = requsetManagerApp.get(http);


                // A null body, an empty body and the text "100" are all handled as no network.
                if (data == null || data.equals("") || data.equals("100")) {
                    //没网络
                    String s = databaseManger.selectworkcostom(tid + "xinxi");
                    if (s == null || s.equals("")) {
                        m_handler.sendEmptyMessage(5);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString throws when customTemplateIdForclick or customTemplateName
                            // is missing, which ends in the catch and message 5. The other keys
                            // are optional: when absent, the matching field keeps its earlier
                            // value.
                            tempid = jsonObject.getString("customTemplateIdForclick");
                            tempname = jsonObject.getString("customTemplateName");
                            if (jsonObject.has("contactId")) {
                                contactsid = jsonObject.getString("contactId");
                            }
                            if (jsonObject.has("conrealName")) {
                                contactsname = jsonObject.getString("conrealName");
                            }
                            // Company id and name are read only in pattern "0"; in any other
                            // pattern companyid keeps its previous value.
                            if (LoginMessage.getInstance().pattern.equals("0")) {
                                if (jsonObject.has("companyId")) {
                                    companyid = jsonObject.getString("companyId");
                                }
                                if (jsonObject.has("companyName")) {
                                    companyname = jsonObject.getString("companyName");
                                }
                            }
                            // A real contact or company id (neither "" nor "0") locks that
                            // selection: iscor or iscompany becomes false, which hides its picker
                            // row in message 7 and makes onClick refuse the pick. Nothing in this
                            // method sets them back to true.
                            if (contactsid != null) {
                                if (!contactsid.equals("") && !contactsid.equals("0")) {
                                    //联系人不可点击
                                    iscor = false;
                                }
                            }
                            if (companyid != null) {
                                if (!companyid.equals("") && !companyid.equals("0")) {
                                    //公司不可修改
                                    iscompany = false;
                                }
                            }
                            // Messages 2 (labels, assets, event) and 7 (row visibility) are queued
                            // before the field request starts, so the header is always updated
                            // before any field layout is built.
                            m_handler.sendEmptyMessage(2);
                            m_handler.sendEmptyMessage(7);
                            getCompanyTemp("0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_handler.sendEmptyMessage(5);
                        }
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Only code 0 counts as success; any other code, or a body that is not
                        // valid JSON, shows the template failure toast through message 5.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            JSONObject jsonObject1 = new JSONObject(jsonObject.get("data").toString());
                            tempid = jsonObject1.getString("customTemplateIdForclick");
                            tempname = jsonObject1.getString("customTemplateName");
                            if (jsonObject1.has("contactId")) {
                                contactsid = jsonObject1.getString("contactId");
                            }
                            if (jsonObject1.has("conrealName")) {
                                contactsname = jsonObject1.getString("conrealName");
                            }
                            if (LoginMessage.getInstance().pattern.equals("0")) {
                                if (jsonObject1.has("companyId")) {
                                    companyid = jsonObject1.getString("companyId");
                                }
                                if (jsonObject1.has("companyName")) {
                                    companyname = jsonObject1.getString("companyName");
                                }
                            }
                            if (contactsid != null) {
                                if (!contactsid.equals("") && !contactsid.equals("0")) {
                                    //联系人不可点击
                                    iscor = false;
                                }
                            }
                            if (companyid != null) {
                                if (!companyid.equals("") && !companyid.equals("0")) {
                                    //公司不可修改
                                    iscompany = false;
                                }
                            }
                            m_handler.sendEmptyMessage(2);
                            m_handler.sendEmptyMessage(7);


                            // The raw data object is cached per order under tid + "xinxi", updated
                            // when the key exists and inserted otherwise, so the offline branch
                            // above can read the same shape later.
                            if (databaseManger.selectid(tid + "xinxi")) {
                                databaseManger.updataworkcostom(jsonObject.get("data").toString(), tid + "xinxi");
                            } else {
                                databaseManger.addDataid(tid + "xinxi", jsonObject.get("data").toString());
                            }
                            getCompanyTemp("0");
                        } else {
                            m_handler.sendEmptyMessage(5);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(5);
                    }
                }
            }
        }).start();


    }

    public void setticketTemplateId(String ticketTemplateId) {
        this.ticketTemplateId = ticketTemplateId;
    }

    /*
     * 界面功能:获取客户模板的字段
     **/
    public void getCompanyTemp(final String type) {
        // Fetches the field definitions of template tempid for this order. type is passed through
        // to customeritem: "0" also fetches the stored company and contact values, while "1", used
        // after a template pick, only rebuilds both sections with the values already in the maps.
        // Every failure sends 5, the template failure toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp requsetManagerApp = RequsetManagerApp.getInstance();
                //获取token
                requsetManagerApp.getPass();
                String http = APIddress.GONGDAN + APIddress.GETCUSTOMERTEMPFIELD + "user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" +
                        LoginMessage.getInstance().companyid + "&check_option=" + tempid + "&ticket_id=" + tid + "&template_id=" + ticketTemplateId;
                String data = requsetManagerApp.get(http);
                System.out.println("公司摸板==" + http.replace("&pass_phrase=" + APIddress.PASSPHRASEMA, ""));
                if (data == null || data.equals("") || data.equals("100")) {
                    //没网络
                    m_handler.sendEmptyMessage(5);
                } else {
                    if (!data.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                final String itemdata = jsonObject.get("data").toString();
                                // Parsing is posted to the main thread because customeritem clears
                                // and refills companylist and contacterlist, which the layout
                                // builders and setcompanylay and setCustomlay read there.
                                m_handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        customeritem(itemdata, type);
                                    }
                                });
                            } else {
                                m_handler.sendEmptyMessage(5);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_handler.sendEmptyMessage(5);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread. Each field definition becomes a flat string map in key order. In
     * pattern "1" data is a bare array of contact fields; otherwise it is an object with "company"
     * and "contacter" arrays. The two arrays are parsed in independent try blocks, so a bad
     * company part still lets the contact part render.
     */
    private void customeritem(String data, String type) {
        // Both definition lists are emptied before parsing so a template switch never mixes old
        // and new fields.
        companylist.clear();
        contacterlist.clear();
        if (LoginMessage.getInstance().pattern.equals("1")) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    // 获得key
                    Iterator iterator = jsonObject.keys();
                    Map<String, String> map = new LinkedHashMap<>();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        map.put(key, jsonObject.get(key).toString());
                    }
                    contacterlist.add(map);
                }
                //查联系人的摸板
                if (contactsid != null) {
                    if (!contactsid.equals("0")) {
                        if (!contactsid.equals("")) {
                            if (!type.equals("1")) {
                                getComppromoren(contactsid, "ccUserId");
                            } else {
                                m_handler.sendEmptyMessage(4);
                            }
                        } else {
                            m_handler.sendEmptyMessage(4);
                        }
                    } else {
                        m_handler.sendEmptyMessage(4);
                    }
                } else {
                    m_handler.sendEmptyMessage(4);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                m_handler.sendEmptyMessage(4);
            }
        } else {
            try {
                JSONObject jsonObject1 = new JSONObject(data);
                // A missing company key throws here and goes straight to message 3, so the company
                // section is built from the list as far as it was filled, which is empty when the
                // key is missing.
                JSONArray jsonArray = new JSONArray(jsonObject1.get("company").toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    // 获得key
                    Iterator iterator = jsonObject.keys();
                    Map<String, String> map = new LinkedHashMap<>();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        map.put(key, jsonObject.get(key).toString());
                    }
                    companylist.add(map);
                }
                //公司人员模板
                if (companyid != null) {
                    if (!companyid.equals("0")) {
                        if (!companyid.equals("")) {
                            if (!type.equals("1")) {
                                getComppromoren(companyid, "company");
                            } else {
                                m_handler.sendEmptyMessage(3);
                            }
                        } else {
                            m_handler.sendEmptyMessage(3);
                        }
                    } else {
                        m_handler.sendEmptyMessage(3);
                    }
                } else {
                    m_handler.sendEmptyMessage(3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                m_handler.sendEmptyMessage(3);
            }

            try {
                JSONObject jsonObject2 = new JSONObject(data);
                JSONArray jsonArray2 = new JSONArray(jsonObject2.get("contacter").toString());
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray2.get(i).toString());
                    // 获得key
                    Iterator iterator = jsonObject.keys();
                    Map<String, String> map = new LinkedHashMap<>();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        map.put(key, jsonObject.get(key).toString());
                    }
                    contacterlist.add(map);
                }
                //查联系人的摸板
                if (contactsid != null) {
                    if (!contactsid.equals("0")) {
                        if (!contactsid.equals("")) {
                            if (!type.equals("1")) {
                                getComppromoren(contactsid, "ccUserId");
                            } else {
                                m_handler.sendEmptyMessage(4);
                            }
                        } else {
                            m_handler.sendEmptyMessage(4);
                        }
                    } else {
                        m_handler.sendEmptyMessage(4);
                    }
                } else {
                    m_handler.sendEmptyMessage(4);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                m_handler.sendEmptyMessage(4);
            }
        }
    }

    /*
     * 界面功能:获取公司或联系人的字段数据
     **/
    private void getComppromoren(final String id, final String type) {
        // Fetches the stored values of one company (type "company") or one contact (type
        // "ccUserId") by id. On code 0 the data object goes to initcompcostom on the main thread.
        // Network failure, a non-zero code or bad JSON send 6, which only hides the spinner and
        // shows a network toast, so that section is not rebuilt.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp requsetManagerApp = RequsetManagerApp.getInstance();
                //获取token
                requsetManagerApp.getPass();
                String http = APIddress.GONGDAN + APIddress.GETCOMPPROMOREN + "user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" +
                        LoginMessage.getInstance().companyid + "&uId=" + id + "&type=" + type;
                System.out.println("获取公司信息==" + http.replace("&pass_phrase=" + APIddress.PASSPHRASEMA, ""));
                String data = requsetManagerApp.get(http);
                if (data == null || data.equals("") || data.equals("100")) {
                    //没网络
                    m_handler.sendEmptyMessage(6);
                } else {
                    if (!data.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                final String valuedata = jsonObject.get("data").toString();
                                m_handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        initcompcostom(valuedata, type);
                                    }
                                });
                            } else {
                                m_handler.sendEmptyMessage(6);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_handler.sendEmptyMessage(6);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread before 3 or 4 is sent. The target map is cleared first so values
     * of a previously chosen company or contact do not survive.
     */
    private void initcompcostom(String data, String type) {
        // Any type other than "company" writes to the contact map. Each key is stored as its
        // string form and JSON null, whose text is "null", becomes "". Example:
        // {"phone":null,"level":2} gives phone → "" and level → "2". Arrays and objects become
        // their JSON text, which the checkbox and cascade cases parse again. A parse error leaves
        // the map cleared and sends no message.
        if (type.equals("company")) {
            companymap.clear();
        } else {
            contactermap.clear();
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            //遍历所有key
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                //获取key
                String key = (String) iterator.next();
                String returndata = jsonObject.get(key).toString();
                //主要过滤返回数据出现“null”返回数据null值转换
                if (returndata.equals("null")) {
                    returndata = "";
                }
                if (type.equals("company")) {
                    companymap.put(key, returndata);
                } else {
                    contactermap.put(key, returndata);
                }
            }
            if (type.equals("company")) {
                m_handler.sendEmptyMessage(3);
            } else {
                m_handler.sendEmptyMessage(4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //生成联系人界面
    private void createLayout3(List<Map<String, String>> data_list, LinearLayout linearlayout, Map<String, Object> map) {
        // Rebuilds the contact section from scratch from the field definitions in data_list and
        // the current values in map. Each visible field becomes one widget chosen by columnType.
        // The widget callbacks write into contactermap, not into map, so every caller passes
        // contactermap as map to keep display and edits in the same place. A column type with no
        // case adds nothing.
        linearlayout.removeAllViews();
        // cou counts widgets added so far; only the drop-down and plain-text cases use it to skip
        // the divider before the first widget, while the other types always draw one.
        int cou = 0;
        for (int i = 0; i < data_list.size(); i++) {

            Map<String, String> map1 = data_list.get(i);
            //只读显示
            String readOnly = map1.get("readOnly");
            boolean readOnly_true = false;
            if (isRead) {
                if (readOnly.equals("0")) {
                    readOnly_true = true;
                }
            }
            // Fields whose isHide is "0" are skipped. isHide is written into the definitions from
            // the host's visibility map, by setCustomlay or by message 4, before this method runs.
            if (map1.containsKey("isHide")) {
                if (map1.get("isHide").equals("0")) {
                    continue;
                }
            }
            //创建布局
            String choose_type = map1.get("columnType");
            String required;
            String title;
            String aname;
            // Cases compare the columnType text from the template exactly; a type spelled any
            // other way matches no case and renders nothing.
            switch (choose_type) {
                case "下拉列表":
                    //分割线
                    if (cou != 0) {
                        new Divder(MyApplication.getContext(), linearlayout);
                    }
                    //下拉列表
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required").equals("1")) {
                        required = "1";
                    } else {
                        required = "0";
                    }
                    //解析
                    Map<String, String> status_work = new LinkedHashMap<>();
                    String xialarule = map1.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(xialarule);
                        // 获得key
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            status_work.put(jsonObject.get(key).toString(), key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //写入值
                    String isvalue = (String) map.get(aname);
                    if (isvalue == null) {
                        isvalue = "";
                    }
                    String key = "";
                    for (String tekey : status_work.keySet()) {
                        if (status_work.get(tekey).equals(isvalue)) {
                            key = tekey;
                        }
                    }
                    Work_xiala work_xiala = new Work_xiala(activity, linearlayout, title,
                            key, aname, readOnly_true, false, required.equals("1"), "#333333", xialarule, fragment, "contac");
                    // Kept by columnName so a drop-down pick returned under request code 130 can
                    // update this widget's text.
                    contacxialaliebiao.put(aname, work_xiala);
                    cou++;
                    break;
                case "文本":
                    if (cou != 0) {
                        new Divder(MyApplication.getContext(), linearlayout);
                    }
                    //文本
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String text_name = (String) map.get(aname);
                    if (text_name == null) {
                        text_name = "";
                    }
                    // A text field whose columnName contains "phone" or "mobile" becomes a
                    // Phone_Call widget instead of a plain text box.
                    if (aname.contains("phone") || aname.contains("mobile")) {
                        Phone_Call phone_call = new Phone_Call(activity, linearlayout, title, text_name, 1,
                                false, false, aname, readOnly_true, required.equals("1"), "#333333", aname, hasAuthority,false);
                        phone_call.setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String rule, String pass,boolean isva) {
                                // When secretStatus is "1" and hasAuthority is false, both
                                // dialling and editing are refused with a toast. Otherwise isva
                                // true dials: the number goes into MyApplication.phonenumber and
                                // the call popup opens, with setQuanxian first when secretStatus
                                // is "1". isva false stores the edited value under its column
                                // name.
                                if (LoginMessage.getInstance().secretStatus.equals("1")&&!hasAuthority) {
                                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.permissions));
                                }else {
                                    if(isva){
										if(LoginMessage.getInstance().secretStatus.equals("1")){
											callBack_systemCall.setQuanxian();
										}
										MyApplication.phonenumber = rule;
										callBack_systemCall.set();
									}else{
										contactermap.put(rule, pass);
									}
                                }
                            }
                        });
                        cou++;
                    } else if (aname.equals("conrealName")) {
                        if (iscor) {
                            continue;
                        } else {
                            Text_custom text_custom = new Text_custom(activity, linearlayout, title,
                                    text_name, 1, false, false, aname, readOnly_true, true, required.equals("1"), "#333333");
                            text_custom.setTextStyle(title);
                            text_custom.setReturninter(new Text_custom.Returninter() {
                                @Override
                                public void ret(String rule, String pass) {
                                    // Edits to the contact name are stored twice, under realName
                                    // and under conrealName, so the payload carries the new name
                                    // under both keys.
                                    if (rule.equals("conrealName")) {
                                        contactermap.put("realName", pass);
                                    }
                                    contactermap.put(rule, pass);
                                }
                            });
                            cou++;
                        }
                    } else {
                        Text_custom text_custom = new Text_custom(activity, linearlayout, title,
                                text_name, 1, false, false, aname, readOnly_true, true, required.equals("1"), "#333333");
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String rule, String pass) {
                                contactermap.put(rule, pass);
                            }
                        });
                        cou++;
                    }
                    break;
                case "多行文本":
                    // Multi-line text uses the same Text_custom arguments as a plain single-line
                    // field; only the case label differs.
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String readthetext = (String) map.get(aname);
                    if (readthetext == null) {
                        readthetext = "";
                    }
                    Text_custom text_custom2 = new Text_custom(activity, linearlayout, title,
                            readthetext, 1, false, false, aname, readOnly_true, true, required.equals("1"), "#333333");
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String rule, String pass) {
                            contactermap.put(rule, pass);
                        }
                    });
                    cou++;
                    break;
                case "评星":
                    cou++;
                    //评星
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    String extraData = map1.get("extraData");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    // extraData gives the star type: "1" means 3 stars, "2" means 5, any other
                    // number is used as the star count itself, and a missing or empty type leaves
                    // 0. A type that is not a number makes parseInt throw.
                    Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    int starnumber = 0;
                    if (xingxing != null) {
                        if (xingxing.type != null) {
                            if (!xingxing.type.equals("")) {
                                int figure = Integer.parseInt(xingxing.type);
                                //1、3星    2、5星
                                if (figure == 1) {
                                    starnumber = 3;
                                } else if (figure == 2) {
                                    starnumber = 5;
                                } else {
                                    starnumber = figure;
                                }
                            }
                        }
                    }
                    //写入值
                    String wins = (String) map.get(aname);
                    if (wins == null) {
                        wins = "0";
                    } else {
                        if (wins.equals("")) {
                            wins = "0";
                        }
                    }
                    int stars = Integer.parseInt(wins);
                    WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), linearlayout, title, aname, "",
                            readOnly_true, stars, starnumber, m_layoutinflater, required.equals("1"), "#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String rule, int pass) {
                            // The rating is stored back as text, for example 3 becomes "3".
                            contactermap.put(rule, "" + pass);
                        }
                    });
                    break;
                // The number and decimal cases differ only in the two flags after -1: true,false
                // for whole numbers and false,true for decimals.
                case "数字":
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String text_namenumber = (String) map.get(aname);
                    if (text_namenumber == null) {
                        text_namenumber = "";
                    }
                    Text_custom number_one = new Text_custom(activity, linearlayout, title,
                            text_namenumber, -1, true, false, aname, readOnly_true, true, required.equals("1"), "#333333");
                    number_one.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String rule, String pass) {
                            contactermap.put(rule, pass);
                        }
                    });
                    cou++;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String text_namdecimals = (String) map.get(aname);
                    if (text_namdecimals == null) {
                        text_namdecimals = "";
                    }
                    Text_custom decimals = new Text_custom(activity, linearlayout, title,
                            text_namdecimals, -1, false, true, aname, readOnly_true, true, required.equals("1"), "#333333");
                    decimals.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String rule, String pass) {
                            contactermap.put(rule, pass);
                        }
                    });
                    cou++;
                    break;
                case "复选框":
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String ischecked = (String) map.get(aname);
                    // Stored checkbox values come in two shapes: "1" or the array text ["Y"] mean
                    // checked, while "[]" or anything else means unchecked, so the widget always
                    // receives "1" or "0".
                    if (ischecked == null) {
                        ischecked = "0";
                    } else {
                        if (ischecked.equals("[]")) {
                            ischecked = "0";
                        } else if (ischecked.equals("1") || ischecked.equals("[\"Y\"]")) {
                            ischecked = "1";
                        } else {
                            ischecked = "0";
                        }
                    }
                    new Divder(MyApplication.getContext(), linearlayout);
                    Checkbox checkbox = new Checkbox(MyApplication.getContext(), linearlayout, title, aname,
                            ischecked, readOnly_true, required.equals("1"), m_layoutinflater, "#333333");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String pass, String rule) {
                            // The value written back is "1" when checked and "" otherwise, never
                            // "0".
                            if (pass.equals("1")) {
                                pass = "1";
                            } else {
                                pass = "";
                            }
                            contactermap.put(rule, pass);
                        }
                    });
                    cou++;
                    break;
                case "日期":
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String datetime = (String) map.get(aname);
                    if (datetime == null) {
                        datetime = "";
                    }
                    // Registered by columnName in contacdates so onTimeSelect can find this widget
                    // again; the callback only records which field and which section opened the
                    // picker, then shows it.
                    DateSelected dateSelected = new DateSelected(activity, linearlayout, title, datetime, aname, readOnly_true, false, required.equals("1"));
                    contacdates.put(aname, dateSelected);
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String rule) {
                            timetags = rule;
                            pvTime.show();
                            laiyuan = "contac";
                        }
                    });
                    cou++;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String isreadthetext = (String) map.get(aname);
                    if (isreadthetext == null) {
                        isreadthetext = "";
                    }
                    // The regular-expression type is rendered as a Text_custom with the same flags
                    // as the decimal type.
                    Text_custom isreadthetextt = new Text_custom(activity, linearlayout, title,
                            isreadthetext, -1, false, true, aname, readOnly_true, true, required.equals("1"), "#333333");
                    isreadthetextt.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String rule, String pass) {
                            contactermap.put(rule, pass);
                        }
                    });
                    cou++;
                    break;
                case "高级复选框":
                    cou++;
                    //高级复选框
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //初始化
                    Map<String, String> isGoseleChecknot = new LinkedHashMap<>();
                    //解析选项
                    String advancedrule = map1.get("options");
                    if (advancedrule != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(advancedrule);
                            // 获得key
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key3 = (String) iterator.next();
                                isGoseleChecknot.put(jsonObject.get(key3).toString(), key3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        advancedrule = "";
                    }
                    //数组集合
                    String isredthe;
                    // The stored value may already be a List, after a request 70 result has put
                    // the selection into the map, or JSON text from the server; a non-string value
                    // is turned back into JSON text so both shapes parse the same way.
                    if (map.get(aname) != null) {
                        if (map.get(aname) instanceof String) {
                            isredthe = (String) map.get(aname);
                        } else {
                            isredthe = JsonUtil.objectToString(map.get(aname));
                        }
                    } else {
                        isredthe = (String) map.get(aname);
                    }
                    if (isredthe == null) {
                        isredthe = "";
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    try {
                        // Each selected key is matched against the options and its text appended,
                        // one per line. Example: options {"a":"Red","b":"Blue"} and value
                        // ["a","b"] give "Red\nBlue". A value that is not a JSON array, such as
                        // "", only logs the exception and leaves the summary empty.
                        JSONArray jsonArray = new JSONArray(isredthe);
                        for (int ij = 0; ij < jsonArray.length(); ij++) {
                            for (String keyadvanced : isGoseleChecknot.keySet()) {
                                if (isGoseleChecknot.get(keyadvanced).equals(jsonArray.get(ij).toString())) {
                                    if (ij == jsonArray.length() - 1) {
                                        stringBuffer.append(keyadvanced);
                                    } else {
                                        stringBuffer.append(keyadvanced);
                                        stringBuffer.append("\n");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearlayout, title,
                            required.equals("1"), "#333333", m_layoutinflater, readOnly_true, stringBuffer.toString(),
                            aname, fragment, advancedrule, JsonUtil.parserToList(isredthe), "contac");
                    // Kept by columnName so the result of request code 70 can update this widget's
                    // text and selection.
                    contacCheckboxMap.put(aname, advancedCheckbox);
                    break;
                case "文本(电话类型)":
                    cou++;
                    //文本(电话类型)
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //文本
                    String text_namephone = (String) map.get(aname);
                    if (text_namephone == null) {
                        text_namephone = "";
                    }
                    // This phone type passes true as the authority argument, and its callback
                    // dials or stores without checking secretStatus, unlike the phone-named text
                    // fields above.
                    Phone_Call phone_call = new Phone_Call(activity, linearlayout, title, text_namephone, 1,
                            false, false, aname, readOnly_true, required.equals("1"), "#333333", "", true,false);
                    phone_call.setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String phone, String pass,boolean isva) {
                            if (isva) {
                                MyApplication.phonenumber = phone;
                                callBack_systemCall.set();
                            } else {
                                contactermap.put(phone, pass);
                            }

                        }
                    });
                    break;
                case "级联":
                    cou++;
                    //级联
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    String lineronlin;
                    // As for advanced checkboxes, the stored value may be a String or an object
                    // that is turned back into JSON text.
                    if (map.get(aname) == null) {
                        lineronlin = null;
                    } else if (map.get(aname) instanceof String) {
                        lineronlin = (String) map.get(aname);
                    } else {
                        lineronlin = JsonUtil.objectToString(map.get(aname));
                    }
                    StringBuffer stringBuffer1 = new StringBuffer();
                    if (lineronlin == null) {
                        lineronlin = "";
                    } else {
                        try {
                            // The value is an array of objects, each with an opt label, and the
                            // labels are joined with "/" for display. Example:
                            // [{"opt":"North"},{"opt":"Zone 2"}] shows "North/Zone 2". An empty
                            // array also blanks lineronlin, so the widget and the map receive "".
                            JSONArray jsonArray1 = new JSONArray(lineronlin);
                            if (jsonArray1.length() == 0) {
                                lineronlin = "";
                            }
                            for (int ji = 0; ji < jsonArray1.length(); ji++) {
                                JSONObject jsonObject1 = new JSONObject(jsonArray1.get(ji).toString());
                                //拼接opt集合
                                stringBuffer1.append(jsonObject1.get("opt").toString());
                                //将很多个级联设置分隔符
                                if (ji != jsonArray1.length() - 1) {
                                    stringBuffer1.append("/");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String rule_all = map1.get("options");
                    //把所有数据放到map里面
                    contactermap.put(aname, JsonUtil.parserToList(lineronlin));
                    Cascade cascade = new Cascade(activity, linearlayout, lineronlin, "#333333", m_layoutinflater, fragment,
                            readOnly_true, required.equals("1"), title, rule_all, stringBuffer1.toString(),
                            lineronlin, aname, "contac");
                    //存入集合
                    contaccascadeMap.put(aname, cascade);

                    break;
            }
        }
    }

    //生成公司下方信息框
    private void createLayout2(List<Map<String, String>> data_list, LinearLayout linearlayout, Map<String, Object> map) {
        // Company counterpart of createLayout3, with the same value sources and per-type widgets,
        // but the column type is first mapped to a number and edits go into companymap. It also
        // handles "多行文本(19)" as an address field, and its plain-text case draws the divider only
        // after the companyName check.
        linearlayout.removeAllViews();
        int cou = 0;
        for (int i = 0; i < data_list.size(); i++) {
            Map<String, String> map1 = data_list.get(i);
            //只读显示
            String readOnly = map1.get("readOnly");
            boolean readOnly_true = false;
            if (isRead) {
                if (readOnly.equals("0")) {
                    readOnly_true = true;
                }
            }
            if (map1.containsKey("isHide")) {
                if (map1.get("isHide").equals("0")) {
                    continue;
                }
            }
            //创建布局
            String choose_type = map1.get("columnType");
            String required;
            String title;
            String aname;
            // i1 stays -1 for any column type not listed, so the second switch adds nothing for
            // that field.
            int i1 = -1;
            switch (choose_type) {
                case "下拉列表":
                    i1 = 0;
                    break;
                case "文本":
                    i1 = 2;
                    break;
                case "多行文本(19)":
                    i1 = 1;
                    break;
                case "多行文本":
                    i1 = 3;
                    break;
                case "数字":
                    i1 = 4;
                    break;
                case "小数":
                    i1 = 5;
                    break;
                case "复选框":
                    i1 = 6;
                    break;
                case "日期":
                    i1 = 7;
                    break;
                case "正则表达式":
                    i1 = 8;
                    break;
                case "评星":
                    i1 = 9;
                    break;
                case "高级复选框":
                    i1 = 10;
                    break;
                case "级联":
                    i1 = 11;
                    break;
            }
            String title_tag;
            switch (i1) {
                case 0:
                    //分割线
                    if (cou != 0) {
                        new Divder(MyApplication.getContext(), linearlayout);
                    }
                    //下拉列表
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    boolean requireda;
                    if (map1.get("required").equals("1")) {
                        requireda = true;
                    } else {
                        requireda = false;
                    }
                    //解析
                    Map<String, String> status_work = new LinkedHashMap<>();
                    String xialarule = map1.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(xialarule);
                        // 获得key
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            status_work.put(jsonObject.get(key).toString(), key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //写入值
                    String isvalue = (String) map.get(aname);
                    if (isvalue == null) {
                        isvalue = "";
                    }
                    String key = "";
                    for (String tekey : status_work.keySet()) {
                        if (status_work.get(tekey).equals(isvalue)) {
                            key = tekey;
                        }
                    }
                    Work_xiala work_xiala = new Work_xiala(activity, linearlayout, title,
                            key, aname, readOnly_true, false, requireda, "#333333", xialarule, fragment, "company");
                    companyxialaliebiao.put(aname, work_xiala);
                    cou++;
                    break;
                case 1:
                    new Divder(MyApplication.getContext(), linearlayout);
                    //地址
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    // The address field reads requiredForServicer, not required, to decide whether
                    // it is mandatory, and a stored value of the text "null" is shown as empty.
                    if (map1.get("requiredForServicer") != null) {
                        if (map1.get("requiredForServicer").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    title_tag = (String) map.get(aname);
                    if (title_tag == null || title_tag.equals("null")) {
                        title_tag = "";
                    }
                    GeograPost geograPost = new GeograPost(activity, linearlayout, title,
                            required.equals("1"), "#333333", m_layoutinflater, readOnly_true, title_tag, aname, true);
                    // GeograPost receives the popup built in initMap; since that runs in
                    // onCreateView, it exists before any company section is built.
                    geograPost.setview(mappop, ll_map, viewpop);
                    geograPost.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String rule, String pass) {
                            companymap.put(rule, pass);
                        }
                    });
                    cou++;
                    break;
                case 2:
                    //文本
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String text_name = (String) map.get(aname);
                    if (text_name == null) {
                        text_name = "";
                    }
                    // companyName is skipped while the company can still be picked (iscompany),
                    // when the name appears in the visible picker row instead; once locked it is
                    // rendered as a text field with setTextStyle applied.
                    if(aname.equals("companyName")){
                        if(iscompany){
                            continue;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearlayout);
                    Text_custom text_custom = new Text_custom(activity, linearlayout, title,
                            text_name, 1, false, false, aname, readOnly_true, true, required.equals("1"), "#333333");

                    if(aname.equals("companyName")){
                        text_custom.setTextStyle(title);
                    }
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String rule, String pass) {
                            companymap.put(rule, pass);
                        }
                    });
                    cou++;
                    break;
                case 3:
                    new Divder(MyApplication.getContext(), linearlayout);
                    //多行文本
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String readthetext = (String) map.get(aname);
                    if (readthetext == null) {
                        readthetext = "";
                    }
                    Text_custom text_custom2 = new Text_custom(activity, linearlayout, title,
                            readthetext, 1, false, false, aname, readOnly_true, true, required.equals("1"), "#333333");
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String rule, String pass) {
                            companymap.put(rule, pass);
                        }
                    });
                    cou++;
                    break;

                case 4:
                    //数字
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String text_namenumber = (String) map.get(aname);
                    if (text_namenumber == null) {
                        text_namenumber = "";
                    }
                    Text_custom number_one = new Text_custom(activity, linearlayout, title,
                            text_namenumber, -1, true, false, aname, readOnly_true, true, required.equals("1"), "#333333");
                    number_one.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String rule, String pass) {
                            companymap.put(rule, pass);
                        }
                    });
                    cou++;
                    break;
                case 5:
                    //小数
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String text_namdecimals = (String) map.get(aname);
                    if (text_namdecimals == null) {
                        text_namdecimals = "";
                    }
                    Text_custom decimals = new Text_custom(activity, linearlayout, title,
                            text_namdecimals, -1, false, true, aname, readOnly_true, true, required.equals("1"), "#333333");
                    decimals.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String rule, String pass) {
                            companymap.put(rule, pass);

                        }
                    });
                    cou++;
                    break;
                case 6:
                    //复选框
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String ischecked = (String) map.get(aname);
                    if (ischecked == null) {
                        ischecked = "0";
                    } else {
                        if (ischecked.equals("[]")) {
                            ischecked = "0";
                        } else if (ischecked.equals("1") || ischecked.equals("[\"Y\"]")) {
                            ischecked = "1";
                        } else {
                            ischecked = "0";
                        }
                    }
                    new Divder(MyApplication.getContext(), linearlayout);
                    Checkbox checkbox = new Checkbox(MyApplication.getContext(), linearlayout, title, aname,
                            ischecked, readOnly_true, required.equals("1"), m_layoutinflater, "#333333");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String pass, String rule) {
                            if (pass.equals("1")) {
                                pass = "1";
                            } else {
                                pass = "";
                            }
                            companymap.put(rule, pass);
                        }
                    });
                    cou++;
                    break;
                case 7:
                    //日期
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String datetime = (String) map.get(aname);
                    if (datetime == null) {
                        datetime = "";
                    }
                    DateSelected dateSelected = new DateSelected(activity, linearlayout, title, datetime, aname, readOnly_true, false, required.equals("1"));
                    // Registered in companydates; the callback tags laiyuan as "company" so
                    // onTimeSelect writes the picked date into companymap.
                    companydates.put(aname, dateSelected);
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String rule) {
                            timetags = rule;
                            pvTime.show();
                            laiyuan = "company";
                        }
                    });
                    cou++;
                    break;

                case 8:
                    new Divder(MyApplication.getContext(), linearlayout);
                    //正则表达式
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //写入值
                    String isreadthetext = (String) map.get(aname);
                    if (isreadthetext == null) {
                        isreadthetext = "";
                    }
                    Text_custom isreadthetextt = new Text_custom(activity, linearlayout, title,
                            isreadthetext, -1, false, true, aname, readOnly_true, true, required.equals("1"), "#333333");
                    isreadthetextt.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String rule, String pass) {
                            companymap.put(rule, pass);
                        }
                    });
                    cou++;
                    break;
                case 9:
                    //评星
                    cou++;
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    String extraData = map1.get("extraData");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    // Same star rules as in the contact section: type "1" gives 3 stars, "2" gives
                    // 5, any other number is the count itself.
                    Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    int starnumber = 0;
                    if (xingxing != null) {
                        if (xingxing.type != null) {
                            if (!xingxing.type.equals("")) {
                                int figure = Integer.parseInt(xingxing.type);
                                //1、3星    2、5星
                                if (figure == 1) {
                                    starnumber = 3;
                                } else if (figure == 2) {
                                    starnumber = 5;
                                } else {
                                    starnumber = figure;
                                }
                            }
                        }
                    }
                    //写入值
                    String wins = (String) map.get(aname);
                    if (wins == null) {
                        wins = "0";
                    } else {
                        if (wins.equals("")) {
                            wins = "0";
                        }
                    }
                    int stars = Integer.parseInt(wins);
                    WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), linearlayout, title, aname, "",
                            readOnly_true, stars, starnumber, m_layoutinflater, required.equals("1"), "#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String rule, int pass) {
                            companymap.put(rule, "" + pass);
                        }
                    });
                    break;
                case 10:
                    //高级复选框
                    cou++;
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    //初始化
                    Map<String, String> isGoseleChecknot = new LinkedHashMap<>();
                    //解析选项
                    String advancedrule = map1.get("options");
                    if (advancedrule != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(advancedrule);
                            // 获得key
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key3 = (String) iterator.next();
                                isGoseleChecknot.put(jsonObject.get(key3).toString(), key3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        advancedrule = "";
                    }

                    //数组集合
                    String isredthe;
                    // The value may be a List from a request 70 result or JSON text from the
                    // server; both end up as JSON text before parsing.
                    if (map.get(aname) != null) {
                        if (map.get(aname) instanceof String) {
                            isredthe = (String) map.get(aname);
                        } else {
                            isredthe = JsonUtil.objectToString(map.get(aname));
                        }
                    } else {
                        isredthe = (String) map.get(aname);
                    }
                    //文本
                    if (isredthe == null) {
                        isredthe = "";
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    try {
                        JSONArray jsonArray = new JSONArray(isredthe);
                        for (int ij = 0; ij < jsonArray.length(); ij++) {
                            for (String keyadvanced : isGoseleChecknot.keySet()) {

                                if (isGoseleChecknot.get(keyadvanced).equals(jsonArray.get(ij).toString())) {
                                    if (ij == jsonArray.length() - 1) {
                                        stringBuffer.append(keyadvanced);
                                    } else {
                                        stringBuffer.append(keyadvanced);
                                        stringBuffer.append("\n");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearlayout, title,
                            required.equals("1"), "#333333", m_layoutinflater, readOnly_true, stringBuffer.toString(),
                            aname, fragment, advancedrule, JsonUtil.parserToList(isredthe), "company");
                    companyCheckboxMap.put(aname, advancedCheckbox);
                    break;
                case 11:
                    cou++;
                    //级联
                    new Divder(MyApplication.getContext(), linearlayout);
                    title = map1.get("columnTitle");
                    aname = map1.get("columnName");
                    if (map1.get("required") != null) {
                        if (map1.get("required").equals("1")) {
                            required = "1";
                        } else {
                            required = "0";
                        }
                    } else {
                        required = "0";
                    }
                    String lineronlin;
                    if (map.get(aname) == null) {
                        lineronlin = null;
                    } else if (map.get(aname) instanceof String) {
                        lineronlin = (String) map.get(aname);
                    } else {
                        lineronlin = JsonUtil.objectToString(map.get(aname));
                    }
                    StringBuffer stringBuffer1 = new StringBuffer();
                    if (lineronlin == null) {
                        lineronlin = "";
                    } else {
                        try {
                            JSONArray jsonArray1 = new JSONArray(lineronlin);
                            if (jsonArray1.length() == 0) {
                                lineronlin = "";
                            }
                            for (int ji = 0; ji < jsonArray1.length(); ji++) {
                                JSONObject jsonObject1 = new JSONObject(jsonArray1.get(ji).toString());
                                //拼接opt集合
                                stringBuffer1.append(jsonObject1.get("opt").toString());
                                //将很多个级联设置分隔符
                                if (ji != jsonArray1.length() - 1) {
                                    stringBuffer1.append("/");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String rule_all = map1.get("options");

                    //把所有数据放到map里面
                    companymap.put(aname, JsonUtil.parserToList(lineronlin));
                    Cascade cascade = new Cascade(activity, linearlayout, lineronlin, "#333333", m_layoutinflater, fragment,
                            readOnly_true, required.equals("1"), title, rule_all, stringBuffer1.toString(),
                            lineronlin, aname, "company");
                    companycascadeMap.put(aname, cascade);

                    break;
            }
        }
    }

    //刷新公司和联系人两部分的字段
    public void setonly() {
        // Queues both rebuild messages; each first reapplies the host's visibility settings, then
        // rebuilds its section from the current lists and maps, for example after setread has
        // changed editability.
        m_handler.sendEmptyMessage(3);
        m_handler.sendEmptyMessage(4);
    }

    //是否可以编辑
    public void setread(boolean read) {
        // isRead takes effect only at the next rebuild of a section and in onClick; widgets
        // already on screen keep their state.
        isRead = read;
    }

    //设置公司字段的显示
    public void setcompanylay(Map<String, String> company) {
        // Stores the host's visibility settings and marks the matching definitions. A match is the
        // first definition holding the setting key among any of its values, columnName included.
        // Example: {"address":"0"} sets isHide "0" on that definition, so createLayout2 skips it.
        // Keys with no match are ignored. The map is kept so message 3 can reapply it after a
        // reload.
        this.company = company;
        for (String key : company.keySet()) {
            for (Map<String, String> map : companylist) {
                if (map.containsValue(key)) {
                    map.put("isHide", company.get(key));
                    break;
                }
            }
        }
        // The section is rebuilt at once; before the definitions have arrived companylist is empty
        // and nothing shows, and message 3 later applies the saved settings again.
        createLayout2(companylist, corporatelayout, companymap);
    }

    //设置联系人字段的显示
    public void setCustomlay(Map<String, String> contacter) {
        // Contact counterpart of setcompanylay: marks matching contact definitions with isHide,
        // keeps the map for message 4 and rebuilds the contact section at once.
        this.contacter = contacter;
        for (String key : contacter.keySet()) {
            for (Map<String, String> map : contacterlist) {
                if (map.containsValue(key)) {
                    map.put("isHide", contacter.get(key));
                    break;
                }
            }
        }
        createLayout3(contacterlist, contatcslayout, contactermap);
    }


    /**
     * Handles only the template list result: 4 means the fetch failed and loading stops there, 5
     * means success and moves on to getCustomTemp. Both end the pull-to-refresh spinner. Returning
     * false lets Handler go on to its own handleMessage, which this object does not override.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 4) {
                swipeRefreshLayout.setRefreshing(false);
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 5) {
                swipeRefreshLayout.setRefreshing(false);
                getCustomTemp();
            }
            return false;
        }
    });

    /**
     * Main-thread end of the loading chain. Message numbers: 2 header labels, 3 company section, 4
     * contact section, 5 template failure, 6 value fetch failure, 7 row visibility, 8 asset
     * statement failure, 9 asset rows. Runnables posted by getCompanyTemp and getComppromoren also
     * run on this handler.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 2) {

                customtempname.setText(tempname);
                corporatename.setText(companyname);
                contatcsname.setText(contactsname);
                // The asset statement is fetched only when balanceStatus is on in userInfo and a
                // real contact id (not "" or "0") is set.
                boolean balanceStatus = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("balanceStatus", false);
                if (contactsid != null && !contactsid.equals("0") && !contactsid.equals("") && balanceStatus) {
                    getComStatementofassets();
                }
                // A type 5 Noticenworkorder carries the loaded company and contact ids to other
                // EventBus subscribers.
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(5);
                noticenworkorder.setCompanyid(companyid);
                noticenworkorder.setConid(contactsid);
                EventBus.getDefault().post(noticenworkorder);
            } else if (msg.what == 3) {
                //隐藏掉不能显示的
                for (String akey : company.keySet()) {
                    for (Map<String, String> map : companylist) {
                        if (map.containsValue(akey)) {
                            map.put("isHide", company.get(akey));
                            break;
                        }
                    }
                }
                companyprogress.setVisibility(View.GONE);
                createLayout2(companylist, corporatelayout, companymap);
            } else if (msg.what == 4) {
                //隐藏掉不能显示的
                for (String akey : contacter.keySet()) {
                    for (Map<String, String> map : contacterlist) {
                        if (map.containsValue(akey)) {
                            map.put("isHide", contacter.get(akey));
                            break;
                        }
                    }
                }
                companyprogress.setVisibility(View.GONE);
                createLayout3(contacterlist, contatcslayout, contactermap);
            } else if (msg.what == 5) {
                if (companyprogress != null) {
                    companyprogress.setVisibility(View.GONE);
                }
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiukehumobanshibai));
            } else if (msg.what == 6) {
                if (companyprogress != null) {
                    companyprogress.setVisibility(View.GONE);
                }
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 7) {
                // The template picker row is shown only when at least one template was loaded.
                if (customerlist.size() > 0) {
                    gocustomtemp.setVisibility(View.VISIBLE);
                } else {
                    gocustomtemp.setVisibility(View.GONE);
                }
                // In pattern "1" there is no company: its row is hidden and its section is emptied
                // and rebuilt blank. Otherwise the company row shows only while the company can
                // still be changed, and the contact row follows iscor the same way.
                if (LoginMessage.getInstance().pattern.equals("1")) {
                    companynamelay.setVisibility(View.GONE);
                    companylist.clear();
                    companymap.clear();
                    createLayout2(companylist, corporatelayout, companymap);
                } else {
                    if (iscompany) {
                        companynamelay.setVisibility(View.VISIBLE);
                    } else {
                        companynamelay.setVisibility(View.GONE);
                    }
                }

                if (iscor) {
                    lianxirenlay.setVisibility(View.VISIBLE);
                } else {
                    lianxirenlay.setVisibility(View.GONE);
                }
            } else if (msg.what == 8) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoqukehuzichanbiao));
            } else if (msg.what == 9) {
                // ref receives the refilled list with the current company and contact ids and
                // names.
                soalist.clear();
                soalist.addAll((List<Company_soalist>) msg.obj);
                company_asstes_adapter.ref(soalist, companyid, contactsid, companyname, contactsname);
            }
            return false;
        }
    });

    //初始化日期选择
    private void initTimePicker() {
        // Builds the year-month-day picker once. The start date comes from splitting a fixed date
        // text on "-": the first piece is the year, the second minus one is the zero-based
        // Calendar month, and the first two characters of the third piece are the day. In endDate
        // the month index 11 is December, since Calendar months start at 0.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        String[] dates = "2000-12-12 00:00:00".split("\\-");
        startDate.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // laiyuan and timetags were set by the DateSelected callback that opened the
                // picker; laiyuan is assigned just after show(), which still precedes any
                // selection because both run on the main thread.
                if (laiyuan.equals("company")) {
                    for (String rule : companydates.keySet()) {
                        if (timetags.equals(rule)) {
                            companydates.get(rule).setText(getTime(date));
                            companymap.put(rule, getTime(date));
                        }
                    }
                } else if (laiyuan.equals("contac")) {
                    for (String rule : contacdates.keySet()) {
                        if (timetags.equals(rule)) {
                            contacdates.get(rule).setText(getTime(date));
                            contactermap.put(rule, getTime(date));
                        }
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month), MyApplication.getContext().getString(R.string.pickerview_day), "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    private String getTime(Date date) {
        // Formats as a four-digit year, two-digit month and two-digit day joined by hyphens, the
        // form date fields are shown and stored in; SimpleDateFormat uses the default locale and
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies picker results by request code; every branch also requires RESULT_OK, so a
        // cancelled picker changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        //客户模板跳转
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            companyprogress.setVisibility(View.VISIBLE);
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            tempid = id;
            customtempname.setText(name);
            getCompanyTemp("1");
        }
        //选择公司跳转
        else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String companyid2 = data.getStringExtra("companyid");
            // Request 2 (company): ignored when the same company is chosen again. A new company
            // has its values fetched; while isweixuze is false the contact is also dropped, with
            // its values emptied and its section rebuilt at once through message 4.
            if (companyid == null || !companyid.equals(companyid2)) {
                companyprogress.setVisibility(View.VISIBLE);
                companyid = companyid2;
                String aamens = data.getStringExtra("companyname");
                companyname = aamens;
                corporatename.setText(aamens);
                getComppromoren(companyid, "company");
                if (!isweixuze) {
                    contactermap.clear();
                    contatcsname.setText("");
                    contactsid = "";
                    m_handler.sendEmptyMessage(4);
                }
            }
        }
        //选择联系人跳转
        else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String contatcsid1 = data.getStringExtra("contatcsid");
            // Request 3 (contact): ignored for the same contact. A new one has its values fetched,
            // and a type 13 Noticenworkorder named custUserId is posted to other subscribers.
            if (contactsid == null || !contactsid.equals(contatcsid1)) {
                companyprogress.setVisibility(View.VISIBLE);
                contactsid = contatcsid1;
                String aamens = data.getStringExtra("contatcsname");
                contactsname = aamens;
                contatcsname.setText(contactsname);
                getComppromoren(contactsid, "ccUserId");
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(13);
                noticenworkorder.setAdvancedname("custUserId");
                EventBus.getDefault().post(noticenworkorder);
            }
        }
        //选择下拉列表跳转
        else if (requestCode == 130 && resultCode == Activity.RESULT_OK) {
            String workid = data.getStringExtra("id");
            String workname = data.getStringExtra("name");
            String advancedname = data.getStringExtra("Unique");
            String laiyuan = data.getStringExtra("laiyuan");
            // Request 130 (drop-down): stores the chosen option id under the field's Unique name
            // in the map named by laiyuan and shows its text; the widget has to be registered
            // under that name in companyxialaliebiao or contacxialaliebiao.
            if (laiyuan.equals("company")) {
                companymap.put(advancedname, workid);
                companyxialaliebiao.get(advancedname).setText(workname);
            } else if (laiyuan.equals("contac")) {
                contactermap.put(advancedname, workid);
                contacxialaliebiao.get(advancedname).setText(workname);
            }
        }
        //高级复选框跳转
        else if (requestCode == 70 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> selist = data.getStringArrayListExtra("value");
            String iftext = data.getStringExtra("string");
            String advancedname = data.getStringExtra("advancedname");
            String laiyuan = data.getStringExtra("laiyuan");
            if (laiyuan.equals("company")) {
                // Request 70: the ArrayList of selected keys is stored as it is, which is why the
                // layout code accepts values that are not strings for advanced checkboxes.
                companymap.put(advancedname, selist);
                companyCheckboxMap.get(advancedname).setTextname(iftext, selist);
            } else if (laiyuan.equals("contac")) {
                contactermap.put(advancedname, selist);
                contacCheckboxMap.get(advancedname).setTextname(iftext, selist);

            }
        }
        //级联跳转
        else if (requestCode == 160 && resultCode == Activity.RESULT_OK) {
            // Request 160: the map from the SerializableList goes into the value map, and its JSON
            // text goes to the Cascade widget, so a later rebuild or getinfo sees the same
            // selection.
            SerializableList advancedname = (SerializableList) data.getSerializableExtra("info");
            String advancedname2 = data.getStringExtra("name");
            String name = data.getStringExtra("string");
            String laiyuan = data.getStringExtra("laiyuan");
            if (laiyuan.equals("contac")) {
                Cascade cascade = contaccascadeMap.get(advancedname2);
                cascade.setTextView(name);
                cascade.setString(JsonUtil.objectToString(advancedname.getMap()));
                contactermap.put(advancedname2, advancedname.getMap());
            } else if (laiyuan.equals("company")) {
                Cascade cascade = companycascadeMap.get(advancedname2);
                cascade.setTextView(name);
                cascade.setString(JsonUtil.objectToString(advancedname.getMap()));
                companymap.put(advancedname2, advancedname.getMap());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages and runnables already queued on both handlers, then unregisters from
        // EventBus, which onCreateView registered.
        handler.removeCallbacksAndMessages(null);
        m_handler.removeCallbacksAndMessages(null);
        // 取消注册
        EventBus.getDefault().unregister(this);
        // The shared toast and the dial number held in MyApplication are reset so they do not
        // outlive this screen.
        if (Utils.toast != null) {
            Utils.toast = null;
        }
        MyApplication.phonenumber = null;
    }

    //接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NnwWorkcontacts mm) {
        // EventBus path for a contact chosen elsewhere, delivered on the main thread. It mirrors
        // request 3, but it only sets the name label, leaving contactsname unchanged, and it does
        // not show the spinner.
        String firstobject = mm.id;//联系人id
        if (contactsid == null || !contactsid.equals(firstobject)) {
            contactsid = firstobject;
            String realName = mm.realName;//联系人名字
            contatcsname.setText(realName);
            getComppromoren(contactsid, "ccUserId");
            Noticenworkorder noticenworkorder = new Noticenworkorder();
            noticenworkorder.setType(13);
            noticenworkorder.setAdvancedname("custUserId");
            EventBus.getDefault().post(noticenworkorder);
        }
    }

    @Override
    public void onClick(View view) {
        // Every picker requires isRead; the company and contact pickers also require that their
        // selection is still open (iscompany, iscor), and otherwise show the not-editable toast.
        if (view.getId() == R.id.customtemp) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CustomerTemp.class);
                intent.putExtra("customer", (Serializable) customerlist);
                intent.putExtra("name", MyApplication.getContext().getString(R.string.xuanzekehumoban));
                startActivityForResult(intent, 1);
            }
        } else if (view.getId() == R.id.corporate) {
            if (isRead) {
                if (iscompany) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CompanyName2.class);
                    // The company picker's result comes back under request code 2 and is handled
                    // in onActivityResult.
                    intent.putExtra("orderid", 4);
                    startActivityForResult(intent, 2);
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
            }
        } else if (view.getId() == R.id.contatcs) {
            if (isRead) {
                if (iscor) {
                    // In pattern "1" contacts are picked on their own. Otherwise a company must be
                    // chosen first, and its id is parsed as an int for orderid, so companyid has
                    // to be numeric on this path.
                    if (LoginMessage.getInstance().pattern.equals("1")) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), TwoCCompany2.class);
                        intent.putExtra("work", "work");
                        startActivityForResult(intent, 3);
                    } else {
                        if (companyid != null && !companyid.equals("")) {
                            int newstype = Integer.parseInt(companyid);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), Corporateservice2.class);
                            intent.putExtra("orderid", newstype);
                            intent.putExtra("laiyuan", 3);
                            intent.putExtra("uId", companyid);
                            intent.putExtra("companyName", companyname);
                            startActivityForResult(intent, 3);
                        } else {
                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxianxuanzegongsi));
                        }
                    }
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
            }
        }
    }
}
