/*
 * Shows the reply records of one ticket as a stacked, non-scrolling list and lets the user request
 * a return for a node record. onCreateView parses a cached JSON array from Huifujilu into string
 * maps and displays it at once. onViewCreated or setjilu then fetches fresh records on a worker
 * thread and passes them to the main-thread handler, which re-applies the hideOthersReply filter
 * and refreshes the adapter. The adapter builds each row by appending views into its huifukuang
 * container, and one MediaPlayer is shared by all call recordings. A return confirmed through
 * TintDialog reaches queding, which posts type 17 and 18 Noticenworkorder events on EventBus.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.Huifujilu;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.ReturnFile_Item;
import com.example.administrator.bangya.workorder.Returnrecord_item;
import com.example.administrator.bangya.workorder.WorkCallpecrd;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FujiandeleteCall so that the TintDialog created in onCreateView can call queding when
 * the user confirms a return.
 */
public class ReaplyFragment extends Fragment implements FujiandeleteCall{
    private RecyclerView listView;
    private View views;
    private ReaplyAdatper adatper;
    /**
     * Full record list for the current ticket. The fetch thread replaces it as a whole, and the
     * handler and setzhishi read it.
     */
    private List<Map<String,String>> list = new ArrayList<>();
    /**
     * Subset of list whose replyUserId equals the logged-in uid. It holds the same map objects as
     * list and is rebuilt whenever the filter runs; the adapter shows it instead of list while
     * hideOthersReply is on.
     */
    private List<Map<String,String>> liss = new ArrayList<>();
    private Huifujilu databaseManger;
    private TextView textView;
    /**
     * Ticket id. Together with ticketReplySelectType it forms the cache key, and it is passed to
     * the fetch and to the knowledge-base row items.
     */
    private int tid;
    private boolean hideOthersReply;
    private String ticketReplySelectType;
    private boolean ticketStatus;
    /**
     * Record id of the row whose back button was tapped last; queding sends it as the _id
     * parameter.
     */
    private String id;
    private TintDialog tintDialog;
    public ReaplyFragment() {
        // Required empty public constructor
    }
    /**
     * Arguments carry these values across fragment re-creation. ticketFolw is stored under the key
     * ticketStatus, which is the key onViewCreated reads back.
     */
    public static ReaplyFragment newInstance(int tid, boolean hideOthersReply, String ticketReplySelectType,boolean ticketFolw)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("tid",tid);
        bundle.putBoolean("hideOthersReply",hideOthersReply);
        bundle.putString("ticketReplySelectType",ticketReplySelectType);
        bundle.putBoolean("ticketStatus",ticketFolw);
        ReaplyFragment reaplyFragment = new ReaplyFragment();
        reaplyFragment.setArguments(bundle);
        return reaplyFragment;
    }
    /**
     * Changes only the flag, and the displayed rows stay as they are until setquanxian or a fetch
     * result reaches the handler. onCreateView and onViewCreated overwrite the flag from the
     * arguments, so a value set before the view exists does not survive.
     */
    public void sethideOthersReply(boolean hideOthersReply)
    {
        this.hideOthersReply = hideOthersReply;
    }
    /**
     * One player shared by every call-recording row in the adapter; onDestroy releases it and sets
     * it to null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Static, so every instance shares the flag. onSaveInstanceState saves it under play and
     * onCreateView restores it.
     */
    public static boolean playPause= false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(savedInstanceState!=null)
        {
            playPause = savedInstanceState.getBoolean("play");
        }
        views = inflater.inflate(R.layout.fragment_reaply, container, false);
        // Loads the login identity from the userInfo preferences into the LoginMessage singleton,
        // so uid is set before the filter below compares replyUserId with it. Missing keys become
        // empty strings.
        SharedPreferences shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = shared.getString("agentId", "");
        LoginMessage.getInstance().uid = shared.getString("serviceId", "");
        LoginMessage.getInstance().username = shared.getString("userName", "");
        listView = (RecyclerView) views.findViewById(R.id.listview);
        textView = (TextView) views.findViewById(R.id.text);
        tintDialog = new TintDialog(getActivity());
        tintDialog.setFujiandeleteCall(this);
        // Turning off vertical scrolling in the layout manager stops the RecyclerView from
        // scrolling its rows itself; with nested scrolling also off, scroll gestures are left to
        // its parent.
        listView.setLayoutManager(new LinearLayoutManager(getActivity())
        {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        listView.setNestedScrollingEnabled(false);//不会粘连
        listView.setHasFixedSize(true);//提高系统性能
        listView.setFocusable(false);
        // The adapter copies the current contents of list, and each later ref call replaces what
        // it displays.
        adatper = new ReaplyAdatper(list,getActivity());
        listView.setAdapter(adatper);
        // The record store is opened per user name, so the username loaded from preferences above
        // has to be set first.
        Huifujilu.initializeInstance(getActivity(),LoginMessage.getInstance().username);
        databaseManger = Huifujilu.getInstance();
        // tid and hideOthersReply are read from the arguments here, so this cached lookup and
        // the filter below use them.
        tid = getArguments().getInt("tid");
        hideOthersReply = getArguments().getBoolean("hideOthersReply");
        ticketReplySelectType = getArguments().getString("ticketReplySelectType");
        // GetNetWork.getWorkJilu stores the records under ticket id + select type.
        String strinf = databaseManger.selecthufujilu(tid+ticketReplySelectType);//取查看工单记录
        // An empty cache skips parsing and leaves list unchanged.
        if(!strinf.equals(""))
        {
            list.clear();
            try {
                JSONArray array = new JSONArray(strinf);
                // Each array element is parsed again as an object and flattened into a
                // key-to-value.toString() map. Nested arrays or objects such as replyLog or
                // filePaths therefore stay JSON text and are parsed again in onBindViewHolder, and
                // a JSON null becomes the text null.
                for(int i=0; i<array.length(); i++) {
                    String result = array.get(i).toString();
                    JSONObject object = new JSONObject(result);
                    Iterator iterator = object.keys();
                    Map<String, String> map = new HashMap<>();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        String value = object.get(key).toString();
                        map.put(key,value);
                    }
                    list.add(map);
                }
            }catch (JSONException e)
            {
                // Malformed cache data makes onCreateView return null, so the fragment gets no
                // view and onViewCreated, which starts the fetch, is not called.
                return null;
            }

        }

        // This is the same filter the handler applies for messages 1 and 3, and the empty-state
        // text view is shown whenever the chosen list is empty. Example: three cached records with
        // replyUserId a, b, a and uid a give two rows, and the text view is hidden.
        if(hideOthersReply)
        {
            liss.clear();
            for(int i = 0;i<list.size();i++)
            {
                if(list.get(i).get("replyUserId").equals(LoginMessage.getInstance().uid))
                {
                    liss.add(list.get(i));
                }
            }
            if(liss.size()>0)
            {
                textView.setVisibility(View.GONE);
            }else {
                textView.setVisibility(View.VISIBLE);
            }
            adatper.ref(liss);
        }else {
            if(list.size()>0)
            {
                textView.setVisibility(View.GONE);
            }else {
                textView.setVisibility(View.VISIBLE);
            }
            adatper.ref(list);
        }




        return views;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reads all four arguments again, ticketStatus for the first time, so the fetch uses the
        // argument values even if setters ran before the view existed.
        tid = getArguments().getInt("tid");
        hideOthersReply = getArguments().getBoolean("hideOthersReply");
        ticketReplySelectType = getArguments().getString("ticketReplySelectType");
        ticketStatus = getArguments().getBoolean("ticketStatus");
        // Starts the network refresh after onCreateView has already shown the cached list.
        getreturnjilu();
        super.onViewCreated(view, savedInstanceState);
    }
    public void getreturnjilu()
    {
        // Pauses any recording that is playing before the rows are rebuilt. The fetch then runs on
        // a worker thread, and its result reaches the views only through handler.
        if(mediaPlayer!=null&&mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                // The worker reads tid and ticketReplySelectType when it runs. A null result
                // counts as failure and sends message 2, which leaves list and the display
                // unchanged.
                List<Map<String, String>> getlist = getNetWork.getWorkJilu(tid,databaseManger,ticketReplySelectType);

                if(getlist==null)
                {
                    handler.sendEmptyMessage(2);
                }else {
                    // list is swapped on the worker thread, and message 1 then rebuilds liss and
                    // the adapter on the handler's thread.
                    list = getlist;
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();

    }
    /**
     * Switches to another ticket and fetches again. The cache is not read, and
     * ticketReplySelectType keeps its current value.
     */
    public void setjilu(int tid,boolean ticketStatus)
    {
        this.ticketStatus = ticketStatus;
        this.tid = tid;
        getreturnjilu();
    }

    /**
     * 改变知识库按钮状态
     * @param zhisiId
     */
    public void setzhishi(String zhisiId)
    {
        // Marks the first record whose ticketReplyId matches zhisiId with set_knowledgeAuth 1 in
        // whichever list is shown, then refreshes. Because liss shares its maps with list, the
        // mark appears in both. With no match nothing is marked, but the adapter is still
        // refreshed.
        if(hideOthersReply)
        {
            for(int i = 0;i<liss.size();i++)
            {
                if(liss.get(i).get("ticketReplyId").equals(zhisiId))
                {
                    liss.get(i).put("set_knowledgeAuth","1");
                    break;
                }
            }
            adatper.ref(liss);
        }else {
            for(int i = 0;i<list.size();i++)
            {
                if(list.get(i).get("ticketReplyId").equals(zhisiId))
                {
                    list.get(i).put("set_knowledgeAuth","1");
                    break;
                }
            }
            adatper.ref(list);
        }
    }
    public void setquanxian()
    {
        // Posts message 3 instead of refreshing directly, so the re-filter runs on the handler's
        // thread rather than on the caller's.
        handler.sendEmptyMessage(3);
    }
    /**
     * Uses the looper of the thread that constructs the fragment. Message 1 follows a successful
     * fetch, 2 a failed one, and 3 comes from setquanxian. Returning false lets the plain
     * Handler's own empty handleMessage run too.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what==1)
            {
                // liss is emptied first so that repeated messages do not append the same records
                // twice.
                liss.clear();
                if(hideOthersReply)
                {
                    for(int i = 0;i<list.size();i++)
                    {
                        if(list.get(i).get("replyUserId").equals(LoginMessage.getInstance().uid))
                        {
                            liss.add(list.get(i));
                        }
                    }
                    if(liss.size()>0)
                    {
                        textView.setVisibility(View.GONE);
                    }else {
                        textView.setVisibility(View.VISIBLE);
                    }
                    adatper.ref(liss);
                }else {
                    if(list.size()>0)
                    {
                        textView.setVisibility(View.GONE);
                    }else {
                        textView.setVisibility(View.VISIBLE);
                    }
                    adatper.ref(list);
                }
            }else if(message.what==2) {
                // A failure only shows a toast, and the rows from the cache or the previous fetch
                // stay on screen.
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huifujiluhuoqushibai));
            }else if(message.what==3){
                // Message 3 repeats the filter of message 1 on the current list without fetching,
                // so a changed hideOthersReply takes effect.
                liss.clear();
                if(hideOthersReply)
                {
                    for(int i = 0;i<list.size();i++)
                    {
                        if(list.get(i).get("replyUserId").equals(LoginMessage.getInstance().uid))
                        {
                            liss.add(list.get(i));
                        }
                    }
                    if(liss.size()>0)
                    {
                        textView.setVisibility(View.GONE);
                    }else {
                        textView.setVisibility(View.VISIBLE);
                    }
                    adatper.ref(liss);
                }else {
                    if(list.size()>0)
                    {
                        textView.setVisibility(View.GONE);
                    }else {
                        textView.setVisibility(View.VISIBLE);
                    }
                    adatper.ref(list);
                }
            }
            return false;
        }
    });
    /**
     * Turns each record map into one row. Every bind builds the row's content by adding item
     * objects into the holder's huifukuang container.
     */
    public class ReaplyAdatper extends RecyclerView.Adapter<ReaplyAdatper.ViewHolder>{
        /**
         * huifukuang is the container that row content is added to, rels holds the node header,
         * and back is the return button.
         */
        class ViewHolder extends RecyclerView.ViewHolder
        {
            LinearLayout huifukuang;
            ImageView imageView;
            ImageView imageView2;
            View view;
            private ConstraintLayout rels;
            private TextView ticketnode;
            private TextView usedTime;
            private TextView back;
            public ViewHolder(View view)
            {
                super(view);
                this.view = (View) view.findViewById(R.id.reutrn_view);
                this.imageView = (ImageView) view.findViewById(R.id.image);
                this.huifukuang = (LinearLayout) view.findViewById(R.id.huifukuang);
                this.rels = (ConstraintLayout) view.findViewById(R.id.rela);
                this.ticketnode = (TextView) view.findViewById(R.id.ticketnode);
                this.usedTime = (TextView) view.findViewById(R.id.usedTime);
                this.back = (TextView) view.findViewById(R.id.back);
                this.imageView2 = (ImageView) view.findViewById(R.id.image2);
            }
        }
        private Activity m_context;
        /**
         * The adapter's own copy of the records, separate from the fragment field of the same
         * name. The list is copied, but the maps are shared, so edits to a map show on the next
         * bind.
         */
        private List<Map<String, String>> list = new ArrayList<>();

        public ReaplyAdatper(List<Map<String, String>> list , Activity m_context)
        {
            this.m_context = m_context;
            this.list.addAll(list);
            this.fistjiedian = false;

        }

        public void ref(List<Map<String, String>> list)
        {
            // Copies the given records, sets isjieidan if any record has a ticketnode key, and
            // resets fistjiedian so the back-button state is worked out again from the first bind.
            this.list.clear();
            this.list.addAll(list);
            this.isjieidan = false;
            for(int i = 0 ;i<list.size();i++){
                if(list.get(i).containsKey("ticketnode"))
                {
                    this.isjieidan = true;
                    break;
                }
            }
            this.fistjiedian = false;
            notifyDataSetChanged();
        }
        /**
         * Set to true when a node record is bound, and read by each bind after it. Because the
         * check comes before the set, a node row shows back only if a node row was bound earlier.
         * Example: binding a node row 0, a node row 1 and a plain row 2 in order gives back
         * hidden, visible, visible.
         */
        private boolean fistjiedian;
        /**
         * True when any displayed record has a ticketnode key; this hides the first icon on every
         * row.
         */
        private boolean isjieidan;
        /**
         * Position of the row whose recording control called back last; first is true only for
         * that row. The value stays 5433 until the first callback.
         */
        private int postions =5433;
        private  Map<Integer,Boolean> map = new HashMap<>();
        /**
         * Recording control stored per position, so the completion listener can reset the control
         * of the row at postions.
         */
        private Map<Integer,WorkCallpecrd> workCallpecrdMap = new HashMap<>();
        @Override
        public ReaplyAdatper.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View views = LayoutInflater.from(parent.getContext()).inflate(R.layout.replytorecord,parent,false );
            return new ReaplyAdatper.ViewHolder(views);
        }

        @Override
        public void onBindViewHolder(final ReaplyAdatper.ViewHolder holder, final int position) {
            // Keeps the holder out of the recycled pool. The icons and background below are reset
            // before the record's own content is added.
            holder.setIsRecyclable(false);
            // Collects fileName to filePath for this row's attachments and is handed to the
            // knowledge-base item at the end.
            Map<String,String> map = new HashMap<>();
            holder.imageView.setImageResource(R.mipmap.jilu_nor);
            holder.imageView2.setImageResource(R.mipmap.jilu_nor);
            holder.huifukuang.setBackground(this.m_context.getResources().getDrawable(R.drawable.guoqushurukuang));
            if(isjieidan)
            {
                holder.imageView.setVisibility(View.GONE);
            }else {
                holder.imageView.setVisibility(View.VISIBLE);
            }
            if(fistjiedian)
            {
                holder.back.setVisibility(View.VISIBLE);
            }else {
                holder.back.setVisibility(View.GONE);
            }
            // A node record shows the header with the node name and remainTime when that key
            // exists, otherwise usedTime.
            if(list.get(position).containsKey("ticketnode"))
            {
                fistjiedian = true;
                holder.rels.setVisibility(View.VISIBLE);
                holder.ticketnode.setText(list.get(position).get("ticketnode"));
                if(list.get(position).containsKey("remainTime"))
                {
                    holder.usedTime.setText(list.get(position).get("remainTime"));
                }else {
                    holder.usedTime.setText(list.get(position).get("usedTime"));
                }
            }else {
                holder.rels.setVisibility(View.GONE);
            }

                // The listener stores this row's id and opens the confirm dialog; the request
                // itself is sent in queding after the user confirms.
                holder.back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        id = list.get(position).get("id");
                        tintDialog.tint6(MyApplication.getContext().getString(R.string.quedingyaotuihuime));
                    }
                });
            String name = list.get(position).get("realName");//显示处理人名字
            String date = list.get(position).get("replyDT");
            // realName is used unless it is null, empty or the text null (a flattened JSON null);
            // in those cases sPassportName is shown.
            if(name!=null&&!name.equals("")&&!name.equals("null"))
            {

                new Returnrecord_item(m_context,holder.huifukuang,name,"#333333",getLayoutInflater(),date);
            }else {
                new Returnrecord_item(m_context,holder.huifukuang,list.get(position).get("sPassportName"),"#333333",getLayoutInflater(),date);
            }

            // replyUserType 3 shows a link-style mail content item and sets mark to 3. Otherwise
            // replyType 11 adds nothing, 3 and 16 show the message bare, 2 and 1 add their
            // string-resource prefixes, and any other type gets a fixed prefix. replyType is
            // dereferenced directly, so every record is expected to carry it.
            String replyType = list.get(position).get("replyType");//显示回复内容
            String replyMsg = list.get(position).get("replyMsg"); //收件内容，发件内容，内部注视
            String mark ="";


            // A missing or JSON-null message becomes empty text, which also keeps the
            // knowledge-base item out through the text-reply branch at the end.
            if(replyMsg == null || replyMsg .equals("null"))
            {
                replyMsg = "";
            }

            if(list.get(position).get("replyUserType")!=null&&list.get(position).get("replyUserType").equals("3"))
            {
                String content = MyApplication.getContext().getString(R.string.youjianneirong);
                new Returnrecord_item(m_context,holder.huifukuang,content,replyMsg,m_context,"#4794f2");
                mark = "3";
            }else {
                if(!replyType.equals("11")) {
                    if(replyType.equals("3")||replyType.equals("16")) {
                        String content =replyMsg;
                        new Returnrecord_item(m_context, holder.huifukuang, content, "#333333");
                    }else{
                        if (replyType.equals("2")) {
                            String content = MyApplication.getContext().getString(R.string.neibuzhushicc) + "：" + replyMsg;
                            new Returnrecord_item(m_context, holder.huifukuang, content, "#333333");
                        } else if(replyType.equals("1")) {
                            String content = MyApplication.getContext().getString(R.string.gongkaihuifucc) + "：" + replyMsg;
                            new Returnrecord_item(m_context, holder.huifukuang, content, "#333333");
                        }else {
                            String content = "回复内容：" + replyMsg;
                            new Returnrecord_item(m_context, holder.huifukuang, content, "#333333");
                        }
                    }
                }
            }

            boolean hasFile_if = false;


            // Records of replyType 11 skip both the log lines and the attachments.
            if(!replyType.equals("11"))
            {
                // replyLog is a JSON array whose elements are each added as their own line. A
                // missing value becomes empty text, which fails to parse and is only logged, so no
                // lines are added.
                String logurl = list.get(position).get("replyLog");
                if(logurl==null)
                {
                    logurl = "";
                }
                try {
                    JSONArray array = new JSONArray(logurl);
                    for(int i = 0;i<array.length();i++) {
                        String reuturnmessage = array.get(i).toString();
                        new Returnrecord_item(m_context,holder.huifukuang,reuturnmessage,"#333333");
                    }
                }catch(JSONException e)
                {
                    e.printStackTrace();
                }
                // Each filePaths element needs fileName and filePath. Each one adds a link item,
                // records the pair in map and sets hasFile_if, and a parse failure stops at that
                // element while keeping the items already added.
                String submittext = list.get(position).get("filePaths");
                if(submittext==null)
                {
                    submittext = "";
                }
                try {
                    JSONArray array = new JSONArray(submittext);
                    for(int i = 0;i<array.length();i++) {
                        String reuturnmessage = array.get(i).toString();
                        JSONObject object = new JSONObject(reuturnmessage);
                        Object name2 = object.get("fileName");
                        Object path = object.get("filePath");
                        map.put(name2.toString(),path.toString());
                        hasFile_if = true;
                        new ReturnFile_Item(m_context,holder.huifukuang,name2.toString(),path.toString(),"#4794f2");
                    }
                }catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }

            String shuju= list.get(position).get("callInfo");
            // callInfo adds a direction and fromPhone line, a player when the base64-decoded
            // recordurl is non-empty, and then a detail block. A missing field throws and skips
            // everything after it.
            if(shuju!=null&&!shuju.equals("")) {
                try {
                    JSONObject object = new JSONObject(shuju);

                    new Returnrecord_item(m_context, holder.huifukuang, object.getString("direction") + " : " + object.getString("fromPhone"), "#333333");
                    // first marks the row whose control last reported through Butreturn. That
                    // callback stores the position and rebinds all rows, so every control is
                    // rebuilt with the new flag.
                    boolean first = postions==position ?true: false;
                    final String urlaz = BASE64.base64Decode((String) object.get("recordurl"));
                    if (urlaz != null && !urlaz.equals("")) {
                        WorkCallpecrd wp =   new WorkCallpecrd(m_context, holder.huifukuang, getLayoutInflater(),urlaz,mediaPlayer,position,first);
                        workCallpecrdMap.put(position,wp);
                        wp.setButreturn(new WorkCallpecrd.Butreturn() {
                            @Override
                            public void back(int position) {
                                postions = position;
                                notifyDataSetChanged();
                            }
                        });
                        // The shared player holds one completion listener, so each bind of a call
                        // row replaces it. The current listener calls setView on the control
                        // stored for postions.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if(workCallpecrdMap!=null)
                                {
                                    workCallpecrdMap.get(postions).setView();
                                }

                            }
                        });

                    }
                    // Each key is read with getString, so a single missing key throws and drops
                    // the whole detail block.
                    String message = MyApplication.getContext().getString(R.string.shengfencc) + object.getString("province") + "\n"
                            + MyApplication.getContext().getString(R.string.chengshi) + " : " + object.getString("city") + "\n"
                            + MyApplication.getContext().getString(R.string.biaoqian) + " : " + object.getString("callLabel") + "\n"
                            + MyApplication.getContext().getString(R.string.hujiaoshijian) + " : " + object.getString("beginTime") + "\n"
                            + MyApplication.getContext().getString(R.string.jietingshijian) + " : " + object.getString("answerTime") + "\n"
                            + MyApplication.getContext().getString(R.string.jieshushijian) + " : " + object.getString("endtime") + "\n"
                            + MyApplication.getContext().getString(R.string.zhenlingshichang) + " : " + object.getString("alertSec") + "\n"
                            + MyApplication.getContext().getString(R.string.tonghuashichang) + " : " + object.getString("callduration") + "\n"
                            + MyApplication.getContext().getString(R.string.chulizhuangtai) + " : " + object.getString("status") + "\n"
                            + MyApplication.getContext().getString(R.string.chulizuoxi) + " : " + object.getString("name") + "\n"
                            + MyApplication.getContext().getString(R.string.manyidu) + " : " + object.getString("appraise") + "\n"
                            + MyApplication.getContext().getString(R.string.guajileixing) + " : " + object.getString("hangType") + "\n"
                            + MyApplication.getContext().getString(R.string.anjianguiji) + " : " + object.getString("calltrack") + "\n";
                    new Returnrecord_item(m_context, holder.huifukuang, message, "#333333");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String live800Info = list.get(position).get("chatInfo");
            // chatInfo adds a source line, in white only on row 0, then a link to the decoded
            // recordUrl when that key exists, then a detail block. As with callInfo, a missing key
            // ends the block.
            if(live800Info != null && !live800Info.equals(""))
            {
                try {
                    JSONObject object = new JSONObject(live800Info);
                    String message = MyApplication.getContext().getString(R.string.laizi) + " : " + object.getString("im_account");
                    if(position == 0)
                    {
                        new Returnrecord_item(m_context, holder.huifukuang, message, "#ffffff");
                    }else {
                        new Returnrecord_item(m_context, holder.huifukuang, message, "#333333");
                    }

                    if(object.has("recordUrl"))
                    {
                        String recordUrl = BASE64.base64Decode(object.getString("recordUrl"));
                        String content = MyApplication.getContext().getString(R.string.dianjichakanliaotianjilu);
                        new Returnrecord_item(m_context, holder.huifukuang, content, recordUrl, m_context,"#4794f2");
                    }
                    message = MyApplication.getContext().getString(R.string.ipdizhi) + " : " + object.getString("client_ip") +"\n"
                            + MyApplication.getContext().getString(R.string.ipguishudi) + " : " + object.getString("ip_info") +"\n"
                            + MyApplication.getContext().getString(R.string.laiyuan) + " : " + object.getString("clientInfo") +"\n"
                            + MyApplication.getContext().getString(R.string.kaishihuihuashijian) + " : " + object.getString("start_time") +"\n"
                            + MyApplication.getContext().getString(R.string.jieshuhuishuashijian) + " : " + object.getString("end_time") +"\n"
                            + MyApplication.getContext().getString(R.string.huihuachishushijian) + " : " + object.getString("last_time") +"\n"
                            + MyApplication.getContext().getString(R.string.chulikefu) + " : " + object.getString("realServicer") +"\n"
                            + MyApplication.getContext().getString(R.string.xiangyingsudu) + " : " + object.getString("wait_time") +"\n"
                            + MyApplication.getContext().getString(R.string.paiduishichang) + " : " + object.getString("queue_time") +"\n"
                            + MyApplication.getContext().getString(R.string.pingjia) + " : " + object.getString("evaluate") +"\n"
                            + MyApplication.getContext().getString(R.string.xiansuo) + " : " + object.getString("clue") +"\n";
                    new Returnrecord_item(m_context, holder.huifukuang, message, "#333333");
                }catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }
            String tempName = list.get(position).get("templateName");
            if(tempName!=null&&!tempName.equals(""))
            {
                // templateName adds one summary-template line through the constructor overload
                // with a trailing true.
                String con = MyApplication.getContext().getString(R.string.fuwuzongjiemobanr)+tempName;
                new Returnrecord_item(m_context, holder.huifukuang, con, "#333333",true);
            }

            String summaryInfo = list.get(position).get("summaryInfo");
            // summaryInfo is a JSON array of columnTitle and value objects, joined into one block
            // with one line per entry. Example: two entries give two lines, each ending in a
            // newline, while an empty array adds nothing.
            if(summaryInfo!=null&&!summaryInfo.equals(""))
            {
                try {
                    JSONArray jsonArray = new JSONArray(summaryInfo);
                    if (jsonArray.length() > 0) {

                        StringBuffer stringBuffer = new StringBuffer();

                        for (int s = 0; s < jsonArray.length(); s++) {
                            String value = jsonArray.get(s).toString();
                            JSONObject object = new JSONObject(value);
                            String content = object.getString("columnTitle") + " : " + object.getString("value");
                            stringBuffer.append(content + "\n");
                        }
                        new Returnrecord_item(m_context, holder.huifukuang, stringBuffer.toString(), "#333333");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(list.get(position).containsKey("splitReplyLog"))
            {
                // splitReplyLog holds a type and a ticketId array. The ids are passed as strings
                // together with the row position.
                String splitReplyLog = list.get(position).get("splitReplyLog");
                try {
                    JSONObject jsonObject = new JSONObject(splitReplyLog);
                    String type = jsonObject.getString("type");
                    JSONArray jsonArray = jsonObject.getJSONArray("ticketId");
                    List<String> list1 = new ArrayList<>();
                    for(int i = 0;i<jsonArray.length();i++)
                    {
                        list1.add(jsonArray.get(i).toString());
                    }
                    new Returnrecord_item(getLayoutInflater(),holder.huifukuang,position,type,list1,m_context);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // The knowledge-base item is added for a type 1 or 2 text reply that has a non-empty
            // message, is not mail (mark 3) and lacks the fixed operation text. Failing that, it
            // is added for any row with attachments. Both branches also need knowledgeAuth 1.
            // Example: replyType 3 with a file and knowledgeAuth 1 takes the second branch.
            if(!replyMsg.equals("")&&!mark.equals("3")&&(replyType.equals("2")||replyType.equals("1"))
                    &&!replyMsg.contains("操作提交了一次工单")
                    &&list.get(position).get("knowledgeAuth").equals("1")) {
                new Returnrecord_item(getLayoutInflater(), m_context, holder.huifukuang, list.get(position).get("set_knowledgeAuth"), replyMsg, list.get(position).get("ticketReplyId"), tid, map,list.get(position).get("knowledgeAuth"),ticketStatus);
            }else if(hasFile_if&&list.get(position).get("knowledgeAuth").equals("1")) {
                new Returnrecord_item(getLayoutInflater(), m_context, holder.huifukuang, list.get(position).get("set_knowledgeAuth"), replyMsg, list.get(position).get("ticketReplyId"), tid, map,list.get(position).get("knowledgeAuth"),ticketStatus);
            }
        }
        @Override
        public int getItemCount() {
            // Counts the adapter's own copy, so the count changes only after ref.
            return list.size();
        }


    }

    @Override
    public void onDestroy() {
        // Releases the shared player, clears the static play flag and drops handler messages that
        // are already queued.
        super.onDestroy();
        mediaPlayer.pause();
        mediaPlayer.release();
        mediaPlayer = null;
        playPause = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the static play flag; the records are loaded again from the cache and the
        // network when the fragment is re-created.
        super.onSaveInstanceState(outState);
        outState.putBoolean("play",playPause);
    }

    @Override
    public void queding() {
        // Called when the TintDialog confirmation fires. It posts a type 17 event at once, then
        // sends the return request for id on a worker thread and reports the outcome as a type 18
        // event: state 0 on code 0, state 1 otherwise.
        Noticenworkorder noticenworkorder2 = new Noticenworkorder();
        noticenworkorder2.setType(17);
        EventBus.getDefault().post(noticenworkorder2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // Company, user and record are sent as query parameters; id is the value stored by
                // the last back-button tap.
                String url = APIddress.GONGDAN + APIddress.RETURNNODEINFO + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+ "&_id="+id;
                String string2 = RequsetManagerApp.getInstance().get(url);
                // the query string carries the pass phrase, so only the endpoint is logged
                System.out.println("退回接口==" + APIddress.GONGDAN + APIddress.RETURNNODEINFO);
                // An empty response is treated as a network failure and shows the
                // network_anomalies prompt.
                if(string2.equals(""))
                {
                    Noticenworkorder notice = new Noticenworkorder();
                    notice.setType(18);
                    notice.setState(1);
                    notice.setPrompt(MyApplication.getContext().getString(R.string.network_anomalies));
                    EventBus.getDefault().post(notice);
                }else {
                    // A response that is not JSON, or that lacks code, posts a failed type 18 event.
                    try {
                        JSONObject stringObj2 = new JSONObject(string2);
                        // code is read through its string form, so a number and numeric text are
                        // both accepted. Code 0 means success, and any other value shows the
                        // server's message.
                        int zhuangtai2 = Integer.parseInt(String.valueOf(stringObj2.get("code")));
                        if (zhuangtai2 == 0) {
                            Noticenworkorder notice = new Noticenworkorder();
                            notice.setType(18);
                            notice.setState(0);
                            notice.setPrompt(MyApplication.getContext().getString(R.string.tijiaochenggong));
                            EventBus.getDefault().post(notice);
                        } else {
                            Noticenworkorder notice = new Noticenworkorder();
                            notice.setType(18);
                            notice.setState(1);
                            notice.setPrompt(stringObj2.get("message").toString());
                            EventBus.getDefault().post(notice);
                        }
                    }catch (JSONException f)
                    {
                        f.printStackTrace();
                        Noticenworkorder notice = new Noticenworkorder();
                        notice.setType(18);
                        notice.setState(1);
                        notice.setPrompt(MyApplication.getContext().getString(R.string.network_anomalies));
                        EventBus.getDefault().post(notice);
                    }
                }

            }
        }).start();
    }
}
