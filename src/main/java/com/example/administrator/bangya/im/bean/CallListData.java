/*
 * Pairs an int code, 0 until set, with the list of CallCenterItem records. The list is returned by
 * reference and stays null until set.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;

public class CallListData {

    private int code;
    private ArrayList<CallCenterItem> callList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<CallCenterItem> getCallList() {
        return callList;
    }

    public void setCallList(ArrayList<CallCenterItem> callList) {
        this.callList = callList;
    }

}
