package com.example.administrator.bangya.im.global;

import com.example.administrator.bangya.im.bean.QuickReplyItem;
import com.example.administrator.bangya.im.bean.VisitorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 即时通讯的运行期共享状态。
 */
public class Variable {
    /** 访客 jid 到访客信息。 */
    public static Map<String, VisitorInfo> visitorInfoMap = new HashMap<>();
    /** 快捷回复列表。 */
    public static ArrayList<QuickReplyItem> quickReplyList = new ArrayList<>();
    /** 正在聊天的会话 jid，没有时为 ""。 */
    public static String currentChatUser = "";
    /** 会话 jid 到 "joinedRoom" / "leavedRoom"。 */
    public static Map<String, String> isJoinedRoomMap = new HashMap<>();
    public static boolean isChatActivityVisible;
    /** 被其他设备挤下线。 */
    public static boolean isConflict;
    /** 下载线程 id 到请求，用于取消。 */
    public static Map<Long, Call> downloadThreadMap = new HashMap<>();
    /** 访客 jid 到是否可发欢迎语。 */
    public static Map<String, String> canSayHiMap = new HashMap<>();
    /** 会话 jid 到转接状态。 */
    public static Map<String, Integer> roomTransferMap = new HashMap<>();
    /** 访客 jid 到机器人会话 id。 */
    public static Map<String, String> robotChatIdMap = new HashMap<>();
    /** 在线状态。 */
    public static int onlineStatus;
    public static boolean isQueueActivityTop;
    /** 接待上限与当前接待数。 */
    public static int chatLimit;
    public static int chat;
}
