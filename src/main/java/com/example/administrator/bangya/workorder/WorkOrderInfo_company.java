/*
 * Shows one ticket, identified by tid, in three pager pages, with a horizontal bar of macros and a
 * submit button. The macro list comes in through Workhong events: the cached copy is read first,
 * then the network, and both reach the UI through handler messages 10 and 6. A submission gathers
 * JSON from the two data fragments and POSTs it on a background thread. The result comes back to a
 * non-cancelable progress dialog as handler codes 1 to 5, so tintDialog must be called before any
 * of those codes arrive. Noticenworkorder events supply the edit permission (isRead), the company
 * and contact ids, and outside submit progress. The static modify flag and the LoginMessage
 * singleton, filled from preferences in onCreate, are shared with other screens.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderinfoRect;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.view.BubbleLinearLayout2;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.CheckPermissionsActivity;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyActyManager;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.work.Fragment.WorkOrderCompany;
import com.example.administrator.bangya.work.Fragment.WorkorderInfo_fragment;
import com.example.administrator.bangya.workorder_nav_fragment.Work_attribute;
import com.example.administrator.bangya.workorder_nav_fragment.Workordererweimatijaio;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.Workhong;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单信息
 */

public class WorkOrderInfo_company extends CheckPermissionsActivity {
    private ImageView genduo;//更多按钮
    private int dpValue28;
    /**
     * Set only when the popup is first built in showLeftPopWindow. It serves as the popup's
     * horizontal offset, and dpValue10 gives its upward offset.
     */
    private int dpValue10;
    private int dpValue5;
    /**
     * Built lazily on the first tap of the more button and then reused for every later showing.
     */
    private PopupWindow loginStatePopWindow;//更多弹出view
    //数据库管理类
    private DatabaseManger databaseManger;
    InputMethodManager imm;
    /**
     * Holds at most one running timer, because startPromptTiming cancels any earlier one before it
     * creates a new one. onDestroy and the prompt dialog's dismiss listener also cancel it.
     */
    private Timer prompTimer;
    private AlertDialog promptAlertDialog;

    private View status_bar;
    /**
     * 工单id
     */
    public int tid;
    /**
     * Read together with isRead by both submit paths; when it is true, every submission is refused
     * with a toast. onCreate restores it from saved state, which takes precedence over the intent
     * extra.
     */
    public boolean guanbi;//判断工单是否关闭
    private SlidingTabLayout tablayout;
    private TextView title;//工单id标题
    private ViewPager viewPager;
    private WorkOrderCompany workOrderCompany;//公司fragment
    private WorkorderInfo_fragment workorderInfo_fragment;//工单信息fragment
    private Work_attribute work_attribute;
    private ProgressBar digpro2;
    private ImageView digimage2;
    private TextView jinxingzhong, tijiao;
    // 提交
    private AlertDialog dialogupdata;
    //工单名
    public String servicename;

    private View goback;
    /**
     * Static, so the value outlives this instance. A successful submit (handler code 1) clears it,
     * and so does onDestroy. When it is set, leaving the screen asks for confirmation first.
     */
    public static boolean modify;//判断是否工单更改过

    /**
     * 工单宏
     */
    private RecyclerView recyclerView1;
    /**
     * Mutated only on the main thread, in handler codes 6 and 10 and in the MAIN-mode Workhong
     * subscriber. Background fetches build their own lists and hand them over through a message,
     * so no two threads write to this list at the same time.
     */
    private List<WorkOrder_macor> workhong = new ArrayList<WorkOrder_macor>();
    private WorkOrderinfoRect wofr;
    /**
     * Assigned on the main thread in postHong and then read inside its worker thread. Each value
     * must already be JSON text, because it is pasted into the request body without quoting.
     */
    String ticketInfo, customInfo;//工单内容

    /**
     * 全局handler
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes 1, 3, 4 and 5 write into the progress dialog's views, and code 2 dismisses
            // that dialog. All of them need tintDialog to have been called first, because those
            // view fields are filled there.
            if (msg.what == 1) {//执行成功
                digimage2.setImageResource(R.mipmap.chenggong);
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
                workorderInfo_fragment.refresh();
                workOrderCompany.refresh();
                // Clearing the static flag here means that, once the submit has succeeded, back
                // and goback no longer ask to discard changes, unless the fragment still has
                // pending items.
                modify = false;
                // Code 2 is scheduled 1500 ms later, which keeps the success state visible before
                // the dialog closes.
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (msg.what == 2) {//关闭dialog
                dialogupdata.dismiss();
            } else if (msg.what == 3) {//网络异常
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (msg.what == 4) {//服务器异常
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.server_error));
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (msg.what == 5) {//返回数据问题
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                // The text comes from msg.obj: either a local validation message built in
                // postHong, a server message, or a type-18 prompt. This path waits 2000 ms before
                // dismissing, longer than the error codes.
                jinxingzhong.setText(msg.obj.toString());
                handler.sendEmptyMessageDelayed(2, 2000);
            } else if (msg.what == 6) {//刷新工单宏
                // A null obj redraws the existing list unchanged. A non-null obj replaces the
                // contents of workhong rather than the reference, so the list the adapter was
                // given stays in use.
                if (msg.obj != null) {
                    workhong.clear();
                    workhong.addAll((List<WorkOrder_macor>) msg.obj);
                }
                wofr.ref(workhong, isRead);
                // When there are no macros, the bar is replaced by the plain submit button. Its
                // background and text color are styled according to isRead, so an empty list still
                // shows whether submitting is allowed.
                if (workhong.size() == 0) {
                    recyclerView1.setVisibility(View.GONE);
                    tijiao.setVisibility(View.VISIBLE);
                    if (isRead) {
                        tijiao.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong));
                        tijiao.setTextColor(Color.parseColor("#3c9efa"));
                    } else {
                        tijiao.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong_hui));
                        tijiao.setTextColor(Color.parseColor("#9c9c9c"));
                    }
                } else {
                    recyclerView1.setVisibility(View.VISIBLE);
                    tijiao.setVisibility(View.GONE);
                }
            } else if (msg.what == 7) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 8) {
                // Sent by the prompt timer on its third tick, which closes the screen about two
                // seconds after the prompt appears.
                WorkOrderInfo_company.this.finish();
            } else if (msg.what == 9) {
                // Code 9 comes from a 1001 submit response. The type-1 event is received by this
                // same activity's subscriber, which shows the prompt dialog and starts the closing
                // timer.
                Noticenworkorder workorder2 = new Noticenworkorder();
                workorder2.setType(1);
                EventBus.getDefault().post(workorder2);
            } else if (msg.what == 10) {//获取缓存
                // Cached macros are drawn with the read flag forced to false, whatever isRead
                // holds. The next code-6 refresh applies the real flag.
                wofr.ref(workhong, false);
                recyclerView1.setVisibility(View.VISIBLE);
                tijiao.setVisibility(View.GONE);
            }
            return false;
        }
    });
    /**
     * Stays false until a type-6 notice event arrives, so both submit paths refuse to submit until
     * then.
     */
    private boolean isRead;
    private int count;
    /**
     * Filled from a type-5 event and read at click time by the history entry in the popup, so the
     * latest values are the ones passed on.
     */
    private String companid, conid;


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        // Login details are copied into the LoginMessage singleton before DatabaseManger is
        // initialized, because that initialization takes the username. Missing keys become empty
        // strings.
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName", "");
        LoginMessage.getInstance().pattern = sharedPreferences.getString("pattern", "");
        LoginMessage.getInstance().secretStatus = sharedPreferences.getString("secretStatus", "");

        setContentView(R.layout.activity_work_order_info_company);
        DatabaseManger.initializeInstance(this, LoginMessage.getInstance().username);
        databaseManger = DatabaseManger.getInstance();
        // Registering here must stay paired with the unregister in onDestroy, or events would keep
        // reaching a destroyed instance.
        EventBus.getDefault().register(this);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        Intent intent = getIntent();//拿到intent 对象
        ActivityColleror2.addActivitymain(this);
        ActivityColleror.addActivity(this);
        // tid defaults to 0 when the extra is missing. The title, the cache keys and every request
        // URL are built from this value.
        tid = intent.getIntExtra("tid", 0);//拿到工单id
        servicename = intent.getStringExtra("serevcename");//拿到工单名
        guanbi = intent.getBooleanExtra("guanbi", false);//判断工单是否关闭
        count = intent.getIntExtra("count", 0);
        // When the screen is opened from a notification, the notice with the given nrId is marked
        // as read in the background before the UI is built.
        if (intent.getBooleanExtra("isClickFromNotification", false)) {
            updateNoticeUnread(intent.getStringExtra("nrId"));
        }
        // Saved state overrides the intent values for tid and guanbi only. servicename and count
        // still come from the intent.
        if (saveInstanceState != null) {
            tid = saveInstanceState.getInt("tid");
            guanbi = saveInstanceState.getBoolean("guanbi");
        }
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(onClickListener);

        imm = (InputMethodManager) WorkOrderInfo_company.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // initview must run after tid, servicename and guanbi are set, because it passes them into
        // the fragments and the title.
        initview();

    }

    /**
     * The request runs on HttpManager's executor using the Constant credentials. Its result is
     * ignored, so a failure leaves the notice unread and shows nothing to the user.
     */
    private void updateNoticeUnread(final String nrId) {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, nrId);
            }
        });
    }


    /**
     * 初始化控件
     */
    private void initview() {
        tablayout = (SlidingTabLayout) findViewById(R.id.tice_tab_layout);
        title = (TextView) findViewById(R.id.title2);
        // The ticket id is formatted into the title string resource, so that format string must
        // contain an integer placeholder.
        title.setText(String.format(MyApplication.getContext().getString(R.string.gondan), tid));
        viewPager = (ViewPager) findViewById(R.id.workorderpage);
        List<String> list = new ArrayList<String>();
        list.add(MyApplication.getContext().getString(R.string.gongdanxinagqing));
        list.add(MyApplication.getContext().getString(R.string.kehuxinxi));
        list.add(MyApplication.getContext().getString(R.string.gongdanshuxing));
        work_attribute = new Work_attribute();
        work_attribute = work_attribute.newInstance(guanbi, false);
        workOrderCompany = new WorkOrderCompany();
        workOrderCompany = workOrderCompany.newInstance(tid);//传入工单id
        workorderInfo_fragment = new WorkorderInfo_fragment();
        workorderInfo_fragment = workorderInfo_fragment.newInstance(tid, servicename, guanbi);
        // The info fragment is given direct references to the attribute and company fragments, so
        // it can reach them without going through this activity.
        workorderInfo_fragment.setwork_attribute(work_attribute);
        workorderInfo_fragment.setworkOrderCompany(workOrderCompany);
        // The order here must match the tab titles above: details, then customer, then attributes.
        Fragment[] fragments = {workorderInfo_fragment, workOrderCompany, work_attribute};
        viewPager.setAdapter(new WorkorderViewpage_adapter(getSupportFragmentManager(), list, fragments));
        tablayout.setViewPager(viewPager);
        // With three pages, a limit of 2 keeps every page alive, so refresh and setread calls from
        // this activity always reach fragments that still exist.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        // recyclerView
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.HORIZONTAL, false));
        wofr = new WorkOrderinfoRect(getLayoutInflater());
        wofr.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The same gate as the plain submit button: a closed ticket, or no permission yet,
                // only shows a toast.
                if (guanbi || !isRead) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.tijiaoshibaigondan));
                } else {
                    tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
                    // The clicked macro's id is sent as macro_id. The progress dialog is opened
                    // first because postHong's results land in it.
                    postHong(workhong.get(postion).macor_id);
                }
            }
        });
        recyclerView1.setAdapter(wofr);

        // 提交数据
        tijiao = (TextView) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (guanbi || !isRead) {//如果工单不可编辑或者关闭状态为true
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.tijiaoshibaigondan));
                } else {
                    tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
                    // An empty macro id submits the ticket data without applying a macro; the URL
                    // then carries an empty macro_id parameter.
                    postHong("");
                }

            }
        });

        genduo = (ImageView) findViewById(R.id.gengduo);
        genduo.setOnClickListener(onClickListener);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.goback) {
                // Leaving needs confirmation when the static modify flag is set, when the info
                // fragment's list is non-empty, or when the fragment reports its own changes.
                // onKeyDown applies the same rule.
                if (modify || workorderInfo_fragment.getList().size() > 0) {
                    new TintDialog(WorkOrderInfo_company.this).tint3(MyApplication.getContext().getString(R.string.tuichuxiugai));
                } else if (workorderInfo_fragment.ismodify()) {
                    new TintDialog(WorkOrderInfo_company.this).tint3(MyApplication.getContext().getString(R.string.tuichuxiugai));
                } else {
                    Utils.finish(WorkOrderInfo_company.this);
                }
            } else if (v.getId() == R.id.gengduo) {
                // The window is dimmed before the popup is shown, and the popup's dismiss listener
                // restores full opacity.
                makeWindowDark();
                showLeftPopWindow(v);
            }
        }
    };

    /**
     * 提交工单宏
     *
     * @param macro_id 宏id，为空时直接提交
     */
    private void postHong(final String macro_id) {
        // Both checks run on the main thread before any network work. A failure reports through
        // code 5, which also dismisses the already-open progress dialog after 2000 ms.
        if (!workorderInfo_fragment.Verifying()) {
            Message message = handler.obtainMessage();
            message.what = 5;
            message.obj = MyApplication.getContext().getString(R.string.biaodashiwuxiao);
            handler.sendMessage(message);
            return;
        }
        // required() returns the names of missing required fields, and an empty string when none
        // are missing. For example, a returned name A becomes the message "<qingtianxie>A*".
        String a = workorderInfo_fragment.required();
        if (!a.equals("")) {
            Message message = handler.obtainMessage();
            message.what = 5;
            message.obj = MyApplication.getContext().getString(R.string.qingtianxie) + a + "*";
            handler.sendMessage(message);
            return;
        }
        ticketInfo = workorderInfo_fragment.postHong();
        customInfo = workOrderCompany.getinfo();
        // The body is built by string concatenation. For example, customInfo {} and ticketInfo []
        // give {"customInfo":{},"ticketInfo":[]}. If either value is not valid JSON text, the
        // whole body is malformed.
        final String info = "{\"customInfo\":" + customInfo + ",\"ticketInfo\":" + ticketInfo + "}";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getPass is called before the URL is built. The query values are joined into the
                // URL as they are, without encoding.
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN
                        + APIddress.WOKORDERHONGPOST + "user_name=" + LoginMessage.getInstance().username +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid
                        + "&vendor_id=" + LoginMessage.getInstance().companyid + "&macro_id=" + macro_id + "&ticket_id=" + tid + "&user_mode=" + LoginMessage.getInstance().pattern;
                System.out.println("ticketInfo:=" + ticketInfo);
                System.out.println("功单info:=" + info);
                System.out.println("工单提交url===" + url);
                String returnphoto = RequsetManagerApp.getInstance().post(url, info);
                System.out.println("功单返回===" + returnphoto);
                // A null response, an empty response, or the literal "100" is treated as a network
                // failure (code 3). Any other text must parse as a JSON object, or it is reported
                // as a server error (code 4).
                if (returnphoto == null || returnphoto.equals("") || returnphoto.equals("100")) {
                    handler.sendEmptyMessage(3);//网络异常
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(returnphoto);
                        // The code field may be a number or a string, because it is converted
                        // through String.valueOf before parsing. 0 means success, 1001 leads to
                        // the closing prompt through code 9, and any other value shows the
                        // server's message.
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            handler.sendEmptyMessage(1);//发送提交成功了
                        } else if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 1001) {
                            handler.sendEmptyMessage(9);//刷新消息
                        } else {
                            Message message = handler.obtainMessage();
                            message.what = 5;
                            message.obj = jsonObject.getString("message");
                            handler.sendMessage(message);
                        }


                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        handler.sendEmptyMessage(4);//服务器异常
                    }
                }
            }
        }).start();
    }

    /**
     * 提交中Dialog
     */
    private void tintDialog(String a) {

        // Each call builds and shows a new dialog and repoints dialogupdata and the three view
        // fields at it. Later handler codes therefore update and close only the newest dialog.
        View inflate = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialogupdata = new AlertDialog.Builder(this).setView(inflate).show();

        Window window = dialogupdata.getWindow();
        //获取屏幕宽、高用
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 57% of the display width, truncated. For example, 1080 px gives 615 px.
        lp.width = (int) (display.getWidth() * 0.57);
        window.setAttributes(lp);

        //得到设置dialog的属性
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);

        // These fields are what handler codes 1, 3, 4 and 5 change to show the outcome.
        jinxingzhong = (TextView) inflate.findViewById(R.id.text2);
        digimage2 = (ImageView) inflate.findViewById(R.id.imageto);
        digpro2 = (ProgressBar) inflate.findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(a);
    }

    /**
     * 接收工单宏刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workhong workhong2) {
        // 获取本地缓存
        String data = databaseManger.selectworkhong(tid + "");
        // An empty cache leaves workhong untouched. A parse error stops the loop without sending
        // code 10, which leaves workhong cleared or only partly filled.
        if (data != null && !data.equals("")) {
            workhong.clear();
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    WorkOrder_macor workOrder_macor = JsonUtil.parser(jsonArray.get(i).toString(), WorkOrder_macor.class);
                    workhong.add(workOrder_macor);
                }
                // Code 10 draws the cached copy at once, before the network result arrives through
                // code 6.
                handler.sendEmptyMessage(10);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Both branches reload the company template when type is "1". Only when laiyuan is false
        // are the macros also fetched again from the network.
        if (!workhong2.laiyuan) {
            getworkhong(workhong2.id);
            if (workhong2.type.equals("1")) {
                workOrderCompany.setticketTemplateId(workhong2.id);
                workOrderCompany.getCompanyTemp("1");

            }
        } else {
            if (workhong2.type.equals("1")) {
                workOrderCompany.setticketTemplateId(workhong2.id);
                workOrderCompany.getCompanyTemp("1");
            }
        }
    }

    /**
     * 处理工单通知事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder conten) {
        int type = conten.getType();
        // Type 1 is posted by handler code 9. A type-2 event carrying count is then sent on to
        // other subscribers.
        if (type == 1) {
            showPromptDialog();
            startPromptTiming();
            Noticenworkorder workorder = new Noticenworkorder();
            workorder.setType(2);
            workorder.setCount(count);
            EventBus.getDefault().post(workorder);
        } else if (type == 5) {//公司或联系人信息，决定是否显示更多按钮
            companid = conten.getCompanyid();
            conid = conten.getConid();
            if (LoginMessage.getInstance().pattern.equals("0")) {
                if (companid != null && !companid.equals("")) {
                    genduo.setVisibility(View.VISIBLE);
                }
            } else {
                if (conid == null || conid.equals("0") || conid.equals("")) {
                } else {
                    genduo.setVisibility(View.VISIBLE);
                }
            }
        } else if (type == 6) {
            // The new permission is passed to the company and attribute fragments. The macro bar
            // is not redrawn here, so it keeps the old flag until the next code-6 message.
            isRead = conten.isIsread();
            workOrderCompany.setread(isRead);
            workOrderCompany.setonly();
            work_attribute.setread(isRead);
        } else if (type == 17) {
            // Types 17 and 18 let another component drive the same progress dialog: 17 opens it,
            // and 18 reports the outcome, with state 0 meaning success.
            tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));//提交中
        } else if (type == 18) {
            if (conten.getState() == 0) {
                handler.sendEmptyMessage(1);
            } else {
                Message message = handler.obtainMessage();
                message.what = 5;
                message.obj = conten.getPrompt();
                handler.sendMessage(message);
            }
        }
    }


    /**
     * Fills the prompt layout and hands it to the overload, which builds and shows the dialog.
     */
    private void showPromptDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.prompt_dialog, null);
        ImageView prompt_image = (ImageView) inflate.findViewById(R.id.prompt_image);
        TextView prompt_text = (TextView) inflate.findViewById(R.id.prompt_text);
        prompt_text.setText(MyApplication.getContext().getString(R.string.chawucigongdan));
        prompt_text.setTextColor(Color.parseColor("#b1b1b1"));
        prompt_image.setImageResource(R.mipmap.commit_no_reply);
        showPromptDialog(inflate);
    }

    /**
     * The task is scheduled with no delay and a period of 1000 ms. It ticks at 0, 1000 and 2000
     * ms, and on the third tick it sends code 8. It keeps running until the timer is cancelled.
     */
    private void startPromptTiming() {
        if (prompTimer != null) {
            prompTimer.cancel();
        }
        prompTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            int ticks = 0;

            @Override
            public void run() {
                ticks++;
                if (ticks == 3) {
                    Message message = new Message();
                    message.what = 8;
                    handler.sendMessage(message);
                }
            }
        };
        prompTimer.schedule(timerTask, 0, 1000);
    }

    private void showPromptDialog(View inflate) {
        // The dialog is attached to whichever activity MyActyManager reports as current, so it can
        // appear over another screen that has been opened on top of this one.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity(), R.style.MyDialog);
        alertBuilder.setView(inflate);

        promptAlertDialog = alertBuilder.create();
        promptAlertDialog.setCanceledOnTouchOutside(false);
        // Dismissing the prompt cancels the timer, so code 8 is not sent later and the screen
        // stays open.
        promptAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                prompTimer.cancel();
            }
        });
        promptAlertDialog.show();

        Window promptDialogWindow = promptAlertDialog.getWindow();
        if (promptDialogWindow != null) {
            promptDialogWindow.setWindowAnimations(R.style.DialogBottom);
        }
    }


    /**
     * 获取工单宏
     */
    public void getworkhong(final String tickettemplateid) {
        // The macros are fetched for the given template id on a new thread and delivered to the
        // main thread through code 6.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String mainUrl = APIddress.GONGDAN
                        + APIddress.WORKORDERHONG + "user_name=" + LoginMessage.getInstance().username +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid + "&ticket_id=" + tid + "&ticket_template_id=" + tickettemplateid + "&support_id="
                        + LoginMessage.getInstance().uid;
                String data = RequsetManagerApp.getInstance().get(mainUrl);
                System.out.println("获取工单宏");
                // A fresh list is filled in either branch, so after this runs the list holds only
                // this response or the cached copy, never both.
                List<WorkOrder_macor> fetched = new ArrayList<WorkOrder_macor>();
                // On a network failure, the cached list for this tid is used instead. A missing or
                // unparsable cache still sends code 6, with an empty or partial list, so the bar
                // is redrawn.
                if (data == null || data.equals("") || data.equals("100")) {//网络，服务器异常
                    String data2 = databaseManger.selectworkhong(tid + "");
                    try {
                        JSONArray jsonArray = new JSONArray(data2);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            WorkOrder_macor workOrder_macor = JsonUtil.parser(jsonArray.get(i).toString(), WorkOrder_macor.class);
                            fetched.add(workOrder_macor);
                        }
                        handler.obtainMessage(6, fetched).sendToTarget();//获取本地缓存，刷新ui
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        handler.obtainMessage(6, fetched).sendToTarget();
                    } catch (NullPointerException exception) {
                        exception.printStackTrace();
                        handler.obtainMessage(6, fetched).sendToTarget();
                    }
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(data);
                        // A non-zero code sends an empty list, which hides the bar and shows the
                        // plain submit button.
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                WorkOrder_macor workOrder_macor = JsonUtil.parser(jsonArray.get(i).toString(), WorkOrder_macor.class);
                                fetched.add(workOrder_macor);
                            }
                            handler.obtainMessage(6, fetched).sendToTarget();//刷新ui
                        } else {
                            handler.obtainMessage(6, fetched).sendToTarget();//刷新数据
                        }
                        // The data field is written to the cache after either code. If data is
                        // absent, the JSONException catch sends code 6 again with the collected
                        // list.
                        databaseManger.updataworkhong(jsonObject.get("data").toString(), tid + "");//把获取的数据存入本地缓存
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        handler.obtainMessage(6, fetched).sendToTarget();
                    }
                }

            }
        }).start();
    }

    /**
     * Sets the activity window's alpha to 0.8. The popup's dismiss listener sets it back to 1.
     */
    private void makeWindowDark() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void showLeftPopWindow(View v) {
        // The popup is built on the first call only, and the offset fields are filled in this same
        // branch, so they are set before the first showAsDropDown.
        if (null == loginStatePopWindow) {
            BubbleLinearLayout2 layout = (BubbleLinearLayout2) LayoutInflater.from(this).inflate(R.layout.gengduo, null);
            int width = DImenUtil.dip2px(this, 116);
            dpValue5 = DImenUtil.dip2px(this, 5);
            dpValue10 = DImenUtil.dip2px(this, 10);
            loginStatePopWindow = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            loginStatePopWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            loginStatePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f; // 0.0-1.0
                    getWindow().setAttributes(lp);
                }
            });
            // A background drawable together with outside-touchable and focusable lets a touch
            // outside the popup dismiss it, which also triggers the alpha reset.
            loginStatePopWindow.setBackgroundDrawable(new BitmapDrawable());
            loginStatePopWindow.setOutsideTouchable(true);
            loginStatePopWindow.setFocusable(true);
            TextView history = (TextView) layout.findViewById(R.id.text);
            history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The company and contact ids are read from the fields when the entry is
                    // tapped, so they reflect the most recent type-5 event. Either one may be
                    // null.
                    Intent intent = new Intent(WorkOrderInfo_company.this, HistoricalWorkorder.class);
                    intent.putExtra("companyid", companid);
                    intent.putExtra("conid", conid);
                    startActivity(intent);
                    WorkOrderInfo_company.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    loginStatePopWindow.dismiss();
                }
            });
        }
        // The popup is placed 5 dp to the right of the anchor and overlaps it upward by 10 dp.
        loginStatePopWindow.showAsDropDown(v, dpValue5, -dpValue10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is forwarded to the fragments: request 20 as a type-8 event with payname,
        // request 13 with result code 1 as a Workordererweimatijaio event, and request 30 straight
        // to the info fragment. data must not be null in these branches.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            String payname = data.getStringExtra("payname");

            Noticenworkorder workorder = new Noticenworkorder();
            workorder.type = 8;
            workorder.setPayname(payname);
            EventBus.getDefault().post(workorder);
        } else if (requestCode == 13 && resultCode == 1) {
            String filter = data.getStringExtra("filter");
            String filtertitle = data.getStringExtra("filtertitle");
            EventBus.getDefault().post(new Workordererweimatijaio(filter, filtertitle));
        } else if (requestCode == 30 && resultCode == RESULT_OK) {
            String data1 = data.getStringExtra("ticketReplyId");
            workorderInfo_fragment.setZhishi(data1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after posting, so the "p" event is sent once for each time the
        // flag is set.
        if (GoodsInfo.ist) {
            EventBus.getDefault().post("p");
            GoodsInfo.ist = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The static flags shared with other screens are reset here, so that a new instance starts
        // clean.
        super.onDestroy();
        ActivityColleror.removeActivity(this);
        ActivityColleror2.removeActivitymain(this);
        Workservice.isser = false;
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        GoodsInfo.clouname = null;
        modify = false;
        // Removing pending messages drops delayed code 2 and any queued results. Cancelling the
        // timer stops a code 8 from finishing an activity that has already been destroyed.
        handler.removeCallbacksAndMessages(null);
        if (prompTimer != null) {
            prompTimer.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only tid and guanbi are saved, and onCreate reads them back over the intent values.
        outState.putInt("tid", tid);
        outState.putBoolean("guanbi", guanbi);
    }


    /**
     * 隐藏输入法
     */
    public static Boolean hideInputMethod(Context context, View v) {
        // Returns what hideSoftInputFromWindow reports: true only when a keyboard was actually
        // hidden, and false when the service is unavailable.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 点击输入框以外区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN. The tap is consumed only when a keyboard was really
        // hidden; otherwise it is dispatched as normal.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                v.clearFocus();
                if (hideInputMethod(WorkOrderInfo_company.this, v)) {
                    return true; //隐藏键盘时，其他控件不响应点击事件
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断焦点是EditText且点击位置在其外部
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // The bounds are the view's position in its window plus its size, and the comparisons are
        // strict. For example, with left 40 and width 200, a touch at x 40 or x 240 counts as
        // outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled the same way as the goback button. Returning true means the default back
        // handling never runs, so the confirm dialog or Utils.finish decides what happens next.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (modify || workorderInfo_fragment.getList().size() > 0) {
                new TintDialog(WorkOrderInfo_company.this).tint3(MyApplication.getContext().getString(R.string.tuichuxiugai));
            } else if (workorderInfo_fragment.ismodify()) {
                new TintDialog(WorkOrderInfo_company.this).tint3(MyApplication.getContext().getString(R.string.tuichuxiugai));
            } else {
                Utils.finish(WorkOrderInfo_company.this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
