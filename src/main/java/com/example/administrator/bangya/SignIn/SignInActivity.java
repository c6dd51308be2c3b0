/*
 * Lists today's sign-in records and lets the user sign in at the position reported by the Baidu
 * location client. onCreate starts locating and fetches the records on a background thread. The
 * sign-in button stays disabled until a usable fix arrives and is disabled again while a sign-in
 * request runs. Both network threads post their results to handler, which refreshes the list or
 * shows the result; after a stored sign-in it reloads the records.
 */
package com.example.administrator.bangya.SignIn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Sign-in: today's sign-ins (GETSIGNINLIST) and a sign-in at the current position (SIGNINPOST,
 * body {"latitude","longitude","address"}). Each listed record shows its signTime and address.
 */
public class SignInActivity extends AppCompatActivity {
    private LocationClient locationClient;
    /**
     * The latest usable fix. The location callback writes it and signIn reads it.
     */
    private BDLocation location;
    private TextView status;
    private Button button;
    private TextView empty;
    /**
     * Backing list of adapter. Only handler changes it, on the main thread.
     */
    private List<String> records = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * 1 shows the list in obj; 2 shows the sign-in result in obj ("01" = stored).
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                records.clear();
                // The list is refilled in place because the ArrayAdapter holds this same list and
                // shows its new rows after the notify.
                records.addAll((List<String>) msg.obj);
                adapter.notifyDataSetChanged();
                empty.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
            } else if (msg.what == 2) {
                button.setEnabled(true);
                String result = (String) msg.obj;
                // Any other result string is shown inside the failure message, and the records are
                // not reloaded.
                if (result.equals("01")) {
                    Utils.showShortToast(SignInActivity.this, getString(R.string.signin_ok));
                    getSignIns();
                } else {
                    Utils.showShortToast(SignInActivity.this, getString(R.string.signin_failed, result));
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);
        ((TextView) findViewById(R.id.page_title)).setText(R.string.sign_in);
        findViewById(R.id.page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.page_actions).setVisibility(View.VISIBLE);
        status = findViewById(R.id.page_status);
        status.setText(R.string.signin_locating);
        empty = findViewById(R.id.page_empty);
        button = findViewById(R.id.page_button);
        button.setText(R.string.sign_in);
        // Stays disabled until onReceiveLocation accepts a fix, so the first signIn already has a
        // location to send.
        button.setEnabled(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, records);
        ((ListView) findViewById(R.id.page_list)).setAdapter(adapter);

        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                int type = bdLocation.getLocType();
                // Only GPS, network and offline fixes are accepted. Any other result keeps the
                // previous fix and leaves the button as it is.
                if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                        && type != BDLocation.TypeOffLineLocation) {
                    return;
                }
                location = bdLocation;
                // Each accepted fix replaces the one that signIn will send, so the latest position
                // is used.
                status.setText(getString(R.string.signin_position, address(bdLocation)));
                button.setEnabled(true);
            }
        });
        locationClient.start();
        getSignIns();
    }

    private static String address(BDLocation l) {
        // Falls back to the coordinates when no address came back. For example, latitude 30.5 and
        // longitude 114.3 give "30.5,114.3".
        return l.getAddrStr() != null && !l.getAddrStr().equals("") ? l.getAddrStr() : l.getLatitude() + "," + l.getLongitude();
    }

    private void getSignIns() {
        // Today's date in yyyy-MM-dd, taken when the request starts.
        final String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(new GetNetWork().getsignIns(date));
                    // The code is parsed from its string form, so a numeric 0 and the string "0"
                    // both count as success. Any other code gives an empty list.
                    if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                        JSONArray data = new JSONArray(jsonObject.get("data").toString());
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject record = data.getJSONObject(i);
                            // optString turns a missing field into an empty string.
                            list.add(record.optString("signTime") + "  " + record.optString("address"));
                        }
                    }
                } catch (JSONException e) {
                    // The records parsed before the failure are still sent.
                    e.printStackTrace();
                }
                // A failed parse still sends message 1, which clears the list to whatever was
                // parsed and shows the empty view when nothing was.
                handler.obtainMessage(1, list).sendToTarget();
            }
        }).start();
    }

    private void signIn() {
        // The fix is copied before the thread starts, so a location update arriving later cannot
        // change what this request sends.
        final BDLocation l = location;
        // handler enables the button again once the reply comes back.
        button.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                try {
                    // The coordinates are sent as strings, not as JSON numbers.
                    body.put("latitude", String.valueOf(l.getLatitude()));
                    body.put("longitude", String.valueOf(l.getLongitude()));
                    body.put("address", address(l));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The raw reply of the sign-in request is passed to handler as the result string.
                handler.obtainMessage(2, new GetNetWork().signIn(body.toString())).sendToTarget();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the callback no longer touches this activity's views.
        locationClient.stop();
    }
}
