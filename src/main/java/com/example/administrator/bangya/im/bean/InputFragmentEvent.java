/*
 * Carries a refreshed quick-reply list to the input area: eventType holds
 * REFRESH_QUICK_REPLY_LIST, and list holds the items, stored by reference as given.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;

public class InputFragmentEvent {
    //刷新快捷回复
    public static final int REFRESH_QUICK_REPLY_LIST = 1;
    private int eventType;
    private ArrayList<QuickReplyItem> list;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ArrayList<QuickReplyItem> getList() {
        return list;
    }

    public void setList(ArrayList<QuickReplyItem> list) {
        this.list = list;
    }
}
