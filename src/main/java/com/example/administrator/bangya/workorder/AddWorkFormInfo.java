/*
 * Subclass of ModifyWorkFrom that seeds its own intent before the parent's onCreate. For a ticket
 * from "work", it intercepts the confirm button and stores the row on the server first. The
 * request runs on a worker thread. On success the returned row id and the user id are written into
 * frominfo, and the parent's click handling then runs on the UI thread. Otherwise a toast shows
 * the error and the screen stays open.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds one row to a ticket form table: the fields of "listmap" start empty and the row goes back
 * in "map". From a saved ticket (laiyuan "work") the row is first stored on the server
 * (ADDWORKFROM), which answers the new row id.
 */
public class AddWorkFormInfo extends ModifyWorkFrom {
    private String laiyuan;
    private int tid;
    private String column;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These extras are put on the activity's own intent before super.onCreate, so they are
        // present when the parent's onCreate runs. paystart is copied under the key payStart.
        getIntent().putExtra("infomap", new LinkedHashMap<String, Object>());
        getIntent().putExtra("payStart", getIntent().getStringExtra("paystart"));
        getIntent().putExtra("isread", true);
        laiyuan = getIntent().getStringExtra("laiyuan");
        // tid defaults to 0 when the extra is absent. It is sent as ticket_id.
        tid = getIntent().getIntExtra("tid", 0);
        column = getIntent().getStringExtra("columnName");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewClicked(final View view) {
        // Any other view, or any source other than "work", goes straight to the parent handler
        // without a request.
        if (view.getId() != R.id.but || !"work".equals(laiyuan)) {
            super.onViewClicked(view);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on the worker thread because the post below returns its result
                // synchronously.
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.ADDWORKFROM + "user_name=" + LoginMessage.getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid + "&column_name=" + column + "&form_type=1&ticket_id=" + tid;
                // The request body is frominfo serialized to JSON.
                String result = RequsetManagerApp.getInstance().post(url, JsonUtil.objectToString(frominfo));
                String message = MyApplication.getContext().getString(R.string.network_anomalies);
                boolean ok = false;
                // A null, empty or "100" result keeps the network-error message and leaves ok
                // false.
                if (result != null && !result.equals("") && !result.equals("100")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // code is read through String.valueOf, so both a numeric 0 and the string
                        // "0" count as success.
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            // The server's data value becomes the row id, and sid is set to the
                            // current user id.
                            frominfo.put("_EAVRowId_", jsonObject.get("data").toString());
                            frominfo.put("sid", LoginMessage.getInstance().uid);
                            ok = true;
                        } else {
                            // A non-zero code shows the server's message, or the add-failed text
                            // when the message is absent.
                            message = jsonObject.optString("message", MyApplication.getContext().getString(R.string.tianjiashibai));
                        }
                    } catch (JSONException e) {
                        message = MyApplication.getContext().getString(R.string.server_error);
                    }
                }
                // The results are copied to final locals so the UI runnable can use them.
                final boolean added = ok;
                final String text = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (added) {
                            // AddWorkFormInfo.super calls the parent's onViewClicked from inside
                            // the anonymous class. The row is handed on only after the server
                            // accepted it.
                            AddWorkFormInfo.super.onViewClicked(view);
                        } else {
                            Utils.showShortToast(MyApplication.getContext(), text);
                        }
                    }
                });
            }
        }).start();
    }
}
