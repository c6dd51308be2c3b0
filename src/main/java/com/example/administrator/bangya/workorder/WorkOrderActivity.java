/*
 * Shows work-order categories as pages of a pager, with a dropdown popup for switching between
 * them. On creation it restores the login identity from preferences and starts two worker threads:
 * one loads the categories from the server or from a cached copy, the other loads a customer
 * template list. Worker threads report back through numbered messages to a main-thread handler.
 * That handler builds the pager adapter, then starts a second request for per-category counts. A
 * broadcast receiver and EventBus events keep the count label, the popup list and the cancel/go
 * buttons in step. The woc list is shared by the worker threads, the receiver and the UI, and part
 * of that access synchronizes on it.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.MyAdapterOrder;
import com.example.administrator.bangya.adapter.WorkMoBanlist;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.CheckPermissionsActivity;
import com.example.administrator.bangya.utils.FileUtils;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.NoScrollViewPager;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.SupportPopupWindow;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.CreateWorkorder;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.ListWorkclassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.Workordershai_finsh;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderActivity extends CheckPermissionsActivity implements View.OnClickListener {


    /**
     * Adapter for the category popup; it stays null until the title is first tapped, so the count
     * handler and the receiver check for null before pushing counts into it.
     */
    private WorkMoBanlist workMoBanlist;
    //判断是否能查看添加工单 true可以 false不可以
    private boolean addTicket;
    /**
     * Index of the page now shown; static, and rewritten by both page callbacks. The broadcast
     * receiver compares incoming positions with it to decide whether the title count changes.
     */
    public static int m_position;
    private ObjectAnimator animator;
    private ImageView workarrow;
    private TextView worktitlename;
    private View title;
    private TextView button;
    private MyAdapterOrder m_adapter;
    private NoScrollViewPager pager;
    private View textView;
    private ProgressBar pb;
    private ImageView goxinjian;
    private SupportPopupWindow popWindow;
    private ListView poplistView;
    private View worktitle;
    private TextView count;
    /**
     * name and rid come from the starting intent; when name is present, the category whose rId
     * equals rid is placed first in woc and so becomes page 0.
     */
    private String name;
    private String rid;
    private TextView quxiao;
    private ImageView go;
    private View yinying;
    private ConstraintLayout popWindowView;
    private View status_bar;

    /**
     * Ordered category list; an index in it is the pager page index, the popup row and the
     * broadcast "position". It is filled on a worker thread, and its count fields are later
     * overwritten by getnumber and by the receiver.
     */
    private List<WorkOrderClassfiy> woc = new ArrayList<>();
    /**
     * Set in onDestroy so the handler ignores messages from worker threads that finish after the
     * activity is gone.
     */
    private boolean destroyed;

    /**
     * Replaced by the getcustomerlist thread once its request succeeds; it stays empty until then
     * and is only read when the create button is tapped.
     */
    public List<WorkOrderMObanlist> customerlist = new ArrayList<>();
    public static Map<String, List<Map<String, Object>>> screendata = new HashMap<>();

    /**
     * The handler is created with the activity on the main thread, so every message posted by the
     * worker threads runs here, where views may be touched.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning true marks the message handled without touching any view of a destroyed
            // activity.
            if (destroyed) {
                return true;
            }
            // Message 1 is sent only after woc has at least one entry, so woc.get(0) below cannot
            // fail; the count request starts here because getnumber reads the rIds from the filled
            // woc.
            if (msg.what == 1) {
                pb.setVisibility(View.GONE);
                //初始化adapter
                m_adapter = new MyAdapterOrder(getSupportFragmentManager(), woc);
                pager.setAdapter(m_adapter);

                worktitlename.setText(woc.get(0).name);
                count.setText(woc.get(0).count);
                workarrow.setVisibility(View.VISIBLE);
                getnumber();
            } else if (msg.what == 2) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.gongdanquanxian));
                pb.setVisibility(View.GONE);
            } else if (msg.what == 3) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                pb.setVisibility(View.GONE);
            } else if (msg.what == 4) {
                // Message 4 keeps the progress bar visible because message 1 follows once the
                // cached categories parse.
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bendishuju));
            } else if (msg.what == 5) {
                pb.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.server_error));
            } else if (msg.what == 6) {
                pb.setVisibility(View.GONE);
                // Message 6 carries the server's own "message" text from a response whose code is
                // not 0.
                Bundle bundle = msg.getData();
                String m = bundle.getString("message");
                Utils.showShortToast(MyApplication.getContext(), m);
            } else if (msg.what == 7) {
                System.out.println("1111111111111");
                // Message 7 follows a count refresh in getnumber; the popup adapter only exists
                // once the title has been tapped, so woc alone holds the counts before that.
                if (workMoBanlist != null) {
                    workMoBanlist.setall(woc);
                }
            } else if (msg.what == 8) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.kehuliebiaoshibai));
            } else if (msg.what == 9) {
                // Message 9 carries the same category JSON that built woc, queued after message 1,
                // so setchaun runs after the adapter is set.
                Bundle bundle = msg.getData();
                final String json = bundle.getString("json");
                setchaun(json);
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar styling is applied before super.onCreate and setContentView.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Copies the saved identity into the LoginMessage singleton, with an empty string for any
        // missing key; these fields form the query strings of the category and count requests.
        SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName", "");
        LoginMessage.getInstance().secretStatus = sharedPreferences.getString("secretStatus", "");

        // Defaults to true when the preference has never been written, so the create button shows.
        addTicket = sharedPreferences.getBoolean("addTicket", true);

        // Intents for this action carry an int "position" (0 when absent) and a String "num"
        // holding a count.
        IntentFilter intentFilter = new IntentFilter("com.nangch.broadcasereceiver.MYRECEIVER");

        BC1 = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A position of -1 only updates the title count and leaves woc and the popup
                // alone.
                int position = intent.getIntExtra("position", 0);
                String n = intent.getStringExtra("num");
                if (position == -1) {
                    count.setText(n);
                } else {
                    if (m_position == position) {
                        count.setText(n);
                    }
                    // Locks woc against the worker thread adding categories; positions outside the
                    // list, for example 5 with three categories, are dropped.
                    synchronized (woc) {
                    if (position < 0 || position >= woc.size()) {
                        return;
                    }
                    // When the popup adapter exists and the count differs, the change goes through
                    // workMoBanlist.setlist; in every other case the count is written straight
                    // into the woc entry.
                    if (workMoBanlist != null && !woc.get(position).count.equals(n)) {
                        workMoBanlist.setlist(position, n);
                    } else {
                        if (woc != null && woc.size() > 0) {
                            woc.get(position).count = n;
                        }
                    }
                    }
                }
            }
        };
        ActivityColleror2.addActivitymain(this);
        // Registered here and unregistered in onDestroy.
        this.registerReceiver(BC1, intentFilter);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), status_bar);
        yinying = findViewById(R.id.yinying);
        pager = findViewById(R.id.pager);
        pager.setNoScroll(true);
        textView = findViewById(R.id.returnmain);
        pb = findViewById(R.id.progress);

        goxinjian = findViewById(R.id.goxinjian);
        // The saved addTicket flag decides whether the create button appears at all.
        if (addTicket) {
            goxinjian.setVisibility(View.VISIBLE);
        } else {
            goxinjian.setVisibility(View.GONE);
        }
        count = findViewById(R.id.count);

        // The popup must exist before the title can be tapped, because onClick shows it.
        initpop();
        quxiao = findViewById(R.id.quxiao);
        go = findViewById(R.id.go);
        quxiao.setOnClickListener(this);
        textView.setOnClickListener(this);
        goxinjian.setOnClickListener(this);
        // name and rid are read before getOrderClass starts its thread, which uses them to order
        // woc.
        name = getIntent().getStringExtra("name");
        rid = getIntent().getStringExtra("rid");
        worktitle = findViewById(R.id.worktitle);
        worktitlename = findViewById(R.id.worktitlename);
        workarrow = findViewById(R.id.work_arrow);
        title = findViewById(R.id.title);
        worktitle.setOnClickListener(this);
        pager.setVisibility(View.VISIBLE);
        //请求网络获取数据
        getOrderClass();
        getcustomerlist();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //当页面滚动时回调这个方法
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs for every scroll frame, so m_position is updated and a Workordershai_finsh
                // event posted many times during one page change.
                m_position = position;
                Workordershai_finsh list = new Workordershai_finsh();
                EventBus.getDefault().post(list);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            //当页面跳转完成时回调这个方法
            @Override
            public void onPageSelected(int page) {
                //页面跳转完成的页数
                quxiao.setVisibility(View.GONE);
                go.setVisibility(View.VISIBLE);
                Noticenworkorder worksq = new Noticenworkorder();
                worksq.setType(21);
                EventBus.getDefault().post(worksq);

                m_position = page;
            }
        });
    }


    /**
     * Builds the full-screen category popup once; a background drawable together with
     * outside-touchable and focusable lets outside taps and the back key dismiss it, and each
     * dismissal rotates the arrow back.
     */
    private void initpop() {
        popWindowView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.popupwindow_xinjianworkorder, null);
        popWindow = new SupportPopupWindow(popWindowView, LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAnimator2();
            }
        });
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);

        poplistView = popWindowView.findViewById(R.id.listview);

        button = popWindowView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens Fast_Entry_manager with the current category list; woc is an ArrayList, so
                // the Serializable cast holds.
                Intent intent = new Intent();
                intent.setClass(WorkOrderActivity.this, Fast_Entry_manager.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("woc", (Serializable) woc);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }


    /**
     * Asks the server for the category list on a worker thread and falls back to the last saved
     * copy in "WorkOrderList2" when the request returns an empty string.
     */
    private void getOrderClass() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String gongdantypes = APIddress.GONGDAN + APIddress.WORKORDERCLASSFIYZI + "user_name=" + LoginMessage.getInstance().username + "&" + "pass_phrase=" + APIddress.PASSPHRASEMA + "&" + "support_id=" + LoginMessage.getInstance().uid + "&" + "vendor_id=" + LoginMessage.getInstance().companyid;
                String result = RequsetManagerApp.getInstance().get(gongdantypes);
                // An empty result is treated as a failed request: with no cache, message 3 is
                // sent; with a cache, message 4 is sent and the cached array is parsed.
                if (result.equals("")) {
                    SharedPreferences sharedPreferences = getSharedPreferences("WorkOrderList2",
                            Context.MODE_PRIVATE);
                    String workjson = sharedPreferences.getString("workjson", "");
                    if (workjson.equals("")) {
                        WorkOrderActivity.this.handler.sendEmptyMessage(3);
                    } else {
                        WorkOrderActivity.this.handler.sendEmptyMessage(4);
                        try {
                            JSONArray jsonArray = new JSONArray(workjson);
                            synchronized (woc) {
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i1);
                                WorkOrderClassfiy workOrderClassfiy = (WorkOrderClassfiy) JsonUtil.parser(jsonObject.toString(), WorkOrderClassfiy.class);
                                // Each category whose rId matches is inserted at index 0. For
                                // example, categories A, B, C with rid matching C give woc C, A,
                                // B; with several matches the last one ends up first.
                                if (name != null) {
                                    if (workOrderClassfiy.rId.equals(rid)) {
                                        woc.add(0, workOrderClassfiy);
                                    } else {
                                        woc.add(workOrderClassfiy);
                                    }
                                } else {
                                    woc.add(workOrderClassfiy);
                                }
                            }
                            }
                            // Nothing is posted for an empty array; otherwise message 1 builds the
                            // pager and message 9 refreshes fast-entry data.
                            if (woc.size() > 0) {//请求成功
                                handler.sendEmptyMessage(1);
                                Bundle bundle = new Bundle();
                                bundle.putString("json", workjson);
                                Message message = new Message();
                                message.what = 9;
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Reading the code through String.valueOf accepts it whether the JSON
                        // holds a number or a string.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            // The raw data array is cached before parsing, so a later launch
                            // without network can rebuild woc from it.
                            String data = jsonObject.get("data").toString();
                            SharedPreferences sharedPreferences = getSharedPreferences("WorkOrderList2",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("workjson", data);
                            editor.commit();

                            try {
                                JSONArray jsonArray = new JSONArray(data);
                                synchronized (woc) {
                                for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                                    WorkOrderClassfiy workOrderClassfiy = (WorkOrderClassfiy) JsonUtil.parser(jsonObject1.toString(), WorkOrderClassfiy.class);
                                    if (name != null) {
                                        if (workOrderClassfiy.rId.equals(rid)) {
                                            woc.add(0, workOrderClassfiy);
                                        } else {
                                            woc.add(workOrderClassfiy);
                                        }
                                    } else {
                                        woc.add(workOrderClassfiy);
                                    }
                                }
                                }
                                if (woc.size() > 0) {//请求成功
                                    handler.sendEmptyMessage(1);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("json", data);
                                    Message message = new Message();
                                    message.what = 9;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("message", jsonObject.getString("message"));
                            message.setData(bundle);
                            message.what = 6;
                            WorkOrderActivity.this.handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        WorkOrderActivity.this.handler.sendEmptyMessage(5);
                    }

                }

            }
        }).start();
    }

    /**
     * A null template list sends message 8; otherwise the field is replaced without any UI
     * refresh.
     */
    private void getcustomerlist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<WorkOrderMObanlist> customerlist1 = new GetNetWork().getWorkCustomerTemplate();
                if (customerlist1 == null) {
                    handler.sendEmptyMessage(8);
                } else {
                    customerlist = customerlist1;
                }
            }
        }).start();


    }


    /**
     * Posts the category rIds as {"data":[...]} and expects "data" in the reply to be an object
     * keyed by rId. For example, rIds "a" and "b" with reply data {"a":3,"b":0} set the counts to
     * "3" and "0", after which message 7 is sent.
     */
    public void getnumber() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String ticketnumber = APIddress.GONGDAN + APIddress.TICKETNUMBER + "user_name=" + LoginMessage.getInstance().username + "&" + "pass_phrase=" + APIddress.PASSPHRASEMA + "&" + "support_id=" + LoginMessage.getInstance().uid + "&" + "vendor_id=" + LoginMessage.getInstance().companyid;
                List<String> idlist = new ArrayList<>();
                for (int i = 0; i < woc.size(); i++) {
                    idlist.add(woc.get(i).rId);
                }
                Map<String, List<String>> map = new HashMap<>();
                map.put("data", idlist);
                String result = RequsetManagerApp.getInstance().post(ticketnumber, JsonUtil.objectToString(map));
                //请求网络失败
                if (result.equals("")) {
                    SharedPreferences sharedPreferences = getSharedPreferences("WorkOrderList2",
                            Context.MODE_PRIVATE);
                    String workcounts = sharedPreferences.getString("workcounts", "");
                    if (!workcounts.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(workcounts);
                            for (WorkOrderClassfiy w : woc) {
                                // JSONObject.get throws when an rId is missing, which stops the
                                // loop with earlier entries already updated and skips message 7.
                                String number = jsonObject.get(w.rId).toString();
                                w.count = number;
                            }
                            WorkOrderActivity.this.handler.sendEmptyMessage(7);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            String data = jsonObject.get("data").toString();
                            JSONObject jsonObject1 = new JSONObject(data);
                            for (WorkOrderClassfiy w : woc) {
                                String number = jsonObject1.get(w.rId).toString();
                                w.count = number;
                            }
                            // The counts object is saved only after a successful reply, for use
                            // when a later request fails.
                            WorkOrderActivity.this.handler.sendEmptyMessage(7);
                            SharedPreferences sharedPreferences = getSharedPreferences("WorkOrderList2",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("workcounts", data);
                            editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onResume() {

        // The yinying view is hidden again whenever the activity returns to the foreground.
        if (yinying.getVisibility() == View.VISIBLE) {
            yinying.setVisibility(View.GONE);
        }
        super.onResume();
        // onPageStart and onPageEnd use the same page label and are paired across onResume and
        // onPause.
        MobclickAgent.onPageStart("工单主页面");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("工单主页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Assigned in onCreate before it is registered, and unregistered in onDestroy.
     */
    private BroadcastReceiver BC1;

    /**
     * Undoes every registration made in onCreate. Setting destroyed and clearing the handler queue
     * keeps late worker-thread messages away from views.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(BC1);
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
        // FileUtils.deleteDir runs only when external storage write permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            FileUtils.deleteDir();
        }
        // screendata is static, so it is cleared here.
        screendata.clear();
        customerlist.clear();
        destroyed = true;
        this.handler.removeCallbacksAndMessages(null);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }



    /**
     * Type 22 shows the cancel button and type 23 the go button; other types, including the 21
     * this activity posts, change nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder notice) {
        int type = notice.getType();
        if (type == 22) {
            quxiao.setVisibility(View.VISIBLE);
            go.setVisibility(View.GONE);
        } else if (type == 23) {
            quxiao.setVisibility(View.GONE);
            go.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View v) {

        if (v.getId() == textView.getId()) {
            Utils.finish(this);
        } else if (v.getId() == R.id.worktitle) {
            setAnimator();
            popWindow.showAsDropDown(title);
            workMoBanlist = new WorkMoBanlist(getLayoutInflater(), WorkOrderActivity.this, woc);
            workMoBanlist.setWork(new WorkMoBanlist.Work() {
                @Override
                public void work(int position) {
                    pager.setVisibility(View.VISIBLE);
                    popWindow.dismiss();
                    pager.setCurrentItem(position);
                    worktitlename.setText(woc.get(position).name);
                    count.setText(woc.get(position).count);
                }
            });
            poplistView.setAdapter(workMoBanlist);
        } else if (v.getId() == R.id.goxinjian) {
            Intent intent = new Intent();
            intent.setClass(WorkOrderActivity.this, CreateWorkorder.class);
            // customerlist is still empty if the template request has not finished or has failed.
            intent.putExtra("customerlist", (Serializable) customerlist);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.budong);
        } else if (v.getId() == R.id.quxiao) {
            quxiao.setVisibility(View.GONE);
            go.setVisibility(View.VISIBLE);
            Noticenworkorder worksq = new Noticenworkorder();
            worksq.setType(21);
            EventBus.getDefault().post(worksq);
        }
    }

    /**
     * Merges the saved fast-entry selection with the current categories. Every saved entry in the
     * per-user "fastentry" preferences is marked type "1", and each one whose rId appears in the
     * category JSON takes that category's name and becomes type "0". For example, saved X and Y
     * with only X still present give X type "0" and Y type "1". The result is saved back and
     * posted as a ListWorkclassfiy.
     */
    private void setchaun(String json) {
        List<WorkOrderClassfiy> all = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                WorkOrderClassfiy workOrderClassfiy = (WorkOrderClassfiy) JsonUtil.parser(jsonObject.toString(), WorkOrderClassfiy.class);
                all.add(workOrderClassfiy);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no saved selection, an empty list is saved and posted.
        List<WorkOrderClassfiy> select = new ArrayList<>();
        SharedPreferences sharedPreferences1 = getSharedPreferences(LoginMessage.getInstance().uid + "fastentry", Context.MODE_PRIVATE);
        String fastentry = sharedPreferences1.getString("fastentry", "");
        if (!fastentry.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(fastentry);
                for (int i = 0; i < jsonArray.length(); i++) {
                    WorkOrderClassfiy workOrderClassfiy = JsonUtil.parser(jsonArray.get(i).toString(), WorkOrderClassfiy.class);
                    workOrderClassfiy.type = "1";
                    select.add(workOrderClassfiy);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (WorkOrderClassfiy w : all) {
            for (WorkOrderClassfiy w1 : select) {
                // The break updates only the first saved entry with a matching rId; a later
                // duplicate keeps type "1".
                if (w1.rId.equals(w.rId)) {
                    w1.name = w.name;
                    w1.type = "0";
                    break;
                }
            }

        }
        // The merged list is written back every time, even when nothing changed.
        String s1 = JsonUtil.objectToString(select);
        SharedPreferences.Editor editor1 = sharedPreferences1.edit();
        editor1.putString("fastentry", s1);
        editor1.commit();
        ListWorkclassfiy listWorkclassfiy = new ListWorkclassfiy();
        listWorkclassfiy.list = select;
        EventBus.getDefault().post(listWorkclassfiy);
    }


    //下拉动画
    public void setAnimator() {
        // Turns the arrow from 0 to 180 degrees over 500 ms when the popup opens.
        animator = ObjectAnimator.ofFloat(workarrow, "rotation", 0f, 180f);
        //动画时间
        animator.setDuration(500);
        animator.setRepeatMode(ValueAnimator.RESTART);
        //开启动画
        animator.start();
    }

    public void setAnimator2() {
        // Turns the arrow from 180 to 360 degrees after the popup closes, which looks the same as
        // the starting 0.
        animator = ObjectAnimator.ofFloat(workarrow, "rotation", 180f, 360f);
        //动画时间
        animator.setDuration(500);
        animator.setRepeatMode(ValueAnimator.RESTART);
        //开启动画
        animator.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While cancel is visible, any key, not only back, is consumed: the buttons return to the
        // go state and type 21 is posted instead of the default handling.
        if (quxiao.getVisibility() == View.VISIBLE) {
            quxiao.setVisibility(View.GONE);
            go.setVisibility(View.VISIBLE);
            Noticenworkorder worksq = new Noticenworkorder();
            worksq.setType(21);
            EventBus.getDefault().post(worksq);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
