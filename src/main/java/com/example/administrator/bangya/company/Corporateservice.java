/*
 * Shows one company's contacts in a pull-to-refresh list that can be searched against a local
 * table for that company, and either returns the tapped contact to the caller or opens its detail
 * page. onCreate reads the extras, binds DataCompanyServce1 to this company's table, shows the
 * current list and starts getcontacts on a worker thread. The handler brings the result back to
 * the main thread and rebuilds the adapter. The field list keeps the full loaded set so that
 * clearing the search can restore it, while search results come from databaseManger queries.
 * EventBus delivers newly added contacts and the add/edit permissions, so the activity stays
 * registered from onCreate until onDestroy.
 */
package com.example.administrator.bangya.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataCompanyServce1;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.ContactsListAdapter;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司的联系人列表。extras: uId（公司 id）, orderid, is_service, is_group, laiyuan（3 = 选择联系人后返回）。
 * 选择时发出 NnwWorkcontacts 并以 contatcsid/contatcsname 返回结果；否则打开联系人详情。
 */
public class Corporateservice extends BaseActivity {
    private PullToRefreshListView listView;
    private EditText sousuo;
    private TextView cancel;
    private ImageView tianjia;
    private ProgressBar companyprogress;
    private ContactsListAdapter adapter;
    private DataCompanyServce1 databaseManger;
    /**
     * edit_authority stays null until an Advancedmodepermissions event arrives; after that it is
     * passed to each detail page.
     */
    protected String uId, is_service, is_group, edit_authority;
    /** True when a tap picks the contact for the caller. */
    protected boolean pick;
    /**
     * Holds the contacts from the last successful load; initData(list) falls back to it whenever
     * the search box is emptied.
     */
    private List<User> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_two_ccompany);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        uId = intent.getStringExtra("uId");
        is_service = intent.getStringExtra("is_service");
        is_group = intent.getStringExtra("is_group");
        // The OR keeps a true value set before this runs: Corporateservice2 sets pick and then
        // calls this method, so its pick mode holds even without laiyuan 3.
        pick = pick || intent.getIntExtra("laiyuan", 0) == 3;
        // One cache table per company; the shared instance is dropped so this company's table is used.
        if (DataCompanyServce1.getInstance() != null) {
            DataCompanyServce1.getInstance().setnull();
        }
        // The table name is "companyservice" followed by the company id, under the logged-in
        // username; for uId "12" it is "companyservice12".
        DataCompanyServce1.initializeInstance(this, LoginMessage.getInstance().username, "companyservice" + uId);
        databaseManger = DataCompanyServce1.getInstance();
        super.onCreate(savedInstanceState);
        // initData and the handler use listView, which initView assigns, so they must not run
        // before the views are bound.
        initData(list);
        getcontacts();
    }

    @Override
    protected void initView() {
        View status_bar = findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        TextView title = (TextView) findViewById(R.id.title_name);
        String companyName = getIntent().getStringExtra("companyName");
        // Falls back to the generic title string when the caller passes no companyName.
        title.setText(companyName != null ? companyName : getString(R.string.gongsilianxiren));
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(Corporateservice.this);
            }
        });
        tianjia = (ImageView) findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed when role is "1" or addCustomer is "1"; otherwise only a toast
                // is shown and no screen opens.
                if (Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().addCustomer.equals("1")) {
                    Intent intent = new Intent(Corporateservice.this, AddCorporate.class);
                    intent.putExtra("uId", uId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Utils.showLongToast(MyApplication.getContext(), getString(R.string.nimeiyoutianjikehuquanxian));
                }
            }
        });
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        cancel = (TextView) findViewById(R.id.cancel);
        sousuo = (EditText) findViewById(R.id.sousuo);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides cancel and restores the
                // full list.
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
                String text = s.toString();
                // Empty text restores list instead of querying, so the screen shows the last
                // loaded set rather than the result of a table query.
                if (text.equals("")) {
                    cancel.setVisibility(View.INVISIBLE);
                    initData(list);
                    return;
                }
                cancel.setVisibility(View.VISIBLE);
                List<User> matches;
                // Only text made entirely of CJK ideographs goes to getworkcontacts; mixed input
                // such as "张a" and plain Latin letters take the other branch.
                if (text.matches("[\\u4e00-\\u9fa5]+")) {
                    matches = databaseManger.getworkcontacts(text);
                } else {
                    // Apostrophes are stripped before the text is converted with
                    // Utils.getPinYinHeadChar and matched by getworkcontactseng.
                    matches = databaseManger.getworkcontactseng(Utils.getPinYinHeadChar(text.replace("'", "")));
                }
                // A search with no match still rebuilds the list with the empty result, so the old
                // rows disappear while the toast shows.
                if (matches.size() == 0) {
                    Utils.showShortToast(MyApplication.getContext(), getString(R.string.wupipeijieguo));
                }
                initData(matches);
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the search first makes the list show the full set while the reload
                // runs.
                sousuo.setText("");
                getcontacts();
            }
        });
    }

    /**
     * Builds a new adapter each time a list is shown; the tap callback captures users, so position
     * indexes the list on screen, filtered or full, not necessarily list.
     */
    private void initData(List<User> users) {
        adapter = new ContactsListAdapter(this, users, 1, false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String contactId, String name, int position, String type, String is_service1, String is_group1) {
                // In pick mode the contact goes out twice, as an NnwWorkcontacts event for
                // subscribers and as the activity result with id, name and phone, and then the
                // screen closes.
                if (pick) {
                    NnwWorkcontacts nnw = new NnwWorkcontacts();
                    nnw.id = contactId;
                    nnw.realName = name;
                    EventBus.getDefault().post(nnw);
                    Intent data = new Intent();
                    data.putExtra("contatcsid", contactId);
                    data.putExtra("contatcsname", name);
                    data.putExtra("phone", users.get(position).phone);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // Otherwise the detail page gets the contact id plus this company's uId, both
                    // flags and edit_authority, which may still be null.
                    Intent intent = new Intent(Corporateservice.this, Company_service_info.class);
                    intent.putExtra("cId", contactId);
                    intent.putExtra("name", name);
                    intent.putExtra("uId", uId);
                    intent.putExtra("is_service", is_service);
                    intent.putExtra("is_group", is_group);
                    intent.putExtra("edit_authority", edit_authority);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
    }

    /**
     * Loads the company's contacts; with no reply the cached table is shown.
     */
    private void getcontacts() {
        // The request body wraps the company id in a one-element array; for example, uId "12"
        // gives {"uId":["12"]}.
        final String body = "{\"uId\":[\"" + uId + "\"]}";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; databaseManger is passed along with the request.
                List<User> users = new GetNetWork().getCompanyContacts(APIddress.GETCOMPANYSERVICEv1, body, databaseManger);
                Message message = new Message();
                // Null and empty results are both reported as code 1, so a company with no
                // contacts gets the same toast as a failed load.
                if (users == null || users.size() == 0) {
                    message.what = 1;
                } else {
                    message.what = 2;
                    message.obj = users;
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The refresh indicator and the progress bar are cleared for either outcome.
            listView.onRefreshComplete();
            companyprogress.setVisibility(View.GONE);
            if (msg.what == 1) {
                Utils.showShortToast(MyApplication.getContext(), getString(R.string.weihuoqulianxiren));
            } else if (msg.what == 2) {
                // A successful load replaces list, so a later clearing of the search restores this
                // newer set.
                list = (List<User>) msg.obj;
                initData(list);
            }
            return false;
        }
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NewContacts contacts) {
        // Hands a User built from the event's name, id and mobile, with the three remaining fields
        // empty, to whichever adapter is currently shown.
        adapter.refresh(new User(contacts.realName, contacts.cId, contacts.mobile, "", "", ""));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Advancedmodepermissions permissions) {
        // Only "0" in add makes the add button visible; nothing here hides it again.
        if (permissions.add.equals("0")) {
            tianjia.setVisibility(View.VISIBLE);
        }
        edit_authority = permissions.edit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a late network reply from touching views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
