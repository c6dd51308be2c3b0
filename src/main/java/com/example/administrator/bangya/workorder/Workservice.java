/*
 * Loads the full list of service entries on a worker thread through GetNetWork. The handler shows
 * that list on message 1 or a network toast on message 2. Typing in the search box filters through
 * the local work database instead, and clearing it shows the full list again. A tap writes the
 * choice into the static fields and finishes with RESULT_OK, so the caller reads the pick from
 * those fields rather than from a result intent.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataBaseMangerWork;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择工单服务人员 (组/人). 选中后 isser 为 true, serid 为 "组id/人id", sername 为显示名
 */
public class Workservice extends BaseActivity {
    /**
     * These fields are static, so they outlive this screen; isser is cleared in onCreate so a pick
     * from an earlier launch is not read as a new one.
     */
    public static boolean isser;
    public static String serid;
    public static String sername;

    /**
     * users and names are parallel lists that show rebuilds together; names backs the adapter and
     * users gives the tapped entry.
     */
    private final List<User> users = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private DataBaseMangerWork dataBaseMangerWork;
    /**
     * all starts empty and is replaced from the worker thread before message 1 is sent, so an
     * empty search before loading finishes shows nothing.
     */
    private List<User> all = new ArrayList<>();

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                show(all);
            } else if (msg.what == 2) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            }
            return false;
        }
    });

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workservice);
        isser = false;
        // The database manager is initialised for the logged-in user name before getInstance is
        // used.
        DataBaseMangerWork.initializeInstance(this, LoginMessage.getInstance().username);
        dataBaseMangerWork = DataBaseMangerWork.getInstance();
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isser = true;
                serid = users.get(position).getCompanid();
                sername = users.get(position).getName();
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditText sousuo = (EditText) findViewById(R.id.sousuo);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a blank or whitespace-only query show the full list.
                String key = s.toString().trim();
                if (key.equals("")) {
                    show(all);
                } else {
                    // 先按名称查, 查不到再按拼音首字母查
                    List<User> found = dataBaseMangerWork.getworkservice(key);
                    if (found.size() == 0) {
                        found = dataBaseMangerWork.getworkserviceeng(key);
                    }
                    show(found);
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<User> list = new GetNetWork().getWorkService(dataBaseMangerWork);
                if (list == null) {
                    // A null list from the network call counts as a failure.
                    handler.sendEmptyMessage(2);
                } else {
                    all = list;
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    private void show(List<User> list) {
        users.clear();
        users.addAll(list);
        names.clear();
        for (User user : list) {
            names.add(user.getName());
        }
        // Both lists are refilled before notifying, so the adapter never sees them out of step.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped so show is not run on a destroyed screen; the
        // worker thread itself is not stopped.
        handler.removeCallbacksAndMessages(null);
    }
}
