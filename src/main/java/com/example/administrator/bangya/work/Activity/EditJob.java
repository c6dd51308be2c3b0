/*
 * Batch-edit screen built on the ticket form. It seeds the form with no fields and no values,
 * fetches the batch-editable field definitions on a worker thread and hands them to the inherited
 * form builder. On submit, the values entered in the inherited frominfo map are posted once
 * together with the whole id list. The screen closes with RESULT_OK only when the server reports
 * code 0. Both requests report their outcome as a toast on the UI thread.
 */
package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.ModifyWorkFrom;
import com.example.api.APIddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Batch edit of the tickets in "idList" (from the ticket list): the fields that may be changed in a
 * batch come from GETPILIANGTEMP and start empty; the fields filled in are sent for every ticket
 * (UPDATEBATCHTICKET), and RESULT_OK tells the list to refresh.
 */
public class EditJob extends ModifyWorkFrom {
    /**
     * Tickets to edit; never null after onCreate, because an absent extra becomes an empty list.
     */
    private ArrayList<String> idList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written into the launching intent before super.onCreate, so an empty field list, an
        // empty value map and isread are already present when the inherited onCreate runs.
        getIntent().putExtra("listmap", new ArrayList<Map<String, String>>());
        getIntent().putExtra("infomap", new LinkedHashMap<String, Object>());
        getIntent().putExtra("isread", true);
        super.onCreate(savedInstanceState);
        idList = getIntent().getStringArrayListExtra("idList");
        if (idList == null) {
            idList = new ArrayList<>();
        }
        TextView title = findViewById(R.id.formtitle);
        // The title shows the ticket count; three ids give the batch title followed by "(3)".
        title.setText(MyApplication.getContext().getString(R.string.piliangxiugai) + "(" + idList.size() + ")");
        gettemp();
    }

    /**
     * Query parameters shared by both requests. They are appended right after the endpoint
     * constant, with no separator of their own.
     */
    private String common() {
        return "user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid;
    }

    private void gettemp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String result = RequsetManagerApp.getInstance().get(APIddress.GONGDAN + APIddress.GETPILIANGTEMP + common());
                final List<Map<String, String>> fields = new ArrayList<>();
                String message = null;
                // A null, empty or "100" response counts as a network failure.
                if (result == null || result.equals("") || result.equals("100")) {
                    message = MyApplication.getContext().getString(R.string.network_anomalies);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // code is compared through its text, so both a numeric 0 and the string
                        // "0" pass.
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            JSONArray array = new JSONArray(jsonObject.get("data").toString());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject field = array.getJSONObject(i);
                                // Each field definition becomes a map from its keys to their text
                                // values, keeping the key order.
                                Map<String, String> map = new LinkedHashMap<>();
                                Iterator<String> keys = field.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    map.put(key, field.get(key).toString());
                                }
                                fields.add(map);
                            }
                        } else {
                            // Uses the server's message if there is one, else a fixed fallback.
                            message = jsonObject.optString("message", MyApplication.getContext().getString(R.string.qingqiumobanshibai));
                        }
                    } catch (JSONException e) {
                        message = MyApplication.getContext().getString(R.string.server_error);
                    }
                }
                final String text = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            Utils.showShortToast(MyApplication.getContext(), text);
                        }
                        // Runs on every outcome. After a failure the form is built from an empty
                        // list, so it shows no fields.
                        listmap = fields;
                        createLayout();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onViewClicked(View view) {
        // Only the submit button is handled here; every other click goes to the inherited form.
        if (view.getId() != R.id.but) {
            super.onViewClicked(view);
            return;
        }
        // Nothing filled in means nothing to change, so no request is sent.
        if (frominfo.isEmpty()) {
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingtianxie));
            return;
        }
        // Body shape is {"idList": [ids], "data": {field: value}}, one request covering all
        // tickets.
        final Map<String, Object> body = new HashMap<>();
        body.put("idList", idList);
        body.put("data", frominfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String result = RequsetManagerApp.getInstance().post(APIddress.GONGDAN + APIddress.UPDATEBATCHTICKET + common(),
                        JsonUtil.objectToString(body));
                // Starts as the network message and is replaced only when a response arrives and
                // parses.
                String message = MyApplication.getContext().getString(R.string.network_anomalies);
                boolean ok = false;
                if (result != null && !result.equals("") && !result.equals("100")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            ok = true;
                            message = MyApplication.getContext().getString(R.string.tijiaochenggong);
                        } else {
                            message = jsonObject.optString("message", MyApplication.getContext().getString(R.string.tijiaoshibaigondan));
                        }
                    } catch (JSONException e) {
                        message = MyApplication.getContext().getString(R.string.server_error);
                    }
                }
                final boolean saved = ok;
                final String text = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showShortToast(MyApplication.getContext(), text);
                        // Success closes the screen with RESULT_OK. On failure the screen stays
                        // open with the entered values, so the user can submit again.
                        if (saved) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        }).start();
    }
}
