/*
 * Mutable holder for one list entry, with eight String fields and a getter and setter for each.
 * Every field is null until its setter runs, and the setters store whatever they are given, null
 * included.
 */
package com.example.administrator.bangya.im.bean;

/**等待列表成员item的bean
 */

public class VisitorChatListItem {

    private String chatWithNickName;
    private String jid;
    private String roomJid;
    private String chatId;
    private String ipInfo;
    /**
     * Kept as text. This class neither parses nor orders it, so sorting by wait time needs a
     * conversion first.
     */
    private String enqueueTime;
    /**
     * A String, unlike the int unread count in VisitorInfo, so copying between the two needs a
     * conversion that copes with null.
     */
    private String unreadCloud;
    private String message;

    public String getChatWithNickName() {
        return chatWithNickName;
    }

    public void setChatWithNickName(String chatWithNickName) {
        this.chatWithNickName = chatWithNickName;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getIpInfo() {
        return ipInfo;
    }

    public void setIpInfo(String ipInfo) {
        this.ipInfo = ipInfo;
    }

    public String getEnqueueTime() {
        return enqueueTime;
    }

    public void setEnqueueTime(String enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public String getUnreadCloud() {
        return unreadCloud;
    }

    public void setUnreadCloud(String unreadCloud) {
        this.unreadCloud = unreadCloud;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
