/*
 * Carries one transfer-related event: an integer type, chosen from the five constants below, plus
 * optional result, reply, room JID and service-list fields that a sender fills as needed. Every
 * reference field starts null. Nothing here checks that the fields a sender sets match the chosen
 * type.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;

public class TransferActivityEvent {
    /**
     * Values for eventType. A new instance reports 0, which matches none of them, until
     * setEventType is called.
     */
    public static final int CONVERSATION_ALREADY_END = 1;
    public static final int GET_TRANSFER_SERVICE_LIST = 2;
    public static final int FINISH_TRANSFER_ACTIVITY = 3;
    public static final int WORKYICHANG = 4;
    public static final int GROUPSINRO = 5;

    private int eventType;
    private String transferResult;
    private String roomFirstJid;
    private String transferReply;

    public String getRoomFirstJid() {
        return roomFirstJid;
    }

    public void setRoomFirstJid(String roomFirstJid) {
        this.roomFirstJid = roomFirstJid;
    }

    public String getTransferReply() {
        return transferReply;
    }

    public void setTransferReply(String transferReply) {
        this.transferReply = transferReply;
    }

    public String getTransferResult() {
        return transferResult;
    }

    public void setTransferResult(String transferResult) {
        this.transferResult = transferResult;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    private ArrayList<TransferServiceInfo> serviceInfo;

    public ArrayList<TransferServiceInfo> getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ArrayList<TransferServiceInfo> serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
}
