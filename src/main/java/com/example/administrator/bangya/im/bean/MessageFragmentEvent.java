/*
 * Carries one update for the message screen, covering conversation closing, visitor queues,
 * connection and online state, unread counts, permissions, transfers, call-center calls, notices
 * and status text. The sender sets eventType to one of the codes below and fills only the payload
 * that code uses, such as a ChatListItem, a TransferInfo, a CallCenterItem, a queue count, a call
 * time or status strings. Other fields keep Java defaults. eventType defaults to 0, which matches
 * none of the codes.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;
import java.util.Map;

public class MessageFragmentEvent {
    /**
     * A long, kept apart from the int second field; each has its own setter, and neither is
     * derived from the other.
     */
    private long callTime;
    /**
     * 关闭会话成功
     */
    public static final int FINISH_CONVERSATION_SUCCESS = 1;
    /**
     * 关闭会话失败
     */
    public static final int FINISH_CONVERSATION_FAILED = 2;
    /**
     * 有新的游客加入排队
     */
    public static final int NEW_VISITOR_JOIN_QUEUE = 3;
    /**
     * 刷新完成
     */
    public static final int REFRESH_FINISH = 4;
    /**
     * 刷新聊天列表
     */
    public static final int REFRESH_CHAT_LIST_UI = 5;
    /**
     * 聊天排队更新刷新列表
     */
    public static final int REFRESH_QUEUE_LIST = 6;
    /**
     * 检查网络连接状态
     */
    public static final int CHECK_CONNECT_STATUS = 7;
    /**
     * 同一个设备重复登陆
     */
    public static final int SAME_DEVICE_LOGIN = 8;
    /**
     * 更新自己的发送状态
     */
    public static final int UPDATE_OWN_SEND_MESSAGE = 9;
    /**
     * 消息到来提示
     */
    public static final int CHAT_MESSAGE_COME = 10;
    /**
     * 对话已经结束
     */
    public static final int CONVERSATION_ALREADY_END = 11;
    /**
     * 初始化工单未读数
     */
    public static final int INIT_WORK_ORDER_UNREAD = 12;
    /**
     * 更新留言的未读消息数
     */
    public static final int LEAVE_MESSAGE_CHANGE = 13;
    /**
     * 连接状态变化
     */
    public static final int CONNECTION_STATE_CHANGE = 14;
    /**
     * 通知当前阅读的item
     */
    public static final int NOTIFY_CURRENT_READ_ITEM = 15;
    /**
     * 模块线上状态
     */
    public static final int MODULE_ONLINE_STATE = 16;
    /**
     * 请求系统弹窗权限
     */
    public static final int REQUEST_SUSPENSION_WINDOW_PERMISSION = 17;
    /**
     * 获取权限
     */
    public static final int GET_AUTHORITY = 18;
    /**
     * 转接更新
     */
    public static final int UPDATE_TRANSFER_NOTIFICATION = 19;
    /**
     * call center 悬浮窗
     */
    public static final int CALL_CENTER_SUSPENSION_VIEW = 20;
    /**
     * 更新转接回复
     */
    public static final int UPDATE_TRANSFER_REPLY = 21;
    /**
     * 更新转接结果
     */
    public static final int UPDATE_TRANSFER_RESULT = 22;
    /**
     * 更新通话时间
     */
    public static final int UPDATE_CALL_TIME = 23;
    /**
     * 新来电通知
     */
    public static final int NEW_CALL_COME_NOTICE = 24;
    /**
     * 更新通话状态
     */
    public static final int UPDATE_CALL_STATUS = 25;
    /**
     * The codes run 1 through 29 with no gaps, so a new code needs a value from 30 up to stay
     * distinct. Several names repeat ChatActivityEvent codes with other values, such as
     * CHAT_MESSAGE_COME (10 here, 1 there) and UPDATE_TRANSFER_RESULT (22 here, 11 there).
     */
    public static final int Default_STATUS_APPATCION = 26;
    /**
     * 公告通知
     */
    public static final int GONGGAOTONGZHI = 27;
    /**
     * 发送消息队列
     */
    public static final int FASONGXIAOIXDUILIE = 28;
    /**
     * im 状态更新
     */
    public static final int MYSETIMSTATUS =  29;

    private String statusText;

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    private int eventType;
    private String chatWithJid;
    private String chatWithNickName;
    private ChatListItem chatListItem;
    private AuthorityItem authorityItem;
    private ListQueueData queueInfo;
    private TransferInfo transferInfo;
    private CallCenterItem centerItem;
    /**
     * A String rather than an int, so the count arrives as text, and any arithmetic needs parsing
     * first.
     */
    private String groupQueuCount;
    /**
     * Defaults to 0, so an event whose sender did not set it reports no unread leave messages.
     */
    private int leaveMessageUnread;
    private int connectionState;
    private int second;
    private String callStatus;
    private String responseStatus;

    public int getLeaveMessageUnread() {
        return leaveMessageUnread;
    }

    public void setLeaveMessageUnread(int leaveMessageUnread) {
        this.leaveMessageUnread = leaveMessageUnread;
    }

    public TransferInfo getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(TransferInfo transferInfo) {
        this.transferInfo = transferInfo;
    }

    public AuthorityItem getAuthorityItem() {
        return authorityItem;
    }

    public void setAuthorityItem(AuthorityItem authorityItem) {
        this.authorityItem = authorityItem;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getChatWithNickName() {
        return chatWithNickName;
    }

    public void setChatWithNickName(String chatWithNickName) {
        this.chatWithNickName = chatWithNickName;
    }

    /**
     * An int code; ChatListItem defines END_SESSION_BY_TRANSFER (129) and END_SESSION_BY_ROOM
     * (130) for ended sessions, and the default 0 matches neither.
     */
    private int endSessionType;
    //在线状态
    private int onlineState;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getEndSessionType() {
        return endSessionType;
    }

    public void setEndSessionType(int endSessionType) {
        this.endSessionType = endSessionType;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public ChatListItem getChatListItem() {
        return chatListItem;
    }

    public void setChatListItem(ChatListItem chatListItem) {
        this.chatListItem = chatListItem;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public String getChatWithJid() {
        return chatWithJid;
    }

    public void setChatWithJid(String chatWithJid) {
        this.chatWithJid = chatWithJid;
    }
    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getGroupQueuCount() {
        return groupQueuCount;
    }

    public void setGroupQueuCount(String groupQueuCount) {
        this.groupQueuCount = groupQueuCount;
    }

    public ListQueueData getQueueInfo() {
        return queueInfo;
    }

    public void setQueueInfo(ListQueueData queueInfo) {
        this.queueInfo = queueInfo;
    }
    public CallCenterItem getCenterItem() {
        return centerItem;
    }

    public void setCenterItem(CallCenterItem centerItem) {
        this.centerItem = centerItem;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }
    /**
     * Public and written directly, with no getter or setter, unlike every other payload field
     * here. It stays null until assigned, so a reader must check it before iterating the list of
     * string maps.
     */
    public ArrayList<Map<String, String>> moduleStateFromPhpServer;
    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }
}
