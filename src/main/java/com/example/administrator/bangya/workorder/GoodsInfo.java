/*
 * Shows the goods form rows of one work order and lets the user add, edit, delete and batch-update
 * them. onCreate reads columnName, tid, payStart and isread from the intent and calls gettemp. On
 * a worker thread, gettemp loads the form template into listmap and then chains to getdata, which
 * loads the rows; handler message 2 moves them into infomap and the WorkOrderGoodsInfo adapter on
 * the main thread. Deletes and batch updates also run on worker threads and report back through
 * numbered handler messages or EventBus WorkorderGoodsEvent events. The toolbar label texts double
 * as the selection-mode state, and after any successful change, leaving the screen posts a
 * Noticenworkorder of type 14.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderGoodsInfo;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderGoodsEvent;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfo extends BaseActivity{
    private PullToRefreshListView listView;
    private LayoutInflater m_layoutinflater;
    private WorkOrderGoodsInfo workOrderGoodsInfo;
    /**
     * Template columns, one LinkedHashMap per JSON object so key order is kept. The whole list is
     * sent to the add and batch-edit screens.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();//表单
    /**
     * One map per form row. getinfo replaces this list object on every load, so code must not keep
     * a reference to an earlier list.
     */
    public List<Map<String, Object>> infomap = new ArrayList<>();//表单信息

    private TextView title2;
    private TintDialog2 tintDialog;
    private AlertDialog dialog;
    private String columnName;
    private String columnTitle;
    private View view;
    private String payStart;//货品
    /**
     * Static, so it holds the columnName of the most recently created GoodsInfo rather than one
     * per instance.
     */
    public static String clouname;//获取当columnName
    private ProgressBar work_pro;
    private boolean isgoods;//是否跳转传递gooods的过来
    /**
     * Row index and row id of a pending single delete. They are stored before the confirmation
     * dialog opens and read back when message 3 reports success.
     */
    public int positions;
    public String ids;

    /**
     * The _EAVRowId_ values of the selected rows. This list is the delete payload for batch
     * deletes and the ListId of a batch update.
     */
    private List<String> idlist = new ArrayList<>();//储存id

    /**
     * Progress dialog for batch updates, created only by tintDialog. Once it is non-null, message
     * 2 and the getdata failure path dismiss it.
     */
    private AlertDialog dialog1;//提示框
    private TextView t2;
    private ImageView digimage;
    private ProgressBar digpro;

    /**
     * The sid values collected by select-all, used by shezhi to decide isqueren.
     */
    private List<String> queren = new ArrayList<>();//确认人员id
    /**
     * Static flag set to true after an add, edit or delete, but only when payStart was passed in.
     */
    public static boolean ist;
    /**
     * Becomes true after any successful delete or batch update. The back button and back key check
     * it to post the change notice.
     */
    private boolean gaidong;

    private View caozuo;//操作菜单
    private boolean isread;//是否只读
    /**
     * Work order id from the intent, 0 when absent. It is sent as ticket_id and tId and shown in
     * the title.
     */
    private int tid;//工单id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status-bar styling is applied before super.onCreate, ahead of the base activity's
        // own setup.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);
        // This must follow setContentView, because binding looks up views in the inflated layout.
        // bianji, tijiaolay and the other toolbar fields are null before it.
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        // Sizes the bound statusBar view, which is why ButterKnife.bind has to come first.
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),statusBar);
        Intent intent = getIntent();
        columnName = intent.getStringExtra("columnName");
        clouname=columnName;
        columnTitle = intent.getStringExtra("columnTitle");
        tintDialog = new TintDialog2(this);
        payStart =intent.getStringExtra("payStart");
        isread = intent.getBooleanExtra("isread",false);
        tid = intent.getIntExtra("tid",0);
        // Registered before any request starts, so WorkorderGoodsEvent posts from batch updates
        // are received. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        work_pro = (ProgressBar) findViewById(R.id.work_pro);//菊花
        listView = (PullToRefreshListView) findViewById(R.id.work_goodsinfo);
        view = findViewById(R.id.reutrnworkorder);
        title2 = (TextView) findViewById(R.id.title2);
        // For example, columnTitle "Parts" with tid 12 shows "Parts(12)".
        title2.setText(columnTitle + "("+tid+")");

        caozuo = findViewById(R.id.caozuo);
        // When isread is false, the default, the caozuo menu is hidden.
        if (!isread){
            caozuo.setVisibility(View.GONE);
        }

        view.setOnClickListener(onClickListener);
        if (payStart != null){
            isgoods = true;
        }
        setRefreshListViewListener(listView);
        initRefreshListView(listView);
        m_layoutinflater = getLayoutInflater();
        // The adapter gets the same listmap and infomap objects. Later refreshes pass the lists
        // again through ref, ref1 or ref2 because getinfo swaps infomap for a new list.
        workOrderGoodsInfo = new WorkOrderGoodsInfo(m_layoutinflater, listmap, infomap, this, columnName, payStart,"goods","","",isread,false,tid);
        listView.setAdapter(workOrderGoodsInfo);
        // Starts the chain: template first, then rows.
        gettemp();
    }

    /**
     * Main-thread dispatcher for the worker results: 1 template failure, 2 rows loaded, 3 single
     * delete done, 4 dismiss tintDialog, 5 network error, 6 batch delete done, 7 stop the spinner,
     * 8 server error text.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1){
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiumobanshibai));
                listView.onRefreshComplete();
                work_pro.setVisibility(View.GONE);
            }else if(message.what == 2){
                // dialog1 is assigned only by tintDialog and never set back to null. After the
                // first batch update, every later load takes this branch and skips installing the
                // Butreturn callback again.
                if (dialog1 != null){
                    dialog1.dismiss();
                    listView.onRefreshComplete();
                    workOrderGoodsInfo.ref1(listmap,infomap);
                }else {
                    listView.onRefreshComplete();
                    workOrderGoodsInfo.ref(listmap,infomap,false,false);

                    // The adapter reports row taps here: ispwd asks for a single delete, otherwise
                    // queren tells whether the row was checked or unchecked.
                    workOrderGoodsInfo.setButreturn(new WorkOrderGoodsInfo.Butreturn() {
                        @Override
                        public void back(String id, String context, int position, boolean queren, String uid, boolean ispwd) {
                            // Saves the id and position for message 3, then asks for confirmation
                            // with mode 1 (single delete). The local ids list hides the field of
                            // the same name and wraps just this one id.
                            if (ispwd){
                                ids = id;
                                positions = position;
                                List<String> ids = new ArrayList<>();
                                ids.add(id);
                                tint2(ids,1);
                                return;
                            }
                            // Checking a row appends its id. When the count reaches the number of
                            // rows, for example the 3rd check with 3 rows, the toolbar switches to
                            // the quxiaoquanxuan label and the adapter is told everything is
                            // selected.
                            if (queren){//选中
                                idlist.add(id);
                                if (idlist.size() == infomap.size()){
                                    bianjitext.setText(MyApplication.getContext().getString(R.string.quxiaoquanxuan));
                                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                                    workOrderGoodsInfo.setquanxuan(true);
                                }
                            }else {
                                // Unchecking any row drops its id and always puts the toolbar back
                                // to the quanxuan state.
                                idlist.remove(id);
                                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                                bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                                workOrderGoodsInfo.setquanxuan(false);
                            }
                        }
                    });
                }
            }else if (message.what == 3){
                // Single delete succeeded. The success toast closes after 1000 ms through message
                // 4.
                gaidong = true;
                if (payStart != null){
                    ist = true;
                }
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                handler.sendEmptyMessageDelayed(4,1000);
                idlist.remove(ids);
                // Removes by the index saved when the delete was requested, so it relies on
                // infomap not changing between the confirmation and the server reply.
                infomap.remove(positions);
                workOrderGoodsInfo.ref1(listmap,infomap);
                // When the last row is gone, the toolbar leaves selection mode: labels and icons
                // revert to tianjia and bianji, tijiaolay and shezhi are hidden, and the selection
                // is cleared.
                if (infomap.size() == 0){
                    workOrderGoodsInfo.ref(listmap,infomap,false,false);
                    tijiaolay.setVisibility(View.GONE);
                    shezhi.setVisibility(View.GONE);
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                    tianjiatext.setText(MyApplication.getContext().getString(R.string.tianjia));
                    bianjitext.setText(MyApplication.getContext().getString(R.string.bianji));
                    idlist.clear();
                }
            }else if (message.what == 4){
                tintDialog.diss();
            }else if (message.what == 5){
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(4,1000);
            }else if (message.what == 6){
                gaidong = true;
                if (payStart != null){
                    ist = true;
                }
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                handler.sendEmptyMessageDelayed(4,1000);
                // Iterator.remove is used because removing from infomap inside a for-each loop
                // would throw ConcurrentModificationException.
                Iterator<Map<String ,Object>>it3 = infomap.iterator();
                while (it3.hasNext()){
                    Map<String ,Object>m=it3.next();//迭代
                    for (int i = 0; i < idlist.size(); i++) {
                        if (idlist.get(i) != null && idlist.get(i).equals(Utils.valueOf(m.get("_EAVRowId_")))){
                            it3.remove();
                            break;
                        }
                    }
                }
                idlist.clear();
                bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                // Passing true keeps the adapter in selection mode after the rows are removed.
                workOrderGoodsInfo.ref(listmap,infomap,true,false);
                if (infomap.size() == 0){
                    workOrderGoodsInfo.ref(listmap,infomap,false,false);
                    tijiaolay.setVisibility(View.GONE);
                    shezhi.setVisibility(View.GONE);
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                    tianjiatext.setText(MyApplication.getContext().getString(R.string.tianjia));
                    bianjitext.setText(MyApplication.getContext().getString(R.string.bianji));
                    idlist.clear();
                }
            }else if (message.what == 7){
                // Sent by getdata as soon as the request returns, before parsing, so the spinner
                // and pull-to-refresh stop on every outcome.
                work_pro.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }else if(message.what == 8){
                // The server's own error text, carried in the "message" key of the bundle by
                // delete.
                Bundle bundle = message.getData();
                String i = bundle.getString("message");
                tintDialog.setInfoSuccess(i);
                handler.sendEmptyMessageDelayed(4,1000);
            }
            return false;
        }
    });

    /**
     * Runs on a new thread: it fetches the form template for columnName and, on code 0, passes the
     * "data" array to initworkinfo on this same thread. A null or empty response, "100", a nonzero
     * code or unparsable JSON all end in message 1.
     */
    private void gettemp(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String per = "user_name=" + LoginMessage.getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid +
                        "&column_name="+ columnName+
                        "&form_type=1";
                String url = APIddress.GONGDAN + APIddress.GETXINJIANWORKFORMTEMP + per;
                String listData = RequsetManagerApp.getInstance().get(url);
                if (listData != null && !listData.equals("") && !listData.equals("100")) {
                    if (!listData.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(listData);
                        // code is read through String.valueOf, so both a numeric and a quoted code
                        // parse. A non-numeric code throws NumberFormatException, which this catch
                        // does not handle.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            String data = jsonObject.get("data").toString();
                            initworkinfo(data);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Turns each object of the array into an ordered string map. For example, [{"a":1,"b":"x"}]
     * gives one map a→"1", b→"x". listmap is cleared first, so a reload replaces it instead of
     * appending.
     */
    private void initworkinfo(String data){
        listmap.clear();
        try {
            JSONArray jsonObject = new JSONArray(data);
            for (int i = 0 ; i < jsonObject.length();i++){
                JSONObject jsonObject1 = new JSONObject(jsonObject.get(i).toString());
                Iterator<String> it = jsonObject1.keys();//获取到josn ket
                Map<String,String> keymap = new LinkedHashMap<>();//创建map(有序)
                while(it.hasNext()){//判断是否有下一个
                    String key = it.next();
                    String value = jsonObject1.get(key).toString();
                    keymap.put(key,value);
                }
                listmap.add(keymap);
            }
            // The rows are requested only after the template has parsed. A parse error sends
            // message 1 and no rows are loaded.
            getdata();
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Parses the rows on the calling worker thread and swaps them into infomap on the main thread,
     * where the adapter and click handlers read it.
     */
    private void getinfo(String data){
        final List<Map<String, Object>> list = JsonUtil.parser(data, infomap.getClass());
        handler.post(new Runnable() {
            @Override
            public void run() {
                infomap.clear();
                // The old list is emptied before infomap points at the parsed one.
                infomap = list;
                // dispatchMessage runs handleMessage right away on this main-thread callback
                // instead of queueing, so the adapter refresh happens in the same step as the
                // swap.
                handler.dispatchMessage(handler.obtainMessage(2));
            }
        });
    }

    /**
     * Loads the rows for this ticket on a new thread. It is called after the template loads, on
     * pull-to-refresh, and by m_handler after a batch update.
     */
    private void getdata(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String per = "user_name=" + LoginMessage.getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid +
                        "&column_name="+ columnName +
                        "&form_type=1"+
                        "&ticket_id="+tid;
                String url = APIddress.GONGDAN + APIddress.GETFORMINFO + per;
                String listData = RequsetManagerApp.getInstance().get(url);
                handler.sendEmptyMessage(7);
                if (listData != null && !listData.equals("") && !listData.equals("100")) {
                    if (!listData.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(listData);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                String data = jsonObject.get("data").toString();
                                // A nonzero code or a JSON error is dropped silently: only message
                                // 7 was sent, so the list keeps its old rows.
                                getinfo(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else{
                    // On an empty, null or "100" response, only a batch-update dialog is closed;
                    // otherwise nothing is shown.
                    if (dialog1 != null){
                        dialog1.dismiss();
                    }
                }
            }
        }).start();
    }

    private void setRefreshListViewListener(PullToRefreshListView pullToRefreshListView) {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getdata();
            }
        });
    }
    /**
     * getLoadingLayoutProxy(true, false) covers only the pull-down header, so these labels apply
     * to pulling from the top.
     */
    public void initRefreshListView(PullToRefreshListView pulllv) {
        ILoadingLayout load = pulllv.getLoadingLayoutProxy(true,false);
        load.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));//下拉刷新标签
        load.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));//正在刷新
        load.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));
    }

    @Override
    protected void initView() {
    }

    /**
     * Top-left return button. When something changed, it first posts a type-14 Noticenworkorder
     * carrying columnName, then finishes.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.reutrnworkorder) {
                if (gaidong){
                    Noticenworkorder n = new Noticenworkorder();
                    n.setType(14);
                    n.setColumnName(columnName);
                    EventBus.getDefault().post(n);
                }
               Utils.finish(GoodsInfo.this);
            }
        }
    };

    /**
     * Drives the batch-update dialog: 1 closes dialog1, 2 reloads the rows. After the reload,
     * message 2 on handler closes dialog1 because it is non-null.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (dialog1 != null && message.what == 1) {
                dialog1.dismiss();
            }else if (message.what == 2){
                getdata();
            }
            return false;
        }
    });

    /**
     * Posts a delete for the given row ids. x = 1 reports success as message 3 (single row,
     * removed by position); any other x reports message 6 (rows removed by id).
     */
    private void delete(final List<String> id, final int x){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String per = "user_name=" + LoginMessage.getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid +
                        "&column_name="+ columnName+
                        "&form_type=1"+
                        "&ticket_id="+tid+"&type=15";
                String url = APIddress.GONGDAN + APIddress.DELETEFORM + per;
                Map<String,Object> map = new HashMap<>();
                // The body is {"id":[...]}, for example {"id":["5","9"]} for two selected rows.
                map.put("id",id);
                String json = JsonUtil.objectToString(map);
                String listData = RequsetManagerApp.getInstance().post(url,json);
                if (listData != null && !listData.equals("") && !listData.equals("100")) {
                    try {
                        JSONObject jsonObject = new JSONObject(listData);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            if (x == 1) {
                                handler.sendEmptyMessage(3);
                            }else {
                                handler.sendEmptyMessage(6);
                            }
                        } else {
                            // A nonzero code forwards the server's "message" text as message 8. If
                            // that key is missing, JSONException leads to message 5 instead.
                            Bundle bd = new Bundle();
                            bd.putString("message",jsonObject.get("message").toString());
                            Message ma = new Message();
                            ma.setData(bd);
                            ma.what = 8;
                            handler.sendMessage(ma);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(5);
                    }
                } else {
                    handler.sendEmptyMessage(5);
                }
            }
        }).start();
    }

    /**
     * Confirmation dialog at half the screen width. Cancel only closes it; confirm shows the
     * shanchuzhong progress through tintDialog and starts delete with the same ids and mode.
     */
    public void tint2(final List<String> id, final int x){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.sparesheetdig,null);
        dialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();
        Window window = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, on a 1080-pixel-wide display the dialog is 540 pixels wide.
        lp.width = (int) ((display.getWidth())*0.5);
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);

        TextView certain = (TextView) view.findViewById(R.id.queding);
        TextView cancel = (TextView) view.findViewById(R.id.quxiao);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.shanchuzhong));
                delete(id,x);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Request 1 comes back from AddWorkFormInfo with the new row in
        // "map", which is appended.
        if (requestCode == 1 && resultCode == -1){//添加返回
            Map<String,Object> map = (Map<String, Object>) data.getSerializableExtra("map");
            infomap.add(map);
            workOrderGoodsInfo.ref(listmap,infomap,false,false);
            if (payStart != null){
                ist = true;
            }
        }else if (requestCode == 2 && resultCode == -1){
            Map<String,Object> map = (Map<String, Object>) data.getSerializableExtra("map");
            // Request 2 returns an edited row and its index. Removing and inserting at the same
            // index keeps the row order; a missing "position" defaults to 0.
            int position= data.getIntExtra("position",0);
            infomap.remove(position);
            infomap.add(position,map);
            workOrderGoodsInfo.ref1(listmap,infomap);
            if (payStart != null){
                ist = true;
            }
        }else if(requestCode == 3 && resultCode == -1){//批量设置表单
            // Request 3 comes back from WorkGoods_edit_act with the shared field values in
            // "frominfo", to be applied to every id in idlist. dialog1 is created here and stays
            // up until an event arrives.
            tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
            String infomap = data.getStringExtra("frominfo");
            String ids  = JsonUtil.objectToString(idlist);
            // frominfo and idlist are spliced in as raw JSON. For example, tid 12 gives
            // {"tId":"12","TableName":"<columnName>","Data":{...},"ListId":["5","9"]}.
            final String json = "{\"tId\":\""+tid+"\",\"TableName\":\""+columnName+"\",\"Data\":"+infomap+",\"ListId\":"+ids+"}";
            //提交到服务器
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequsetManagerApp.getInstance().getPass();
                    String per = "user_name=" + LoginMessage.getInstance().username +
                            "&pass_phrase=" + APIddress.PASSPHRASEMA +
                            "&vendor_id=" + LoginMessage.getInstance().companyid +
                            "&support_id=" + LoginMessage.getInstance().uid;
                    String url = APIddress.GONGDAN + APIddress.WORKBATCHUPDATA + per;
                    String str = RequsetManagerApp.getInstance().PostGBK(url, json);
                    if (str != null && !str.equals("")){
                        // Only the part after the last "APIResult;" is read. For example,
                        // "...APIResult;00;ok" becomes ["APIResult","00","ok"], and "00" in the
                        // second field means success.
                        String[] strings = str.split("APIResult;");
                        str = "APIResult;" + strings[strings.length-1];
                        String[] sta = str.split("\\;");
                        if (sta.length > 1 && sta[1].equals("00")){
                            WorkorderGoodsEvent we = new WorkorderGoodsEvent();
                            we.eventType = 2;
                            we.eventString = MyApplication.getContext().getString(R.string.tijiaochenggong);
                            EventBus.getDefault().post(we);
                        }else {
                            WorkorderGoodsEvent we = new WorkorderGoodsEvent();
                            we.eventType = 3;
                            // The third field is used as the error text when present; otherwise a
                            // generic network message is shown.
                            we.eventString = sta.length > 2 ? sta[2] : MyApplication.getContext().getString(R.string.network_anomalies);
                            EventBus.getDefault().post(we);
                        }
                    }else {
                        WorkorderGoodsEvent we = new WorkorderGoodsEvent();
                        we.eventType = 1;
                        we.eventString = MyApplication.getContext().getString(R.string.network_anomalies);
                        EventBus.getDefault().post(we);
                    }
                }
            }).start();

        }
    }

    /**
     * Builds dialog1 at 57% of the screen width with a spinner and the given title. t2, digimage
     * and digpro are kept so onReceiveMessage can switch it to a result view.
     */
    private void tintDialog(String title){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.login_dialog,null);
        dialog1 = new AlertDialog.Builder(this)
                .setView(view)
                .show();
        Window window = dialog1.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) ((display.getWidth())*0.57);
        window.setAttributes(lp);
        dialog1.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user; only m_handler or the message 2 and getdata
        // paths close it.
        dialog1.setCancelable(false);
        dialog1.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(title);
    }

    /**
     * Runs on the main thread for events posted by the batch-update thread. Types 1 and 3 show the
     * error and close the dialog after 1000 ms; type 2 marks the data as changed and reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkorderGoodsEvent event){
        if(event.eventType == 1){
            digimage.setVisibility(View.VISIBLE);//显示结果图标
            digpro.setVisibility(View.GONE);
            t2.setText(event.eventString);
            m_handler.sendEmptyMessageDelayed(1,1000);
        }else if (event.eventType == 2){
            gaidong = true;
            digimage.setVisibility(View.VISIBLE);//显示结果图标
            digpro.setVisibility(View.GONE);
            digimage.setImageResource(R.mipmap.chenggong);
            t2.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
            // The dialog stays up with the success icon until the reload reaches message 2, which
            // dismisses it.
            m_handler.sendEmptyMessage(2);
        }else if (event.eventType == 3){
            digimage.setVisibility(View.VISIBLE);//显示结果图标
            digpro.setVisibility(View.GONE);
            t2.setText(event.eventString);
            m_handler.sendEmptyMessageDelayed(1,1000);
        }
    }

    private void refresh(){
        getdata();
        workOrderGoodsInfo.ref(listmap,infomap,false,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing for this screen, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("工单货品信息");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("工单货品信息");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared lists and global registrations. Unregistering here matches the
        // register call in onCreate.
        super.onDestroy();
        listmap.clear();
        infomap.clear();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
        if (Utils.toast != null){
            Utils.toast = null;
        }
    }
    /**
     * Toolbar views filled by ButterKnife.bind in onCreate, through GoodsInfo$$ViewBinder.
     */
    ImageView bianji;
    TextView bianjitext;
    RelativeLayout bianjilay;
    ImageView tianjia;
    TextView tianjiatext;
    RelativeLayout tianjialay;
    ImageView tijiao;
    TextView tijiaotext;
    RelativeLayout tijiaolay;
    ImageView setimage;
    TextView settext;
    RelativeLayout shezhi;
    RelativeLayout statusBar;

    /**
     * Click handler for the four toolbar containers bound by GoodsInfo$$ViewBinder.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bianjilay:
                // The text in bianjitext is the mode: bianji enters selection mode, quanxuan
                // selects all, and anything else (quxiaoquanxuan) clears the selection.
                if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.bianji))) {
                    //点击编辑切换数据（显示可编辑框
                    workOrderGoodsInfo.ref(listmap, infomap, true, false);//刷新目录
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.spareshanchu));
                    tianjiatext.setText(MyApplication.getContext().getString(R.string.shanchu));
                    bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                    tijiaolay.setVisibility(View.VISIBLE);
                    // The batch-edit button shezhi is offered only when no payStart was passed.
                    if (payStart == null || payStart.equals("")){
                        shezhi.setVisibility(View.VISIBLE);
                    }
                } else if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quanxuan))) {
                    //选择全选
                    if (infomap.size() > 0) {
                        idlist.clear();
                        queren.clear();
                        for (int i = 0; i < infomap.size(); i++) {
                            // Rows with no sid, the user's own sid, or any row when the role is
                            // admin "1" are selectable. For example, a row with another user's sid
                            // is skipped for a non-admin.
                            if (infomap.get(i).get("sid") == null || infomap.get(i).get("sid").equals("") || infomap.get(i).get("sid").equals(LoginMessage.getInstance().uid) || Role_authority.getInstance().admin.equals("1")){
                                idlist.add(Utils.valueOf(infomap.get(i).get("_EAVRowId_")));
                                queren.add(Utils.valueOf(infomap.get(i).get("sid")));
                            }
                        }
                        bianjitext.setText(MyApplication.getContext().getString(R.string.quxiaoquanxuan));
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                        // Only the select-all branch fills queren. Rows checked one by one through
                        // the callback add to idlist only.
                        workOrderGoodsInfo.ref2(listmap, infomap, true,true);
                    }else {
                        bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        workOrderGoodsInfo.ref(listmap, infomap, true,false);//刷新目录
                    }
                } else {
                    //点击取消全选
                    idlist.clear();
                    queren.clear();
                    bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    workOrderGoodsInfo.ref(listmap, infomap,true,false);//刷新目录
                }
                break;
            case R.id.tianjialay:
                // In normal mode this button adds a row through AddWorkFormInfo (request 1). In
                // selection mode its label is shanchu and it deletes the selected rows.
                if (tianjiatext.getText().equals(MyApplication.getContext().getString(R.string.tianjia))) {
                    Intent intent=new Intent();
                    intent.setClass(MyApplication.getContext(),AddWorkFormInfo.class);
                    intent.putExtra("columnName", columnName);
                    intent.putExtra("paystart",payStart);
                    intent.putExtra("laiyuan","work");
                    intent.putExtra("tid",tid);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("listmap", (Serializable) listmap);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    //点击批量删除
                    if (idlist.size() > 0) {
                        // Passes idlist itself, so deselecting before confirming changes what is
                        // sent. Mode 2 leads to the by-id removal in message 6.
                        tint2(idlist,2);
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxuanzebiaodan));
                    }
                }
                break;
            case R.id.tijiaolay:
                // Leaves selection mode and clears the selected ids.
                workOrderGoodsInfo.ref(listmap, infomap, false,false);//刷新目录
                tijiaolay.setVisibility(View.GONE);
                shezhi.setVisibility(View.GONE);
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                tianjiatext.setText(MyApplication.getContext().getString(R.string.tianjia));
                bianjitext.setText(MyApplication.getContext().getString(R.string.bianji));
                idlist.clear();
                break;
            case R.id.shezhi:
                if (idlist.size() > 0) {
                    boolean isqueren = true;
                    // isqueren stays true only if every collected sid equals the current uid. For
                    // example, ["7","7"] with uid "7" gives true, while one empty sid gives false.
                    // An empty queren also gives true.
                    for (int i = 0; i < queren.size(); i++) {
                        if (queren.get(i) == null || queren.get(i).equals("") || !queren.get(i).equals(LoginMessage.getInstance().uid)){
                            isqueren = false;
                        }
                    }
                    Intent intent = new Intent(this, WorkGoods_edit_act.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("listmap", (Serializable) listmap);
                    intent.putExtras(bundle);
                    intent.putExtra("isqueren", isqueren);
                    startActivityForResult(intent, 3);
                } else {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxuanzebiaodan));
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same change notice as the return button. super.onKeyDown still runs afterwards with the
        // activity already finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (gaidong){
                Noticenworkorder n = new Noticenworkorder();
                n.setType(14);
                n.setColumnName(columnName);
                EventBus.getDefault().post(n);
                Utils.finish(GoodsInfo.this);
            }else {
                Utils.finish(GoodsInfo.this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
