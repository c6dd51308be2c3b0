/*
 * Wraps one Smack XMPP TCP connection for a customer-service chat client and shares it across the
 * app as a single instance. It builds the connection configuration, then connects and logs in, and
 * binds the VCard, one-to-one chat and multi-user-chat managers that the other methods share.
 * Calls must run in order: initSmackConfiguration before connect, and connect before login and
 * before any VCard, room or chat method, because those managers are only set in connect. Outgoing
 * media are uploaded to OSS first, and only then is an HTML-like tag carrying the file URL sent to
 * the current room or single chat. Joining a room can start a background thread that fetches
 * history over HTTP, turns each entry into list and message objects, posts them on EventBus and
 * stores them in the local database.
 */
package com.example.administrator.bangya.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.bean.ExtensionXml;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import org.jivesoftware.smack.util.SendExtension;
import com.example.administrator.bangya.im.bean.VCardInfo;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.callback.FileSendListener;
import com.example.administrator.bangya.im.callback.XmppMessageListener;
import com.example.administrator.bangya.im.callback.XmppStanzaFilter;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.FilePath;
import com.example.administrator.bangya.im.global.OkHttpDns;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.Internet;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager2;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Holds mutable state that every call shares: the current connection, the room last picked by
 * joinRoomByJid in multiUserChat, and the chat last made by createSingleChat in chat. Room and
 * single-chat sends act on whichever of these was set last, not on a JID given at send time. So
 * sending to another room first needs a join, which replaces multiUserChat.
 */
public class ChatXmppManager {

    private long roomLastMessageTime;
    /**
     * Newest message time per room, in milliseconds, written by history threads under a lock on
     * this map. firsthistory keeps the larger of the stored and the incoming time: with 2000
     * stored and 1500 incoming, 2000 stays.
     */
    private final Map<String, Long> roomLastMessageTimes = new HashMap<>();

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ChatXmppManager xmppManager;
    /**
     * Kept so that logout can remove the same listener object that connect added.
     */
    private ConnectionListener connectionListener;
    /**
     * At most one synchronous stanza listener is registered through this class; addMessageListener
     * removes the previous one before adding the new one, and logout removes it.
     */
    private XmppMessageListener messageListener;
    /**
     * Receives upload progress, success and failure. The upload callbacks call it without a null
     * check, so it must be set through addFileUploadProgressListener before any media send.
     */
    private FileSendListener fileSendListener;

    /**
     * Replaced on each connect and set to null by logout; isConnect and isAuthenticated report
     * false while it is null.
     */
    private XMPPTCPConnection connection;
    /**
     * Built by initSmackConfiguration and read by connect for each new connection.
     */
    private XMPPTCPConnectionConfiguration configuration;
    private MultiUserChatManager multiChatManager;
    /**
     * Room most recently obtained in joinRoomByJid; every room send and leave in this class acts
     * on it.
     */
    private MultiUserChat multiUserChat;
    private ChatManager chatManager;
    /**
     * Set by createSingleChat; sendSingleChatMessage sends to it.
     */
    private Chat chat;
    private VCardManager vCardManager;

    /**
     * Set only when enableAutomaticReconnection runs while a connection exists.
     */
    private ReconnectionManager2 reconnectionManager;

    private ChatXmppManager() {
        roomLastMessageTime = 1000;
    }

    public static ChatXmppManager getInstance() {
        if (xmppManager == null) {
            xmppManager = new ChatXmppManager();
        }
        return xmppManager;
    }

    /**
     * Resolves the server address through the HTTP DNS helper and falls back to a normal DNS
     * lookup of the service name when that gives null. The XMPP domain stays the service name even
     * when the socket goes to a resolved IP.
     */
    public void initSmackConfiguration(Context context) throws XmppStringprepException, UnknownHostException {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        String serviceName = Internet.XMPP_SERVICE_NAME;
        // A null result selects the plain lookup of the host name below.
        String ip = OkHttpDns.getInstance(context).httpdns.getIpByHostAsync(serviceName);
        InetAddress host;
        if (ip != null) {
            host = InetAddress.getByName(ip);
        } else {
            host = InetAddress.getByName(serviceName);
        }
        builder.setHostAddress(host);
        // The connect attempt gives up after 5000 ms.
        builder.setConnectTimeout(5000);
        builder.setPort(7222);
        builder.setResource(Resourcepart.from("Mobile"));
        builder.setXmppDomain(Internet.XMPP_SERVICE_NAME);
        // With TLS required, the connection fails rather than continuing unencrypted when TLS
        // cannot be negotiated.
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        // The initial available presence is sent automatically at login.
        builder.setSendPresence(true);
        configuration = builder.build();
    }

    /**
     * Makes a fresh connection from configuration, so initSmackConfiguration must have run first.
     * The listener is attached before connecting so it sees events from the start. The three
     * managers are bound only after connect returns; if connect throws, they keep their earlier
     * values, which are null on the first attempt.
     */
    public void connect(ConnectionListener listener) throws InterruptedException, XMPPException, SmackException, IOException {
        connection = new XMPPTCPConnection(configuration);
        connectionListener = listener;
        connection.addConnectionListener(listener);
        connection.connect();

        vCardManager = VCardManager.getInstanceFor(connection);
        chatManager = ChatManager.getInstanceFor(connection);
        multiChatManager = MultiUserChatManager.getInstanceFor(connection);
    }

    /**
     * Does nothing until connect has created a connection. It passes the four values to the
     * reconnection manager, turns on automatic reconnection and then sets the fixed-delay policy
     * with setFixedDelay(5).
     */
    public void enableAutomaticReconnection(String mobile, String aId, String sId, String where) {
        if (connection != null) {
            reconnectionManager = ReconnectionManager2.getInstanceFor(connection);
            reconnectionManager.setBangwo8Fields(mobile, aId, sId, where);
            reconnectionManager.enableAutomaticReconnection();
            reconnectionManager.setReconnectionPolicy(ReconnectionManager2.ReconnectionPolicy.FIXED_DELAY);
            reconnectionManager.setFixedDelay(5);
        }
    }

    /**
     * Returns false when enableAutomaticReconnection never found a connection.
     */
    public boolean isReconnectionThreadAlive() {
        if (reconnectionManager != null) {
            return reconnectionManager.isReconnectionThreadAlive();
        }
        return false;
    }

    /**
     * Requires connect first; while connection is null this throws NullPointerException.
     */
    public void login(String name, String password) throws InterruptedException, IOException, SmackException, XMPPException {
        connection.login(name, password);
    }

    /**
     * Removes both listeners before disconnecting, so neither receives events from this deliberate
     * close. Nulling the field makes isConnect and isAuthenticated return false and requires a new
     * connect; the manager fields are left as they were.
     */
    public void logout() {
        if (connection != null) {
            connection.removeConnectionListener(connectionListener);
            connection.removeSyncStanzaListener(messageListener);
            connection.disconnect();
            connection = null;
        }
    }

    public boolean isConnect() {
        if (connection != null) {
            return connection.isConnected();
        }
        return false;
    }

    public boolean isAuthenticated() {
        return connection != null && connection.isAuthenticated();
    }

    /**
     * Loads the user's own VCard, sets its URL field and saves it back. An XMPP error on load is
     * taken as no card stored, so a new card holding only the URL is saved. A timeout,
     * interruption or lost connection during load returns without saving.
     */
    public void uploadVCardHead(String headUrl) {
        VCard vCard;
        try {
            vCard = vCardManager.loadVCard();
        } catch (XMPPException.XMPPErrorException e) {
            vCard = new VCard(); // no card stored yet (item-not-found)
        } catch (SmackException.NoResponseException | InterruptedException | SmackException.NotConnectedException e) {
            e.printStackTrace();
            return;
        }
        vCard.setField("URL", headUrl);
        try {
            vCardManager.saveVCard(vCard);
        } catch (SmackException.NoResponseException | InterruptedException | SmackException.NotConnectedException | XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when not authenticated or when loading fails. Otherwise it fills a VCardInfo
     * from the card's nickname and its URL field, the same field uploadVCardHead writes.
     */
    public VCardInfo getVCardInfoByJid(String jid) {
        if (!isAuthenticated()) {
            return null;
        }
        EntityBareJid entityBareJid = null;
        try {
            // Takes only a local part and appends "@" plus the service name, so "abc" becomes
            // "abc@" followed by the service name.
            entityBareJid = JidCreate.entityBareFrom(jid + "@" + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        try {
            VCard vCard = vCardManager.loadVCard(entityBareJid);
            VCardInfo vCardInfo = new VCardInfo();
            vCardInfo.setNickName(vCard.getNickName());
            vCardInfo.setHeadUrl(vCard.getField("URL"));
            return vCardInfo;
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads only the URL field of another user's card, without the authentication check in
     * getVCardInfoByJid. It returns null on any caught failure and needs vCardManager from
     * connect.
     */
    public String downloadVCardHeadForOther(String jid) {
        EntityBareJid entityBareJids = null;
        try {
            entityBareJids = JidCreate.entityBareFrom(jid + "@" + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        try {
            VCard vCard = vCardManager.loadVCard(entityBareJids);
            return vCard.getField("URL");
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the own card's "logo_url" field, which differs from the "URL" field uploadVCardHead
     * writes. Returns null when connect never ran or the card cannot be loaded.
     */
    public String downloadVCardHead() {
        if (vCardManager == null) {
            return null;
        }
        VCard vCard = downloadVCard();
        if (vCard == null) {
            return null;
        }
        return vCard.getField("logo_url");
    }

    /**
     * Reads the own card's "URL" field, the one uploadVCardHead writes; null when connect never
     * ran or loading fails.
     */
    public String downloadVCard2() {
        try {
            if (vCardManager == null) {
                return null;
            }
            return vCardManager.loadVCard().getField("URL");
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared loader for the own card; it turns every caught failure into null so callers only test
     * for null.
     */
    private VCard downloadVCard() {
        try {
            if (vCardManager == null) {
                return null;
            }
            return vCardManager.loadVCard();
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces any earlier listener so only one stays registered. Without a connection nothing is
     * stored, so logout has nothing to remove.
     */
    public void addMessageListener(XmppMessageListener listener, XmppStanzaFilter filter) {
        if (connection != null) {

            if (messageListener != null) {
                connection.removeSyncStanzaListener(messageListener);
            }
            messageListener = listener;
            // Synchronous stanza listeners are invoked for each incoming stanza that matches the
            // filter.
            connection.addSyncStanzaListener(messageListener, filter);
        }
    }

    /**
     * Removes the stored listener but keeps the field, so a later addMessageListener will try to
     * remove it again.
     */
    public void removeMessageListener() {
        if (connection != null) {
            connection.removeSyncStanzaListener(messageListener);
        } else {
            System.out.println("");
        }
    }

    /**
     * Same effect as changeOnlineState; both build and send the same presence.
     */
    public void reportOnlineState(String aId, String sId, int imState) {
        sendOnlineStatePresence(aId, sId, imState);
    }

    public void changeOnlineState(String aId, String sId, int imState) {
        sendOnlineStatePresence(aId, sId, imState);
    }

    // 发送在线状态
    private void sendOnlineStatePresence(String aId, String sId, int imState) {
        // Builds the status JSON from LinkedHashMaps so the keys come out in insertion order, e.g.
        // {"deviceType":"Android","loginTime":…,"deviceID":"123456","sId":…,"aId":…,"status":{"im":imState,"cc":1}}.
        // The JSON is URL-encoded, then set as the status of an available presence in chat mode.
        Presence presence = new Presence(Presence.Type.available);
        long nowTime = System.currentTimeMillis();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("deviceType", "Android");
        map.put("loginTime", nowTime);
        map.put("deviceID", "123456");
        map.put("sId", sId);
        map.put("aId", aId);
        LinkedHashMap<String, Object> statusMap = new LinkedHashMap<>();
        statusMap.put("im", imState);
        statusMap.put("cc", 1);
        map.put("status", statusMap);

        Gson gson = new Gson();
        String statusBody = gson.toJson(map);
        System.out.println("sendOnlineStatePresence " + statusBody);
        try {
            // Encoding with GBK turns spaces into '+' and other special characters into %XX bytes,
            // so '{' becomes %7B. If it throws, the presence goes out without status or mode.
            statusBody = URLEncoder.encode(statusBody, "GBK");
            presence.setMode(Presence.Mode.chat);
            presence.setStatus(statusBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // Skipped silently when there is no connection.
            if (connection != null) {
                connection.sendStanza(presence);
            }
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the service-control JSON in one of two key layouts. When type is "end" it uses
     * snake_case servicer keys plus username, message (holding chatID), end_type "2" and kfCount
     * "1". Any other type uses servicerName, sId, chatID, servicersLogo and sNum. type must not be
     * null, since equals is called on it.
     */
    private String makeServiceControlBody(long time, String userName, String type, String serviceId, String serviceName, String chatID, String sNum) {
        LinkedHashMap<String, Object> outLinkedMap = new LinkedHashMap<>();
        outLinkedMap.put("type", "service_control");
        outLinkedMap.put("timestamp", time);
        LinkedHashMap<String, Object> contentLinkedMap = new LinkedHashMap<>();
        contentLinkedMap.put("operation", type);
        if (type.equals("end")) {
            contentLinkedMap.put("servicer_name", serviceName);
            contentLinkedMap.put("servicer_id", serviceId);
            contentLinkedMap.put("username", userName);
            contentLinkedMap.put("message", chatID);
            contentLinkedMap.put("end_type", "2");
            contentLinkedMap.put("kfCount", "1");
            contentLinkedMap.put("servicer_realName", "");
            contentLinkedMap.put("servicer_nickName", "");
        } else {
            contentLinkedMap.put("servicerName", serviceName);
            contentLinkedMap.put("sId", serviceId);
            contentLinkedMap.put("chatID", chatID);
            contentLinkedMap.put("servicersLogo", "");
            contentLinkedMap.put("sNum", sNum);
        }
        outLinkedMap.put("content", contentLinkedMap);
        Gson gson = new Gson();
        return gson.toJson(outLinkedMap);
    }

    // 同意转接
    public void sendAgreeTransferMessageToRoom(String sID, String sNum, String contents, String chatId) {
        // Sends to multiUserChat, so a room must already be joined; the timestamp here is in
        // milliseconds.
        Message message = multiUserChat.createMessage();
        ExtensionXml extensionXml = new ExtensionXml();

        long time = System.currentTimeMillis();
        String type = "transferYes";

        // Drops the first three characters to get the servicer name, so "xyzName" yields "Name".
        // contents shorter than three characters throws StringIndexOutOfBoundsException.
        String servicerName = contents.substring(3, contents.length());
        String body = makeServiceControlBody(time, "", type, sID, servicerName, chatId, sNum);
        System.out.println("sendAgreeTransferMessageToRoom " + body);

        String transformedBody = null;
        try {
            // If GBK is unsupported, transformedBody stays null and is still placed in the
            // extension.
            transformedBody = URLEncoder.encode(body, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The control JSON goes in the custom extension field, not in the message body.
        extensionXml.setGnCustField1Body(transformedBody);
        message.addExtension(extensionXml);
        try {
            multiUserChat.sendMessage(message);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 结束会话消息
    public void sendEndSessionMessageToRoom(String chatId, String chatID) {
        // Points multiUserChat at chatId's room first, joining only if not joined, with no
        // history, no greeting and no forced rejoin. chatId names the room, while chatID is
        // carried as the "message" value of the end payload.
        joinRoomByJid(chatId, false, 0, false, "", false);
        Message endMessage = multiUserChat.createMessage();
        ExtensionXml extensionXml = new ExtensionXml();

        // This timestamp is in seconds, unlike the milliseconds of the transfer message.
        long time = System.currentTimeMillis() / 1000;
        String type = "end";
        String serviceName = "";
        // The service name is the text after the last underscore of USER_NAME: "a_b_c" gives "c",
        // and a name with no underscore is used whole.
        String spervicername_str[] = Constant.USER_NAME.split("_");
        serviceName = spervicername_str[spervicername_str.length - 1];
        String body = makeServiceControlBody(time, chatId, type, Constant.SERVICE_ID, serviceName, chatID, "");
        System.out.println("sendEndSessionMessageToRoom " + body);
        String transformedBody = null;
        try {
            transformedBody = URLEncoder.encode(body, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        extensionXml.setGnCustField1Body(transformedBody);
        endMessage.addExtension(extensionXml);

        try {
            multiUserChat.sendMessage(endMessage);
            // Leave runs only when the send did not throw.
            multiUserChat.leave();
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joining first makes multiUserChat refer to this room; a room not yet joined is joined and
     * then left at once.
     */
    public void leaveRoom(String chatId) {
        joinRoomByJid(chatId, false, 0, false, "", false);
        try {
            multiUserChat.leave();
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 发送文本消息
    public void sendTextMessage(String text, String userJid, int chatType) {
        // Type 23 goes to the room held in multiUserChat; every other type goes to the chat made
        // by createSingleChat.
        if (chatType == 23) {
            sendMultiChatMessage(userJid, text);
        } else {
            sendSingleChatMessage(text);
        }
    }

    /**
     * Must be called before any media send, because the upload callbacks use this listener without
     * checking for null.
     */
    public void addFileUploadProgressListener(FileSendListener listener) {
        this.fileSendListener = listener;
    }

    // 发送语音消息
    public void sendAudioMessage(Context context, String voicePath, String roomJid, int chatType, long messageTime) {
        // Code 56 makes the uploader send an audio tag.
        uploadFileToOssAndSendUrl(context, voicePath, 56, roomJid, chatType, messageTime);
    }

    // 发送图片
    public void sendImageMessage(Context context, String imagePath, String roomJid, int chatType, long messageTime) {
        // Code 57 makes the uploader send an img tag.
        uploadFileToOssAndSendUrl(context, imagePath, 57, roomJid, chatType, messageTime);
    }

    // 发送视频消息
    public void sendVideoMessage(Context context, String videoPath, String roomJid, int chatType, long messageTime) {
        // Code 100 makes the uploader send a video tag.
        uploadFileToOssAndSendUrl(context, videoPath, 100, roomJid, chatType, messageTime);
    }

    // 发送文件消息
    public void sendFileMessage(Context context, String fileNameNoEncode, String roomJid, int chatType, long messageTime) {
        // Code 82 makes the uploader send a file tag; the argument is a full path whose last
        // segment becomes the object key.
        uploadFileToOssAndSendUrl(context, fileNameNoEncode, 82, roomJid, chatType, messageTime);
    }

    private void uploadFileToOssAndSendUrl(Context context, String filePath, final int messageType, final String roomJid, final int chatType, final long messageTime) {
        // The object key is the last path segment, so "/sdcard/a/b.jpg" gives "b.jpg". Files with
        // the same name share one key in the bucket.
        String[] fileNameNoEncodeSplit = filePath.split("/");
        final String fileNameNoEncode = fileNameNoEncodeSplit[fileNameNoEncodeSplit.length - 1];

        final OSS oss = OssManager.getInstance(context).getOss();

        // 构造上传请求
        String bucket = "bangwo8";
        String objectKey = fileNameNoEncode;
        // htmlEncode escapes characters such as & and " before the URL is placed in a src
        // attribute.
        final String fileUrl = TextUtils.htmlEncode(OssManager.ENDPOINT + "/" + objectKey);
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);

        ObjectMetadata metadata = new ObjectMetadata();
        // Binary content type with an attachment disposition that carries the original file name.
        metadata.setContentType("application/octet-stream");
        metadata.setHeader("Content-Disposition", "attachment;filename=" + fileNameNoEncode);
        put.setMetadata(metadata);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Float division before scaling, then truncation: 512 of 2048 gives 25. When
                // totalSize is 0 the NaN result casts to 0.
                int progress = (int) (100 * ((float) currentSize / totalSize));
                fileSendListener.fileUploadProgress(messageTime, progress);
            }
        });

        // The upload is asynchronous, so the message is sent and the listener notified from the
        // SDK's callback, not from the caller's thread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only the room image tag has the bw8_server_oss_upload class. A messageType
                // outside 56, 57, 82 and 100 sends nothing but is still reported as success.
                if (chatType == 23) {
                    if (messageType == 57) {
                        sendMultiChatMessage(roomJid, "<img class=\"bw8_server_oss_upload\" style=\"width:100px;\" src=\"" + fileUrl + "\">");
                    } else if (messageType == 82) {
                        sendMultiChatMessage(roomJid, "<file style=\"width:100px;\" src=\"" + fileUrl + "\">");
                    } else if (messageType == 56) {
                        sendMultiChatMessage(roomJid, "<audio style=\"width:100px;\" src=\"" + fileUrl + "\">");
                    } else if (messageType == 100) {
                        sendMultiChatMessage(roomJid, "<video style=\"width:100px;\" src=\"" + fileUrl + "\">");
                    }
                } else {
                    if (messageType == 57) {
                        sendSingleChatMessage("<img style=\"width:100px;\" src=\"" + fileUrl + "\">");
                    } else if (messageType == 82) {
                        sendSingleChatMessage("<file style=\"width:100px;\" src=\"" + fileUrl + "\">");
                    } else if (messageType == 56) {
                        sendSingleChatMessage("<audio style=\"width:100px;\" src=\"" + fileUrl + "\">");
                    } else if (messageType == 100) {
                        sendSingleChatMessage("<video style=\"width:100px;\" src=\"" + fileUrl + "\">");
                    }
                }

                // Reported after the send even if that send failed, because those send methods
                // catch their exceptions.
                fileSendListener.fileUploadSuccess(roomJid, messageTime, messageType);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                fileSendListener.fileUploadFailed(roomJid, messageTime);
            }
        });

    }

    /**
     * Looks up room@conference plus the service name and reports Smack's joined flag;
     * multiChatManager must have been set by connect.
     */
    public boolean isJoined(String chatRoomJid) {
        EntityBareJid jid = null;
        try {
            jid = JidCreate.entityBareFrom(chatRoomJid + "@conference." + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        MultiUserChat chat = multiChatManager.getMultiUserChat(jid);
        return chat.isJoined();
    }

    /**
     * Joins with a greeting, then fetches server history from messageTime on a background thread.
     */
    public void joinRoomRequestHistorySinceLastMessageTime(String roomJid, long messageTime, String greetingSwitchStatus, boolean forceJoin) {
        joinRoomByJid(roomJid, true, messageTime, true, greetingSwitchStatus, forceJoin);
    }

    /**
     * Joins with a greeting and fetches no history.
     */
    public void joinRoomRequestNoHistory(String roomJid, String greetingSwitchStatus, boolean forceJoin) { //请求空历史记录加入房间
        joinRoomByJid(roomJid, false, 0, true, greetingSwitchStatus, forceJoin);
    }

    /**
     * Maps a room name to its MultiUserChat in the same way as joinRoomByJid, returning null when
     * the JID is invalid.
     */
    private MultiUserChat getMultiUserChatWithRoom(String roomJid) {
        try {
            EntityBareJid jid = JidCreate.entityBareFrom(roomJid + "@conference." + Internet.XMPP_SERVICE_NAME);
            MultiUserChat chat = multiChatManager.getMultiUserChat(jid);
            return chat;
        } catch (XmppStringprepException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Makes roomJid the room held in multiUserChat. It joins only when not joined, and when
     * forceJoin is true it leaves and rejoins an already joined room. When sendGreeting is true
     * and the switch is "1" it posts a greeting. Failures are caught and printed, so the history
     * thread below still starts.
     */
    private void joinRoomByJid(String roomJid, boolean requestHistory, long lastMessageTime, boolean sendGreeting, String greetingSwitchStatus, boolean forceJoin) {
        System.out.println("正在加入" + roomJid + "房间");
        System.out.println("请求历史消息的开始时间是 " + lastMessageTime);
        EntityBareJid jid = null;
        try {
            jid = JidCreate.entityBareFrom(roomJid + "@conference." + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        try {
            multiUserChat = multiChatManager.getMultiUserChat(jid);
            Resourcepart nickName = Resourcepart.from(Constant.USER_NAME);
            MucEnterConfiguration.Builder builder = multiUserChat.getEnterConfigurationBuilder(nickName);
            // 不自动请求历史记录
            builder.requestNoHistory();
            MucEnterConfiguration mucEnterConfiguration = builder.build();
            if (!multiUserChat.isJoined()) {
                multiUserChat.join(mucEnterConfiguration);
            } else {
                System.out.println("已经加入了" + roomJid + "房间");
                // Leaving and then joining again forces a fresh presence in the room.
                if (forceJoin) {
                    multiUserChat.leave();
                    multiUserChat.join(mucEnterConfiguration);
                } else {
                    System.out.println("不需要重新加入" + roomJid + "房间");
                }
            }
            if (sendGreeting) {
                // greetingSwitchStatus must not be null when sendGreeting is true, since equals is
                // called on it.
                if (greetingSwitchStatus.equals("1")) { //开启欢迎语时发送
                    // An empty WORK_ORDER makes the greeting use SERVICE_ID.
                    if (Constant.WORK_ORDER.equals("")) {
                        sendWelcomeSpeech(Constant.SERVICE_ID);
                    } else {
                        sendWelcomeSpeech(Constant.WORK_ORDER);
                    }

                }
            }
        } catch (Exception e) {
            System.out.println("加入" + roomJid + "房间失败" + e.getMessage());
            e.printStackTrace();
        }
        // Runs on a new thread because the history fetch does network requests and file downloads.
        // It starts on every join but does nothing unless requestHistory is true; lastMessageTime
        // reaches getHistorymessge unchanged.
        new Thread(new Runnable() {
            public void run() {
                if (requestHistory) {
                    if (lastMessageTime == 0) {
                        getHistorymessge(roomJid, 0);
                    } else {
                        getHistorymessge(roomJid, lastMessageTime);
                    }
                }
            }
        }).start();
    }

    /**
     * Expects {"data":{"content":[{content,sayer,time,messageId,messageType}, …]}} and handles
     * only entries whose messageType is "1". A null response returns at once, and a JSON error
     * stops the loop at that entry. messageId must parse as a long.
     */
    private void getHistorymessge(String roomJid, long messageTime) {

        String jsonString = RequestManager.getInstance().getMoreHistoryChatMessageFromPhpServer2(
                Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, roomJid, 1, messageTime);
        try {
            System.out.println("历史会话记录：" + jsonString);
            if (jsonString == null) {
                return;
            }
            // Nodes are read with toString and parsed again, so data and content may arrive either
            // as JSON objects or as strings holding JSON.
            JSONObject jsonobject = new JSONObject(jsonString);
            JSONObject jsonobject1 = new JSONObject(jsonobject.get("data").toString());

            JSONArray jsonarray = new JSONArray(jsonobject1.get("content").toString());

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject2 = new JSONObject(jsonarray.get(i).toString());
                String content = jsonobject2.get("content").toString();
                String sayer = jsonobject2.get("sayer").toString();
                String time = jsonobject2.get("time").toString();
                String messageId = jsonobject2.get("messageId").toString();
                if (jsonobject2.get("messageType").toString().equals("1")) {
                    long messageId2 = Long.parseLong(messageId);
                    // time must match "yyyy-MM-dd HH:mm:ss" and is read in the device's default
                    // time zone; an entry that fails to parse is skipped.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar cc = Calendar.getInstance();
                    try {
                        cc.setTime(sdf.parse(time));
                        // History entries are always treated as room messages with chat type 23.
                        firsthistory(roomJid, sayer, content, 23, cc.getTimeInMillis(), messageId2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one history entry into a chat-list item and a message, posts both on EventBus and
     * stores them. Message IDs already in the database are dropped, so repeated fetches add
     * nothing twice. When a download or the file-size lookup returns null, the method returns
     * before posting or saving anything.
     */
    private void firsthistory(String roomJid, String sayer, String content, int chatTypeMultiUser, long currentTimeLong, long messageId2) {

        // The display name falls back to roomJid when visitorInfoMap has no entry for the room.
        String getNickName = roomJid;
        if (ImDbManager.getInstance(MyApplication.getContext()).whether_exists(messageId2)) {
            System.out.println("是历史的");
            return;
        }
        long currentTime = System.currentTimeMillis();
        long lastMessageTime;

        VisitorInfo visitor2 = Variable.visitorInfoMap.get(roomJid);
        if (visitor2 != null) {
            getNickName = visitor2.getNickName();
        }
        System.out.println("getNickName " + getNickName);

        ChatListItem chatObject = new ChatListItem();
        chatObject.setLoginUserJid(Constant.USER_NAME);
        chatObject.setChatType(chatTypeMultiUser);
        chatObject.setListItemJid(roomJid);
        chatObject.setListItemName(getNickName);
        chatObject.setIsFinish(19);
        ChatMessage receiveMessageObject = new ChatMessage();
        receiveMessageObject.setLoginUserJid(Constant.USER_NAME);
        receiveMessageObject.setChatRoomJid(roomJid);
        receiveMessageObject.setFileLoadState(9);
        receiveMessageObject.setMessageId(messageId2);
        // The room currently open in the chat screen does not count toward unread.
        if (roomJid.equals(Variable.currentChatUser)) {
            chatObject.setCountUnread(false);
        } else {
            chatObject.setCountUnread(true);
        }
        // A sayer equal to roomJid marks a visitor; any other sayer is a servicer and is used as
        // both its JID and its name.
        if (sayer.equals(roomJid)) { //接收到的消息 是来自访客
            receiveMessageObject.setChatVisitorJid(sayer);
            receiveMessageObject.setChatVisitorName(getNickName);
        } else { //来自客服
            receiveMessageObject.setChatServiceJid(sayer);
            receiveMessageObject.setChatServiceName(sayer);
        }

        // A non-zero time marks a history message and advances the room's stored maximum: with
        // 5000 stored and 3000 incoming, lastMessageTime stays 5000; with nothing stored, it
        // becomes 3000. Zero means a live message stamped with the current time.
        if (currentTimeLong != 0) {
            synchronized (roomLastMessageTimes) {
                Long storedTime = roomLastMessageTimes.get(roomJid);
                lastMessageTime = storedTime != null && storedTime > currentTimeLong ? storedTime : currentTimeLong;
                roomLastMessageTimes.put(roomJid, lastMessageTime);
            }
            chatObject.setMessageTime(currentTimeLong);
            chatObject.setHistoryMessage(true);
            receiveMessageObject.setMessageTime(currentTimeLong);
            receiveMessageObject.setHistoryMessage(true);
        } else {
            lastMessageTime = currentTime;
            synchronized (roomLastMessageTimes) {
                roomLastMessageTimes.put(roomJid, lastMessageTime);
            }
            chatObject.setMessageTime(currentTime);
            chatObject.setHistoryMessage(false);
            receiveMessageObject.setMessageTime(currentTime);
            receiveMessageObject.setHistoryMessage(false);

        }
        // Jsoup parses the content as HTML and keeps unknown tags such as wximg as elements. The
        // else-if order below picks one kind when several tags are present: audio, wxvoice, img,
        // video, wxvideo, file, wximg, then text.
        Document doc = Jsoup.parse(content);
        Element audio = doc.select("audio").first();
        Element img = doc.select("img").first();
        Element file = doc.select("file").first();

        Element wximg = doc.select("wximg").first();
        Element wxvoice = doc.select("wxvoice").first();
        Element wxvideo = doc.select("wxvideo").first();
        Element video = doc.select("video").first();
        // Downloads the src file into /bangya/im/audio under the name taken from its URL and reads
        // its duration from the local copy. Visitors get type 53, servicers 56.
        if (audio != null) { //语音消息
            String audiourl = audio.attr("src");
            String audioname = UiManager.splitFileNameByFilePath(audiourl);
            String audiopath = RequestManager.getInstance().downloadFileByUrl(audiourl, "/bangya/im/audio", audioname);
            if (audiopath == null) {
                return;
            }
            int audioTime = UiManager.getVoiceTime(audiopath);
            receiveMessageObject.setAudioDuration(audioTime);


            receiveMessageObject.setFilepath(audiopath);

            if (sayer.equals(roomJid)) { //访客消息
                receiveMessageObject.setMessageType(53);
            } else { //客服消息
                receiveMessageObject.setMessageType(56);
            }
            receiveMessageObject.setAudioReadState(15);

            chatObject.setChatMessage("bw8_语音_gw");
            receiveMessageObject.setMessage("[语音]");


        } else if (wxvoice != null) { //微信语音
            // The URL is the element's text, not an attribute, and the saved name is "wx" plus the
            // current milliseconds plus ".amr".
            String audiourl = wxvoice.text();
            String audioname = "wx" + currentTime + ".amr";
            String audioPath = RequestManager.getInstance().downloadFileByUrl(audiourl, "/bangya/im/audio", audioname);
            if (audioPath == null) {
                return;
            }
            int audioTime = UiManager.getVoiceTime(audioPath);
            receiveMessageObject.setAudioDuration(audioTime);

            receiveMessageObject.setFilepath(audioPath);

            if (sayer.equals(roomJid)) { //访客消息
                receiveMessageObject.setMessageType(53);
            } else { //客服消息
                receiveMessageObject.setMessageType(56);
            }
            receiveMessageObject.setAudioReadState(15);

            chatObject.setChatMessage("bw8_语音_gw");
            receiveMessageObject.setMessage("[语音]");
        } else if (img != null) { //图片消息
            // Downloads the image and passes it with the message to decodeImageByPath. A .gif
            // keeps the downloaded file; any other image is compressed to a "large"-prefixed copy
            // and the download is deleted. Visitors get type 54, servicers 57.
            String imgurl = img.attr("src");
            String imgPath = UiManager.splitFileNameByFilePath(imgurl);
            String imgName = RequestManager.getInstance().downloadFileByUrl(imgurl, FilePath.IMAGE_FILE_PATH, imgPath);
            if (imgName == null) {
                return;
            }
            UiManager.decodeImageByPath(MyApplication.getContext(), imgName, receiveMessageObject);
            if (imgPath.endsWith(".gif")) {
                receiveMessageObject.setFilepath(imgName);
            } else {
                String destinationPath = UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH);
                String largeImg = UiManager.compressImage(MyApplication.getContext(), imgName, destinationPath, "large" + imgPath, 816, 612, 60);
                receiveMessageObject.setFilepath(largeImg);
                UiManager.deleteFile(imgName);
            }
            if (sayer.equals(roomJid)) { //访客消息
                receiveMessageObject.setMessageType(54);
            } else { //客服消息
                receiveMessageObject.setMessageType(57);
            }

            chatObject.setChatMessage("bw8_图片_gw");
            receiveMessageObject.setMessage("[图片]");

        } else if (video != null) {
            // Nothing is downloaded here: the first frame of the remote video is saved as a jpg
            // thumbnail named after the current milliseconds. The URL is kept for a later
            // download, marked by load state 150.
            String downloadurl = video.attr("src");
            String filename = System.currentTimeMillis() + ".jpg";

            String videoImage = ImageUtil.saveBitmap2file(UiManager.getFirstFrameForInternetVideo(downloadurl), filename);

            UiManager.decodeImageByPath(MyApplication.getContext(), videoImage, receiveMessageObject);

            receiveMessageObject.setMessage("");
            receiveMessageObject.setFileSize("0");
            receiveMessageObject.setFileName("0");
            receiveMessageObject.setFileLoadState(150);
            receiveMessageObject.setFilepath(videoImage);
            receiveMessageObject.setDownloadurl(downloadurl);

            if (sayer.equals(roomJid)) { //访客消息
                receiveMessageObject.setMessageType(101);
            } else { //客服消息
                receiveMessageObject.setMessageType(100);
            }
            chatObject.setChatMessage("bw8_视频_gw");
        } else if (wxvideo != null) {
            // Same as the video branch, but the URL comes from the element's text.
            String downloadurl = wxvideo.text();
            String filename = System.currentTimeMillis() + ".jpg";

            String videoImage = ImageUtil.saveBitmap2file(UiManager.getFirstFrameForInternetVideo(downloadurl), filename);

            UiManager.decodeImageByPath(MyApplication.getContext(), videoImage, receiveMessageObject);
            receiveMessageObject.setMessage("");
            receiveMessageObject.setFileSize("0");
            receiveMessageObject.setFileName("0");
            receiveMessageObject.setFileLoadState(150);
            receiveMessageObject.setFilepath(videoImage);
            receiveMessageObject.setDownloadurl(downloadurl);

            if (sayer.equals(roomJid)) { //访客消息
                receiveMessageObject.setMessageType(101);
            } else { //客服消息
                receiveMessageObject.setMessageType(100);
            }
            chatObject.setChatMessage("bw8_视频_gw");

        } else if (file != null) { //文件消息
            // The file is not downloaded; only its size is looked up on OSS by name, and a null
            // size drops the entry. Load state 11 and the URL are kept for a later download.
            String fileLinkUrl = file.attr("src");
            String fileName = UiManager.splitFileNameByFilePath(fileLinkUrl);
            String fileSize = RequestManager.getInstance().getFileInfoFromOss(MyApplication.getContext(), fileName);
            if (fileSize == null) {
                return;
            }
            receiveMessageObject.setFileName(fileName);
            receiveMessageObject.setFileSize(fileSize);
            receiveMessageObject.setDownloadurl(fileLinkUrl);

            if (sayer.equals(roomJid)) { //访客消息
                receiveMessageObject.setMessageType(81);
            } else { //客服消息
                receiveMessageObject.setMessageType(82);
            }
            receiveMessageObject.setFileLoadState(11);
            chatObject.setChatMessage("bw8_文件_gw");
            receiveMessageObject.setMessage("[文件]");
        } else if (wximg != null) { //微信图片
            // Unlike the img branch, every WeChat-style image is compressed, gifs included, and
            // decodeImageByPath reads the compressed copy.
            String imgurl = wximg.text();
            String imgPath = "wx" + currentTime + ".jpg";
            String imgName = RequestManager.getInstance().downloadFileByUrl(imgurl, FilePath.IMAGE_FILE_PATH, imgPath);
            if (imgName == null) {
                return;
            }
            String destinationPath = UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH);
            String largeImg = UiManager.compressImage(MyApplication.getContext(), imgName, destinationPath, "large" + imgPath, 816, 612, 60);

            UiManager.decodeImageByPath(MyApplication.getContext(), largeImg, receiveMessageObject);

            receiveMessageObject.setFilepath(largeImg);
            UiManager.deleteFile(imgName);
            if (sayer.equals(roomJid)) { //访客消息
                receiveMessageObject.setMessageType(54);
            } else { //客服消息
                receiveMessageObject.setMessageType(57);
            }

            chatObject.setChatMessage("bw8_图片_gw");
            receiveMessageObject.setMessage("[图片]");
        } else { //文本消息
            // Content starting with "<a" gets the file-style list preview and type 142 or 141.
            // Anything else is shown as raw text with type 55 from visitors or 58 from servicers.
            System.out.println("收到文本消息了 " + content);
            if (sayer.equals(roomJid)) { //访客消息
                if (content.startsWith("<a")) {
                    chatObject.setChatMessage("bw8_文件_gw");
                    receiveMessageObject.setMessageType(142);
                } else { //不是图片，语音，视频，文件就是文本
                    chatObject.setChatMessage(content);
                    receiveMessageObject.setMessageType(55);
                }
            } else { //客服消息
                if (content.startsWith("<a")) {
                    chatObject.setChatMessage("bw8_文件_gw");
                    receiveMessageObject.setMessageType(141);
                } else { //不是图片，语音，视频，文件就是文本
                    chatObject.setChatMessage(content);
                    receiveMessageObject.setMessageType(58);
                }
            }

            receiveMessageObject.setMessage(content);
        }


        // 更新会话列的界面UI
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        // Event type 10 updates the conversation list and type 1 the chat screen; both are posted
        // before the database writes below.
        messageFragmentEvent.setEventType(10);
        messageFragmentEvent.setChatListItem(chatObject);
        EventBus.getDefault().post(messageFragmentEvent);

        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(1);
        chatActivityEvent.setChatMessage(receiveMessageObject);

        EventBus.getDefault().post(chatActivityEvent);

        if (currentTimeLong == 0) {
            if (!sayer.equals(Constant.USER_NAME)) {
                if (!Variable.isChatActivityVisible) {
                }
            }
        }

        // The time is stored under roomJid followed by "time", so room "r1" uses key "r1time".
        SpHelper.getInstance(MyApplication.getContext()).putLastMessageToSp(roomJid + "time", lastMessageTime);
        // Saves the message and then the list item, each through ImDbManager.
        ImDbManager.getInstance(MyApplication.getContext()).saveChatMessageToDb(receiveMessageObject);
        ImDbManager.getInstance(MyApplication.getContext()).saveChatListToDb(chatObject);
    }

    /**
     * Formats the string resource with the gonghao value and sends it to multiUserChat with a
     * SendExtension whose resource is "android"; a room must already be joined.
     */
    private void sendWelcomeSpeech(String gonghao) {
        Message message = multiUserChat.createMessage();
        try {
            message.addBody("", String.format(MyApplication.getContext().getString(R.string.gonghaoweininfuwu), gonghao));
            SendExtension extension = new SendExtension();
            extension.setResourceName("android");
            message.addExtension(extension);

            multiUserChat.sendMessage(message);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends to the room in multiUserChat, not to one chosen by jid, tagging the message with a
     * SendExtension whose resource is "android". Without a room it shows a toast instead of
     * sending.
     */
    private void sendMultiChatMessage(String jid, String messageContent) {
        try {
            if (multiUserChat != null) {
                Message message = multiUserChat.createMessage();
                message.addBody("", messageContent);

                SendExtension extension = new SendExtension();
                extension.setResourceName("android");
                message.addExtension(extension);

                try {
                    multiUserChat.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                Utils.showShortToast(MyApplication.getContext(), "连接断开");
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes "jud@" plus the service name the target for every later single-chat send; chatManager
     * must already be set by connect.
     */
    public void createSingleChat(String jud) {
        EntityBareJid jid = null;
        try {
            jid = JidCreate.entityBareFrom(jud + "@" + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        chat = chatManager.chatWith(jid);
    }

    /**
     * Sends a chat-type message to the chat set by createSingleChat, which must have run first;
     * send failures are printed, not thrown.
     */
    private void sendSingleChatMessage(String messageContent) {
        Message message = new Message();
        message.setType(Message.Type.chat);
        message.setBody(messageContent);

        try {
            chat.send(message);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

}
