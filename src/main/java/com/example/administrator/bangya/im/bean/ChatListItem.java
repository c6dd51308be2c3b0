/*
 * Holds one row of the conversation list: who it is with (jid and names), the latest message text
 * and time, an unread count, and flags and int codes for chat kind and finished state, each set
 * field by field through plain setters with no validation.
 */
package com.example.administrator.bangya.im.bean;

public class ChatListItem {
    //结束会话 转接结束状态
    public static  final int END_SESSION_BY_TRANSFER = 129;
    //房间结束会话
    public static final int END_SESSION_BY_ROOM = 130;

    /**
     * SINGLE_CHAT, GROUP_CHAT and NOTICE (22 to 24) form one set of kind codes; chatType defaults
     * to 0, which matches none of them until setChatType is called.
     */
    public static final int SINGLE_CHAT = 22;
    public static final int GROUP_CHAT = 23;
    //公告
    public static final int NOTICE = 24;

    //转接没有人抢
    public static final int TRANSFER_WITH_NO_REPLY = 133;
    //转接有人抢
    public static final int TRANSFER_WITH_REPLY = 134;
    //已完成，未完成
    public static final int CONVERSATION_FINISHED = 18, CONVERSATION_NOT_FINISHED = 19;
    private String listItemJid,listItemName,showName;
    /**
     * Starts at -1 rather than Java's default 0, so an item whose time was never set reads -1 and
     * compares lower than any non-negative timestamp.
     */
    private long messageTime=-1;
    private String chatMessage,loginUserJid;
    /**
     * Also starts at -1, so an unset count can be told apart from a real count of 0.
     */
    private int unReadNumber=-1;
    private boolean isHistoryMessage,isCountUnread;
    /**
     * isFinish is an int, not a boolean; its default 0 matches neither CONVERSATION_FINISHED (18)
     * nor CONVERSATION_NOT_FINISHED (19).
     */
    private int isFinish,chatType;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public void setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
    }

    public String getListItemJid() {
        return listItemJid;
    }

    public void setListItemJid(String listItemJid) {
        this.listItemJid = listItemJid;
    }

    public boolean isCountUnread() {
        return isCountUnread;
    }

    public void setCountUnread(boolean countUnread) {
        isCountUnread = countUnread;
    }

    public String getListItemName() {
        return listItemName;
    }

    public void setListItemName(String listItemName) {
        this.listItemName = listItemName;
    }

    public boolean isHistoryMessage() {
        return isHistoryMessage;
    }

    public void setHistoryMessage(boolean historyMessage) {
        isHistoryMessage = historyMessage;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
