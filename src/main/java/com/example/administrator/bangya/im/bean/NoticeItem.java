/*
 * Holds one notice as strings: id, title, content type, read flag, ticketId, content URL and post
 * time. Every field is null until set.
 */
package com.example.administrator.bangya.im.bean;

public class NoticeItem {

    private String nrId;
    private String title;
    /**
     * NoticeAdapter treats only "2" as the gongdantongzhi kind and labels every other value
     * xitongtongzhi.
     */
    private String contentType;
    /**
     * NoticeAdapter shows the unread dot only when this value is "0".
     */
    private String isRead;
    private String ticketId;
    private String contentUrl;
    /**
     * Shown as stored, with no date parsing or formatting.
     */
    private String postDatetime;

    public String getNrId() {
        return nrId;
    }

    public void setNrId(String nrId) {
        this.nrId = nrId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getPostDatetime() {
        return postDatetime;
    }

    public void setPostDatetime(String postDatetime) {
        this.postDatetime = postDatetime;
    }

}
