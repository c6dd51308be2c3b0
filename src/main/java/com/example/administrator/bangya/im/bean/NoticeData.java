/*
 * One response of notices, made of a status string, a hasNext string and the NoticeItem list. The
 * list is returned by reference and stays null until set.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;

public class NoticeData {

    private String status;
    private String hasNext;
    private ArrayList<NoticeItem> noticeList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHasNext() {
        return hasNext;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public ArrayList<NoticeItem> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<NoticeItem> noticeList) {
        this.noticeList = noticeList;
    }

}
