/*
 * Shows a paged list of work orders for one query id (rid) inside a tab, and can load it in two
 * ways. The plain query GETs pages counted by x through requestData; the filter query POSTs the
 * JSON held in ss for pages counted by y through post. isshaixuan decides which one onRefresh and
 * onLoading use. Each request runs on a new thread, turns every row object into a list of
 * WorkOrderList cells and sends it to the handler by message number, which updates the adapter and
 * ends the pull-refresh state. EventBus events set or reset the filter, remove rows and leave
 * batch mode, while group tags from getTicketCountByGroup narrow either query through
 * ticketSearchGroupValue.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.view.BlackBackHeader;
import com.example.administrator.bangya.im.view.TagContainerLayout;
import com.example.administrator.bangya.im.view.TagView;
import com.example.administrator.bangya.im.view.WhiteBackFooter;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SupportPopupWindow;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.EditJob;
import com.example.administrator.bangya.work.Activity.WorkOrder_Shaixuan;
import com.example.administrator.bangya.workorder.WorkChongzhi;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.administrator.bangya.workorder.Workshaixuan;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.ListWorkclassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the toolbar and batch bar, the tag listener for the group popup,
 * that popup's dismiss listener, and the pull-refresh and load-more listener of stockRefresh.
 */
public class BlankFragment extends Fragment implements View.OnClickListener,TagView.OnTagClickListener,PopupWindow.OnDismissListener,PullRefreshLayout.OnRefreshListener{
    private View blackback;
    private TextView quanxuan;
    private View piliangxiugai;
    private CheckBox checkBox;
    private TextView ticket_commit_text;
    private ProgressBar progressBar;
    private View shaixuanlay;
    private ImageView shaixuan;
    private ListView listview;
    private View view;
    private WorkorderAdapter wa;  // adapter
    private PullRefreshLayout stockRefresh;
    /***筛选数据***/
    private String ss = "";
    private View view2;;
    /**
     * Page number for the plain query. Refresh and reset set it to 1 and onLoading raises it. It
     * goes back one page when message 5 arrives for code 3, or when a load more is answered from
     * the cache.
     */
    private int x=1;//刷新和加载更多页数
    /**
     * Page number for the filter query in both post methods. Refresh, tag clicks and filter events
     * set it to 1, onLoading raises it, and message 17 takes it back one page.
     */
    private int y=1;
    private LayoutInflater m_layoutInflater;
    private ImageView totop;
    /**
     * Shown by message 10 when the plain query answers code 4, and hidden again by message 2 when
     * a plain first page arrives.
     */
    private TextView tishi;
    private String name; //工单名字
    /**
     * Tab index from the arguments. Filter and reset events act only when it equals
     * WorkOrderActivity.m_position or is -1, and message 11 broadcasts it together with the count.
     */
    private int position;
    /**
     * Query id used in every request URL, as the cache key in workitems2, as the key read from the
     * count answer, and matched against Workshaixuan.getX() and the rId of quick-entry entries.
     */
    private String rid;
    /**
     * Set to true by a filter event and cleared by the first code-0 answer of a filter query.
     * While it is true, that answer first sends message 13, so wa.shaixuan() runs before the new
     * rows arrive.
     */
    private boolean isdiyici;
    /**
     * Set by messages 14 to 16 to the rows each post worker thread builds in its own list.
     */
    List<List<WorkOrderList>> suo = new ArrayList<>();
    /**
     * True after a filter event and false after a reset. Refresh and load more read it to choose
     * post with y or requestData with x.
     */
    private boolean isshaixuan;
    private TextView fenzutext;
    private RelativeLayout fenzulay;
    private SupportPopupWindow fenzupopWindow;
    private ConstraintLayout fenzupop;
    private TagContainerLayout tagContainer;
    /**
     * Quick-entry list that message 11 reads from and writes back to the uid-specific preferences,
     * then posts over EventBus.
     */
    private List<WorkOrderClassfiy> fast = new ArrayList<>();
    /**
     * Overwritten by the cell at index 6 of every row while a page is parsed, so after a page it
     * holds the value from the last row. Message 14 passes it to wa.refresh.
     */
    private WorkorderIsMian wim;
    private TextView shaixuantext;
    private ImageView fenzudropimage;
    /****存放分组*****/
    private List<String>tagList = new ArrayList<>();
    /**
     * Group ids in step with tagList. Index 0 is "-1", then come the group keys in map order, and
     * the ungrouped count comes last as "0". onTagClick reads the id at the clicked index.
     */
    private List<String>idlist = new ArrayList<>();
    // 分组请求的id
    private String ticketSearchGroup  = "";
    /**
     * Group id sent with both queries. Empty means no group; tag 0 restores that.
     */
    private String ticketSearchGroupValue ="";
    /**
     * Replaced by each successful group answer, which is parsed into the class of this map.
     * Message 19 reads the title and num of every key from it.
     */
    private Map<String,Map<String,String>> groupMap = new LinkedHashMap<>();
    /**
     * Ids of the rows ticked in batch mode, filled by the adapter's back callback or by select
     * all, and sent to EditJob. Cleared when a first page replaces the list, by the select-all
     * controls, and when batch mode ends.
     */
    private ArrayList<String>  ticketId=new ArrayList<>();
    /**
     * Index of the last clicked tag, restyled each time the popup opens. It starts at 0, the all
     * tag.
     */
    private int itemSelect;
    /**
     * Count text written by the getnumber thread and read by message 11.
     */
    private String number;
    public  static BlankFragment newInstance(String rid,int position,String name)
    {
        // Stores the three values as arguments, which onViewCreated reads back. Arguments survive
        // recreation of the fragment, while plain fields do not.
        Bundle args = new Bundle();
        args.putString("rid",rid);
        args.putInt("position",position);
        args.putString("name",name);
        BlankFragment fragment = new BlankFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores the values saved in onSaveInstanceState. The key "postion" is spelled the same
        // way on both sides, and onViewCreated later overwrites all three from the arguments.
        if(savedInstanceState!=null)
        {
            name = savedInstanceState.getString("name");
            position = savedInstanceState.getInt("postion");
            rid = savedInstanceState.getString("rid");
        }
        m_layoutInflater=inflater;
        view = inflater.inflate(R.layout.fragment_blank, container, false);
        // Copies the stored login into the LoginMessage singleton before any request starts,
        // because every URL is built from its username, uid and companyid. A missing key becomes
        // an empty string.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo",0);
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId","");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId","");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName","");
        init();
        // The guard matters because EventBus throws when the same subscriber registers twice,
        // which could happen if the view is created again while the fragment lives.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void init() {
        blackback = view.findViewById(R.id.blackback);
        piliangxiugai = view.findViewById(R.id.piliangxiugai);
        quanxuan = view.findViewById(R.id.quanxuan);
        quanxuan.setOnClickListener(this);
        ticket_commit_text = view.findViewById(R.id.ticket_commit_text);
        ticket_commit_text.setOnClickListener(this);
        tishi = view.findViewById(R.id.tishi);
        checkBox = view.findViewById(R.id.check);
        checkBox.setOnClickListener(this);
        listview = view.findViewById(R.id.stock_recycler);
        progressBar = view.findViewById(R.id.work_pro);
        totop = view.findViewById(R.id.totop);
        stockRefresh = view.findViewById(R.id.stock_refresh);
        stockRefresh.setRefreshTriggerDistance(150);//设置下拉偏移量：
        stockRefresh.setLoadTriggerDistance(120);//上拉
        stockRefresh.setHeaderView(new BlackBackHeader(getActivity()));
        stockRefresh.setFooterView(new WhiteBackFooter(getActivity()));
        stockRefresh.setLoadMoreEnable(true);
        stockRefresh.setOnRefreshListener(this);
        totop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the list back to its first row. The scroll listener below then hides this
                // button again.
                listview.setSelection(0);
            }
        });
        wa = new WorkorderAdapter(m_layoutInflater,getActivity(),true);
        listview.setAdapter(wa);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button shows from item 10 on and hides at 0. Between them it keeps its
                // last state.
                if(firstVisibleItem >= 10)
                {
                    totop.setVisibility(View.VISIBLE);
                }else if(firstVisibleItem == 0){
                    totop.setVisibility(View.GONE);
                }
            }
        });
        wa.setOnItemLongClickListener(new WorkorderAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick() {
                // A long press enters batch mode only once. It shows the batch bar, hides the
                // group bar, switches the adapter into selection and posts event type 22. Long
                // presses while the bar is showing do nothing.
                if(piliangxiugai.getVisibility()==View.GONE)
                {
                    piliangxiugai.setVisibility(View.VISIBLE);
                    fenzulay.setVisibility(View.GONE);
                    wa.selected(true);
                    Noticenworkorder nw = new Noticenworkorder();
                    nw.setType(22);
                    EventBus.getDefault().post(nw);
                }
            }

            @Override
            public void back(String count, boolean ischeckBox) {
                // The adapter calls this for each tick change, with the row id in count. A tick
                // adds the id and an untick removes one copy of it. When no ids remain, the
                // checkbox and the select-all label reset.
                if(ischeckBox){
                    ticketId.add(count);
                }else{
                    ticketId.remove(count);
                    if(ticketId.size()==0){
                        checkBox.setChecked(false);
                        quanxuan.setText(MyApplication.getContext().getString(R.string.quanxuan));
                    }
                }
            }
        });
        shaixuanlay = view.findViewById(R.id.shaixuanlay);
        shaixuanlay.setOnClickListener(this);
        fenzulay = (RelativeLayout) view.findViewById(R.id.fenzulay);
        fenzutext = (TextView) view.findViewById(R.id.fenzutext);
        fenzulay.setOnClickListener(this);
        shaixuan = (ImageView)view.findViewById(R.id.shaixuan);
        shaixuantext =(TextView)view.findViewById(R.id.shaixuantext);
        fenzudropimage = (ImageView) view.findViewById(R.id.fenzudropimage);
        initpop2();
    }

    private void initpop2() {
        // Builds the group popup once per view. It is neither focusable nor closed by outside
        // touches, so it closes through view2, a tag click, the group-bar toggle or a type-21
        // event. onDismiss runs for each of these.
        fenzupop = (ConstraintLayout) getLayoutInflater().inflate(R.layout.gondanfenzu,null);
        fenzupopWindow = new SupportPopupWindow(fenzupop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fenzupopWindow.setAnimationStyle(R.style.PopupWindowAnimation3);
        fenzupopWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        fenzupopWindow.setOnDismissListener(this);
        fenzupopWindow.setOutsideTouchable(false);
        fenzupopWindow.setFocusable(false);
        tagContainer = (TagContainerLayout) fenzupop.findViewById(R.id.tag_container);
        view2 = fenzupop.findViewById(R.id.view2);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area below the tags posts event type 23 and closes the popup, the
                // same as a second tap on the group bar.
                Noticenworkorder nw = new Noticenworkorder();
                nw.setType(23);
                EventBus.getDefault().post(nw);
                fenzupopWindow.dismiss();
            }
        });
        tagContainer.setOnTagClickListener(this);
    }

    public void setBackgroundAlpha() {
        // Shows the dimming view and turns the arrow upside down; onDismiss turns both back.
        blackback.setVisibility(View.VISIBLE);
        fenzudropimage.animate().rotation(180);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments take priority over saved state, so after recreation the values match what was
        // passed to newInstance.
        rid = getArguments().getString("rid");
        position = getArguments().getInt("position");
        name = getArguments().getString("name");
        // Starts the pull refresh that leads to onRefresh for the first page. Meanwhile, the
        // groups load on their own thread.
        stockRefresh.autoRefresh();
        getTicketCountByGroup(rid);
    }
    /*****获取查询器的分组********/
    public void getTicketCountByGroup(final String rid)
    {
        // Runs on a new thread. On code 0 it stores the group parameter name in ticketSearchGroup
        // and the parsed map in groupMap, and message 19 then builds the tags. Any other code
        // leaves the tags as they are.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String urlstring = APIddress.GONGDAN+APIddress.GETIICKETCOUNTBYGROUP+"user_name="+ LoginMessage.getInstance().username+"&pass_phrase="+APIddress.PASSPHRASEMA+"&support_id="+ LoginMessage.getInstance().uid+"&vendor_id="+ LoginMessage.getInstance().companyid+"&rId="+rid;
                String data = RequsetManagerApp.getInstance().get(urlstring);
                // Logs the URL with the pass phrase replaced by ***.
                System.out.println("获取查询器分组="+urlstring.replace("pass_phrase="+APIddress.PASSPHRASEMA,"pass_phrase=***"));
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = String.valueOf(jsonObject.get("code"));
                    if(Integer.parseInt(code)==0)
                    {
                        String data2 = jsonObject.get("data").toString();
                        JSONObject jsonObject2 = new JSONObject(data2);
                        ticketSearchGroup = jsonObject2.getString("ticketSearchGroup");
                        groupMap = JsonUtil.parser(jsonObject2.getString("data"),groupMap.getClass());
                        handler.sendEmptyMessage(19);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    public void getnumber(final String rid)
    {
        // Posts {"data":[rid]} and reads the count from the answer's data object at key rid;
        // message 11 then spreads it. Every plain refresh, every plain load more and every reset
        // calls it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String urlstring = APIddress.GONGDAN+APIddress.TICKETNUMBER+"user_name="+ LoginMessage.getInstance().username+"&pass_phrase="+APIddress.PASSPHRASEMA+"&support_id="+ LoginMessage.getInstance().uid+"&vendor_id="+ LoginMessage.getInstance().companyid;
                List<String> list = new ArrayList<>();
                list.add(rid);
                Map<String,List<String>> map = new HashMap<>();
                map.put("data",list);
                String data = RequsetManagerApp.getInstance().post(urlstring,JsonUtil.objectToString(map));
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = String.valueOf(jsonObject.get("code"));
                    if(Integer.parseInt(code)==0)
                    {
                        String data2 = jsonObject.get("data").toString();
                        JSONObject jsonObject2 = new JSONObject(data2);
                        number = jsonObject2.get(rid).toString();
                        handler.sendEmptyMessage(11);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Plain query for page x with 10 rows per page, narrowed by the two group fields. a is 1 for
     * refresh and 2 for load more. An empty answer falls back to the rows cached under rid.
     * Otherwise the server code picks the message: 0 sends the rows as 2 or 3, 3 sends 5 and 4
     * sends 10.
     */
    public void requestData(int a)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String urlstring = APIddress.GONGDAN+APIddress.WORKOREDERDESCRINFO+"user_name="+ LoginMessage.getInstance().username+"&pass_phrase="+APIddress.PASSPHRASEMA+"&page="+x+"&timestamp=&rId="+rid+"&pageSize=10&support_id="+ LoginMessage.getInstance().uid+"&vendor_id="+ LoginMessage.getInstance().companyid+"&ticketSearchGroupValue="+ticketSearchGroupValue+"&ticketSearchGroup="+ticketSearchGroup;
                String data = RequsetManagerApp.getInstance().get(urlstring);
                System.out.println("工单查询器="+urlstring.replace("pass_phrase="+APIddress.PASSPHRASEMA,"pass_phrase=***"));
                // Sent before the answer is checked, so the first-load spinner hides whatever the
                // outcome.
                handler.sendEmptyMessage(4);
                // An empty string stands for a failed request here. Message 6 ends the refresh
                // indicators at once, before the cache is read.
                if(data.equals(""))
                {
                    handler.sendEmptyMessage(6);
                    // The cached value is an array of rows, each of them an array of WorkOrderList
                    // objects, stored under the rid key.
                    SharedPreferences sp =MyApplication.getContext().getSharedPreferences("workitems2",0);
                    String value = sp.getString(rid,"");
                    if(value.equals(""))
                    {
                        handler.sendEmptyMessage(9);
                    }else{
                        List<List<WorkOrderList>> su = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(value);
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                Object obj = jsonArray.get(i);
                                JSONArray jisonArray2 = new JSONArray(obj.toString());
                                List<WorkOrderList> liuuu = new ArrayList<>();
                                for(int j =0;j<jisonArray2.length();j++)
                                {
                                    WorkOrderList workorderlist = JsonUtil.parser(jisonArray2.get(j).toString(),WorkOrderList.class);
                                    liuuu.add(workorderlist);
                                }
                                su.add(liuuu);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On refresh the cached rows replace the list through message 7. On load
                        // more there is no cached next page, so x goes back one page and message 9
                        // shows the network toast.
                        if(a==1)
                        {
                            Message message = new Message();
                            message.what = 7;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("list", (Serializable) su);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }else if(a==2)
                        {
                            x--;
                            handler.sendEmptyMessage(9);
                        }
                    }
                }else{
                    if(!data.equals("")) {
                        try {
                        // Parsing and the code checks share one catch-all, so malformed JSON or a
                        // non-numeric code only prints a stack trace. The final message 6 still
                        // ends the refresh.
                        JsonObject asJsonObject = new JsonParser().parse(data).getAsJsonObject();
                        String code = String.valueOf(asJsonObject.get("code"));
                        if (Integer.parseInt(code) == 0) {
                                List<List<WorkOrderList>> su = new ArrayList<>();
                                String data2 = asJsonObject.get("data").toString();
                                try {
                                    JsonArray asJsonArray = new JsonParser().parse(data2).getAsJsonArray();
                                    for (int i = 0; i < asJsonArray.size(); i++) {
                                        JsonElement element = asJsonArray.get(i);
                                        Map<String, Object> map = new LinkedHashMap<>();
                                        Map<Object, Object> map2 = JsonUtil.parser(element.toString(), map.getClass());
                                        List<WorkOrderList> liuuu = new ArrayList<>();
                                        Set<Object> objects = map2.keySet();
                                        // Keys are visited in map order. Each key other than
                                        // nodeName and splitTicketStatus holds an array of cells;
                                        // those cells are appended, followed by a cell whose value
                                        // is the key itself. nodeName and splitTicketStatus become
                                        // titled cells placed just before the last cell, and they
                                        // are dropped while the row has fewer than two cells.
                                        for (Object key : objects) {
                                            Object value = map2.get(key);
                                            if (key.equals("nodeName")) {
                                                WorkOrderList workorderlist = new WorkOrderList();
                                                workorderlist.value = Utils.valueOf(value);
                                                workorderlist.title = "nodeName";
                                                // Example: after a key with 7 cells the row holds 8
                                                // entries, with the key cell at index 7. nodeName
                                                // goes in at index 7 and the key cell moves to 8. If
                                                // nodeName comes first in the map, the row is still
                                                // empty and the value is lost.
                                                if(liuuu.size()>1)
                                                liuuu.add(liuuu.size() - 1, workorderlist);
                                            }else if(key.equals("splitTicketStatus"))
                                            {
                                                WorkOrderList workorderlist = new WorkOrderList();
                                                workorderlist.value = Utils.valueOf(value);
                                                workorderlist.title = "splitTicketStatus";
                                                if(liuuu.size()>1)
                                                liuuu.add(liuuu.size() - 1,workorderlist);
                                            }else{
                                                JSONArray jsonArray1 = new JSONArray(JsonUtil.objectToString(value));
                                                for (int j = 0; j < jsonArray1.length(); j++) {
                                                    // The cell at index 6 is read as WorkorderIsMian
                                                    // instead. Its isMine becomes the title of a cell
                                                    // with an empty value, and wim keeps the parsed
                                                    // object for message 14.
                                                    if (j == 6) {
                                                        wim = JsonUtil.parser(jsonArray1.get(j).toString(), WorkorderIsMian.class);
                                                        WorkOrderList workorderlist = new WorkOrderList();
                                                        workorderlist.value = "";
                                                        workorderlist.title = wim.isMine;
                                                        liuuu.add(workorderlist);
                                                    } else {
                                                        WorkOrderList workorderlist = JsonUtil.parser(jsonArray1.get(j).toString(), WorkOrderList.class);
                                                        liuuu.add(workorderlist);
                                                    }
                                                }
                                                // Appended after the array cells, so the last entry
                                                // of the row carries the key. That is why the two
                                                // titled cells are inserted before it.
                                                WorkOrderList workorderlist = new WorkOrderList();
                                                workorderlist.value = key.toString();
                                                liuuu.add(workorderlist);
                                            }
                                        }
                                        su.add(liuuu);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // a chooses between replacing the list (message 2) and appending
                                // to it (message 3). The rows travel in the message's Bundle and
                                // are read back on the handler's thread.
                                if(a==1)
                                {
                                    Message message = new Message();
                                    message.what = 2;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("list", (Serializable) su);
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }else if(a==2)
                                {
                                    Message message = new Message();
                                    message.what = 3;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("list", (Serializable) su);
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }
                        }else if(Integer.parseInt(code)==3)
                        {
                            handler.sendEmptyMessage(5);
                        }else if(Integer.parseInt(code)==4)
                        {
                            handler.sendEmptyMessage(10);
                        }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Sent after every branch, including codes that match none of them, so the refresh
                // and load-more indicators end in each case.
                handler.sendEmptyMessage(6);
            }
        }).start();
    }
    /**
     * Receives every worker result on the looper of the thread that built the fragment and makes
     * all adapter and view changes there. requestData sends 2 to 7, 9 and 10; getnumber sends 11;
     * the post methods send 9 and 12 to 18; getTicketCountByGroup sends 19. Returning false lets
     * Handler's own handleMessage run as well, and that method is empty.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1)
            {
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> su = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                wa.refresh(su,wim);
            }else if(msg.what==2)
            {
                // A fresh first page drops any batch selection. The checkbox and the select-all
                // label reset only when a pull refresh was running, and tishi hides again.
                ticketId.clear();
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> su = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                wa.replace(su,rid);
                if(stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                    checkBox.setChecked(false);
                    quanxuan.setText(MyApplication.getContext().getString(R.string.quanxuan));
                }
                stockRefresh.loadMoreComplete();
                tishi.setVisibility(View.GONE);
            }else if(msg.what==3)
            {
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> su = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                // Appends a page. Unlike message 2, it keeps ticketId, so ticks made before the
                // load survive.
                wa.add(su);
                if(stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                    checkBox.setChecked(false);
                    quanxuan.setText(MyApplication.getContext().getString(R.string.quanxuan));
                }
                stockRefresh.loadMoreComplete();
            }else if(msg.what==4)
            {
                progressBar.setVisibility(View.GONE);
            }else if(msg.what==5)
            {
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.meiyougengduoshuju));
                // Undoes the x++ from onLoading, so the next load more asks for the same page
                // again.
                x--;
                if(stockRefresh.isRefreshing())
                {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if(msg.what==6)
            {
                if(stockRefresh.isRefreshing())
                {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if(msg.what==7)
            {
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> su = (List<List<WorkOrderList>>)bundle.getSerializable("list");
                // Rows read from the cache go through replacewu instead of replace.
                wa.replacewu(su,rid);
                if(stockRefresh.isRefreshing())
                {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if(msg.what==8)
            {
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> su = (List<List<WorkOrderList>>)bundle.getSerializable("list");
                wa.addwu(su);
                if(stockRefresh.isRefreshing())
                {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if(msg.what==9)
            {
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.network_anomalies));
                if(stockRefresh.isRefreshing())
                {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if(msg.what==10)
            {
                // Code 4 on the plain query clears the list through wa.shaixuan() and shows tishi
                // in place of rows.
                wa.shaixuan();
                tishi.setVisibility(View.VISIBLE);
                if(stockRefresh.isRefreshing())
                {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if(msg.what==11)
            {
                // Broadcasts the tab position and the count under this action. It then stores the
                // count in the matching entry of the quick-entry list kept per uid and posts the
                // whole list as ListWorkclassfiy.
                Intent intent = new Intent();
                intent.putExtra("position",position);
                intent.putExtra("num",number);
                intent.setAction("com.nangch.broadcasereceiver.MYRECEIVER");
                MyApplication.getContext().sendBroadcast(intent);
                SharedPreferences sharedPreferences1 = MyApplication.getContext().getSharedPreferences(LoginMessage.getInstance().uid+"fastentry",0);
                String fastentry = sharedPreferences1.getString("fastentry","");
                // When nothing is stored, fast is not cleared, so it is written back and posted
                // with its previous contents, which is an empty list the first time.
                if(!fastentry.equals(""))
                {
                    try {
                        JSONArray array = new JSONArray(fastentry);
                        fast.clear();
                        for(int i =0;i<array.length();i++)
                        {
                            WorkOrderClassfiy workorderclassfiy = JsonUtil.parser(array.get(i).toString(),WorkOrderClassfiy.class);
                            if(workorderclassfiy.rId.equals(rid))
                            {
                                workorderclassfiy.count = number;
                            }
                            fast.add(workorderclassfiy);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String fast2 = JsonUtil.objectToString(fast);
                SharedPreferences.Editor editor = sharedPreferences1.edit();
                editor.putString("fastentry",fast2);
                editor.commit();
                ListWorkclassfiy listworkclassfiy = new ListWorkclassfiy();
                listworkclassfiy.list = fast;
                EventBus.getDefault().post(listworkclassfiy);
            }else if(msg.what==12)//隐藏进度条
            {
                // The post methods send this as soon as an answer returns, so the spinner and
                // indicators end before any rows are delivered.
                if(stockRefresh.isRefreshing())
                {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
                progressBar.setVisibility(View.GONE);
            }else if(msg.what==13)
            {
                // Sent only by the first code-0 filter answer after a filter event, so the old
                // rows clear before the filtered ones arrive.
                wa.shaixuan();
            }else if(msg.what==14)
            {
                // For a == 0, the selection resets and the rows go to wa.refresh together with the
                // current wim.
                ticketId.clear();
                checkBox.setChecked(false);
                quanxuan.setText(MyApplication.getContext().getString(R.string.quanxuan));
                suo = (List<List<WorkOrderList>>) msg.obj;
                wa.refresh(suo,wim);
            }else if(msg.what==15)//刷新
            {
                ticketId.clear();
                checkBox.setChecked(false);
                quanxuan.setText(MyApplication.getContext().getString(R.string.quanxuan));
                // suo takes the list the worker built, so the field and the adapter both hold the
                // rows of this page.
                suo = (List<List<WorkOrderList>>) msg.obj;
                wa.replace(suo,rid);
                if(stockRefresh.isRefreshing()) {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if(msg.what==16)//加载更多
            {
                // Appends a filtered page and, like message 3, keeps the current ticks.
                suo = (List<List<WorkOrderList>>) msg.obj;
                wa.add(suo);
                if(stockRefresh.isRefreshing()) {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if(msg.what==17)
            {
                // Undoes the y++ from onLoading. Sent for code 3, and by post(int) also when a
                // load more gets an empty answer.
                y--;
                if(stockRefresh.isRefreshing())
                {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if(msg.what==18)//筛选无数据提示
            {
                // Code 4 on a filter query clears the list, hides the spinner and shows a long
                // toast.
                wa.shaixuan();
                progressBar.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.chaxunjieguweikong));
            }else if(msg.what==19)//加载查询器分组
            {
                // tagList and idlist are built in step, so tag i is requested with id i. Index 0
                // is the "all" tag with id "-1". Both lists are cleared before rows are appended.
                if(groupMap!=null) {
                    tagList.clear();
                    idlist.clear();
                    // Holds the count of the group keyed "0" or "-". If both keys appear the later
                    // one wins, and its tag is added last.
                    String num = null;
                    tagList.add(MyApplication.getContext().getString(R.string.suoyou));
                    idlist.add("-1");
                    Set<Map.Entry<String, Map<String, String>>> entries = groupMap.entrySet();
                    for (Map.Entry<String, Map<String, String>> entry : entries) {
                            String group = entry.getKey();
                            if (group.equals("0")||group.equals("-")) {
                                num = entry.getValue().get("num");
                            } else {
                                idlist.add(group);
                                Map<String, String> map = entry.getValue();
                                String title = map.get("title");
                                String num2 = map.get("num");
                                // Titles longer than 8 characters keep their first 7 and gain
                                // "...". For example, "Customer issues" (15 characters) becomes
                                // "Custome...", and with num 4 the tag reads "Custome...(4)".
                                if(title.length()>8)
                                {
                                    title = title.substring(0,7) +"...";
                                }
                                tagList.add(title + "(" + num2 + ")");

                            }
                    }
                    // The ungrouped tag goes last with id "0". An empty count shows as 0, so the
                    // tag reads "-(0)".
                    if (num != null) {
                        if(num.equals("")){
                            num="0";
                        }
                        tagList.add("-(" + num + ")");
                        idlist.add("0");
                    }
                    // The group bar becomes visible and its label shows the all tag once the
                    // groups have been built.
                    fenzulay.setVisibility(View.VISIBLE);
                    fenzutext.setText(MyApplication.getContext().getString(R.string.suoyou));
                }
            }
            return false;
        }
    });
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(List<Map<String,Object>> data) {
        // A filter arrives as a list of condition maps. It is handled when this tab is the one
        // WorkOrderActivity shows, or when this fragment was created with position -1. The
        // conditions become the JSON body ss, both pages go back to 1, post(1) replaces the list,
        // and filter mode turns on.
        if (position == WorkOrderActivity.m_position) {
            isdiyici = true;
            if (isdiyici) {
                progressBar.setVisibility(View.VISIBLE);
            }
                ss = JsonUtil.objectToString(data);
                x = 1;
                y = 1;
                post(1);
                isshaixuan = true;
        } else if(position == -1){
            isdiyici = true;
            if(isdiyici)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
            ss = JsonUtil.objectToString(data);
            x=1;
            y=1;
            post(1);
            isshaixuan = true;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkChongzhi wc){
        // History resets are ignored. For the current tab, or position -1, filter mode ends, the
        // list clears, and the count and page 1 of the plain query load again. ss is emptied after
        // requestData starts, but requestData does not send ss.
        if(!wc.isHistor()) {
        if (position == WorkOrderActivity.m_position) {
            isshaixuan = false;
            wa.shaixuan();
            progressBar.setVisibility(View.VISIBLE);
            getnumber(rid);
            x = 1;
            requestData(1);
            ss = "";
        } else if (position == -1) {
            isshaixuan = false;
            wa.shaixuan();
            progressBar.setVisibility(View.VISIBLE);
            getnumber(rid);
            x = 1;
            requestData(1);
            ss = "";
        }
       }
    }
    /**
     * Filtered query: posts the filter JSON held in ss for page y. a == 0 sends message 14, 1
     * sends 15 (replace) and 2 sends 16 (append). Rows go into a new list that travels with the
     * message; the handler stores it in suo when the message arrives.
     */
    public void post(int a){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String username = LoginMessage.getInstance().username;
                String uid = LoginMessage.getInstance().uid;
                String companyid = LoginMessage.getInstance().companyid;
                String urlstring = APIddress.GONGDAN+APIddress.WORKOREDERDESCRINFO+"user_name="+username+"&pass_phrase="+APIddress.PASSPHRASEMA+"&page="+y+"&timestamp=&rId="+rid+"&pageSize=10&support_id="+uid+"&vendor_id="+companyid+"&ticketSearchGroupValue="+ticketSearchGroupValue+"&ticketSearchGroup="+ticketSearchGroup;
                // The body is the filter JSON in ss. The page and the group values are read from
                // the fields at the moment this thread runs.
                String data = RequsetManagerApp.getInstance().post(urlstring,ss);
                System.out.println("筛选=="+ss);
                // Sent before the answer is parsed, so the spinner and indicators end whatever
                // comes back.
                handler.sendEmptyMessage(12);
                if (!data.equals("")) {
                    try {
                        JsonObject asJsonObject = new JsonParser().parse(data).getAsJsonObject();
                        String code = String.valueOf(asJsonObject.get("code"));
                        if (Integer.parseInt(code) == 0) {
                            // isdiyici is read and cleared on this worker thread, so after one
                            // filter event only the first code-0 answer sends message 13.
                            if(isdiyici)
                            {
                                handler.sendEmptyMessage(13);
                            }
                            isdiyici = false;
                            List<List<WorkOrderList>> suo = new ArrayList<>();
                            String data2 = asJsonObject.get("data").toString();
                            try {
                                JsonArray jsonArray = new JsonParser().parse(data2).getAsJsonArray();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonElement element = jsonArray.get(i);
                                    Map<String,Object> map = new LinkedHashMap<>();
                                    Map<Object,Object> map2 = JsonUtil.parser(element.toString(),map.getClass());
                                    List<WorkOrderList> liuuu = new ArrayList<>();
                                    Set<Object> objects = map2.keySet();
                                    for (Object key : objects) {
                                        Object value = map2.get(key);
                                        // Rows are shaped exactly as in requestData: key cells and
                                        // then the key, with nodeName and splitTicketStatus
                                        // inserted before the last cell and the isMine cell at
                                        // index 6.
                                        if (key.equals("nodeName")) {
                                            WorkOrderList workorderlist = new WorkOrderList();
                                            workorderlist.value = Utils.valueOf(value);
                                            workorderlist.title = "nodeName";
                                            if(liuuu.size()>1)
                                            liuuu.add(liuuu.size() - 1, workorderlist);
                                        }else if(key.equals("splitTicketStatus"))
                                        {
                                            WorkOrderList workorderlist = new WorkOrderList();
                                            workorderlist.value = Utils.valueOf(value);
                                            workorderlist.title = "splitTicketStatus";
                                            if(liuuu.size()>1)
                                            liuuu.add(liuuu.size() - 1,workorderlist);
                                        }else{
                                            JSONArray jsonArray1 = new JSONArray(JsonUtil.objectToString(value));
                                            for (int j = 0; j < jsonArray1.length(); j++) {
                                                if (j == 6) {
                                                    wim = JsonUtil.parser(jsonArray1.get(j).toString(), WorkorderIsMian.class);
                                                    WorkOrderList workorderlist = new WorkOrderList();
                                                    workorderlist.value = "";
                                                    workorderlist.title = wim.isMine;
                                                    liuuu.add(workorderlist);
                                                } else {
                                                    WorkOrderList workorderlist = JsonUtil.parser(jsonArray1.get(j).toString(), WorkOrderList.class);
                                                    liuuu.add(workorderlist);
                                                }
                                            }
                                            WorkOrderList workorderlist = new WorkOrderList();
                                            workorderlist.value = key.toString();
                                            liuuu.add(workorderlist);
                                        }
                                    }
                                    suo.add(liuuu);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (a == 0) {
                                handler.sendMessage(handler.obtainMessage(14, suo));
                            } else if (a == 1) {
                                handler.sendMessage(handler.obtainMessage(15, suo));
                            } else if (a == 2) {
                                handler.sendMessage(handler.obtainMessage(16, suo));
                            }
                        } else if (Integer.parseInt(code) == 3) {
                            handler.sendEmptyMessage(17);
                        }else if(Integer.parseInt(code)==4)
                        {
                            handler.sendEmptyMessage(18);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty answer on load more first sends 17 to take y back, then 9 for the
                    // network toast. On refresh only 9 is sent.
                    if (a == 2) {
                        handler.sendEmptyMessage(17);
                    }
                    handler.sendEmptyMessage(9);
                }
            }
        }).start();
    }
    /**
     * Same request and row parsing as post(int), but the two group query values come from the
     * arguments, which shadow the fields of the same names. onTagClick passes two empty strings,
     * so tag 0 asks without any group. An empty answer sends only message 9 and leaves y
     * unchanged.
     */
    public void post(int a,final String ticketSearchGroupValue,final String ticketSearchGroup){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String username = LoginMessage.getInstance().username;
                String uid = LoginMessage.getInstance().uid;
                String companyid = LoginMessage.getInstance().companyid;
                String urlstring = APIddress.GONGDAN+APIddress.WORKOREDERDESCRINFO+"user_name="+username+"&pass_phrase="+APIddress.PASSPHRASEMA+"&page="+y+"&timestamp=&rId="+rid+"&pageSize=10&support_id="+uid+"&vendor_id="+companyid+"&ticketSearchGroupValue="+ticketSearchGroupValue+"&ticketSearchGroup="+ticketSearchGroup;
                String data = RequsetManagerApp.getInstance().post(urlstring,ss);
                handler.sendEmptyMessage(12);
                if (!data.equals("")) {
                    try {
                        JsonObject asJsonObject = new JsonParser().parse(data).getAsJsonObject();
                        String code = String.valueOf(asJsonObject.get("code"));
                        if (Integer.parseInt(code) == 0) {
                            if(isdiyici)
                            {
                                handler.sendEmptyMessage(13);
                            }
                            isdiyici = false;
                            List<List<WorkOrderList>> suo = new ArrayList<>();
                            String data2 = asJsonObject.get("data").toString();
                            try {
                                JsonArray jsonArray = new JsonParser().parse(data2).getAsJsonArray();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonElement element = jsonArray.get(i);
                                    Map<String,Object> map = new LinkedHashMap<>();
                                    Map<Object,Object> map2 = JsonUtil.parser(element.toString(),map.getClass());
                                    List<WorkOrderList> liuuu = new ArrayList<>();
                                    Set<Object> objects = map2.keySet();
                                    for (Object key : objects) {
                                        Object value = map2.get(key);
                                        if (key.equals("nodeName")) {
                                            WorkOrderList workorderlist = new WorkOrderList();
                                            workorderlist.value = Utils.valueOf(value);
                                            workorderlist.title = "nodeName";
                                            if(liuuu.size()>1)
                                            liuuu.add(liuuu.size() - 1, workorderlist);
                                        }else if(key.equals("splitTicketStatus"))
                                        {
                                            WorkOrderList workorderlist = new WorkOrderList();
                                            workorderlist.value = Utils.valueOf(value);
                                            workorderlist.title = "splitTicketStatus";
                                            if(liuuu.size()>1)
                                            liuuu.add(liuuu.size() - 1,workorderlist);
                                        }else{
                                            JSONArray jsonArray1 = new JSONArray(JsonUtil.objectToString(value));
                                            for (int j = 0; j < jsonArray1.length(); j++) {
                                                if (j == 6) {
                                                    wim = JsonUtil.parser(jsonArray1.get(j).toString(), WorkorderIsMian.class);
                                                    WorkOrderList workorderlist = new WorkOrderList();
                                                    workorderlist.value = "";
                                                    workorderlist.title = wim.isMine;
                                                    liuuu.add(workorderlist);
                                                } else {
                                                    WorkOrderList workorderlist = JsonUtil.parser(jsonArray1.get(j).toString(), WorkOrderList.class);
                                                    liuuu.add(workorderlist);
                                                }
                                            }
                                            WorkOrderList workorderlist = new WorkOrderList();
                                            workorderlist.value = key.toString();
                                            liuuu.add(workorderlist);
                                        }
                                    }
                                    suo.add(liuuu);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (a == 0) {
                                handler.sendMessage(handler.obtainMessage(14, suo));
                            } else if (a == 1) {
                                handler.sendMessage(handler.obtainMessage(15, suo));
                            } else if (a == 2) {
                                handler.sendMessage(handler.obtainMessage(16, suo));
                            }
                        } else if (Integer.parseInt(code) == 3) {
                            handler.sendEmptyMessage(17);
                        }else if(Integer.parseInt(code)==4)
                        {
                            handler.sendEmptyMessage(18);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(9);
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(wa!=null) {
            // Redraws the rows each time the fragment resumes, so changes made to the adapter's
            // data while the fragment was away become visible.
            wa.notifyDataSetChanged();//刷新适配器
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, clears the shared toast in Utils, and removes handler
        // messages that are still queued, so none of them reaches the views after destruction.
        EventBus.getDefault().unregister(this);
        if(Utils.toast!=null)
        {
            Utils.toast = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "postion" must match the one read in onCreateView.
        outState.putString("name",name);
        outState.putInt("postion",position);
        outState.putString("rid",rid);
    }

    @Override
    public void onTagCrossClick(int position) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder nw) {
        // Type 2 removes the row given by nw.getCount(). Type 21 closes the group popup if it is
        // open; only when the popup is already closed does it leave batch mode. Leaving batch mode
        // hides the bar, clears the ticks and ids, and brings the group bar back only if tags have
        // loaded.
        int type = nw.getType();
        if(type == 2)
        {
            wa.remove(nw.getCount());
        }else if(type==21){
            if(fenzupopWindow.isShowing()){
               fenzupopWindow.dismiss();
            }else{
                piliangxiugai.setVisibility(View.GONE);
                wa.selected(false);
                quanxuan.setText(MyApplication.getContext().getString(R.string.quanxuan));
                checkBox.setChecked(false);
                if(tagList.size()>0) {
                    fenzulay.setVisibility(View.VISIBLE);
                }
                ticketId.clear();
            }
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.shaixuanlay)
        {
            // Opens WorkOrder_Shaixuan with rid and name. name may be null at this point.
            Intent intent = new Intent(getActivity(), WorkOrder_Shaixuan.class);
            if(name==null)
            {
                intent.putExtra("rid",rid);
                intent.putExtra("name",name);
            }else{
                intent.putExtra("rid",rid);
                intent.putExtra("name",name);
            }
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.work);
        }else if(v.getId()==R.id.fenzulay)
        {
            // Toggles the group popup. Opening it dims the list, refills the tags from tagList,
            // restyles the tag at itemSelect and posts type 22. Closing it posts type 23.
            if(fenzupopWindow.isShowing()){
                fenzupopWindow.dismiss();
                Noticenworkorder nw = new Noticenworkorder();
                nw.setType(23);
                EventBus.getDefault().post(nw);
            }else{
                setBackgroundAlpha();
                fenzupopWindow.showAsDropDown(shaixuanlay);
                tagContainer.setTags(tagList);
                // Requires tagList to hold more than itemSelect entries, since the tag view at
                // that index is restyled.
                TagView tagView = tagContainer.getTagView(itemSelect);
                tagView.setTagTextColor(Color.parseColor("#3c9efa"));
                tagView.setBackgroundResource(R.drawable.fenzuitemback);
                Noticenworkorder nw = new Noticenworkorder();
                nw.setType(22);
                EventBus.getDefault().post(nw);
            }
        }else if(v.getId()==R.id.ticket_commit_text) {
            // Needs at least one ticked id. EditJob receives the ids under request code 1.
            if(ticketId.size()>0) {
                Intent intent = new Intent(getActivity(), EditJob.class);
                intent.putStringArrayListExtra("idList", ticketId);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.work);
            }else{
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.zuishaoxuanzhongyitiao));
            }
        }else if(v.getId()==R.id.quanxuan)
        {
            // The label text, not the checkbox, decides the direction. The select-all text ticks
            // the checkbox, fills ticketId with what wa.quanxuan() returns and toasts the count.
            // Any other text clears every tick.
            if(quanxuan.getText().equals(MyApplication.getContext().getString(R.string.quanxuan)))
            {
                checkBox.setChecked(true);
                ticketId.clear();
                ticketId.addAll(wa.quanxuan());
                Utils.showShortToastcen(MyApplication.getContext(),getString(R.string.xuanzhong)+ticketId.size()+getString(R.string.gongdan));
                quanxuan.setText(MyApplication.getContext().getString(R.string.quxiaoquanxuan));
            }else{
                ticketId.clear();
                wa.quxiaoquanxuan();
                /*********勾选发生变化取消全选*******/
                checkBox.setChecked(false);
                quanxuan.setText(MyApplication.getContext().getString(R.string.quanxuan));
            }
        }else if(v.getId()==R.id.check)
        {
            // The checkbox has already toggled by the time onClick runs, so isChecked() gives the
            // new state.
            if(checkBox.isChecked())
            {
                ticketId.clear();
                ticketId.addAll(wa.quanxuan());
                Utils.showShortToastcen(MyApplication.getContext(),getString(R.string.xuanzhong)+ticketId.size()+getString(R.string.gongdan));
                quanxuan.setText(MyApplication.getContext().getString(R.string.quxiaoquanxuan));
            }else{
                ticketId.clear();
                wa.quxiaoquanxuan();
                quanxuan.setText(MyApplication.getContext().getString(R.string.quanxuan));
            }
        }
    }
    @Override
    public void onTagClick(int position, String text) {
        // Selecting a tag sets ticketSearchGroupValue from idlist at the same index and reloads
        // page 1 through the filter query, with ss as the body. Example: with tags "All",
        // "Sales(3)", "-(2)" and ids "-1", "7", "0", clicking index 1 sends
        // ticketSearchGroupValue=7. isshaixuan stays as it was, so later refreshes and load more
        // keep the group value in either query.
        fenzupopWindow.dismiss();
        fenzutext.setText(tagList.get(position));
        ticketSearchGroupValue = idlist.get(position);
        x=1;
        y=1;
        itemSelect = position;
        progressBar.setVisibility(View.VISIBLE);
        Noticenworkorder nw = new Noticenworkorder();
        nw.setType(23);
        EventBus.getDefault().post(nw);
        // Tag 0 clears the group value and passes empty group values, so that request carries no
        // group at all.
        if(position==0)
        {
            ticketSearchGroupValue = "";
            post(1,"","");
        }else{
            post(1);
        }
    }

    @Override
    public void onSelectedTagDrag(int position, String text) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workshaixuan workshaixuan)
    {
        // Switches the filter icon only for the tab whose rid equals getX() and ignores history
        // events. isIdtrue() selects shaixuan; otherwise huishaixuan is shown.
        if(!workshaixuan.isHistor()) {
            if (workshaixuan.getX().equals(rid)) {
                if (workshaixuan.isIdtrue()) {
                    shaixuan.setImageResource(R.mipmap.shaixuan);
                } else {
                    shaixuan.setImageResource(R.mipmap.huishaixuan);
                }
            }
        }
    }
    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the batch edit. A RESULT_OK answer reloads the list through the pull
        // refresh, which again goes to onRefresh.
        if(requestCode == 1)
        {
            if(resultCode==Activity.RESULT_OK)
            {
                stockRefresh.autoRefresh();
            }
        }
    }

    @Override
    public void onDismiss() {
        // Runs for every close of the group popup, so the dimming view and the arrow reset in one
        // place.
        blackback.setVisibility(View.GONE);
        fenzudropimage.animate().rotation(0);
    }

    @Override
    public void onRefresh() {
        // A refresh reloads page 1 of whichever mode is active. The plain mode also reloads the
        // tab count.
        if(isshaixuan) {
            y = 1;
            post(1);
        }else{
            x = 1;
            getnumber(rid);
            requestData(1);
        }
    }

    @Override
    public void onLoading() {
        // Raises the page before requesting it. In filter mode a code-3 or empty answer lowers the
        // page again. In plain mode code 3 lowers it, and so does a load more served from the
        // cache. Plain mode also reloads the count on each load more.
        if(isshaixuan) {
            y++;
            post(2);
        }else {
            x++;
            getnumber(rid);
            requestData(2);
        }
    }
}
