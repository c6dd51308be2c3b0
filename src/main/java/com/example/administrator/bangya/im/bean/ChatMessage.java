/*
 * Models one chat message for display and transfer. It holds identity and timing (id, time, room,
 * and the visitor and service jids and names), the content (text, download URL, file name, size
 * and local path, image size, audio length), and int codes for its view kind plus file-load,
 * audio-read and playback states. Those codes come from the constants below and pass through plain
 * setters with no validation. Instances order newest first through compareTo, so sorting a list
 * puts the latest message at index 0.
 */
package com.example.administrator.bangya.im.bean;

public class ChatMessage implements Comparable<ChatMessage>{
    private int holderType;
    //自己发的
    public static final int MSG_TEXT_TO = 58;
    /**
     * The MSG_* view codes are all distinct from one another and from the state codes (8 to 15 and
     * 150 to 154), so any of them can be told apart by value alone.
     */
    public static final int MSG_IMAGE_TO = 57;
    public static final int MSG_VIDEO_TO = 100;
    public static final int MSG_FILE_TO = 82;
    public static final int MSG_AUDIO_TO = 56;
    //别人发的的纯文本
    public static final int MSG_TEXT_FROM = 55;
    //别人发的图片
    public static final int MSG_IMAGE_FROM = 54;
    //对方发的语音
    public static final int MSG_AUDIO_FROM = 53;
    //文件加载进度状态
    public static final int FILE_LOADING = 8;
    //文件加载成功
    public static final int FILE_LOAD_SUCCESS = 9;
    //文件加载失败
    public static final int FILE_LOAD_FAILED = 10;
    //对方发的文件
    public static final int MSG_FILE_FROM = 81;
    //对方发的视频
    public static final int MSG_VIDEO_FROM = 101;
    //未加载
    public static final int NOT_LOAD = 11;
    //音频播放状态 正在播放
    public static final int RECORD_PLAYING = 12;
    //播放完毕
    public static final int RECORD_PLAY_COMPLETE = 13;
    //音频已读状态
    public static final int AUDIO_READ = 14;
    //音频未读状态
    public static final int AUDIO_UNREAD = 15;
    //自己发的自动链接
    public static final int MSG_AUTO_LINK_TO = 141;
    //对方发的自动链接
    public static final int MSG_AUTO_LINK_FROM = 142;
    //机器人消息分割
    public static final int MSG_ROBOT_MESSAGE_SPLIT = 93;
    //gif 表情类型
    public static final int MSG_GIF_IMAGE_TO = 95;
    /**
     * No arithmetic links a TO code to its FROM code (text 58/55, image 57/54, file 82/81, video
     * 100/101, gif 95/94), so any mapping between them must be written out pair by pair.
     */
    public static final int MSG_GIF_IMAGE_FROM = 94;
    //会话转接发的消息
    public static final int MSG_CONVERSATION_TRANSFER = 128;
    //转接未结束的状态
    public static final int MSG_CONVERSATION_TRANSFERING = 138;
    //点击加载更多
    public static final int MSG_LOAD_MESSAGE = 67;
    public static final int MSG_FINISH_SESSION = 66;
    //文件未下载
    public static final int FILE_NOT_DOWNLOAD = 150;
    //文件下载暂停
    public static final int FILE_LOAD_PAUSE = 151;
    /**
     * FILE_LOAD_SUCCESS_ANIMAL_END here is 154, while the same-named ChatActivityEvent code is 5.
     * The two sets of numbers are separate, so compare each value only against its own class.
     */
    public static final int PLAY_FILE_LOAD_SUCCESS_ANIMAL = 153;
    //隐藏文件下载进度页面
    public static final int FILE_LOAD_SUCCESS_ANIMAL_END = 154;
    private long messageId;
    private int chatType;
    private String downloadurl;
    private String fileName;
    /**
     * A String, not a number, so any arithmetic on the size needs parsing first.
     */
    private String fileSize;
    private String filepath;
    private String loginUserJid;
    private String message;
    private int messageType;
    private int imageWidth;
    private int imageHeight;
    //音频未读还是已读状态
    private int audioReadState;
    //声音播放状态
    private int recordPlayState;
    //文件未加载还是已加载
    private int fileLoadState;
    /**
     * The only field compareTo reads; a message whose time was never set keeps 0, so it sorts
     * after every message with a positive time.
     */
    private long messageTime;
    private float audioDuration;
    /**
     * Read and written through getLoadProgress and setLoadProgress despite the field name; this
     * class has no separate download progress field.
     */
    private int uploadProgress;
    private String chatRoomJid;
    /**
     * Defaults to 0, unlike ChatListItem's unread count, which starts at -1, so an unset count
     * here looks like a real zero.
     */
    private int unReadNumber;
    private String chatVisitorName;
    private String chatServiceName;
    private String chatVisitorJid;
    private String chatServiceJid;
    private boolean isHistoryMessage;
    private int refreshStatus;
    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public void setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
    }

    public int getLoadProgress() {
        return uploadProgress;
    }

    public void setLoadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public float getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(float audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getChatRoomJid() {
        return chatRoomJid;
    }

    public void setChatRoomJid(String chatRoomJid) {
        this.chatRoomJid = chatRoomJid;
    }

    public String getChatVisitorName() {
        return chatVisitorName;
    }

    public void setChatVisitorName(String chatVisitorName) {
        this.chatVisitorName = chatVisitorName;
    }

    public String getChatServiceName() {
        return chatServiceName;
    }

    public void setChatServiceName(String chatServiceName) {
        this.chatServiceName = chatServiceName;
    }

    public String getChatVisitorJid() {
        return chatVisitorJid;
    }

    public void setChatVisitorJid(String chatVisitorJid) {
        this.chatVisitorJid = chatVisitorJid;
    }

    public String getChatServiceJid() {
        return chatServiceJid;
    }

    public void setChatServiceJid(String chatServiceJid) {
        this.chatServiceJid = chatServiceJid;
    }

    public int getRefreshStatus() {
        return refreshStatus;
    }

    public void setRefreshStatus(int refreshStatus) {
        this.refreshStatus = refreshStatus;
    }

    public boolean isHistoryMessage() {
        return isHistoryMessage;
    }

    public void setHistoryMessage(boolean historyMessage) {
        isHistoryMessage = historyMessage;
    }

    public int getHolderType() {
        return holderType;
    }

    public void setHolderType(int holderType) {
        this.holderType = holderType;
    }

    public int getAudioReadState() {
        return audioReadState;
    }

    public void setAudioReadState(int audioReadState) {
        this.audioReadState = audioReadState;
    }

    public int getRecordPlayState() {
        return recordPlayState;
    }

    public void setRecordPlayState(int recordPlayState) {
        this.recordPlayState = recordPlayState;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }

    public int getFileLoadState() {
        return fileLoadState;
    }

    public void setFileLoadState(int fileLoadState) {
        this.fileLoadState = fileLoadState;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
    //按消息时间倒序
    @Override
    public int compareTo(ChatMessage o) {
        // Passing the other message first reverses the natural order. For this message at time 100
        // and o at 200, Long.compare(200, 100) returns 1, so this sorts after o and newer messages
        // come first. Equal times return 0, and Long.compare avoids the overflow that subtracting
        // two longs could cause. o must be non-null, since its getter is called directly.
        return Long.compare(o.getMessageTime(), getMessageTime());
    }
}
