/*
 * Describes one queued visitor: its own and room JIDs, chat id, unread count, enqueue time, IP
 * text, group id and nickname. All fields are strings except enqueueTime, and none is checked when
 * set.
 */
package com.example.administrator.bangya.im.bean;

public class VisitorQueueListItem {

    private String jid;
    private String roomJid;
    private String chatId;
    /**
     * A string, so a numeric count must be parsed before comparing.
     */
    private String unreadCloud;
    /**
     * The only primitive field, so it defaults to 0 instead of null. A 0 cannot be told apart from
     * an explicit zero.
     */
    private long enqueueTime;
    private String ipInfo;
    private String groupId;
    private String chatWithNickName;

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

    public String getUnreadCloud() {
        return unreadCloud;
    }

    public void setUnreadCloud(String unreadCloud) {
        this.unreadCloud = unreadCloud;
    }

    public long getEnqueueTime() {
        return enqueueTime;
    }

    public void setEnqueueTime(long enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public String getIpInfo() {
        return ipInfo;
    }

    public void setIpInfo(String ipInfo) {
        this.ipInfo = ipInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getChatWithNickName() {
        return chatWithNickName;
    }

    public void setChatWithNickName(String chatWithNickName) {
        this.chatWithNickName = chatWithNickName;
    }

}
