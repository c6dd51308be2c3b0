/*
 * Carries one update for the visitor queue screen: the outcome of a request to receive a visitor,
 * a visitor taken by someone else or leaving, queue refreshes, and new visitors joining. The
 * sender sets eventType to one of the codes below and fills the matching payload. That payload may
 * be requestResult, the chat partner's jid, nickname, room resource and chat id, the last message
 * time, a visitor list or a GroupQueueList.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;

public class QueueActivityEvent {
    //请求接待结果
    public static final int REQUEST_RECEPTION_RESULT = 1;
    //被别人抢走
    public static final int RECEIVED_BY_OTHER = 2;
    //已离开
    public static final int ALREADY_LEAVE = 3;
    //找不到坐席
    public static final int NOT_FIND_SERVICE = 4;
    //房间解锁失败
    public static final int ROOM_UNLOCK_FAILED = 5;
    //接入失败
    public static final int RECEIVE_VISITOR_FAILED = 6;
    //接待成功
    public static final int RECEIVE_SUCCESS2 = 76;
    //刷新游客列表失败
    public static final int REFRESH_VISITOR_FAILED = 71;
    //主动聊天
    public static final int ZHUDONGTIAOTIAN = 200;
    //刷新分组
    public static final int SHUAXINGROUP =201;
    //有新的游客加入排队
    public static final int NEW_VISITOR_JOIN_QUEUE = 35;

    /**
     * eventType and requestResult are separate ints that both default to 0. 0 matches none of the
     * codes (1 to 6, 35, 71, 76, 200, 201), which are not declared in ascending order, so check
     * the whole list before adding one.
     */
    private int eventType,requestResult;
    private String chatWithJid,roomResource,chatId,chatWithNickName;
    private long lastMessageTime;
    /**
     * Held as a String rather than a boolean, and null until set.
     */
    private String sendWelCome;

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getSendWelCome() {
        return sendWelCome;
    }

    public void setSendWelCome(String sendWelCome) {
        this.sendWelCome = sendWelCome;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getRequestResult() {
        return requestResult;
    }

    public void setRequestResult(int requestResult) {
        this.requestResult = requestResult;
    }

    public String getChatWithJid() {
        return chatWithJid;
    }

    public void setChatWithJid(String chatWithJid) {
        this.chatWithJid = chatWithJid;
    }

    public String getRoomResource() {
        return roomResource;
    }

    public void setRoomResource(String roomResource) {
        this.roomResource = roomResource;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatWithNickName() {
        return chatWithNickName;
    }

    public void setChatWithNickName(String chatWithNickName) {
        this.chatWithNickName = chatWithNickName;
    }

    /**
     * Declared after the accessors but handled like the other payload fields; both lists start
     * null until set.
     */
    private ArrayList<VisitorQueueListItem> queueList;
    private GroupQueueList groupQueueList;

    public ArrayList<VisitorQueueListItem> getQueueList() {
        return queueList;
    }

    public void setQueueList(ArrayList<VisitorQueueListItem> queueList) {
        this.queueList = queueList;
    }

    public GroupQueueList getGroupQueueList() {
        return groupQueueList;
    }

    public void setGroupQueueList(GroupQueueList groupQueueList) {
        this.groupQueueList = groupQueueList;
    }

}
