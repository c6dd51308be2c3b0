/*
 * Mutable record of one visitor's chat session: identity, room and chat ids, queue data, and the
 * transfer, evaluation, group and interface fields. Every getter and setter is plain, with no
 * validation, so each String reads null and unread reads 0 until it is set.
 */
package com.example.administrator.bangya.im.bean;

public class VisitorInfo {
    private String nickName;
    private String visitorJid;
    /**
     * An int, so it reads 0 rather than null before it is set. setUnread stores negative values as
     * given.
     */
    private int unread;
    private String customerInfo;
    private String roomJid;
    private String chatId;
    private String ipInfo;
    private String enqueueTime;
    /**
     * Held apart from chatId, so a session can carry both values at once. Neither setter touches
     * the other.
     */
    private String robotChatID;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getVisitorJid() {
        return visitorJid;
    }

    public void setVisitorJid(String visitorJid) {
        this.visitorJid = visitorJid;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    public String getRobotChatID() {
        return robotChatID;
    }

    public void setRobotChatID(String robotChatID) {
        this.robotChatID = robotChatID;
    }

    /**
     * Transfer and evaluation statuses are free-form Strings. The class defines no allowed values,
     * so any comparison depends on the exact text the sender stored.
     */
    private String tranStatus;
    private String transferServicer;
    private String evaluateStatus;
    /**
     * Stays null until set, so readers must handle a session with no group.
     */
    private String groupID;
    private String interfaceJid;

    public String getTranStatus() {
        return tranStatus;
    }

    public void setTranStatus(String tranStatus) {
        this.tranStatus = tranStatus;
    }

    public String getTransferServicer() {
        return transferServicer;
    }

    public void setTransferServicer(String transferServicer) {
        this.transferServicer = transferServicer;
    }

    public String getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(String evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getInterfaceJid() {
        return interfaceJid;
    }

    public void setInterfaceJid(String interfaceJid) {
        this.interfaceJid = interfaceJid;
    }
}
