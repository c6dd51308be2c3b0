/*
 * Carries one update for the chat screen as a mutable value object. The sender picks a code from
 * the constants below, stores it with setEventType, and fills only the fields that code needs,
 * such as a ChatMessage with its list position, or the downloaded and total lengths for a file
 * transfer. A receiver reads getEventType first and then the matching getters. Fields the sender
 * did not set keep Java defaults (null, 0, false), and eventType itself defaults to 0, which
 * matches none of the codes.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 聊天页面更新的事件
 */

public class ChatActivityEvent {
    //新消息提醒
    public static final int CHAT_MESSAGE_COME = 1;
    //录音播放
    public static final int UPDATE_RECORD_PLAY_STATE = 2;
    //文件上传
    public static final int UPDATE_FILE_UPLOAD_STATE = 3;
    //文件下载
    public static final int UPDATE_FILE_DOWNLOAD_STATE = 4;
    //隐藏文件加载页面的进度
    public static final int FILE_LOAD_SUCCESS_ANIMAL_END =5;

    /**
     * The codes here run 1 to 14 with no gaps, so a new code needs a value outside that range to
     * stay distinct. They are numbered apart from ChatMessage's constants:
     * FILE_LOAD_SUCCESS_ANIMAL_END is 5 here but 154 in ChatMessage, so compare a value only
     * against the class it came from.
     */
    public static final int NOTIFY_GET_CONTENT_LENGTH =6;
    //对话结束
    public static final int CONVERSATION_ALREADY_END = 7;
    //首次初始化时禁止所有发送
    public static final int DISABLE_ALL_SEND_FOR_FIRST_INIT_FRAGMENT = 8;
    //更新云消息数量
    public static final int UPDATE_CLOUD_MESSAGE_NUMBER = 9;
    //有转接的其他坐席发的消息
    public static final int TRANSFER_REPLY_BY_OTHER_SERVICE = 10;
    //转接结果
    public static final int UPDATE_TRANSFER_RESULT = 11;
    //转接长时间暂无回复
    public static final int TRANSFER_SERVICE_NO_REPLY = 12;
    //更新聊天标题名称
    public static final int UPDATE_CHAT_TITLE_NAME = 13;
    public static final int REFRESH_CHAT_UI = 14;
    private String chatTitleName;
    /**
     * Held as a String, so any parsing or formatting of the duration is left to the code that
     * reads it.
     */
    private String duration;
    private String transferReply;
    private String nextPage;
    //事件类型
    private int eventType;
    /**
     * Defaults to 0, which is also the first valid index, so a receiver cannot tell an unset
     * position from position 0.
     */
    private int listPosition;
    private ChatMessage chatMessage;
    private int fileSendState;
    private long messageTime;
    //网络连接状态
    private int connectionState;
    //用来表示连接文件下载后长度
    private long contentLength;
    //用来表示下载进度值
    private long downloadLength;
    //上传文件进度
    private int uploadProgress;
    //转接是否加入
    private boolean isJoinTransfer;
    //转接结果
    private String transferResult;
    //被转接用户名字
    private String transferVisitor;
    private String roomFirstJid;
    public String getChatTitleName() {
        return chatTitleName;
    }

    public void setChatTitleName(String chatTitleName) {
        this.chatTitleName = chatTitleName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * Paired with getContentLength to give download progress; for example 512 of 2048 bytes is 25
     * percent. No progress method exists here, so the reader computes the ratio and must handle a
     * total of 0 before dividing.
     */
    public long getDownloadLength() {

        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    /**
     * Stored as an int, unlike the long byte counts used for downloads; no range check is made, so
     * any int is kept as given.
     */
    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public boolean isJoinTransfer() {
        return isJoinTransfer;
    }

    public void setJoinTransfer(boolean joinTransfer) {
        isJoinTransfer = joinTransfer;
    }

    public String getTransferVisitor() {
        return transferVisitor;
    }

    public void setTransferVisitor(String transferVisitor) {
        this.transferVisitor = transferVisitor;
    }

    public String getTransferResult() {
        return transferResult;
    }

    public void setTransferResult(String transferResult) {
        this.transferResult = transferResult;
    }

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

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getFileSendState() {
        return fileSendState;
    }

    public void setFileSendState(int fileSendState) {
        this.fileSendState = fileSendState;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }
}
