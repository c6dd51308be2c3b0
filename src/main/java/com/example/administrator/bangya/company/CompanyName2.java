/*
 * An Android screen that lets the user pick a company (customer) from a list and, depending on the
 * "orderid" extra, hands the choice back to its caller. The list is filled from three sources: ids
 * and names cached in SharedPreferences, the local DataCompany2 database, and a network fetch.
 * Background threads do the database and network work and report to the main-thread handler by
 * message code. Typing in the search box filters the database by Chinese text or by pinyin
 * initials, and clearing it restores the full list. Users with permission can also create a new
 * company, and an EventBus event controls the add button and the edit permission.
 */
package com.example.administrator.bangya.company;

import android.Manifest;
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
import com.example.administrator.bangya.database.DataCompany2;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.CompanyNmaeList_Adapter2;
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

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so the event handler at the
 * end only fires while the activity is alive.
 */
public class CompanyName2 extends BaseActivity {
    private TextView cancel;
    private DataCompany2 databaseManger;
    private ListView refreshableView;
    private PullToRefreshListView listView;
    private CompanyNmaeList_Adapter2 adapter;
    private ImageView newCompany;
    /**
     * Selection mode read from the "orderid" extra, defaulting to 0. 0 stores the choice in the
     * static fields, 1 opens Corporateservice2, 3 posts a Workordercomp event, and any other value
     * returns the choice via setResult.
     */
    private int count;
    private EditText sousuo;
    /**
     * Written only in mode 0 just before finishing. Being static, they outlive this activity
     * instance.
     */
    public static String companyid, companyname;
    private InputMethodManager imm;
    private ProgressBar companyPro;
    private TintDialogCom tintDialogCom;
    private View go;
    private ImageView dingwei;
    /**
     * Null until an Advancedmodepermissionscompany event arrives. It is passed to each new adapter
     * and to the map screen.
     */
    private String edit_authority;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the static value that onSaveInstanceState stored under the same "company" key.
        if (savedInstanceState != null) {
            //恢复被保存的状态数据
            CompanyService.provinceAndCity = (ProvinceAndCity) savedInstanceState.getSerializable("company");
        }
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(CompanyName2.this);
        setContentView(R.layout.activity_company_name);
        EventBus.getDefault().register(this);
        // The database must be initialised for the logged-in username before getInstance is called
        // on the next line.
        DataCompany2.initializeInstance(this, LoginMessage.getInstance().username);
        databaseManger = DataCompany2.getInstance();
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);//将页面添加到队列中
        count = getIntent().getIntExtra("orderid", 0);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Starts the network load in the background. Its result reaches the handler as message 5,
        // preceded by message 6 when the list is empty.
        refreshComname();
        super.onCreate(savedInstanceState);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == newCompany.getId()) {
                // Adding is allowed when role is "1" or addCustomer is "1"; otherwise only a toast
                // is shown.
                if (Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().addCustomer.equals("1")) {
                    tintDialogCom = new TintDialogCom(CompanyName2.this);
                    tintDialogCom.init();
                    tintDialogCom.setCallback(new TintDialogCom.Callback() {
                        @Override
                        public void back(String name) {
                            companyPro.setVisibility(View.VISIBLE);
                            // Shows the progress bar; the handler hides it again on message 1, 2
                            // or 4.
                            newCompany(name);
                        }
                    });
                } else {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.nimeiyoutianjikehuquanxian));
                }
            } else if (v.getId() == go.getId()) {
                Utils.finish(CompanyName2.this);
            } else if (v.getId() == cancel.getId()) {
                // Clearing the text also fires afterTextChanged with an empty string, which
                // restores the unfiltered list.
                sousuo.setText("");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
            } else if (v.getId() == sousuo.getId()) {
                cancel.setVisibility(View.VISIBLE);
            } else if (v.getId() == dingwei.getId()) {
                showContacts();
            }
        }
    };

    @Override
    protected void initView() {
        status_bar = (View) findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        dingwei = (ImageView) findViewById(R.id.dingwei);
        dingwei.setVisibility(View.GONE);
        dingwei.setOnClickListener(onClickListener);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(2);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(onClickListener);
        newCompany = (ImageView) findViewById(R.id.newcompany);
        sousuo = (EditText) findViewById(R.id.sousuo);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                    // Matches strings made only of CJK ideographs in U+4E00–U+9FA5. For example,
                    // "北京" searches by name, while "bj" or mixed input such as "北j" takes the
                    // pinyin-initials branch.
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")) {//模糊查询姓名，并更新到UI
                        getservice = databaseManger.getworkcontacts(s.toString());
                        if (getservice.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wupipeijieguo));
                        }
                        initData(getservice);
                    } else {
                        // Apostrophes are removed first; the remaining text is reduced to pinyin
                        // head characters and matched against the database's initials search.
                        String b = Utils.getPinYinHeadChar(s.toString().replace("'", ""));
                        getservice = databaseManger.getworkcontactseng(b);
                        if (getservice.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wupipeijieguo));
                        }
                        initData(getservice);
                    }
                } else {
                    //清空搜索时，网络列表为空则显示本地数据库的列表
                    getservice.clear();
                        if (list.size() == 0) {
                            initData(mylist);
                        } else {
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
        initRefreshListView(listView);
        setRefreshListViewListener(listView);
        // The network list is normally still empty here, so cached companies are shown first. The
        // stored value holds entries separated by ';', each "id:name" with both parts Base64. The
        // name is decoded as GBK and left null if decoding throws. Entries without a ':' are
        // skipped.
        if (list.size() == 0) {
            SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("Companyinfo", Context.MODE_PRIVATE);
            String companys = prefs.getString("company", "");
            if (!companys.equals("")) {
                String[] cono = companys.split("\\;");
                for (int i = 0; i < cono.length; i++) {
                    String[] comp = cono[i].split("\\:");
                    if (comp.length > 1) {
                        String name = null;
                        try {
                            name = BASE64.base64Decode(comp[1], "GBK");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String id = BASE64.base64Decode(comp[0]);
                        list.add(new User(name, id, "", "", "", ""));
                    }
                }
            }
        }
        // Reads every local company off the main thread and posts message 7 only when at least one
        // row exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mylist = databaseManger.getworkcontactsAll();
                System.out.println("数据库的数据=" + mylist.size());
                if (mylist != null && mylist.size() > 0) {
                    handler.sendEmptyMessage(7);
                }
            }
        }).start();

    }

    /**
     * Opens the map screen only when all four permissions are granted; otherwise it requests them
     * with request code 100.
     */
    public void showContacts() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
        ) {
            Intent intent1 = new Intent();//设置权限
            intent1.putExtra("edit_authority", edit_authority);
            intent1.setClass(this, MarkerClusterDemo.class);
            startActivity(intent1);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, BAIDU_READ_PHONE_STATE);
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches against the request made in
     * showContacts.
     */
    private int BAIDU_READ_PHONE_STATE = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == BAIDU_READ_PHONE_STATE) {
            // Only the first result, coarse location, decides whether the map screen opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent1 = new Intent();//设置权限
                intent1.putExtra("edit_authority", edit_authority);
                intent1.setClass(CompanyName2.this, MarkerClusterDemo.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Toast.makeText(CompanyName2.this, MyApplication.getContext().getString(R.string.fangwenbeijujue), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * list holds network or cached companies, mylist holds local database rows, and getservice
     * holds current search matches. While getservice is non-empty, messages 5 and 7 leave the
     * displayed search results untouched.
     */
    public List<User> list = new ArrayList<>();
    public List<User> mylist = new ArrayList<>();
    private List<User> getservice = new ArrayList<>();

    /**
     * Created on the main thread, so every message below runs there. Codes: 1 is create failed, 2
     * is a server prompt, 4 is a created company, 5 is the network list loaded, 6 is an empty
     * network list, and 7 is the local list loaded.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                companyPro.setVisibility(View.INVISIBLE);
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 2) {
                String s3 = msg.getData().getString("tishi");
                new TintDialogtishi(CompanyName2.this).init(s3);
                companyPro.setVisibility(View.INVISIBLE);
            } else if (msg.what == 4) {
                User user = (User) msg.getData().getSerializable("user");
                // Adds the newly created company through the existing adapter rather than
                // rebuilding the list.
                adapter.refresh(user);
                companyPro.setVisibility(View.INVISIBLE);
            } else if (msg.what == 5) {
                if (getservice.size() == 0) {
                    companyPro.setVisibility(View.INVISIBLE);
                    initData(list);
                }
                // Ends the pull-to-refresh animation whether or not the list was replaced.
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

    /**
     * The name is URL-encoded on the caller's thread before the request runs in the background.
     * The returned User's phone field carries the status: "01" sends message 1, "02" sends message
     * 2 with s3 as the prompt, and anything else sends message 4 with the user.
     */
    private void newCompany(String name) {
        String urlname = URLEncoder.encode(name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                User user = new GetNetWork().newCompany(urlname);
                if (user.phone.equals("01")) {//数据新增失败的时候判断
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

    /**
     * Builds a fresh adapter on every call, so the click callback below and the current
     * edit_authority are attached anew each time. The callback branches on count.
     */
    private void initData(List<User> getcompany) {
        adapter = new CompanyNmaeList_Adapter2(this, getcompany, 2, true, edit_authority);
        listView.setAdapter(adapter);
        /*
        * applyid  客户ID
        * name 客户名称
        * */
        adapter.setButreturn(new CompanyNmaeList_Adapter2.Butreturn() {

            @Override
            public void back(String applyid, String name, int position, String code) {
                if (count == 0) {
                    companyname = name;
                    companyid = applyid;
                    Utils.finish(CompanyName2.this);
                } else if (count == 1) {
                    // The id must be numeric here; Integer.parseInt throws NumberFormatException
                    // otherwise.
                    int orderid = Integer.parseInt(applyid);
                    Intent intent4 = new Intent();
                    intent4.setClass(CompanyName2.this, Corporateservice2.class);
                    intent4.putExtra("orderid", orderid);
                    intent4.putExtra("uId", applyid);
                    startActivity(intent4);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (count == 3) {
                    Workordercomp workordercomp = new Workordercomp();
                    workordercomp.companyid = applyid;
                    workordercomp.companyname = name;
                    EventBus.getDefault().post(workordercomp);
                    Utils.finish(CompanyName2.this);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("companyname", name);
                    intent.putExtra("companyid", applyid);
                    // -1 is the value of Activity.RESULT_OK.
                    setResult(-1, intent);
                    finish();
                }


            }
        });
    }

    /**
     * Runs on each pull-down as well. With an empty result it sends message 6, then still replaces
     * list and sends message 5. That shows an empty list unless a search is active.
     */
    public void refreshComname() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                List<User> user = getNetWork.getCompanys(databaseManger);
                if (user.size() == 0) {
                    handler.sendEmptyMessage(6);
                }
                list = user;
                handler.sendEmptyMessage(5);
            }
        }).start();
    }

    private void setRefreshListViewListener(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                refreshComname();
            }
        });
    }

    /**
     * Sets the labels only for the pull-from-start indicator (true, false), not the end one.
     */
    public void initRefreshListView(PullToRefreshListView pullRefreshList) {
        ILoadingLayout startLabels = pullRefreshList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel((MyApplication.getContext().getString(R.string.zhengzaishuaxin)));// 刷新时
        startLabels.setReleaseLabel((MyApplication.getContext().getString(R.string.fangkaishuaxin)));// 下来达到一定距离时，显示的提示
    }

    /**
     * Mirrors onCreate by removing the activity from both collectors and unregistering from
     * EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror.removeactivityList(this);
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        //保存数据。
        savedInstanceState.putSerializable("company", CompanyService.provinceAndCity);
    }


    /**
     * Delivered on the main thread. An add value of "0" reveals the new-company button. The edit
     * value only reaches adapters built by later initData calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Advancedmodepermissionscompany advancedmodepermissionscompany) {
        if (advancedmodepermissionscompany.add.equals("0")) {
            newCompany.setVisibility(View.VISIBLE);
        }
        edit_authority = advancedmodepermissionscompany.edit;
    }
}
