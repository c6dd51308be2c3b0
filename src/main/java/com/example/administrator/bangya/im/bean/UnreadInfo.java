/*
 * Holds one unread count as a string, so parse it before any arithmetic.
 */
package com.example.administrator.bangya.im.bean;

public class UnreadInfo {

    private String noRead;

    public String getNoRead() {
        return noRead;
    }

    public void setNoRead(String noRead) {
        this.noRead = noRead;
    }

}
