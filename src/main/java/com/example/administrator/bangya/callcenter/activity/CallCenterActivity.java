/*
 * Builds the call center on the shared list-page layout: the list shows recent calls, and the
 * input and button place a new call. getCalls and call each run their request on a new thread and
 * hand the outcome to handler, which updates the views on the main thread. The ids come from
 * Constant for the call list and from LoginMessage for a new call. A placed call triggers another
 * getCalls, so the list picks up the new entry.
 */
package com.example.administrator.bangya.callcenter.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.bean.CallCenterItem;
import com.example.administrator.bangya.im.bean.CallListData;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Call center: the account's recent calls (getCallCache) and a call to a number through the
 * server (PHONE, param mobile; reply {"code":0} when placed, else its "message").
 */
public class CallCenterActivity extends AppCompatActivity {
    /**
     * This is the list the ArrayAdapter was built with, so handler refills it in place rather than
     * assigning a new list.
     */
    private List<String> calls = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView empty;
    private EditText number;
    private Button button;

    /**
     * 1 shows the call list in obj; 2 shows the call result in obj ("" = placed).
     */
    Handler handler = new Handler(new Handler.Callback() {
        // Message 1 carries the List<String> rows formatted off the main thread, and message 2
        // carries the error text.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                calls.clear();
                calls.addAll((List<String>) msg.obj);
                adapter.notifyDataSetChanged();
                // An empty list, including one left by a failed load, shows the empty view
                // instead.
                empty.setVisibility(calls.size() == 0 ? View.VISIBLE : View.GONE);
            } else if (msg.what == 2) {
                // Re-enabled for every call result, whether the call was placed or not.
                button.setEnabled(true);
                String error = (String) msg.obj;
                Utils.showShortToast(CallCenterActivity.this,
                        error.equals("") ? getString(R.string.call_started) : getString(R.string.call_failed, error));
                // Only a placed call reloads the list, so that it shows the new call.
                if (error.equals("")) {
                    getCalls();
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);
        ((TextView) findViewById(R.id.page_title)).setText(R.string.call_center);
        findViewById(R.id.page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On this generic page the status area is hidden, and the action row holding the number
        // input is shown.
        findViewById(R.id.page_actions).setVisibility(View.VISIBLE);
        findViewById(R.id.page_status).setVisibility(View.GONE);
        number = findViewById(R.id.page_input);
        number.setVisibility(View.VISIBLE);
        number.setHint(R.string.call_hint);
        button = findViewById(R.id.page_button);
        button.setText(R.string.call_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(number.getText().toString().trim());
            }
        });
        empty = findViewById(R.id.page_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, calls);
        ((ListView) findViewById(R.id.page_list)).setAdapter(adapter);
        getCalls();
    }

    private void getCalls() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                CallListData data = RequestManager.getInstance().getCallCache(Constant.USER_NAME, Constant.PASS_WORD,
                        Constant.AGENT_ID, Constant.SERVICE_ID);
                // A null reply, a nonzero code or a missing list all leave the list empty, so the
                // empty view appears instead of stale rows.
                if (data != null && data.getCode() == 0 && data.getCallList() != null) {
                    for (CallCenterItem item : data.getCallList()) {
                        // Each row is the call_item string filled with direction, flow state and
                        // duration.
                        list.add(getString(R.string.call_item, item.getDirection(), item.getEventFlowState(), item.getCallDuration()));
                    }
                }
                handler.obtainMessage(1, list).sendToTarget();
            }
        }).start();
    }

    private void call(final String mobile) {
        // An empty number, after trimming, sends nothing and leaves the button enabled.
        if (mobile.equals("")) {
            return;
        }
        button.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // Uri.encode escapes only the number, so "+86 10" becomes "%2B86%2010" and
                // survives as query text. The other values are appended as they are.
                String reply = RequsetManagerApp.getInstance().get(APIddress.APIBASEURL + APIddress.PHONE + "vendor_id="
                        + LoginMessage.getInstance().companyid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name="
                        + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "&mobile=" + Uri.encode(mobile));
                // Starts as the raw reply, so a reply that is not JSON is shown as the error text.
                String error = reply;
                try {
                    JSONObject jsonObject = new JSONObject(reply);
                    // String.valueOf lets both 0 and "0" count as placed, and any other code
                    // yields the reply's "message".
                    error = Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0 ? "" : jsonObject.optString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(2, error).sendToTarget();
            }
        }).start();
    }
}
