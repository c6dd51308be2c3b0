package com.example.administrator.bangya.im.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.http.OkHttpHelper;
import com.example.administrator.bangya.im.activity.GroupQueueListAct;
import com.example.administrator.bangya.im.activity.NoticeActivity;
import com.example.administrator.bangya.im.adapter.ChatListAdapter;
import com.example.administrator.bangya.im.bean.CallCenterItem;
import com.example.administrator.bangya.im.bean.CallListData;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.GroupQueueList;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.NoticeData;
import com.example.administrator.bangya.im.bean.NoticeItem;
import com.example.administrator.bangya.im.bean.UnreadInfo;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.callback.OnChatListClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.BadgeManager;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.ImDbManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.manager.XmppManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;
import com.example.administrator.bangya.im.utils.UserSpUtil;
import com.example.administrator.bangya.im.view.Bangwo8Toast;
import com.example.administrator.bangya.im.view.BlackBackHeader;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.view.SwipeMenuLayout;
import com.example.administrator.bangya.keeputils.Contants;
import com.example.administrator.bangya.utils.Loginout;
import com.example.administrator.bangya.utils.MyActyManager;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.yuyh.library.imgsel.utils.ActivityColleror4;

import aldaza.com.util.ActivityColleror3;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatMessageFragment extends Fragment
        implements View.OnTouchListener, OnChatListClickListener,View.OnClickListener, PullRefreshLayout.OnRefreshListener{
    private boolean notifyWhenRollingStop = false;
    private ChatListAdapter chatListAdapter;
    private TextView unreadTextView;
    private ArrayList<ChatListItem> chatList;
    private int unreadTotalCount;
    private int preLeaveUnread = 0;
    private RecyclerView recyclerView;
    private PullRefreshLayout refresh;
    private TextView queueCount;
    private TextView connectText;
    private ConstraintLayout queueCountLayout;
    private ConstraintLayout connectLayout;
    private ImageView connectImage;
    private int currentQueueCount;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) unreadTextView = mainActivity.messageNumberTextView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Variable.currentChatUser = "";
        chatListAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.chat_message_fragment_layout, null);
            initView(rootView);
            initAllModule();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View rootView) {
        System.out.println("消息");
        queueCount = (TextView) rootView.findViewById(R.id.queue_length);
        connectText = (TextView) rootView.findViewById(R.id.disconnect_text);
        connectImage = rootView.findViewById(R.id.disconnect_image);
        queueCountLayout = rootView.findViewById(R.id.visitor_queue_count_layout);
        connectLayout=rootView.findViewById(R.id.connect_state_change_layout);

        refresh = (PullRefreshLayout) rootView.findViewById(R.id.chat_message_fragment_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.chat_message_fragment_recycler);

        refresh.setRefreshTriggerDistance(150);
        refresh.setHeaderView(new BlackBackHeader(getActivity()));
        queueCountLayout.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        recyclerView.setOnTouchListener(this);
        recyclerView.addItemDecoration(new RecyclerDivider2(getActivity(), LinearLayoutManager.VERTICAL, 0, Color.parseColor("#cfcfcf")));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addRecyclerScrollListener(recyclerView);
        //从本地数据库获取聊天列表
        chatList = new ArrayList<>();
        unreadTotalCount = ImDbManager.getInstance(getActivity()).readFromDbAddToChatList(UserSpUtil.getInstance(getActivity()).getUserName(), chatList);
        chatListAdapter = new ChatListAdapter(chatList, getActivity());
        chatListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(chatListAdapter);
        updateQueueList();
        updateTotalUnread();
    }

    /**
     * 监听recycler滚动状态
     *
     * @param recyclerView recyclerView
     */
    private void addRecyclerScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && notifyWhenRollingStop) {
                    //滚动停止后刷新滚动期间延迟的数据变化
                    chatListAdapter.notifyDataSetChanged();
                    notifyWhenRollingStop = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }



    private void updateTotalUnread() {
        if (unreadTextView != null) {
            if (unreadTotalCount > 0) {
                unreadTextView.setVisibility(View.VISIBLE);
                if (unreadTotalCount > 99) {
                    unreadTextView.setText("99+");
                } else {
                    unreadTextView.setText(String.valueOf(unreadTotalCount));
                }
            } else {
                unreadTextView.setVisibility(View.GONE);
            }
        }

        if (getActivity() != null) {
            BadgeManager.getInstance(getActivity().getApplicationContext()).updateBadgeOnly(unreadTotalCount);
        }
    }

    /**
     * 触摸时关闭一个打开的条目
     *
     * @param recycler recycler
     * @param event    MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouch(View recycler, MotionEvent event) {
        if (recycler.getId() == R.id.chat_message_fragment_recycler) {
            SwipeMenuLayout swipeMenuLayout = SwipeMenuLayout.getViewCache();
            if (swipeMenuLayout != null) {
                swipeMenuLayout.smoothClose();
            }
        }
        return false;
    }

    /**
     * @param itemPosition 位置
     * @param itemJid      jid
     * @param itemNickName 昵称
     * @param itemIsGroup  itemIsGroup
     * @param itemIsFinish itemIsFinish
     * @param view         view
     */
    @Override
    public void onChatListItemClick(int itemPosition, String itemJid, String itemNickName,
                                    int itemIsGroup, int itemIsFinish, View view) {
        if (view.getId() == R.id.tv_finish) {
            VisitorInfo visitorInfo = Variable.visitorInfoMap.get(itemJid);
            if (visitorInfo != null) {
                String roomJid = visitorInfo.getChatId();
                ChatXmppManager.getInstance().sendEndSessionMessageToRoom(itemJid,roomJid);
            }
        } else if (view.getId() == R.id.tv_delete) {
            int unreadNumber = chatList.get(itemPosition).getUnReadNumber();
            chatList.remove(itemPosition);
            chatListAdapter.notifyItemRemoved(itemPosition);
            unreadTotalCount -= unreadNumber;
            updateTotalUnread();
            ImDbManager.getInstance(getActivity()).deleteChatListItemFromDb(UserSpUtil.getInstance(getActivity()).getUserName(), itemJid);
        } else if (view.getId() == R.id.item_relative) {
            if (itemIsGroup == 24) {
                startActivity(new Intent(getActivity(), NoticeActivity.class));
            } else {
                int transferState = getRoomTransferState(itemJid);
                startActivity(UiManager.createChatActivityIntent(getActivity(), itemJid,"2",
                        itemNickName, itemIsGroup,itemIsFinish,0,"",false,transferState,itemJid));
            }
        }
    }

    /**
     * 当前房间的转接状态
     */
    private int getRoomTransferState(String roomJid) {
        Integer value = Variable.roomTransferMap.get(roomJid);
        return value == null || value == 134 ? 134 : 133;
    }

    private AlertDialog conflictDialog;

    private void showConflictDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity());
        builder.setTitle(getString(R.string.xiaxiantongzhi));
        builder.setMessage(getString(R.string.beipoxiaxian));
        builder.setIcon(R.drawable.icon_log);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.queding), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (conflictDialog != null)
                    conflictDialog.dismiss();
                Variable.isConflict = false;
                if (getActivity() != null) {
                    Context context = getActivity().getApplicationContext();
                    ActivityColleror2.finishAllmain();
                    ActivityColleror3.finishAllmain();
                    ActivityColleror4.finishAllmain();
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            }
        });
        conflictDialog = builder.create();
        conflictDialog.show();
    }

    /**
     * 接收MessageFragmentEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageFragmentEvent messageFragmentEvent) {
        int eventType = messageFragmentEvent.getEventType();
        System.out.println("eventType"+eventType);
        switch (eventType) {

            /**
             * 显示结束会话回调toast成功
             */
            case 1:
                Bangwo8Toast.show(getActivity(), getString(R.string.jieshuhuihua));
                break;
            /**
             * 显示结束会话回调toast失败
             */
            case 2:
                String status = messageFragmentEvent.getResponseStatus();
                Bangwo8Toast.show(getActivity(), getString(R.string.jieshuhuihuashibai) + status);
                break;

            case 3:
                int currentQueueCount = Integer.parseInt(messageFragmentEvent.getGroupQueuCount());
                if (currentQueueCount == 0) {
                    queueCountLayout.setVisibility(View.GONE);
                } else {
                    if (queueCountLayout.getVisibility() != View.VISIBLE) {
                        queueCountLayout.setVisibility(View.VISIBLE);
                    }
                    queueCount.setText("" + currentQueueCount);
                    this.currentQueueCount = currentQueueCount;
                }
                break;

            case 28:
                int currentQueueCount2 = Integer.parseInt(messageFragmentEvent.getGroupQueuCount());
                if (currentQueueCount2 == 0) {
                    queueCountLayout.setVisibility(View.GONE);
                } else {
                    if (queueCountLayout.getVisibility() != View.VISIBLE) {
                        queueCountLayout.setVisibility(View.VISIBLE);
                    }
                    queueCount.setText("" + currentQueueCount2);
                    this.currentQueueCount = currentQueueCount2;
                }
                break;

            case 4:
                if (refresh.isRefreshing()) {
                    refresh.refreshComplete();
                }
                break;

            /**
             * 数据产生变化时刷新；如果recycler正在滚动，等待滚动停止后刷新
             */
            case 5:
                int scrollState = recyclerView.getScrollState();
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    chatListAdapter.notifyDataSetChanged();
                } else {
                    notifyWhenRollingStop = true;
                }
                break;
            case 6:
                refreshQueueList();
                break;
            /**
             * 重新检查NoticeConnection和ChatConnection
             */
            case 7:
                if (!Variable.isConflict && getActivity() != null) {
                    XmppManager.getInstance().checkNoticeConnection(getActivity().getApplicationContext(), Constant.USER_NAME);
                    XmppManager.getInstance().checkChatConnection(getActivity().getApplicationContext(), Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                }
                break;


            case 8:
                Contants.BE=false;
                new Loginout().out(MyApplication.getContext());
                connectLayout.setVisibility(View.VISIBLE);
                connectText.setText(getString(R.string.zhoahozaiqita));
                showConflictDialog();
                //清空角标
                if (getActivity() != null) {
                    BadgeManager.getInstance(getActivity().getApplicationContext()).updateBadgeOnly(0);
                }
            break;
/**
 * 收到正在服务的消息
 */
            case 9:
                ChatListItem cItem = messageFragmentEvent.getChatListItem();
                int itemIndex = getUserIndexInChatList(chatList, cItem.getListItemJid());
                ChatListItem item = chatList.get(itemIndex);
                item.setChatMessage(cItem.getChatMessage());
                item.setMessageTime(cItem.getMessageTime());
                chatListAdapter.notifyDataSetChanged();
                break;

            case 10:
                ChatListItem chatListItem = messageFragmentEvent.getChatListItem();
                int index = getUserIndexInChatList(chatList, chatListItem.getListItemJid());
                if (index != -1) {
                    ChatListItem item1 = chatList.get(index);
                    int unreadCount = item1.getUnReadNumber();
                    String chatMessage = chatListItem.getChatMessage();
                    String nickName = chatListItem.getListItemName();
                    int finishStatus = chatListItem.getIsFinish();
                    if (chatListItem.isHistoryMessage()) {
                        long preMessageTime = item1.getMessageTime();
                        long cuMessageTime = chatListItem.getMessageTime();
                        if (cuMessageTime > preMessageTime) {
                            item1.setChatMessage(chatMessage);
                            item1.setListItemName(nickName);
                            item1.setMessageTime(cuMessageTime);
                            item1.setIsFinish(finishStatus);
                            if (chatListItem.isCountUnread()) {
                                item1.setUnReadNumber(unreadCount + 1);
                            } else {
                                item1.setUnReadNumber(0);
                            }
                            if (index != 1) {
                                chatList.remove(index);
                                chatList.add(1, item1);
                            }
                        } else {
                            if (chatListItem.isCountUnread()) {
                                item1.setUnReadNumber(unreadCount + 1);
                            } else {
                                item1.setUnReadNumber(0);
                            }
                        }
                        chatListAdapter.notifyDataSetChanged();
                    } else {
                        long cuMessageTime = chatListItem.getMessageTime();
                        item1.setChatMessage(chatMessage);
                        item1.setListItemName(nickName);
                        item1.setMessageTime(cuMessageTime);
                        item1.setIsFinish(finishStatus);
                        if (chatListItem.isCountUnread()) {
                            item1.setUnReadNumber(unreadCount + 1);
                        } else {
                            item1.setUnReadNumber(0);
                        }
                        //已在首位时只刷新，否则移动到首位
                        if (index == 1) {
                            chatListAdapter.notifyDataSetChanged();
                        } else {
                            chatListAdapter.notifyItemMoved(index, 1);
                            chatList.remove(index);
                            chatList.add(1, item1);
                            chatListAdapter.notifyItemChanged(1);
                        }
                    }
                } else {
                    chatList.add(1, chatListItem);
                    chatList.get(1).setUnReadNumber(1);
                    chatListAdapter.notifyItemInserted(1);
                }
                if (chatListItem.isCountUnread()) {
                    unreadTotalCount++;
                    updateTotalUnread();
                }
                break;

            case 11:
                String souJid = messageFragmentEvent.getChatWithJid();
                String sourNickName = messageFragmentEvent.getChatWithNickName();
                int sourStatus = messageFragmentEvent.getEndSessionType();
                long mTime = System.currentTimeMillis();
                int dex = getUserIndexInChatList(chatList, souJid);
                if (dex != -1) {
                    ChatListItem cItem1 = chatList.get(dex);
                    if (cItem1.getIsFinish() != 18) {
                        cItem1.setMessageTime(mTime);
                        if (sourStatus == 130) {
                            cItem1.setChatMessage(getString(R.string.huihuayijieshu));
                        } else {
                            cItem1.setChatMessage(getString(R.string.huihuayizhuanie));
                        }
                        cItem1.setIsFinish(18);
                        chatListAdapter.notifyItemChanged(dex);
                    }
                } else {
                    ChatListItem chatListItem2 = new ChatListItem();
                    chatListItem2.setIsFinish(18);
                    chatListItem2.setMessageTime(mTime);
                    chatListItem2.setListItemName(sourNickName);
                    chatListItem2.setUnReadNumber(0);
                    chatListItem2.setListItemJid(souJid);
                    if (sourStatus == 130) {
                        chatListItem2.setChatMessage(getString(R.string.huihuayijieshu));
                    } else {
                        chatListItem2.setChatMessage(getString(R.string.huihuayizhuanie));
                    }
                    chatList.add(1, chatListItem2);
                    chatListAdapter.notifyItemInserted(1);
                }
                //如果当前会话或者服务终止，不需要更新未读数量，转接也不需要更新未读数量
                break;
/*
            这个是系统通知
 */
            case 12:
                ChatListItem item2 = messageFragmentEvent.getChatListItem();
                ChatListItem noticeItem = chatList.get(0);
                int oldUnreadNumber = noticeItem.getUnReadNumber();
                String noticeItemMessage = item2.getChatMessage();
                long messageTime = item2.getMessageTime();
                int newUnreadNumber = item2.getUnReadNumber();
                noticeItem.setMessageTime(messageTime);
                noticeItem.setChatMessage(noticeItemMessage);
                noticeItem.setUnReadNumber(newUnreadNumber);
                chatListAdapter.notifyDataSetChanged();
                unreadTotalCount -= oldUnreadNumber;
                unreadTotalCount += newUnreadNumber;
                updateTotalUnread();
                break;

            case 13:
                int iLeaveMessage = messageFragmentEvent.getLeaveMessageUnread();
                unreadTotalCount -= preLeaveUnread;
                unreadTotalCount += iLeaveMessage;
                updateTotalUnread();
                preLeaveUnread = iLeaveMessage;
                break;

            case 14:
                int connectionState = messageFragmentEvent.getConnectionState();
                if (connectionState == 6) {
                        connectLayout.setBackgroundColor(Color.parseColor("#ffdfdf"));
                        connectText.setText(getString(R.string.lianjieduankai));
                        connectText.setTextColor(Color.parseColor("#665959"));
                        connectLayout.setVisibility(View.VISIBLE);
                    connectImage.setVisibility(View.VISIBLE);
                } else if (connectionState == 7) {
                    if (connectLayout != null)
                        connectLayout.setVisibility(View.GONE);
                } else if (connectionState == 5) {
                    chatListAdapter.vCardInfoMap.clear();
                    chatListAdapter.notifyDataSetChanged();
                }
                break;

            case 15:
                String roomJid = messageFragmentEvent.getChatWithJid();
                int itemIndex1 = getUserIndexInChatList(chatList, roomJid);
                ChatListItem item3 = chatList.get(itemIndex1);
                int unreadCount = item3.getUnReadNumber();
                item3.setUnReadNumber(0);
                unreadTotalCount -= unreadCount;
                updateTotalUnread();
                break;
            case 24:
                new Thread() {
                    public void run() {
                        initImOnlineStatus();
                    }
                }.start();
                break;
        }
    }

    private int getUserIndexInChatList(ArrayList<ChatListItem> chatList, String jid) {
        for (int i = 0; i < chatList.size(); i++) {
            if (jid.equals(chatList.get(i).getListItemJid())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 刷新排队列表,获取排队列表，并事件通知（在线程池中运行）
     */
    public void refreshQueueList() {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                GroupQueueList groupQueueList = RequestManager.getInstance().getGroupQueueList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                if (groupQueueList == null)
                    return;
                MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                messageFragmentEvent.setEventType(3);
                messageFragmentEvent.setGroupQueuCount(groupQueueList.getQueueCount());
                EventBus.getDefault().post(messageFragmentEvent);
            }
        });
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.visitor_queue_count_layout) {//查看排队列表
            Intent intent = new Intent(getActivity(), GroupQueueListAct.class);
            intent.putExtra("queueNumber", currentQueueCount);
            if (getActivity()!=null)
                getActivity().startActivity(intent);
        }
    }

    /**
     * 更新排队列表数据
     */
    private void updateQueueList() {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                initNoticeItem();
                GroupQueueList groupQueueList = RequestManager.getInstance().getGroupQueueList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                if (groupQueueList == null)
                    return;
                MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                messageFragmentEvent.setEventType(3);
                messageFragmentEvent.setGroupQueuCount(groupQueueList.getQueueCount());
                EventBus.getDefault().post(messageFragmentEvent);
            }
        });
    }

    @Override
    public void onRefresh() {
        updateQueueList();
    }

    @Override
    public void onLoading() {

    }
    /**
     * 启动一个线程
     * 初始化各个模块：在线状态、系统通知和呼叫中心状态
     */
    private void initAllModule() {
        new Thread() {
            public void run() {
                /**
                 * 初始化在线状态
                 */
                initImOnlineStatus();
                /**
                 * 初始化系统通知
                 */
                initNoticeItem();

                initCallCenter();
            }
        }.start();
    }
    /**
     * 初始化系统通知，并且显示结果到消息界面(在子线程中run)
     * */
    private void initNoticeItem() {
        long currentTime = System.currentTimeMillis() / 1000;
        NoticeData unReadNoticeData = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "noread", "0", String.valueOf(currentTime), "1", "20");
        if (unReadNoticeData != null) {
            if (unReadNoticeData.getStatus().equals("0")) {
                UnreadInfo unreadInfo = RequestManager.getInstance().getUnreadTotal(Constant.USER_NAME, Constant.PASS_WORD);
                String unreadTotal = unreadInfo != null ? unreadInfo.getNoRead() : "";
                ArrayList<NoticeItem> noticeList = unReadNoticeData.getNoticeList();
                if (noticeList.size() > 0) {
                    NoticeItem noticeItem = noticeList.get(0);
                    String lastNoticeDateString = noticeItem.getPostDatetime();
                    String title = noticeItem.getTitle();
                    long time = ChatTimeUtil.string2Millis(lastNoticeDateString);
                    try {
                        updateNoticeItem(title, time, Integer.parseInt(unreadTotal));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    getReadNotice();
                }
            } else {
                getReadNotice();
            }
        }
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(4);
        EventBus.getDefault().post(messageFragmentEvent);
    }
    private void initImOnlineStatus() {
        ArrayList<Map<String, String>> moduleStateFromPhpServer = RequestManager.getInstance().getModuleStateFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(16);
        messageFragmentEvent.setOnlineState(Variable.onlineStatus);
        messageFragmentEvent.moduleStateFromPhpServer = moduleStateFromPhpServer;
        EventBus.getDefault().post(messageFragmentEvent);
    }

    /*
    初始化呼叫中心状态
     */
    private void initCallCenter(){
        CallListData callListData = RequestManager.getInstance().getCallCache(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
        if (callListData != null && callListData.getCode() == 0) {
            ArrayList<CallCenterItem> callList=callListData.getCallList();
            if (callList.size() > 0) {//需要显示最近一条记录
                CallCenterItem centerItem=callList.get(0);
                if (centerItem.getEventFlowState().equals("7")&&centerItem.getCallDuration().equals("")){
                    if (centerItem.getDirection().equals("0")){
                        Constant.CURRENT_CALL_STATUS="3";
                    }else{
                        Constant.CURRENT_CALL_STATUS="5";
                    }
                    MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                    messageFragmentEvent.setEventType(20);
                    messageFragmentEvent.setCallStatus(Constant.CURRENT_CALL_STATUS);
                    messageFragmentEvent.setCenterItem(centerItem);
                    EventBus.getDefault().post(messageFragmentEvent);
                }
            }
        }
        OkHttpHelper.getInstance().getOrSetStatusOrDevice(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,"","","");

    }

    /*
获取最新的通知
 */
    private void getReadNotice() {
        long currentTime = System.currentTimeMillis() / 1000;
        NoticeData readNoticeData = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant
                .SERVICE_ID, "all", "0", String.valueOf(currentTime), "1", "20");
        if (readNoticeData != null) {
            if (readNoticeData.getStatus().equals("0")) {
                ArrayList<NoticeItem> noticeList = readNoticeData.getNoticeList();
                if (noticeList.size() > 0) {
                    NoticeItem noticeItem = noticeList.get(0);
                    String lastNoticeDateString = noticeItem.getPostDatetime();
                    updateNoticeItem(noticeItem.getTitle(), ChatTimeUtil.string2Millis(lastNoticeDateString), 0);
                } else {
                    updateNoticeItem(getString(R.string.zanwutongzhixiaoxi), 0, 0);
                }
            } else {
                updateNoticeItem(getString(R.string.zanwutongzhixiaoxi), 0, 0);
            }
        }
    }

    /**
     * 发送更新系统通知条目的事件
     *
     * @param lastNoticeString   message
     * @param lastNoticeMessage  时间
     * @param onsiteNoticeCount1 未读数量
     */
    private void updateNoticeItem(String lastNoticeString, long lastNoticeMessage, int onsiteNoticeCount1) {
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(12);
        ChatListItem chatItem = new ChatListItem();
        chatItem.setMessageTime(lastNoticeMessage);
        chatItem.setChatMessage(lastNoticeString);
        chatItem.setUnReadNumber(onsiteNoticeCount1);
        messageFragmentEvent.setChatListItem(chatItem);
        EventBus.getDefault().post(messageFragmentEvent);
    }
}
