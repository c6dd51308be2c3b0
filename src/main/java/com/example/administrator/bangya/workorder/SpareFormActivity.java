/*
 * Shows a pageable list of rows that can be added to a record, and sends an add request when the
 * adapter reports a chosen row. Each network call runs on a new worker thread that stores its
 * result in listmap or infomap and then posts a what-code to handler, which updates the adapter,
 * the refresh indicator and the progress dialog on the main thread. The isshaixuan flag picks
 * between plain loading with getTemplateifo, paged by count, and search or filter loading with
 * addTemplateifo and workSparePostinfo as JSON, paged by numb. Filter conditions arrive and are
 * reset through EventBus events. Once an add succeeds, leaving by the return button or the back
 * key posts a type 3 Noticenworkorder and returns RESULT_OK.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkSpareFormAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.WorkSparlist;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparePostinfo;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpareFormActivity extends BaseActivity {

    @Bind(R.id.reutrnworkorder) RelativeLayout reutrnworkorder;
    @Bind(R.id.cancel) TextView cancel;
    @Bind(R.id.go) ImageView go;
    @Bind(R.id.sousuokuang) RelativeLayout sousuokuang;
    @Bind(R.id.fangdajing) LinearLayout fangdajing;
    @Bind(R.id.sousuo) EditText sousuo;
    @Bind(R.id.sousuoqueding) TextView sousuoqueding;
    @Bind(R.id.search) RelativeLayout search;
    @Bind(R.id.shaixuan) ImageView shaixuan;
    @Bind(R.id.shaixuantext) TextView shaixuantext;
    @Bind(R.id.shaixuanlay) RelativeLayout shaixuanlay;
    @Bind(R.id.title) RelativeLayout title;
    @Bind(R.id.status_bar) RelativeLayout statusBar;
    @Bind(R.id.workSpareinfo) PullToRefreshListView workSpareinfo;
    @Bind(R.id.title2) TextView title2;
    @Bind(R.id.backtouming) View backtouming;
    private InputMethodManager imm;
    /**
     * Column definitions. Only the no-argument getTemplate replaces this list; it goes to the
     * adapter and, when the filter button is tapped, to the filter screen.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Loaded rows. Worker threads replace the list on page-1 loads or append to it on pull-up, and
     * handler code 1 then passes it to the adapter through res.
     */
    public List<Map<String, Object>> infomap = new ArrayList<>();
    WorkSpareFormAdapter workSpareFormAdapter;
    /**
     * Page number for plain loading. It is incremented before each pull-up request, so the first
     * pull-up fetches page 2.
     */
    private int count = 1;
    /**
     * Page number for search or filter loading. It is incremented before a pull-up and decremented
     * again when that page comes back empty.
     */
    private int numb = 1;
    private String rowId;
    private TintDialog2 tintDialog;
    /**
     * Set after an add succeeds. It decides whether leaving the screen posts a Noticenworkorder
     * and sets RESULT_OK.
     */
    private boolean gaidong;
    private String type;
    private String tableid;
    /**
     * True while an add request is pending, so repeated taps do not reopen the progress dialog.
     * The worker thread clears it when the response arrives.
     */
    private boolean isdianji;
    private String advancedname;
    private String columnId;
    private String titleStr;
    @Bind(R.id.regReqCodeGifView) ProgressBar regReqCodeGifView;
    private String tableNameId;

    @Override
    protected void initView() {

    }

    /**
     * Status bar styling runs before super.onCreate. The EventBus registration is needed for both
     * onReceiveMessage subscribers and is undone in onDestroy. workSparePostinfo is created here,
     * before any click or event can serialize it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_spare_form);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        workSparePostinfo = new WorkSparePostinfo();
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        statusBar = (RelativeLayout)findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        setRefreshListViewListener(workSpareinfo);
        initRefreshListView(workSpareinfo);
        // rowId, tableid, columnId, type and tableNameId identify the list for every load request.
        // advancedname goes to the adapter and becomes the Noticenworkorder column name.
        rowId = getIntent().getStringExtra("rowId");
        tableid = getIntent().getStringExtra("tableid");
        columnId = getIntent().getStringExtra("columnId");
        type = getIntent().getStringExtra("type");
        titleStr = getIntent().getStringExtra("title");
        advancedname = getIntent().getStringExtra("advancedname");
        tableNameId = getIntent().getStringExtra("tableNameId");
        tintDialog = new TintDialog2(this);
        workSpareFormAdapter =
            new WorkSpareFormAdapter(getLayoutInflater(), listmap, infomap, this, rowId, advancedname);
        workSpareFormAdapter.setButreturn(new WorkSpareFormAdapter.Butreturn() {
            // The adapter calls this with the chosen row's id, its table id and its list position;
            // addSpareSheet receives rowId, the table id and the id.
            @Override
            public void back(final String id, final String tabid, final int postion) {
                if (!isdianji) {
                    tintDialog.tintDialog(MyApplication.getContext().getString(R.string.tianjiazhong));
                    isdianji = true;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequsetManagerApp.getInstance().getPass();
                        GetNetWork getNetWork = new GetNetWork();
                        String s = getNetWork.addSpareSheet(rowId, tabid, id);
                        isdianji = false;
                        if (!s.equals("")) {
                            // The response is split on semicolons. Element 1 is the status, and
                            // element 2 is either the new row id when the status is "00" or a
                            // message to show. For example, "a;00;55" leads to code 3, and
                            // "a;01;text" shows text through code 8.
                            String[] split = s.split("\\;");
                            if (split[1].equals("00")) {
                                Map<String, Object> stringObjectMap = new HashMap<String, Object>();
                                stringObjectMap.putAll(infomap.get(postion));
                                stringObjectMap.put("owner", LoginMessage.getInstance().username);
                                stringObjectMap.put("_id", split[2]);
                                handler.sendEmptyMessage(3);
                            } else {
                                Message message = Message.obtain();
                                message.what = 8;
                                Bundle bundle = new Bundle();
                                bundle.putString("json", split[2]);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } else if (s.equals("")) {
                            handler.sendEmptyMessage(6);
                        }
                    }
                }).start();
            }
        });
        workSpareinfo.setAdapter(workSpareFormAdapter);
        // The initial load fetches both the columns and the first page of rows.
        getTemplate();
    }

    /**
     * Plain-mode load: fetches the column template and page 1 of 10 rows, then code 1 hands both
     * lists to the adapter. Unlike getTemplate(page, json), it also replaces listmap and shows no
     * toast when the rows fail to load.
     */
    public void getTemplate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                listmap = getNetWork.getTemplate(rowId, tableid, columnId, type);
                infomap = getNetWork.getTemplateifo(rowId, tableid, columnId, type, "addList", 1, 10, tableNameId);
                if (infomap == null) {
                    // 查询失败时使用空列表，与 getTemplate(page, json) 相同
                    infomap = new ArrayList<>();
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * The handler is created with the activity, so these branches run on the main thread. Code 1
     * refreshes the adapter and hides the progress bar, and 2 shows the no-more-data toast. Codes
     * 3, 4, 6 and 8 set the dialog text and schedule code 5 one second later to dismiss it. Code 7
     * only stops the refresh indicator, and 9 shows a not-found toast.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                regReqCodeGifView.setVisibility(View.GONE);
                workSpareFormAdapter.res(listmap, infomap);
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 2) {
                Utils.showLongToast(MyApplication.getContext(),
                    MyApplication.getContext().getString(R.string.meiyougengduoshuju));
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 3) {
                // Marks the record as changed, so leaving the screen notifies listeners.
                gaidong = true;
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.tianjiachenggong));
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 4) {
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.tianjiashibai));
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 5) {
                tintDialog.diss();
            } else if (msg.what == 6) {
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 7) {
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 8) {
                // Shows the server message that the add worker stored under the json key.
                Bundle data = msg.getData();
                String json = data.getString("json", "");
                tintDialog.setInfo(json);
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if(msg.what == 9){
                Utils.showLongToast(MyApplication.getContext(),
                        MyApplication.getContext().getString(R.string.chaxunbudao));
            }
            return false;
        }
    });

    /**
    * 设置下拉刷新和上拉加载更多的监听
    */
    private void setRefreshListViewListener(PullToRefreshListView listView) {
        // Each pull starts its own worker thread, and isshaixuan is read inside it to pick the
        // request type.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (isshaixuan) {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            String s = JsonUtil.objectToString(workSparePostinfo);
                            // Refetches page 1 sized to the rows already loaded, with a minimum of
                            // 10, so a refresh keeps the list as long as it was. For example,
                            // after two pull-ups with 30 rows it asks for 30 rows in one page.
                            List<Map<String, Object>> maps = getNetWork.addTemplateifo(rowId, tableid, columnId, type,
                                "addList", 1, infomap.size() > 10 ? infomap.size() : 10, s, tableNameId);
                            // An empty or failed answer keeps the old rows and only stops the
                            // refresh indicator.
                            if (maps != null && maps.size() > 0) {
                                infomap = maps;
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(7);
                            }
                        } else {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            // Uses the same sizing as the filtered refresh, without the JSON
                            // conditions.
                            List<Map<String, Object>> infomap1 = getNetWork.getTemplateifo(rowId, tableid, columnId, type,
                                "addList", 1, infomap.size() > 10 ? infomap.size() : 10, tableNameId);
                            if (infomap1 != null && infomap1.size() > 0) {
                                infomap = infomap1;
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(7);
                            }
                        }
                    }
                }).start();
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Search or filter mode pages with numb and plain mode with count; both are reset
                // to 1 whenever a new search or filter starts, and numb also when a cleared search
                // or a reset reloads page 1, so the first pull-up asks for page 2.
                if (isshaixuan) {
                    numb++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            String s = JsonUtil.objectToString(workSparePostinfo);
                            List<Map<String, Object>> infomap1 =
                                getNetWork.addTemplateifo(rowId, tableid, columnId, type, "addList", numb, 10, s, tableNameId);
                            if (infomap1 != null && infomap1.size() > 0) {
                                // Appends to the current list instead of replacing it, and code 1
                                // then hands the longer list to the adapter.
                                infomap.addAll(infomap1);
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                                // Rolls the page back, so the next pull-up requests the same page
                                // again.
                                numb--;
                            }
                        }
                    }).start();
                } else {
                    count++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            List<Map<String, Object>> infomap1 =
                                getNetWork.getTemplateifo(rowId, tableid, columnId, type, "addList", count, 10, tableNameId);
                            if (infomap1 != null && infomap1.size() > 0) {
                                infomap.addAll(infomap1);
                                handler.sendEmptyMessage(1);
                            } else {
                                // An empty or failed page only shows the no-more-data toast.
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
    * 初始化下拉刷新上拉加载更多
    */
    public void initRefreshListView(PullToRefreshListView listView) {
        // 设置下拉刷新和上拉加载更多都
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置上拉加载的标签
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(false, true);
        // 设置拉动时的文本
        startLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));
        // 设置正在刷新的文本
        startLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));
        // 设置释放刷新的文本
        startLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));
    }

    /**
     * Handles the search field, its confirm and cancel controls, the filter button and the return
     * button.
     */
    @OnClick({ R.id.cancel, R.id.reutrnworkorder, R.id.sousuoqueding, R.id.shaixuanlay, R.id.sousuo })
    public void onViewClicked(View view) {
        switch(view.getId()) {
            case R.id.cancel:
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
                // Clearing the search text keeps any filter conditions. If conditions remain, the
                // list reloads page 1 in filter mode; otherwise plain mode reloads both columns
                // and rows.
                workSparePostinfo.search = "";
                if (workSparePostinfo.screening.size() > 0) {
                    getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
                    numb = 1;
                } else {
                    isshaixuan = false;
                    getTemplate();
                }
                break;
            case R.id.reutrnworkorder:
                // Only after a successful add does leaving post a type 3 Noticenworkorder with
                // advancedname and return RESULT_OK with the launching intent; otherwise the
                // screen just closes.
                if (gaidong) {
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(3);
                    noticenworkorder.setColumnName(advancedname);
                    EventBus.getDefault().post(noticenworkorder);
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                } else {
                    finish();
                }
                break;
            case R.id.sousuoqueding:
                // An empty search field is ignored. Searching shows the progress bar and keeps any
                // filter conditions in the JSON. It loads page 1 and switches paging to search
                // mode with both counters back at 1.
                if (!sousuo.getText().toString().equals("")) {
                    regReqCodeGifView.setVisibility(View.VISIBLE);
                    workSparePostinfo.search = sousuo.getText().toString();
                    getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
                    isshaixuan = true;
                    count = 1;
                    numb = 1;
                }
                break;
            case R.id.shaixuanlay:
                // The overlay is shown while the filter screen opens, and onResume hides it again.
                backtouming.setVisibility(View.VISIBLE);
                Intent intent = new Intent(SpareFormActivity.this, WorkSpareShaixuan.class);
                // The filter screen receives the column list and the currently applied conditions
                // as Serializable extras.
                intent.putExtra("listmap", (Serializable)listmap);
                intent.putExtra("info", (Serializable)shaixuaninfo);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.work);
                break;
            case R.id.sousuo:
                // Tapping the field only changes its look: the cancel control and hint appear and
                // the magnifier hides.
                cancel.setVisibility(View.VISIBLE);
                sousuo.setHint(MyApplication.getContext().getString(R.string.search));
                fangdajing.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hides the overlay that was shown when the filter screen was opened.
     */
    @Override
    protected void onResume() {
        if (backtouming.getVisibility() == View.VISIBLE) {
            backtouming.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Filter conditions last received. They are sent to the filter screen when it is opened and
     * cleared on reset.
     */
    private List<Map<String, String>> shaixuaninfo = new ArrayList<>();

    /**
     * Combines the received filter conditions with the current search text, reloads page 1 in
     * filter mode, resets both page counters and switches the filter icon to the shaixuan image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparlist workSparlist) {
        shaixuaninfo = workSparlist.getLists();
        workSparePostinfo.search = sousuo.getText().toString();
        workSparePostinfo.screening = workSparlist.getLists();
        getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
        isshaixuan = true;
        count = 1;
        numb = 1;
        shaixuan.setImageResource(R.mipmap.shaixuan);
    }

    /**
     * Clears all filter conditions and switches the filter icon to the huishaixuan image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparechongzhi workSparechongzhi) {
        // A reset leaves filter mode only when the search box is empty; otherwise paging stays in
        // search mode. Conditions are cleared before the request JSON is built.
        shaixuaninfo.clear();
        workSparePostinfo.screening.clear();
        if (sousuo.getText().toString().equals("")) {
            getTemplate();
            isshaixuan = false;
        } else {
            getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
            numb = 1;
        }
        shaixuan.setImageResource(R.mipmap.huishaixuan);
    }

    /**
     * Holds the search text and filter conditions that JsonUtil serializes for every search or
     * filter request.
     */
    WorkSparePostinfo workSparePostinfo;

    /**
     * True selects search or filter requests and false selects plain requests, for both pull
     * directions.
     */
    private boolean isshaixuan;

    /**
     * Search or filter load of one 10-row page. It replaces infomap but leaves listmap as it is.
     * When the query fails, it posts code 9 for a toast and then code 1, so the list is shown
     * empty.
     */
    public void getTemplate(final int page, final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                infomap = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "addList", page, 10, json, tableNameId);
                if(infomap == null){
                    // 查询失败时使用空列表，避免后续刷新时空指针
                    infomap = new ArrayList<>();
                    handler.sendEmptyMessage(9);
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * The back key takes the same exit path as the return button, and the key event is still
     * passed to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (gaidong) {
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(3);
                noticenworkorder.setColumnName(advancedname);
                EventBus.getDefault().post(noticenworkorder);
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes the activity from ActivityColleror2 and stops EventBus delivery, undoing the
     * registrations made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }
}
