/*
 * Builds a home screen of feature tiles from stored login flags and settings, and loads a notice
 * title and a list of quick entries on worker threads that hand their results to a shared Handler.
 * onCreateView copies stored user fields into LoginMessage, inflates the layout once and calls
 * init. init fills the tile grid, may load a configured page into the WebView, and starts
 * getGonggao and, when the work tile is shown, getQuickEntrance. Workers pass data through the
 * fields parser, kuaiJieRuKos and kuaiJieRuKos2 and signal Handler codes 1, 2 and 3; code 3 runs
 * setfast_entry, which builds fast and calls getnumber, whose reply (code 1) saves fast and
 * refreshes the adapter. EventBus events can replace fast or reload the notice, and registration
 * in onCreateView is matched by unregistration in onDestroy.
 */
package com.example.administrator.bangya;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.SignIn.SignInActivity;
import com.example.administrator.bangya.adapter.AddFast_Entry_Adapter;
import com.example.administrator.bangya.adapter.XiTongAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.notice.NoticInfo;
import com.example.administrator.bangya.notice.NoticList;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.FunctionSwitch;
import com.example.modlue.visittask_modlue.visittask.Xitonglist;
import com.example.modlue.visittask_modlue.visittask.workorder.ListWorkclassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkKuaiJieRuKo;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;
import com.example.modlue.visittask_modlue.visittask.yingyong.NoticeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the dingzi and more views, and is also passed to XiTongAdapter
 * as its fourth argument.
 */
public class Yingyong_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated root, kept across onCreateView calls so that init and EventBus registration run
     * only once for each fragment instance.
     */
    private View view;
    private RecyclerView xitongRecyclerView;
    private WebView mwebView;
    private ProgressBar progressBar;
    private TextView more;
    private RecyclerView fastRecyclerView;
    private AddFast_Entry_Adapter appAdapter1;
    /**
     * Quick-entry items shown by appAdapter1. setfast_entry and onReceiveMessage replace the whole
     * list, getnumber fills in each item's count, and message 1 saves the list as JSON in the
     * per-user fastentry preferences.
     */
    private List<WorkOrderClassfiy> fast = new ArrayList<>();
    private View status_bar;
    private TextView notice;
    private ImageView banner;
    /**
     * Set by getGonggao's worker thread and read by the notice click handler. After a reply it
     * holds the first notice with isDel "0", or the last notice in the list if none has that
     * value; it stays null until a reply parses.
     */
    private NoticeInfo parser;
    private ImageView dingzi;
    /**
     * Mirrors the "dz" boolean in the Dingzi preferences. init reads it, and onClick flips the
     * field and the stored value together.
     */
    private boolean dz;
    public View redPoint;
    private RelativeLayout fastview;
    /**
     * Server quick entries, written by getQuickEntrance's thread and pruned in place by
     * setfast_entry. The field is volatile so the swapped list reference is visible to the thread
     * that runs message 3.
     */
    private volatile List<WorkKuaiJieRuKo> kuaiJieRuKos = new ArrayList<>();
    /**
     * Entries from the previously saved server reply that the latest reply no longer contains.
     * setfast_entry removes matching items whose colorType is "0" from fast.
     */
    private volatile List<WorkKuaiJieRuKo> kuaiJieRuKos2 = new ArrayList<>();

    /**
     * Dispatches on msg.what. Code 1 saves fast after getnumber has filled its counts and
     * refreshes the adapter, code 2 shows the notice title saved by getGonggao, and code 3 builds
     * the quick-entry section. Returning false passes the message on to the Handler's own empty
     * handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                String s = JsonUtil.objectToString(fast);
                // The preference file name is the user id followed by "fastentry", so each user
                // keeps a separate list. setfast_entry reads the same file.
                SharedPreferences sp = MyApplication.getContext().getSharedPreferences(LoginMessage.getInstance().uid+"fastentry", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("fastentry", s);
                editor.commit();
                appAdapter1.refs(fast);
            } else if (msg.what == 2) {
                SharedPreferences sharedPreferences4 = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String s = sharedPreferences4.getString("gonggao", "");
                if (!s.equals("")) {
                    notice.setText(s);
                }
            } else if (msg.what == 3 && getActivity() != null) {
                setfast_entry();
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(getActivity());
        StatusBarUtil.StatusBarLightMode(getActivity());
        // Refreshes LoginMessage from the stored userInfo on every view creation. This happens
        // before init starts the worker threads, which read username, uid and companyid to build
        // request URLs.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid=sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid=sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username=sharedPreferences.getString("userName", "");
        LoginMessage.getInstance().pattern=sharedPreferences.getString("pattern", "");
        if (view == null) {
            EventBus.getDefault().register(this);
            view = inflater.inflate(R.layout.fragment_yingyong_, container, false);
            init();
        }
        // A reused view may still be attached to its previous container. Detaching it lets the
        // framework add it again without a "child already has a parent" error.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void init() {
        mwebView = view.findViewById(R.id.webview);
        banner = view.findViewById(R.id.banner);
        progressBar = view.findViewById(R.id.pro);
        // Must run before any loadUrl below, so that the settings and clients apply to the custom
        // page init may load.
        settingWebView();
        more = view.findViewById(R.id.more);
        more.setOnClickListener(this);
        status_bar = view.findViewById(R.id.status_bar);
        // Sizes the placeholder view to the status bar height. onCreateView made the status bar
        // transparent, and without this the content would sit under it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) status_bar.getLayoutParams();
        layoutParams.height = Utils.getStatusBarHeight(getContext());
        status_bar.setLayoutParams(layoutParams);

        notice = view.findViewById(R.id.notice);

        // Shows the cached notice title at once, before getGonggao's reply arrives.
        SharedPreferences sharedPreferences4 = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String s = sharedPreferences4.getString("gonggao", "");
        if (!s.equals("")) {
            notice.setText(s);
        }

        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // parser is null until getGonggao parses a reply, and a null contentUrl leaves
                // nothing to open, so the click does nothing in either case.
                if (parser != null) {
                    if (parser.contentUrl != null) {
                        Intent intent = new Intent();
                        // The del extra is true for any isDel value other than "0".
                        intent.putExtra("del", !parser.isDel.equals("0"));
                        intent.putExtra("url", parser.contentUrl);
                        intent.setClass(getActivity(), NoticInfo.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        // Marks the notice as read locally before the request is sent, so a second
                        // click does not send another update.
                        if (parser.isRead.equals("0")) {
                            parser.isRead = "1";
                            updateNoticeUnread(parser.nrId);
                        }
                    }
                }

            }
        });

        getGonggao();

        dingzi = view.findViewById(R.id.dingzi);
        dingzi.setOnClickListener(this);

        SharedPreferences sharedPreferences2 = MyApplication.getContext().getSharedPreferences("Dingzi", Context.MODE_PRIVATE);
        // Defaults to false when no value has been stored yet, which gives the dingzimeiding icon.
        dz = sharedPreferences2.getBoolean("dz", false);
        if (dz) {
            dingzi.setImageResource(R.mipmap.dingzidingxia);
        } else {
            dingzi.setImageResource(R.mipmap.dingzimeiding);
        }

        boolean ticket = sharedPreferences4.getBoolean("ticket", false);
        boolean underline =  sharedPreferences4.getBoolean("underline", false);
        boolean positioningStatus =  sharedPreferences4.getBoolean("positioningStatus", false);
        boolean biReport =    sharedPreferences4.getBoolean("biReport", false);
        boolean remote =      sharedPreferences4.getBoolean("remote", false);
        //登录返回的总开关  功能权限
        String loginfunc = sharedPreferences4.getString("loginfunc", "");
        // loginfunc is Base64-encoded JSON. When switcholdmodle comes back null, the check below
        // adds neither the door-task tile nor the remote tile.
        FunctionSwitch switcholdmodle = JsonUtil.parser(BASE64.base64Decode(loginfunc),FunctionSwitch.class);

        boolean hasAuthority  =  sharedPreferences4.getBoolean("hasAuthority", false);

        boolean knowledgeBaseCheck = sharedPreferences4.getBoolean("knowledgeBaseCheck", false);

        xitongRecyclerView = view.findViewById(R.id.xitongRecyclerView);
        // Four tiles per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        xitongRecyclerView.setLayoutManager(gridLayoutManager);
        // Nested scrolling is turned off so the grid does not scroll on its own inside its parent.
        xitongRecyclerView.setNestedScrollingEnabled(false);

        List<Xitonglist> list = new ArrayList<>();

        // Either flag adds the work tile and starts getQuickEntrance. With neither flag set, the
        // quick-entry section is built only if getGonggao gets an empty reply and sends message 3.
        if (ticket|underline) {
            //工单
            Xitonglist list1 = new Xitonglist();
            // Each tile's count field carries a code that XiTongAdapter receives with the list:
            // "1" work, "2" door task, "3" remote, "4" call centre, "5" sign-in, "7" report, "9"
            // knowledge base, "6" custom.
            list1.count = "1";
            list1.imageUrlf = R.mipmap.icon_work;
            list1.title = MyApplication.getContext().getString(R.string.work_order);
            list.add(list1);
            getQuickEntrance();
        }

        if (switcholdmodle!=null){
            // A missing doorTask value, or the value "0", shows the door-task tile; any other
            // value hides it.
            if (switcholdmodle.doorTask==null||switcholdmodle.doorTask.equals("0")){
                //上门任务
                Xitonglist list2 = new Xitonglist();
                list2.count = "2";
                list2.imageUrlf = R.mipmap.icon_vist;
                list2.title = MyApplication.getContext().getString(R.string.door_task);
                list.add(list2);
            }

            // The remote tile needs both remoteAssistance equal to "0" and the stored remote flag
            // set to true.
            if (switcholdmodle.remoteAssistance!=null){
                if (switcholdmodle.remoteAssistance.equals("0")) {
                    if (remote==true){
                        //远程
                        Xitonglist list3 = new Xitonglist();
                        list3.count = "3";
                        list3.imageUrlf = R.mipmap.icon_longdistance;
                        list3.title = MyApplication.getContext().getString(R.string.remote);
                        list.add(list3);
                    }
                }
            }
        }

        if (hasAuthority){
            //呼叫中心
            Xitonglist list4 = new Xitonglist();
            list4.count = "4";
            list4.imageUrlf = R.mipmap.icon_call;
            list4.title = MyApplication.getContext().getString(R.string.call_center);
            list.add(list4);
        }

        if(positioningStatus){
            //签到
            Xitonglist list5 = new Xitonglist();
            list5.count = "5";
            list5.imageUrlf = R.mipmap.icon_signin;
            list5.title = MyApplication.getContext().getString(R.string.sign_in);
            list.add(list5);
        }

        if(biReport){
            //报表
            Xitonglist list7 = new Xitonglist();
            list7.count = "7";
            list7.imageUrlf = R.mipmap.icon_bi;
            list7.title = MyApplication.getContext().getString(R.string.bi);
            list.add(list7);
        }

        if (knowledgeBaseCheck){
            Xitonglist xitonglist= new Xitonglist();
            xitonglist.count="9";
            xitonglist.imageUrlf = R.mipmap.zhishiku_iocn;
            xitonglist.title = MyApplication.getContext().getString(R.string.zhishiku);
            list.add(xitonglist);
        }

        // custmenu is a JSON array. An empty or malformed string throws JSONException, which is
        // caught, so no custom tiles are added. Items of type "2" become tiles, items of type "3"
        // load their url into the WebView in place of the banner, and items of any other type are
        // skipped.
        SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE);
        String custmenu = sharedPreferences1.getString("custmenu", "");
        try {
            JSONArray jsonArray = new JSONArray(custmenu);
            for (int i = 0; i < jsonArray.length(); i++) {
                Xitonglist list6 = JsonUtil.parser(jsonArray.get(i).toString(), Xitonglist.class);
                // Every custom item gets count "6", which overwrites any value parsed from the
                // JSON.
                list6.count = "6";
                if (list6.type.equals("2")) {
                    list.add(list6);
                } else if (list6.type.equals("3")) {
                    mwebView.loadUrl(list6.url);
                    mwebView.setVisibility(View.VISIBLE);
                    banner.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The tile list is complete at this point. Its order follows the checks above, with custom
        // tiles last.
        XiTongAdapter xiTongAdapter = new XiTongAdapter(getLayoutInflater(), getActivity(), list,this);
        xitongRecyclerView.setAdapter(xiTongAdapter);

    }

    /**
     * Fetches quick entries on a new thread and compares them with the previous reply saved
     * through SpHelper. entries holds the new reply, and removed holds saved items whose rId is
     * missing from it. For example, saved {A,B} and new {B,C} give entries {B,C} and removed {A}.
     * Message 3 is sent in every case that reaches the end, with empty or partly filled lists if
     * parsing failed.
     */
    public void getQuickEntrance() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();

                String url = APIddress.GONGDAN + APIddress.GETQUICKENTRANCE + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid;
                String s = RequsetManagerApp.getInstance().get(url);
                System.out.println("获取工单快捷入口==" + s);
                List<WorkKuaiJieRuKo> entries = new ArrayList<>();
                List<WorkKuaiJieRuKo> removed = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = String.valueOf(jsonObject.get("code"));
                    int codef = Integer.parseInt(code);
                    // Only code 0 is processed. Any other code leaves both lists empty and keeps
                    // the saved copy unchanged.
                    if (codef == 0) {
                        String dataf = jsonObject.get("data").toString();
                        JSONArray jsonArrayf = new JSONArray(dataf);
                        for (int i = 0; i < jsonArrayf.length(); i++) {
                            JSONObject jsonObjectdataf = new JSONObject(jsonArrayf.get(i).toString());
                            String rId = jsonObjectdataf.getString("rId");

                            String ticketName = jsonObjectdataf.getString("ticketName");

                            WorkKuaiJieRuKo workKuaiJieRuKo = new WorkKuaiJieRuKo();
                            workKuaiJieRuKo.rId = rId;
                            workKuaiJieRuKo.ticketName = ticketName;
                            entries.add(workKuaiJieRuKo);
                        }

                        String quickEntrance = SpHelper.getInstance(MyApplication.getContext()).getQuickEntrance();
                        // On the first run nothing has been saved yet, so removed stays empty.
                        if (!quickEntrance.equals("")){
                            JSONArray jsonArray1 = new JSONArray(quickEntrance);
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObjectdataf = new JSONObject(jsonArray1.get(i).toString());

                                String rId = jsonObjectdataf.getString("rId");

                                String ticketName = jsonObjectdataf.getString("ticketName");

                                WorkKuaiJieRuKo workKuaiJieRuKo2 = new WorkKuaiJieRuKo();
                                workKuaiJieRuKo2.rId = rId;
                                workKuaiJieRuKo2.ticketName = ticketName;
                                removed.add(workKuaiJieRuKo2);
                            }

                            // Drops from removed every saved item whose rId also appears in the
                            // new reply. Removing through the Iterator avoids a
                            // ConcurrentModificationException during the loop.
                            if (removed.size()>0){
                                for (int j = 0; j < entries.size(); j++) {
                                    String rId = entries.get(j).rId;
                                    Iterator<WorkKuaiJieRuKo> iterator = removed.iterator();
                                    while (iterator.hasNext()) {
                                        WorkKuaiJieRuKo workKuaiJieRuKo = iterator.next();
                                        if (rId.equals(workKuaiJieRuKo.rId)) {
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                        }

                        // Stores the raw data array, so the next call compares against this reply.
                        SpHelper.getInstance(MyApplication.getContext()).setQuickEntrance(dataf);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Swaps in the new list references before signalling, so message 3 sees this run's
                // results.
                kuaiJieRuKos = entries;
                kuaiJieRuKos2 = removed;
                handler.sendEmptyMessage(3);
            }
        }).start();
    }


    /**
     * Rebuilds fast from the per-user saved list, appends server entries that are not already in
     * it, then removes appended entries that the server no longer returns. Example: saved {X, A
     * with colorType "0"}, kuaiJieRuKos {A,B} and kuaiJieRuKos2 {C}. A is pruned from
     * kuaiJieRuKos, B is appended with colorType "0", and nothing is removed, giving {X,A,B}. The
     * method ends by calling getnumber to fetch counts.
     */
    public void setfast_entry() {
        fastview = view.findViewById(R.id.fast);
        fastRecyclerView = view.findViewById(R.id.fastRecyclerView);

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), 4);
        fastRecyclerView.setLayoutManager(gridLayoutManager1);
        fastRecyclerView.setNestedScrollingEnabled(false);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(LoginMessage.getInstance().uid+"fastentry", Context.MODE_PRIVATE);
        String fastentry = sharedPreferences.getString("fastentry", "");
        // message 3 can come twice (no notices and the quick entrances): build from the saved list afresh
        fast = new ArrayList<>();
        if (!fastentry.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(fastentry);
                for (int i = 0; i < jsonArray.length(); i++) {
                    WorkOrderClassfiy workOrderClassfiy = JsonUtil.parser(jsonArray.get(i).toString(), WorkOrderClassfiy.class);
                    fast.add(workOrderClassfiy);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Removes items from kuaiJieRuKos itself, so a later message 3 sees the already-pruned
        // list. What remains are exactly the entries appended below.
        if (kuaiJieRuKos.size()>0){
            for (int j = 0; j < fast.size(); j++) {
                String rId = fast.get(j).rId;
                Iterator<WorkKuaiJieRuKo> iterator = kuaiJieRuKos.iterator();
                while (iterator.hasNext()) {
                    WorkKuaiJieRuKo workKuaiJieRuKo = iterator.next();
                    if (rId.equals(workKuaiJieRuKo.rId)) {
                        iterator.remove();
                    }
                }
            }
        }

        for (int i = 0; i < kuaiJieRuKos.size(); i++) {
            WorkOrderClassfiy workOrderClassfiy = new WorkOrderClassfiy();
            workOrderClassfiy.rId = kuaiJieRuKos.get(i).rId;
            workOrderClassfiy.name = kuaiJieRuKos.get(i).ticketName;
            // New items start with count "0" until getnumber fills it in. colorType "0" marks them
            // as added from the server list, and the pruning loop below depends on that mark.
            workOrderClassfiy.count = "0";
            workOrderClassfiy.colorType = "0";
            fast.add(workOrderClassfiy);
        }

        if (fast.size()>0){
            for (int i = 0; i < kuaiJieRuKos2.size(); i++) {
                String rId = kuaiJieRuKos2.get(i).rId;
                Iterator<WorkOrderClassfiy> iterator = fast.iterator();
                while (iterator.hasNext()){
                    WorkOrderClassfiy workOrderClassfiy = iterator.next();
                    String s=workOrderClassfiy.colorType;
                    // A null or empty colorType is treated as "1", so such items are never pruned.
                    // Only items with colorType "0" whose rId appears in kuaiJieRuKos2 are
                    // removed.
                    if (s==null||s.equals("")){
                        s="1";
                    }
                    if (rId.equals(workOrderClassfiy.rId)){
                        if (s.equals("0")){
                            iterator.remove();
                        }
                    }
                }
            }
        }


        // The section is only ever made visible here; onReceiveMessage is where it gets hidden.
        if (fast.size() > 0) {
            fastview.setVisibility(View.VISIBLE);
        }

        // Creates a new adapter on each call, and message 1 and onReceiveMessage refresh whichever
        // adapter is current.
        appAdapter1 = new AddFast_Entry_Adapter(getActivity(), fast);
        fastRecyclerView.setAdapter(appAdapter1);
        getnumber();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.start_Activity(getActivity(), SignInActivity.class);
            } else {
                Toast.makeText(getContext(), MyApplication.getContext().getString(R.string.location_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces fast with the event's list and shows or hides the section to match. This needs
     * setfast_entry to have run first, because fastview and appAdapter1 are assigned there. The
     * new list reaches the fastentry preferences only on the next message 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ListWorkclassfiy listWorkclassfiy) {
        fast = listWorkclassfiy.list;
        if (fast.size() > 0) {
            fastview.setVisibility(View.VISIBLE);
        } else {
            fastview.setVisibility(View.GONE);
        }
        appAdapter1.refs(fast);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreateView. It is done here rather than in
        // onDestroyView because the view and its subscription outlive view recreation.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dingzi:
                if (dz) {
                    SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("Dingzi", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("dz", false);
                    edit.commit();
                    dingzi.setImageResource(R.mipmap.dingzimeiding);
                    dz = false;
                    Utils.showShortToastcen(MyApplication.getContext(), MyApplication.getContext().getString(R.string.remove_from_page));
                } else {
                    SharedPreferences sharedPreferences1 = MyApplication.getContext().getSharedPreferences("Dingzi", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences1.edit();
                    edit.putBoolean("dz", true);
                    edit.commit();
                    dz = true;
                    dingzi.setImageResource(R.mipmap.dingzidingxia);
                    Utils.showShortToastcen(MyApplication.getContext(), MyApplication.getContext().getString(R.string.set_this_page));
                }
                break;
            case R.id.more:
                Utils.start_Activity(getActivity(), NoticList.class);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the rIds of the current items as {"data":[...]} and copies each returned value into
     * the count of the item with the matching rId, then sends message 1. Example: a reply data of
     * {"12":"3"} sets count "3" on the item with rId "12", and keys that match no item are
     * ignored.
     */
    public void getnumber() {
        // Captures the list at call time, so a later replacement of fast does not change which
        // items get numbered.
        final List<WorkOrderClassfiy> list = fast;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();

                String url = APIddress.GONGDAN + APIddress.TICKETNUMBER + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid;
                List<String> strings = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    strings.add(list.get(i).rId);
                }
                Map<String, List<String>> map = new HashMap<>();
                map.put("data", strings);
                String parameter = JsonUtil.objectToString(map);
                String s = RequsetManagerApp.getInstance().post(url, parameter);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = String.valueOf(jsonObject.get("code"));
                    int codef = Integer.parseInt(code);
                    // A non-zero code sends no message, so the counts keep their previous values.
                    if (codef == 0) {
                        String dataf = jsonObject.get("data").toString();
                        JSONObject jsonObjectdataf = new JSONObject(dataf);
                        Iterator<String> it = jsonObjectdataf.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            for (int i = 0; i < list.size(); i++) {
                                String rId = list.get(i).rId;
                                if (rId.equals(key)) {
                                    list.get(i).count = jsonObjectdataf.get(key).toString();
                                    // Stops at the first match, so if rIds repeat only the first
                                    // such item gets the count.
                                    break;
                                }
                            }
                        }
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Loads notices on a new thread. It saves the title of the first notice with isDel "0" under
     * "gonggao" and sends message 2. An empty reply sends message 3 instead, which builds the
     * quick-entry section even when the work tile is off. A non-empty reply never sends message 3.
     */
    public void getGonggao() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String msgListStr = getNetWork.getGonggao();
                if (!msgListStr.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(msgListStr);
                        String code = String.valueOf(jsonObject.get("code"));
                        int codef = Integer.parseInt(code);
                        if (codef == 0) {
                            Object data = jsonObject.get("data");
                            JSONArray jsonArray = new JSONArray(data.toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // parser is reassigned for each item, so when no notice has isDel
                                // "0" it ends on the last notice and nothing is saved or shown.
                                parser = JsonUtil.parser(jsonArray.get(i).toString(), NoticeInfo.class);
                                if (parser.isDel.equals("0")) {
                                    SharedPreferences sharedPreferences5 = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sharedPreferences5.edit();
                                    edit.putString("gonggao", parser.title);
                                    edit.commit();
                                    handler.sendEmptyMessage(2);
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * 更新公告已读状态
     */
    private void updateNoticeUnread(final String noticeId) {
        // Hands the read-status update to HttpManager.executeRequest. The credentials come from
        // Constant rather than LoginMessage, and the call's result is not checked.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().updateNoticeReadStatus(
                        Constant.USER_NAME,
                        Constant.PASS_WORD,
                        Constant.AGENT_ID,
                        Constant.SERVICE_ID,
                        noticeId);
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final MessageFragmentEvent event) {
        // 27: notice list changed
        if (event.getEventType() == 27) {
            // getGonggao then updates the displayed title through message 2, or sends message 3 if
            // the reply is empty.
            getGonggao();
        }
    }
    /**
     * Sets up the WebView once, before any page loads: JavaScript and DOM storage on, wide
     * viewport with overview mode, pinch zoom without on-screen controls, and mixed content
     * blocked on Lollipop and later. The try block covers every step, so an exception skips
     * whatever setup remains.
     */
    private void settingWebView() {
        try {
            mwebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
            mwebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
            mwebView.requestFocusFromTouch();
            mwebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            mwebView.setScrollbarFadingEnabled(false);
            WebSettings webSetting = mwebView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            // Removes these named JavaScript interfaces so that loaded pages cannot call them.
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mwebView.removeJavascriptInterface("accessibilityTraversal");
            mwebView.removeJavascriptInterface("accessibility");
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);

            webSetting.supportMultipleWindows();
            webSetting.setAllowFileAccess(true);
            webSetting.setNeedInitialFocus(true);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            webSetting.setSavePassword(false);
            webSetting.setBuiltInZoomControls(true);
            webSetting.setSupportZoom(true);
            webSetting.setDefaultTextEncodingName("UTF-8");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSetting.setDisplayZoomControls(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            webSetting.setLoadsImagesAutomatically(true);

            webSetting.setDomStorageEnabled(true);

            mwebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Passes download URLs to whichever activity handles ACTION_VIEW for that URI,
                    // instead of downloading inside the WebView.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            mwebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The progress bar is hidden only at full progress; init shows it when it
                    // loads a custom page.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    }
                }
            });
            //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
            mwebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                    // Cancelling the SslErrorHandler stops any page with a certificate error from
                    // loading, so that page stays blank.
                    handler.cancel();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
