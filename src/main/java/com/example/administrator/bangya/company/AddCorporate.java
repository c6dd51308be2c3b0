/*
 * Adds one contact. save checks the form, builds the JSON body and sends it through
 * GetNetWork.setContactas on a worker thread, which turns the reply into message 1, 2 or 3 for
 * handler. handler hides the progress bar and either toasts an error or, on success, posts a
 * NewContacts event on the default EventBus and closes the screen. When laiyuan is 1, a successful
 * add also records the contact in TwoCCompany's static fields.
 */
package com.example.administrator.bangya.company;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加联系人（姓名、手机）。extras: uId（所属公司，可无）, laiyuan（1 = 客户拜访里添加，添加后即选中）。
 * 成功后发出 NewContacts 并关闭。
 */
public class AddCorporate extends BaseActivity {
    private EditText name, mobile;
    private ProgressBar progress;
    private String uId;
    private int laiyuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_add_corporate);
        // uId falls back to "" so that the request gets an empty id instead of null. laiyuan is 0
        // when its extra is absent.
        uId = getIntent().getStringExtra("uId");
        if (uId == null) {
            uId = "";
        }
        laiyuan = getIntent().getIntExtra("laiyuan", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        View status_bar = findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        name = (EditText) findViewById(R.id.add_name);
        mobile = (EditText) findViewById(R.id.add_mobile);
        progress = (ProgressBar) findViewById(R.id.add_progress);
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(AddCorporate.this);
            }
        });
        findViewById(R.id.add_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        final String realName = name.getText().toString().trim();
        // The phone is optional and may be sent as "", since only the name is checked.
        final String phone = mobile.getText().toString().trim();
        if (realName.equals("")) {
            Utils.showShortToast(MyApplication.getContext(), getString(R.string.qingtianxie) + getString(R.string.xingming));
            return;
        }
        final String body;
        try {
            // put throws only for a null name or a non-finite number, neither of which occurs with
            // these strings. If it did throw, save would return without any message.
            body = new JSONObject().put("realName", realName).put("mobile", phone).toString();
        } catch (JSONException e) {
            return;
        }
        // Stays visible until handler runs, and handler hides it for every outcome.
        progress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = new GetNetWork().setContactas(uId, body);
                Message message = new Message();
                // Defaults to 1, the network error, which is kept when the reply is empty or not
                // valid JSON.
                message.what = 1;
                try {
                    if (!reply.equals("")) {
                        JSONObject js = new JSONObject(reply);
                        // The code is parsed from its text, so 0 and "0" both mean added, and the
                        // new contact's id comes from "cId".
                        if (Integer.parseInt(String.valueOf(js.get("code"))) == 0) {
                            NewContacts contacts = new NewContacts();
                            contacts.realName = realName;
                            contacts.mobile = phone;
                            contacts.cId = js.get("cId").toString();
                            message.what = 2;
                            message.obj = contacts;
                        } else {
                            message.what = 3;
                            message.obj = js.get("message").toString();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    /** 1 network error, 2 added (obj NewContacts), 3 refused (obj message). */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            progress.setVisibility(View.GONE);
            if (msg.what == 1) {
                Utils.showShortToast(MyApplication.getContext(), getString(R.string.network_anomalies));
            } else if (msg.what == 2) {
                NewContacts contacts = (NewContacts) msg.obj;
                // When the screen was opened from a customer visit, the new contact also becomes
                // the current selection through TwoCCompany's static fields before the event goes
                // out.
                if (laiyuan == 1) {
                    TwoCCompany.iscon = true;
                    TwoCCompany.conid = contacts.cId;
                    TwoCCompany.conname = contacts.realName;
                }
                // Subscribers receive the NewContacts object carrying its name, mobile and cId.
                EventBus.getDefault().post(contacts);
                Utils.showShortToast(MyApplication.getContext(), getString(R.string.tijiaochenggong));
                finish();
            } else {
                Utils.showLongToast(MyApplication.getContext(), (String) msg.obj);
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops results still waiting in the queue when the screen closes, so they do not reach
        // its views.
        handler.removeCallbacksAndMessages(null);
    }
}
