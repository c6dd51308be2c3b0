/*
 * Reads the ticket id and table column name from the launching intent and takes over only the save
 * button of the inherited form screen. On that button the current row in frominfo is posted as
 * JSON on a worker thread, and the answer becomes either success or a message text. Back on the UI
 * thread, success lets the inherited button handling run, while any failure only shows a toast and
 * leaves the screen open.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one saved row ("infomap") of the form table "columnName" of ticket "tid". Saving stores the
 * row on the server (WORKFROMSUBMIT) and then hands it back like ModifyWorkFrom ("map",
 * "position").
 */
public class WorkFormInfo extends ModifyWorkFrom {
    private int tid;
    private String column;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so they are already set while the base class
        // sets itself up; a missing tid becomes 0.
        tid = getIntent().getIntExtra("tid", 0);
        column = getIntent().getStringExtra("columnName");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewClicked(final View view) {
        // Every view other than the save button keeps the inherited behaviour unchanged.
        if (view.getId() != R.id.but) {
            super.onViewClicked(view);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // row_id is taken from the row's own _EAVRowId_ entry, and form_type is fixed to
                // 1.
                String url = APIddress.GONGDAN + APIddress.WORKFROMSUBMIT + "user_name=" + LoginMessage.getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid + "&column_name=" + column + "&form_type=1&ticket_id=" + tid +
                        "&row_id=" + Utils.valueOf(frominfo.get("_EAVRowId_"));
                String result = RequsetManagerApp.getInstance().post(url, JsonUtil.objectToString(frominfo));
                String message = MyApplication.getContext().getString(R.string.network_anomalies);
                boolean ok = false;
                // A null, empty or "100" answer skips parsing and keeps the network error text. A
                // parsed code of 0 is the only success; any other code shows the server's message
                // or a fallback, and unparseable JSON shows the server error text.
                if (result != null && !result.equals("") && !result.equals("100")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            ok = true;
                        } else {
                            message = jsonObject.optString("message", MyApplication.getContext().getString(R.string.tijiaoshibaigondan));
                        }
                    } catch (JSONException e) {
                        message = MyApplication.getContext().getString(R.string.server_error);
                    }
                }
                // Final copies are needed because the UI-thread runnable can only capture
                // effectively final locals.
                final boolean saved = ok;
                final String text = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            WorkFormInfo.super.onViewClicked(view);
                        } else {
                            Utils.showShortToast(MyApplication.getContext(), text);
                        }
                    }
                });
            }
        }).start();
    }
}
