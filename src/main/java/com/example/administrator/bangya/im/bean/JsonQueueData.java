/*
 * Pairs a chatMode string with the chat list as a raw org.json JSONArray, which stays unparsed for
 * the reader.
 */
package com.example.administrator.bangya.im.bean;

import org.json.JSONArray;

public class JsonQueueData {

    private String chatMode;
    private JSONArray chatList;

    public String getChatMode() {
        return chatMode;
    }

    public void setChatMode(String chatMode) {
        this.chatMode = chatMode;
    }

    public JSONArray getChatList() {
        return chatList;
    }

    public void setChatList(JSONArray chatList) {
        this.chatList = chatList;
    }

}
