/*
 * Carries one update for the notice screen. eventType picks a code below, and the payload is a
 * single NoticeItem, a list of them, or a notice id, with actionType as a separate int the sender
 * may also set.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;

public class NoticeActivityEvent {
    //工单到来
    public static final int WORK_ORDER_COME = 1;
    //工单删除
    public static final int WORK_ORDER_DELETE = 2;
    //工单已读
    public static final int WORK_ORDER_READ = 3;
    //网络连接失败
    public static final int NETWORK_EXCEPTION = 176;
    //网络连接失败2
    public static final int NETWORK_EXCEPTION2 = 177;
    //未读消息加载完毕
    public static final int UNREAD_NOTICE_LOADED = 178;
    //全部消息加载完毕
    public static final int ALL_NOTICE_LOADED = 179;
    /**
     * actionType is independent of eventType: neither setter touches the other, and both default
     * to 0, which matches none of the codes (1 to 3 and 176 to 179).
     */
    private int actionType;
    private String noticeId;
    //事件类型
    private int eventType;
    private NoticeItem noticeItem;
    private ArrayList<NoticeItem> noticeList;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public NoticeItem getNoticeItem() {
        return noticeItem;
    }

    public void setNoticeItem(NoticeItem noticeItem) {
        this.noticeItem = noticeItem;
    }

    public ArrayList<NoticeItem> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<NoticeItem> noticeList) {
        this.noticeList = noticeList;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
