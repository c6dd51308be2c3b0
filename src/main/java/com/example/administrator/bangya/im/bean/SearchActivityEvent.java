/*
 * Carries an int eventType, which defaults to 0, and a room's first JID string, which is null
 * until set.
 */
package com.example.administrator.bangya.im.bean;

public class SearchActivityEvent {

    private int eventType;
    private String roomFirstJid;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getRoomFirstJid() {
        return roomFirstJid;
    }

    public void setRoomFirstJid(String roomFirstJid) {
        this.roomFirstJid = roomFirstJid;
    }

}
