/*
 * Shows a searchable, pull-to-refresh list of companies and acts on a tapped company in a way
 * chosen by the integer "orderid" intent extra. The list has three sources: a company string
 * cached in shared preferences, parsed at once into list; all rows of the per-user DataCompany
 * database, loaded on a worker thread into mylist; and a network fetch that replaces list. Worker
 * threads never touch views; they post numbered messages to handler, which redraws on the UI
 * thread. While a search has results in getservice, those background redraws leave the screen
 * alone. A dialog can also create a company over the network, and the locate icon opens a map once
 * location, phone-state and storage permissions are granted.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.Interface_bomb_box.TintDialogCom;
import com.example.administrator.bangya.Interface_bomb_box.TintDialogtishi;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataCompany;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.CompanyNmaeList_Adapter;
import com.example.administrator.bangya.workorder.Workordercomp;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissionscompany;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/** 公司名称 */
public class CompanyName extends BaseActivity {

    /**
     * Pull-to-refresh wrapper; its inner ListView holds the adapter that initData rebuilds.
     */
    private PullToRefreshListView listView;
    private CompanyNmaeList_Adapter adapter;
    private InputMethodManager imm;
    private EditText sousuo;
    private ImageView newCompany, dingwei;
    private View status_bar, go;
    /**
     * Request code that ties requestPermissions in showContacts to the check in
     * onRequestPermissionsResult.
     */
    private int BAIDU_READ_PHONE_STATE = 100;
    public static String companyname;
    /**
     * Companies from the preference cache or the latest network fetch; refreshComname replaces
     * this reference, even with an empty result.
     */
    public List<User> list = new ArrayList<>();
    /**
     * Every company in the local database, filled by the worker thread started in initView.
     */
    private List<User> mylist = new ArrayList<>();
    /**
     * Current search results; non-empty means a search is on screen, so handler cases 5 and 7 skip
     * their redraw.
     */
    private List<User> getservice = new ArrayList<>();
    private ListView refreshableView;
    private TextView cancel;
    /**
     * Mode read from the "orderid" extra, 0 when absent; the click callback in initData branches
     * on it.
     */
    private int count;
    private DataCompany databaseManger;
    private ProgressBar companyPro;
    private TintDialogCom tintDialogCom;

    /**
     * Set only by the EventBus handler and passed on to each new adapter and to the map screen;
     * stays null until that event arrives.
     */
    private String edit_authority;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            CompanyService.provinceAndCity = (ProvinceAndCity) savedInstanceState.getSerializable("company");
        }
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_company_name);
        EventBus.getDefault().register(this);

        // The database is opened per logged-in username, so one user's company list is kept apart
        // from another's.
        DataCompany.initializeInstance(this, LoginMessage.getInstance().username); //公司名称数据库
        databaseManger = DataCompany.getInstance();
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        // Mode values handled in initData are 0, 1 and 3; any other value takes the final branch.
        count = intent.getIntExtra("orderid", 0);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The fetch runs on a worker thread, and its messages reach handler only after onCreate
        // has returned on the UI thread.
        refreshComname(); //公司列表

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        status_bar = (View) findView(R.id.status_bar);  //系统状态栏
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);

        dingwei = (ImageView) findViewById(R.id.dingwei);
        dingwei.setOnClickListener(onClickListener);

        listView = (PullToRefreshListView) findViewById(R.id.listView);

        refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(2);

        cancel = (TextView) findViewById(R.id.cancel); //取消搜索框
        cancel.setOnClickListener(onClickListener);

        newCompany = (ImageView) findViewById(R.id.newcompany);

        sousuo = (EditText) findViewById(R.id.sousuo);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the cancel button and replaces the list with search
                // results; a toast warns when nothing matches, but the empty result is still
                // shown.
                if (!s.toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                    // Only text made entirely of CJK ideographs matches: "北京" searches by name,
                    // while "bj" or mixed text like "北a" goes to the initials branch.
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        getservice = databaseManger.getworkcontacts(s.toString());//公司搜索
                        if (getservice.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wupipeijieguo));
                        }
                        initData(getservice);
                    } else {
                        String args1 = s.toString();
                        // Apostrophes are removed and the text is reduced to pinyin initials
                        // before the English-key database search.
                        String pingyin = Utils.getPinYinHeadChar(args1.replace("'", ""));
                        getservice = databaseManger.getworkcontactseng(pingyin);
                        if (getservice.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wupipeijieguo));
                        }
                        initData(getservice);
                    }
                } else {
                    // Clearing the results lets later refresh messages redraw again; the
                    // network/cache list wins, with the database list as fallback when it is
                    // empty.
                    getservice.clear();
                    if (list.size() == 0) {
                        initData(mylist);
                    }else {
                        initData(list);
                    }
                }
            }
        });

        sousuo.setOnClickListener(onClickListener);

        go = findViewById(R.id.go);
        go.setOnClickListener(onClickListener);

        newCompany.setOnClickListener(onClickListener);

        companyPro = (ProgressBar) findViewById(R.id.companyprogress);

        //下拉刷新
        initRefreshListView(listView);
        setRefreshListViewListener(listView);

        // The cached string holds ';'-separated entries of the form "id:name", each part
        // Base64-encoded and the name in GBK; an entry without ':' is skipped, so "A:B;C" yields
        // one company.
        if (list.size() == 0) {
            //读取缓存的公司名称
            Context mcontext = MyApplication.getContext();
            SharedPreferences preferences = mcontext.getSharedPreferences("Companyinfo", MODE_PRIVATE);
            String info_com = preferences.getString("company", "");
            if (!info_com.equals("")) {
                String[] b = info_com.split("\\;");

                for (int i = 0; i < b.length; i++) {
                    String[] x = b[i].split("\\:");
                    String company_name = null;
                    if (x.length > 1) {
                        try {
                            company_name = BASE64.base64Decode(x[1], "GBK");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String company_id_s = BASE64.base64Decode(x[0]);
                        User user = new User(company_name, company_id_s, "", "", "", "");
                        list.add(user);
                    }
                }

            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; message 7 is sent only when the database has rows, so an
                // empty database leaves the current list in place.
                mylist = databaseManger.getworkcontactsAll();
                System.out.println("数据库的数据=" + mylist.size());
                if (mylist != null && mylist.size() > 0) {
                    handler.sendEmptyMessage(7);
                }
            }
        }).start();
    }

    /*
     *    判断权限
     */
    public void showContacts() {
        // All four permissions must be held to open the map directly; otherwise all four are
        // requested together, and the result arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ) {
            //有权限
            Intent i = new Intent();
            // Passes on the edit permission received from EventBus, which is null if no event has
            // arrived yet.
            i.putExtra("edit_authority", edit_authority);
            i.setClass(this, MarkerClusterDemo.class);
            startActivity(i);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        } else {
            //没权限
            ActivityCompat.requestPermissions(this,
                    new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE},
                    BAIDU_READ_PHONE_STATE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == BAIDU_READ_PHONE_STATE) {
            // Only the first result, coarse location, decides whether the map opens, as in
            // CompanyName2; an interrupted request gives an empty array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent();
                i.putExtra("edit_authority", edit_authority);
                i.setClass(this, MarkerClusterDemo.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Toast.makeText(this, MyApplication.getContext().getString(R.string.fangwenbeijujue), Toast.LENGTH_SHORT).show();
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only an admin role ("1") or a user with the add-customer flag "1" gets the name
            // dialog; the dialog's callback shows the spinner and starts the network request.
            if (v.getId() == newCompany.getId()) {
                //判断权限

                if (Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().addCustomer.equals("1")) {
                    tintDialogCom = new TintDialogCom(CompanyName.this);
                    tintDialogCom.init();
                    tintDialogCom.setCallback(new TintDialogCom.Callback() {
                        @Override
                        public void back(String s) {
                            companyPro.setVisibility(View.VISIBLE);
                            newCompany(s);
                        }
                    });
                } else {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.nimeiyoutianjikehuquanxian));
                }
            } else if (v.getId() == go.getId()) {
                Utils.finish(CompanyName.this);
            } else if (v.getId() == R.id.cancel) {
                // Setting empty text fires afterTextChanged, which drops the search results and
                // restores the full list.
                sousuo.setText("");
                //隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
            } else if (v.getId() == R.id.sousuo) {
                cancel.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.dingwei) {
                showContacts();
            }
        }
    };

    /**
     * Created while the activity is being built, so messages run on that thread; the what codes
     * are 1 network failure, 2 server notice, 4 created company, 5 refresh done, 6 empty fetch and
     * 7 database loaded. Returning false lets no other handling follow.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                companyPro.setVisibility(View.INVISIBLE);
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 2) {
                Bundle bundle = msg.getData();
                String string = bundle.getString("tishi");
                new TintDialogtishi(CompanyName.this).init(string);
                companyPro.setVisibility(View.INVISIBLE);
            } else if (msg.what == 4) {
                Bundle bundle = msg.getData();
                User user = (User) bundle.getSerializable("user");
                // The created company comes from message 4 and goes into the current adapter.
                adapter.refresh(user);
                companyPro.setVisibility(View.INVISIBLE);
            } else if (msg.what == 5) {
                if (getservice.size() == 0) {
                    companyPro.setVisibility(View.INVISIBLE);
                    initData(list);
                }
                listView.onRefreshComplete();
            } else if (msg.what == 6) {
                listView.onRefreshComplete();
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyouzhaodaogongsiliebiao));
            } else if (msg.what == 7) {
                companyPro.setVisibility(View.INVISIBLE);
                if (getservice.size() == 0) {
                    initData(mylist);
                }
                listView.onRefreshComplete();
            }
            return false;
        }
    });

    /*
     *  新增公司
     */
    private void newCompany(String companyname) {
        // The single-argument encode uses the platform default charset.
        final String companyn = URLEncoder.encode(companyname);
        //一个公司新增请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                User user = getNetWork.newCompany(companyn, databaseManger);
                // The returned User's phone field carries a status: "01" means a network error,
                // "02" means a notice in s3, and any other value means a company was created.
                if (user.phone.equals("01")) {
                    handler.sendEmptyMessage(1);
                } else if (user.phone.equals("02")) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("tishi", user.s3);
                    message.what = 2;
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    message.what = 4;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

            }
        }).start();

    }


    private void initData(List<User> user_list) {

        // A fresh adapter and callback are built for each list; the callback's first argument is
        // the company id and the second carries the name.
        adapter = new CompanyNmaeList_Adapter(CompanyName.this, user_list, 2, true, edit_authority);
        listView.setAdapter(adapter);

        adapter.setButreturn(new CompanyNmaeList_Adapter.Butreturn() {
            @Override
            public void back(String s, String uId,int position,String is_service1,String is_service,String is_group) {
                if (count == 0) {
                    Utils.finish(CompanyName.this);
                } else if (count == 1) {
                    // The id string must be numeric, or parseInt throws NumberFormatException.
                    int orderid = Integer.parseInt(s);
                    Intent intent = new Intent();
                    intent.setClass(CompanyName.this, Corporateservice.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("uId", s);
                    intent.putExtra("is_service", is_service);
                    intent.putExtra("is_group", is_group);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (count == 3) {
                    // In mode 3 the chosen id and name are posted on EventBus for a waiting
                    // screen, and this one closes.
                    Workordercomp workordercomp = new Workordercomp();
                    workordercomp.companyid = s;
                    workordercomp.companyname = uId;
                    EventBus.getDefault().post(workordercomp);
                    Utils.finish(CompanyName.this);
                } else {
                    // The default branch repeats mode 1 but also sends "laiyuan" = 3 to the
                    // service screen.
                    int orderid = Integer.parseInt(s);
                    Intent intent = new Intent();
                    intent.setClass(CompanyName.this, Corporateservice.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("laiyuan", 3);
                    intent.putExtra("uId", s);
                    intent.putExtra("is_service", is_service);
                    intent.putExtra("is_group", is_group);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

            }
        });

    }


    /**
     * 下拉刷新刷新公司名称
     */
    public void refreshComname() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                // The list fetch blocks this worker thread; its result is stored in list and
                // announced through messages 6 and 5.
                List<User> c = getNetWork.getCompanys(databaseManger);
                if (c.size() == 0) {
                    handler.sendEmptyMessage(6);
                }
                // Assigned on the worker thread and read by handler and the search watcher on the
                // UI thread.
                list = c;
                handler.sendEmptyMessage(5);
            }
        }).start();
    }

    private void setRefreshListViewListener(PullToRefreshListView refreshListView) {

        // Each pull starts a new fetch, and handler case 5 or 6 ends the refreshing state.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                refreshComname();
            }
        });
    }

    //******************************下拉刷新*********************************************************************
    //初始化下拉刷新ListView
    public void initRefreshListView(PullToRefreshListView listView) {

        // Labels are set only for pulling from the top; the bottom loading layout keeps its
        // defaults.
        ILoadingLayout startLabels = listView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));// 下拉刷新
        startLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));// 正在刷新...
        startLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));// 放开刷新...


    }
// ***************************************************************************************************************

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror.removeactivityList(this);
        ActivityColleror2.removeActivitymain(this);
        // Dropping pending messages keeps late worker-thread results from touching views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // provinceAndCity is static, so it is saved here and put back at the start of onCreate
        // when the activity is recreated.
        outState.putSerializable("company", CompanyService.provinceAndCity);
    }

    /**
     * Delivered on the main thread, so the button visibility can change directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final Advancedmodepermissionscompany role_authority) {
        // The add-company icon is made visible only when the received add flag is "0"; other
        // values leave it as it is.
        if (role_authority.add.equals("0")) {
            newCompany.setVisibility(View.VISIBLE);
        }

        // Adapters and the map screen get the new value only when they are created after this
        // point.
        edit_authority = role_authority.edit;

    }

}
