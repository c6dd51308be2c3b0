/*
 * Pairs a queue count, kept as a string, with the raw org.json JSONArray of queue entries, which
 * stays unparsed for the reader.
 */
package com.example.administrator.bangya.im.bean;

import org.json.JSONArray;

public class GroupQueueList {

    private String queueCount;
    private JSONArray queueList;

    public String getQueueCount() {
        return queueCount;
    }

    public void setQueueCount(String queueCount) {
        this.queueCount = queueCount;
    }

    public JSONArray getQueueList() {
        return queueList;
    }

    public void setQueueList(JSONArray queueList) {
        this.queueList = queueList;
    }

}
