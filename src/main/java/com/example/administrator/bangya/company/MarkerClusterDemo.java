/*
 * Finds companies near the device. A Baidu LocationClient takes one fix, then getNearby fetches
 * the numbered page for that position on a worker thread, and the handler merges the page into the
 * shared list on the main thread. Page 1 replaces the list and later pages append to it, so the
 * page counter, the located flag and the last coordinates are the state the pull gestures rely on.
 * Pulling down asks for a new fix, which restarts from page 1; pulling up asks for the next page
 * only once a fix exists. Tapping a row opens that company's details.
 */
package com.example.administrator.bangya.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.ContactsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近客户：定位后按当前位置分页（每页 10 家）取附近的公司，下拉重新定位并取第一页，上拉取下一页。
 * 点选打开公司详情（laiyuan=baidumap，不可编辑）。extra: edit_authority
 */
public class MarkerClusterDemo extends BaseActivity {
    private PullToRefreshListView listView;
    private TextView weizhi;
    private ProgressBar progress;
    private LocationClient locationClient;
    /**
     * Coordinates of the last accepted fix; every page request uses them.
     */
    private double latitude, longitude;
    /**
     * Becomes true on the first accepted fix and is never reset, so a pull-up is ignored until
     * then.
     */
    private boolean located;
    /**
     * The page most recently requested; the handler steps it back when that request fails.
     */
    private int page = 1;
    private List<User> list = new ArrayList<>();
    private String edit_authority;
    private ContactsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_marker_cluster);
        edit_authority = getIntent().getStringExtra("edit_authority");
        super.onCreate(savedInstanceState);
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client stops after each callback so only a single fix is taken; pulling down
                // starts it again.
                locationClient.stop();
                int type = location.getLocType();
                // Only GPS, network and offline fixes are used; any other result is dropped
                // without a message, leaving the list and located as they were.
                if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                        && type != BDLocation.TypeOffLineLocation) {
                    return;
                }
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                located = true;
                weizhi.setText(getString(R.string.dangqianweizhi) + latitude + "," + longitude);
                // A new fix restarts paging, and the reply for page 1 clears the list before
                // adding its rows.
                page = 1;
                getNearby();
            }
        });
        locationClient.start();
    }

    @Override
    protected void initView() {
        View status_bar = findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(MarkerClusterDemo.this);
            }
        });
        weizhi = (TextView) findViewById(R.id.weizhi);
        progress = (ProgressBar) findViewById(R.id.companyprogress);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down for relocation and pull-up for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The indicator is closed at once because the reload waits for a location fix,
                // which may never come.
                listView.onRefreshComplete();
                locationClient.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a fix there are no coordinates to page through, so the gesture just
                // ends.
                if (located) {
                    page++;
                    getNearby();
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
        initData();
    }

    /**
     * One adapter over list serves the whole session; the handler edits list in place and calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private void initData() {
        adapter = new ContactsListAdapter(this, list, 2, false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String id, String name, int position, String type, String is_service, String is_group) {
                // is_service and is_group come from the tapped row; edit_authority is the value
                // this screen received.
                Intent intent = new Intent(MarkerClusterDemo.this, Company_Info.class);
                intent.putExtra("uid", id);
                intent.putExtra("name", name);
                intent.putExtra("laiyuan", "baidumap");
                intent.putExtra("is_service", is_service);
                intent.putExtra("is_group", is_group);
                intent.putExtra("edit_authority", edit_authority);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Reply: APIResult;00;[{"uId","companyName","address","distance","is_servicer","is_group"},...];
     * Each company's address and distance (metres) are shown under its name.
     */
    private void getNearby() {
        progress.setVisibility(View.VISIBLE);
        // The page number is copied so the reply can report which page it belongs to, even if page
        // changes before the reply arrives.
        final int number = page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = new GetNetWork().getNearbyCompany(latitude, longitude, number);
                Message message = new Message();
                // Code 1 stays unless the reply parses fully, so an empty reply, a code other than
                // 00 or a parse error all end as a network error.
                message.what = 1;
                message.arg1 = number;
                if (!reply.equals("")) {
                    // Only the text after the last "APIResult;" is kept, so anything before it in
                    // the reply is ignored.
                    String[] msgs = reply.split("APIResult;");
                    String mdg1 = "APIResult;" + msgs[msgs.length - 1];
                    try {
                        if (mdg1.split("\\;")[1].equals("00")) {
                            // 13 is the length of "APIResult;00;", and the last character is cut,
                            // so "APIResult;00;[...];" leaves just the JSON array.
                            JSONArray array = new JSONArray(mdg1.substring(13, mdg1.length() - 1));
                            List<User> users = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject js = array.getJSONObject(i);
                                // The third field joins address and distance; for example, address
                                // "A" and distance "120" give "A  120m".
                                users.add(new User(js.optString("companyName"), js.optString("uId"),
                                        js.optString("address") + "  " + js.optString("distance") + "m",
                                        js.optString("is_servicer"), "", js.optString("is_group")));
                            }
                            message.what = 2;
                            message.obj = users;
                        }
                    } catch (JSONException | StringIndexOutOfBoundsException | ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    /** 1 network error, 2 a page of companies (arg1 = page number). */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            progress.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if (msg.what == 1) {
                Utils.showShortToast(MyApplication.getContext(), getString(R.string.network_anomalies));
                // A failed later page is undone only if it is still the current page: if page 3
                // fails, page goes back to 2 and the next pull-up asks for 3 again. Page 1 is
                // never lowered.
                if (msg.arg1 > 1 && msg.arg1 == page) {
                    page = msg.arg1 - 1;
                }
            } else {
                List<User> users = (List<User>) msg.obj;
                // Page 1 replaces the list; other pages append to it.
                if (msg.arg1 == 1) {
                    list.clear();
                }
                // An empty page shows a toast but keeps the rows already loaded.
                if (users.size() == 0) {
                    Utils.showShortToast(MyApplication.getContext(), getString(R.string.meiyougengduo));
                }
                list.addAll(users);
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the client and clearing queued messages keep a late fix or reply from reaching
        // views after the activity is destroyed.
        locationClient.stop();
        handler.removeCallbacksAndMessages(null);
    }
}
