/*
 * Lists the company's customers in a pull-to-refresh list that can be searched by Chinese text or
 * by pinyin initials. It either opens a customer's detail screen or, when started with a non-empty
 * "work" extra, hands the picked customer back through static fields and finishes. onCreate sets
 * up EventBus and the per-user TwoCDatabase, shows an empty list, then starts getworkcontacts.
 * That method fetches on a background thread and replaces the list field, then posts to handler,
 * which rebinds the adapter on the main thread. Searches rebuild the adapter from database queries
 * and leave the list field untouched, so clearing the search restores the last fetched set.
 */
package com.example.administrator.bangya.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.TwoCDatabase;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.ContactsListAdapter;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissions;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also receives NewContacts and Advancedmodepermissions events from EventBus between onCreate and
 * onDestroy.
 */
public class TwoCCompany extends BaseActivity implements View.OnClickListener {
    private View go,status_bar;
    private TwoCDatabase databaseManger;
    private PullToRefreshListView listView;
    private InputMethodManager imm;
    private ListView refreshableView;
    private View sousuokuang;//搜索框
    private EditText sousuo;//搜索
    private View fangdajing;//放大镜
    private TextView cancel;//取消搜索
    private ProgressBar companyprogress;//联系人刷新进度
    private ImageView tianjia;
    private ContactsListAdapter adapter;
 /**
  * A non-null, non-empty value switches the screen into picker mode, both for the add button and
  * for list item taps.
  */
 private String work;
    /**
     * Static, so the calling screen can read the pick after this one finishes; nothing here sets
     * it back to false.
     */
    public static boolean iscon = false;// 是否选中客户 工作人
    public static String conid, conname;// 选中客户 联系人或者 工作人员  名称 id

    /**
     * Set only by an Advancedmodepermissions event, so it stays null until one arrives and is
     * passed on as is.
     */
    private String edit_authority;//添加修改权限
    /**
     * Holds the full unfiltered set; the fetch thread swaps in a new list object, and handler
     * reads it on the main thread.
     */
    private List<User> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);//A transparent status bar
        StatusBarUtil.StatusBarLightMode(this);//实现状态栏图标和文字颜色为暗色
        setContentView(R.layout.activity_two_ccompany);
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);
        EventBus.getDefault().register(this);
        // The database is opened for the logged-in username before getInstance, so each user's
        // contacts are kept apart.
        TwoCDatabase.initializeInstance(this, LoginMessage.getInstance().username);
        databaseManger = TwoCDatabase.getInstance();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        work=getIntent().getStringExtra("work");

        super.onCreate(savedInstanceState);
        // Starts with an empty adapter so the list is usable before the fetch in getworkcontacts
        // finishes.
        initData(list);
        getworkcontacts();
    }

    @Override
    protected void initView() {
        status_bar = (View) findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        sousuokuang = findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing = findViewById(R.id.fangdajing);
        tianjia = (ImageView) findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed when role is "1" or addCustomer is "1"; any other combination
                // only shows the no-permission toast.
                if (Role_authority.getInstance().role.equals("1")||Role_authority.getInstance().addCustomer.equals("1")){
                    Intent intent = new Intent();
                    intent.setClass(TwoCCompany.this, AddCorporate.class);
                    if (work!=null&&!work.equals("")){//客户拜访添加客户
                        // Marks AddCorporate as launched from the visit flow; in normal mode no
                        // extra is sent.
                        intent.putExtra("laiyuan",1);
                    }
                    TwoCCompany.this.startActivity(intent);
                    TwoCCompany.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.nimeiyoutianjikehuquanxian));
                }
            }
        });
        sousuo = (EditText) findViewById(R.id.sousuo);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            sousuo.setText("");
            }
        });
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Non-empty text filters from the database; empty text falls to the else branch,
                // which shows the full list again.
                if (!s.toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                    //匹配中文
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        List<User> matches = databaseManger.getworkcontacts(s.toString());
                        if (matches.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.wupipeijieguo));
                        }
                        initData(matches);
                    } else {
                        //EditText编辑框内容不是中文时按拼音首字母搜索
                        String sousuowenzi = Utils.getPinYinHeadChar(s.toString().replace("'", ""));
                        List<User> matches = databaseManger.getworkcontactseng(sousuowenzi);
                        if (matches.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.wupipeijieguo));
                        }
                        // An empty result still rebinds, so the list shows nothing alongside the
                        // toast.
                        initData(matches);
                    }
                } else {
                    cancel.setVisibility(View.INVISIBLE);
                    initData(list);
                }
            }
        });
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setVisibility(v.VISIBLE);
                sousuo.setHint(MyApplication.getContext().getString(R.string.search));
                fangdajing.setVisibility(View.GONE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(v.VISIBLE);
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.getRefreshableView().setDividerHeight(2);
        go = findViewById(R.id.go);
        go.setOnClickListener(this);
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        initRefreshListView(listView);
        setRefreshListViewListener(listView);
    }

    /**
     * Sorts the given list in place before binding, so the list field itself ends up sorted when
     * it is passed in.
     */
    private void initData(final List<User> list) {
        Collections.sort(list);
        // A fresh adapter is built on every call, and the adapter field always points at the
        // latest one, which onReceiveMessage adds to.
        adapter = new ContactsListAdapter(this, list,1,false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String contactId,String conname,int position,String type,String is_service, String is_group) {
                // In picker mode the tap only records the id and name in the static fields and
                // closes, so no detail screen opens.
                if (work!=null&&!work.equals("")){
                     iscon=true;
                     conid=contactId;
                     TwoCCompany.conname=conname;
                     TwoCCompany.this.finish();
                }else {
                    Intent intent = new Intent(TwoCCompany.this, Company_service_info.class);
                    intent.putExtra("cId", contactId);//客户id
                    intent.putExtra("name",conname);//客户名称
                    intent.putExtra("is_service",is_service);//是否是服务商
                    intent.putExtra("is_group",is_group);//是否是集团客户
                    // Forwards whatever edit permission the last Advancedmodepermissions event
                    // delivered, which may still be null.
                    intent.putExtra("edit_authority",edit_authority);//添加修改权限

                    TwoCCompany.this.startActivity(intent);
                    TwoCCompany.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Back finishes through Utils; a tap on the search box reveals the input and cancel button
        // and hides the magnifier.
        if (v.getId() == go.getId()) {
            Utils.finish(this);
        } else if (v.getId() == sousuokuang.getId()) {
            cancel.setVisibility(v.VISIBLE);
            sousuo.setVisibility(v.VISIBLE);
            fangdajing.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onCreate and on every pull-to-refresh, so two fetch threads can run at once and
     * the one that finishes last sets list.
     */
    public void getworkcontacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty network result is treated as no data, and the contacts already stored
                // in the database are used instead.
                List<User> list1 = new GetNetWork().getTwoCContactas(  databaseManger);
                if (list1.size() == 0) {
                    list = databaseManger.getworkcontactsAll();
                    if (list.size() > 0) {
                        // Message 2 means there is data to show; message 1 means neither the
                        // network nor the database had any contacts.
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    list = new ArrayList<>(list1);
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Built while the activity is constructed on the main thread, so both messages are handled
     * there and can touch views safely.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Both cases stop the refresh spinner and hide the progress bar; only message 2
                // rebinds the list.
                listView.onRefreshComplete();
                companyprogress.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.weihuoqulianxiren));
            } else if (msg.what == 2) {
                listView.onRefreshComplete();
                companyprogress.setVisibility(View.GONE);
                initData(list);
            }
            // Returning false lets the Handler's own handleMessage also run, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    //刷新
    private void setRefreshListViewListener( PullToRefreshListView listView_2) {
        listView_2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the text fires afterTextChanged, which briefly rebinds the old full
                // list before the new fetch replaces it.
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(sousuo.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
                // Refetches from the network and database, and the result is rebound through
                // handler.
                getworkcontacts();
            }
        });
    }

    public void initRefreshListView(PullToRefreshListView listView_2) {
        // 获取到顶部布局
        ILoadingLayout endLabels = listView_2.getLoadingLayoutProxy(true, false);
        // 设置下拉松开刷新时的提示语
        endLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));//放开刷新
        // 设置加载时的提示语
        endLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));//正在刷新
        // 设置下拉刷新提示语
        endLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));//下拉刷新
    }

    @Override
    protected void onDestroy() {
        // Unregistering matches the register in onCreate, so no further events reach this
        // destroyed activity.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeactivityList(this);
        EventBus.getDefault().unregister(this);
        // Drops the shared toast reference held by Utils when this screen goes away.
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    // 加载新添加的联系人
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NewContacts mMessageEvent) {
        // The new contact goes straight into the current adapter, which may be showing search
        // results rather than the full list.
        User u = new User(mMessageEvent.realName, mMessageEvent.cId, mMessageEvent.mobile,"","","");
        adapter.refresh(u);
        // Chinese names are stored with their pinyin initials as the search key; any other name is
        // stored as its own key, so later initials searches can find it.
        if (Utils.isChinese(mMessageEvent.realName)) {
                String s = Utils.getPinYinHeadChar(mMessageEvent.realName);
                databaseManger.addworkcontacts(mMessageEvent.realName, mMessageEvent.cId, mMessageEvent.mobile,s, "", "", "");
        } else {
            databaseManger.addworkcontacts(mMessageEvent.realName, mMessageEvent.cId, mMessageEvent.mobile,mMessageEvent.realName, "", "", "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Advancedmodepermissions mMessageEvent) {

        // Only "0" shows the add button; other values leave its visibility as it was.
        if (mMessageEvent.add.equals("0")){
            tianjia.setVisibility(View.VISIBLE);
        }
        // Stored for the detail screen, which receives it as the edit_authority extra on each item
        // tap.
        edit_authority=mMessageEvent.edit;
    }

}
