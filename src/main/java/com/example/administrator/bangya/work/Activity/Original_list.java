/*
 * Loads the split tickets of one ticket on a worker thread and shows them with the ticket list
 * adapter. The worker only builds a Message; the Handler applies it on the main thread. It hides
 * the progress view, then fills the list, shows the empty notice or toasts a network error. Queued
 * messages are dropped in onDestroy.
 */
package com.example.administrator.bangya.work.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder_nav_fragment.Historicalfragment;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * The tickets split from, or split off with, ticket "ticketId" (SPLISTTICKETLIST), shown like the
 * ticket list; a row opens that ticket.
 */
public class Original_list extends BaseActivity {
    private WorkorderAdapter wa;
    private View progress;
    private TextView tishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_original_list);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        progress = findViewById(R.id.work_pro);
        tishi = findViewById(R.id.tishi);
        ListView listView = findViewById(R.id.listview);
        wa = new WorkorderAdapter(getLayoutInflater(), this, false);
        listView.setAdapter(wa);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(Original_list.this);
            }
        });
        // Both ids go into the query as given; a missing extra is written as the text null.
        final String ticketId = getIntent().getStringExtra("ticketId");
        final String rid = getIntent().getStringExtra("rid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.SPLISTTICKETLIST + "user_name=" + LoginMessage.getInstance().username +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid +
                        "&vendor_id=" + LoginMessage.getInstance().companyid + "&ticket_id=" + ticketId + "&rId=" + rid;
                String data = RequsetManagerApp.getInstance().get(url);
                // Starts as 3, the network-error case, so a null, empty or "100" response needs no
                // branch of its own.
                Message message = handler.obtainMessage(3);
                if (data != null && !data.equals("") && !data.equals("100")) {
                    try {
                        JsonObject object = new JsonParser().parse(data).getAsJsonObject();
                        // A code that does not read as a plain number, or any other parse failure,
                        // is caught and handled as case 2.
                        if (Integer.parseInt(String.valueOf(object.get("code"))) == 0) {
                            message.what = 1;
                            // Rows stay grouped in the inner lists that
                            // Historicalfragment.parseRows returns.
                            message.obj = Historicalfragment.parseRows(object.get("data").toString());
                        } else {
                            message.what = 2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.what = 2;
                    }
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 1 rows loaded, 2 no split tickets, 3 network error.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            progress.setVisibility(View.GONE);
            if (msg.what == 1) {
                // A successful load can still contain no rows, so the notice follows the adapter's
                // count.
                wa.refresh((List<List<WorkOrderList>>) msg.obj, null);
                tishi.setVisibility(wa.getCount() == 0 ? View.VISIBLE : View.GONE);
            } else if (msg.what == 2) {
                tishi.setVisibility(View.VISIBLE);
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages that are still queued so the handler does not touch the views of a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView() {
    }
}
