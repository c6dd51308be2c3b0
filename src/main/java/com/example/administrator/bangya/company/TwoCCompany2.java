/*
 * Lists the user's personal contacts for picking. The list loads on a worker thread through a
 * TwoCDatabase2 instance for the logged-in user, and the search box queries that instance. Every
 * tap ends the screen, posting the contact as an NnwWorkcontacts event and returning it as the
 * activity result. The field list keeps the last loaded set so that clearing the search restores
 * it, and a handler on the main thread applies each load.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.TwoCDatabase2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.ContactsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单里选择个人联系人：点选即返回（contatcsid, contatcsname）并发出 NnwWorkcontacts。extra: work
 */
public class TwoCCompany2 extends BaseActivity {
    private PullToRefreshListView listView;
    private EditText sousuo;
    private TextView cancel;
    private ProgressBar companyprogress;
    private TwoCDatabase2 databaseManger;
    /**
     * Holds the last successfully loaded contacts; they are shown again whenever the search text
     * is emptied.
     */
    private List<User> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_two_ccompany);
        // The instance is keyed by username alone, unlike the per-company tables of the company
        // contact screen.
        TwoCDatabase2.initializeInstance(this, LoginMessage.getInstance().username);
        databaseManger = TwoCDatabase2.getInstance();
        super.onCreate(savedInstanceState);
        // Starts with the empty list and fills it when getcontacts answers.
        initData(list);
        getcontacts();
    }

    @Override
    protected void initView() {
        View status_bar = findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(TwoCCompany2.this);
            }
        });
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        cancel = (TextView) findViewById(R.id.cancel);
        sousuo = (EditText) findViewById(R.id.sousuo);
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
                String text = s.toString();
                // Empty text restores the loaded list instead of querying the database.
                if (text.equals("")) {
                    cancel.setVisibility(View.INVISIBLE);
                    initData(list);
                    return;
                }
                cancel.setVisibility(View.VISIBLE);
                List<User> matches;
                // Only all-CJK text goes to getworkcontacts; anything else, such as "李b", has its
                // apostrophes stripped, is reduced by Utils.getPinYinHeadChar and is matched by
                // getworkcontactseng.
                if (text.matches("[\\u4e00-\\u9fa5]+")) {
                    matches = databaseManger.getworkcontacts(text);
                } else {
                    matches = databaseManger.getworkcontactseng(Utils.getPinYinHeadChar(text.replace("'", "")));
                }
                // An empty result still replaces the rows, so the list goes blank while the toast
                // shows.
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
                // Clearing the search restores the full list before the reload starts.
                sousuo.setText("");
                getcontacts();
            }
        });
    }

    /**
     * The tap callback captures users, so position refers to the rows on screen, filtered or full.
     */
    private void initData(List<User> users) {
        ContactsListAdapter adapter = new ContactsListAdapter(this, users, 1, false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String contactId, String name, int position, String type, String is_service, String is_group) {
                // The contact is sent both ways, as an event and as the result with id, name and
                // phone, and then the screen closes.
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
            }
        });
    }

    private void getcontacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; databaseManger goes along with the request.
                List<User> users = new GetNetWork().getTwoCContactas(databaseManger);
                Message message = new Message();
                // An empty result becomes code 1, which only shows a toast and leaves the previous
                // rows.
                message.what = users.size() == 0 ? 1 : 2;
                message.obj = users;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Built on the main thread while the activity is constructed, so its callback may update the
     * list view.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            listView.onRefreshComplete();
            companyprogress.setVisibility(View.GONE);
            if (msg.what == 1) {
                Utils.showShortToast(MyApplication.getContext(), getString(R.string.weihuoqulianxiren));
            } else {
                list = (List<User>) msg.obj;
                initData(list);
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so that a reply arriving after the activity is destroyed
        // does not touch views.
        handler.removeCallbacksAndMessages(null);
    }
}
