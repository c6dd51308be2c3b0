/*
 * Activity for choosing copy recipients. It loads groups and people on a worker thread through
 * GetNetWork with two per-user databases, lists their names with a search box, and collects chosen
 * entries as Bean objects in a horizontal strip. The selection lives in the static beens list,
 * which each create resets from the "been" extra. On confirm the selection is returned in the
 * result bundle and the static ist flag is set. users and names are kept index-aligned, so a
 * tapped row maps to its User.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.example.administrator.bangya.database.DataBaseMangerGive;
import com.example.administrator.bangya.database.DataBasezu;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.visittask.User;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择抄送组和抄送人. 传入 "been" (已选的), 确定后返回 "beens", 并把 ist 置为 true
 */
public class Give extends BaseActivity {
    /**
     * Static, so the selection outlives the activity. onCreate replaces it with a fresh list each
     * time.
     */
    public static List<Bean> beens = new ArrayList<>();
    public static boolean ist;

    private final List<User> users = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    /**
     * The full loaded list. Search filters over it, and message 1 shows all of it.
     */
    private List<User> all = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private GiveRec giveRec;
    private DataBaseMangerGive dataBaseMangerGive;
    private DataBasezu dataBasezu;

    /**
     * Built with no looper argument, so it uses the looper of the thread creating the activity.
     * Messages from the loader thread are handled there.
     */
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
        setContentView(R.layout.activity_give);
        ist = false;
        beens = new ArrayList<>();
        List<Bean> been = (List<Bean>) getIntent().getSerializableExtra("been");
        if (been != null) {
            beens.addAll(been);
        }
        // Each database singleton is initialized for the current user name before getInstance is
        // called.
        DataBaseMangerGive.initializeInstance(this, LoginMessage.getInstance().username);
        dataBaseMangerGive = DataBaseMangerGive.getInstance();
        DataBasezu.initializeInstance(this, LoginMessage.getInstance().username);
        dataBasezu = DataBasezu.getInstance();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        giveRec = new GiveRec(getLayoutInflater(), beens);
        // GiveRec 已从 beens 里删掉点中的那一个
        giveRec.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Refreshes the strip with the shortened list.
                giveRec.ref(beens);
            }
        });
        recyclerView.setAdapter(giveRec);

        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User user = users.get(position);
                Bean bean = new Bean();
                bean.id = user.getCompanid();
                bean.name = user.getName();
                // 组为 "1", 人为 "2"
                bean.cont = "1".equals(user.phone) ? "1" : "2";
                bean.is = true;
                // contains relies on Bean's equals, so a repeated tap adds nothing only when
                // equals matches the new bean.
                if (!beens.contains(bean)) {
                    beens.add(bean);
                    giveRec.ref(beens);
                }
            }
        });
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ist is set before finishing so code that reads the static flag sees the confirm.
                // The bundle gets a copy of beens.
                ist = true;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("beens", new ArrayList<>(beens));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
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
                // Matching is a trimmed, case-insensitive substring test: "sal" matches "Sales
                // Team". An empty key matches every user with a name, and users with a null name
                // never appear in results.
                String key = s.toString().trim().toLowerCase();
                List<User> found = new ArrayList<>();
                for (User user : all) {
                    if (user.getName() != null && user.getName().toLowerCase().contains(key)) {
                        found.add(user);
                    }
                }
                show(found);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loading runs off the UI thread, and a null list means the fetch failed.
                List<User> list = new GetNetWork().getGive(dataBaseMangerGive, dataBasezu);
                if (list == null) {
                    handler.sendEmptyMessage(2);
                } else {
                    all = list;
                    // Message 1 shows the full list, replacing any filtered view typed before
                    // loading ended.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Both lists are rebuilt together, so row N in the ListView is users.get(N).
     */
    private void show(List<User> list) {
        users.clear();
        users.addAll(list);
        names.clear();
        for (User user : list) {
            names.add(user.getName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so a late load does not update the destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }
}
