/*
 * Wraps the chat server's HTTP API in blocking methods that share one OkHttp client. Each server
 * call goes through post, which turns alternating name/value arguments into a form body and
 * returns the reply text. Most calls then go through postJson, which parses that text into a
 * JSONObject. The typed methods copy reply fields into bean objects, using required getters for
 * fields they cannot do without and opt lookups with defaults for the rest. Two further methods
 * use the same client away from the chat server: one streams a file to external storage, the other
 * reads a stored file's size from response headers.
 */
package com.example.administrator.bangya.im.manager;

import android.content.Context;
import android.os.Environment;

import com.example.administrator.bangya.im.bean.CallCenterItem;
import com.example.administrator.bangya.im.bean.CallListData;
import com.example.administrator.bangya.im.bean.GroupQueueList;
import com.example.administrator.bangya.im.bean.JoinResponse;
import com.example.administrator.bangya.im.bean.JsonQueueData;
import com.example.administrator.bangya.im.bean.NoticeData;
import com.example.administrator.bangya.im.bean.NoticeItem;
import com.example.administrator.bangya.im.bean.QuickReplyItem;
import com.example.administrator.bangya.im.bean.TransferServiceInfo;
import com.example.administrator.bangya.im.bean.UnreadInfo;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.api.Internet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat side of the helpdesk server: queue, service start/end, histories, transfer, quick
 * replies, notices and call state. Every call is a form POST to Internet.CHAT_MAIN_IP + path and
 * answers JSON. Calls block, so callers run them off the main thread; null means the request or
 * its reply failed.
 */
public class RequestManager {

    /**
     * Created lazily by getInstance, so every caller shares one client and its connection pool.
     */
    private static RequestManager requestManager;
    /**
     * Used by every request here, including the download and the HEAD request, so its timeouts
     * apply to each of them.
     */
    private OkHttpClient client;

    private RequestManager() {
        // Allows 10 s to open a connection and 20 s between reads. A timeout surfaces as an
        // IOException in post or downloadFileByUrl, and those methods turn it into null.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build their own
     * client.
     */
    public static synchronized RequestManager getInstance() {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }

    /**
     * POSTs the name/value pairs to the chat server and returns the reply text, or null.
     */
    private String post(String path, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // Reads params as name, value, name, value. The bound i + 1 < length drops a trailing name
        // that has no value, so ("a","1","b") sends only a=1. A null value is sent as an empty
        // field rather than being skipped.
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        Request request = new Request.Builder().url(Internet.CHAT_MAIN_IP + path).post(form.build()).build();
        // try-with-resources closes the response so the connection goes back to the pool. A
        // non-2xx status, a missing body and an IOException all produce null.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // string() reads the whole body into memory here, before the response is closed at the
            // end of the try block.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does the same as post and then parses the reply. A reply that is not a JSON object becomes
     * null, exactly like a network failure, so callers cannot tell the two apart.
     */
    private JSONObject postJson(String path, String... params) {
        String result = post(path, params);
        if (result == null) {
            return null;
        }
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 当前接待与排队的访客（同时申请分配）
    public JsonQueueData getCurrentVisitorQueueFromPhpServer(String userName, String passWord, String agentId, String serviceId) {
        // Needs a data object that holds a chatList array. If either is missing, the JSONException
        // yields null. A missing chatMode only gives an empty string.
        JSONObject root = postJson("/im/queue/current", "username", userName, "password", passWord,
                "agentId", agentId, "serviceId", serviceId);
        if (root == null) {
            return null;
        }
        try {
            JSONObject data = root.getJSONObject("data");
            JsonQueueData queueData = new JsonQueueData();
            queueData.setChatMode(data.optString("chatMode"));
            queueData.setChatList(data.getJSONArray("chatList"));
            return queueData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 排队人数与排队列表
    public GroupQueueList getGroupQueueList(String userName, String passWord, String agentId, String serviceId) {
        // queueCount is required, through getString. queueList may be absent or null; then an
        // empty array is stored, so callers can iterate without a null check.
        JSONObject root = postJson("/im/queue/group", "username", userName, "password", passWord,
                "agentId", agentId, "serviceId", serviceId);
        if (root == null) {
            return null;
        }
        try {
            JSONObject data = root.getJSONObject("data");
            GroupQueueList groupQueueList = new GroupQueueList();
            groupQueueList.setQueueCount(data.getString("queueCount"));
            groupQueueList.setQueueList(data.optJSONArray("queueList") == null ? new JSONArray() : data.getJSONArray("queueList"));
            return groupQueueList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getRobotMessageFromPhpServer2(Context context, String passWord, String robotChatId, String visitorJid) {
        // Returns the raw reply text unparsed. Unlike the other history calls, it sends no
        // username, agentId or serviceId fields.
        return post("/im/robot/history", "password", passWord, "robotChatId", robotChatId, "visitor", visitorJid);
    }

    // 某时间之后的房间消息
    public String getMoreHistoryChatMessageFromPhpServer2(String userName, String passWord, String agentId, String serviceId,
                                                          String roomJid, int page, long sinceTime) {
        // page and sinceTime are sent as decimal text. roomJid goes in the visitor field, the same
        // field the paged history uses.
        return post("/im/history/since", "username", userName, "password", passWord, "agentId", agentId,
                "serviceId", serviceId, "visitor", roomJid, "page", String.valueOf(page), "since", String.valueOf(sinceTime));
    }

    // 分页的历史消息
    public String getMoreHistoryChatMessageFromPhpServer(String userName, String passWord, String agentId, String serviceId,
                                                         String visitorJid, int page) {
        // Returns raw text for the caller to parse. It differs from the since variant only in
        // having no since field.
        return post("/im/history/page", "username", userName, "password", passWord, "agentId", agentId,
                "serviceId", serviceId, "visitor", visitorJid, "page", String.valueOf(page));
    }

    // 申请接待下一位排队访客
    public String requestStartService(String userName, String agentId, String serviceId) {
        // Sends no password, unlike most calls here. optString returns "" when the reply has no
        // status, so "" means a reply without a status and null means no usable reply.
        JSONObject root = postJson("/im/service/request", "username", userName, "agentId", agentId, "serviceId", serviceId);
        return root == null ? null : root.optString("status");
    }

    // 结束会话，返回"0"表示成功
    public String requestEndService(String visitorJid, String userName, String passWord, String agentId, String serviceId,
                                    String interfaceJid, String chatId) {
        JSONObject root = postJson("/im/service/end", "visitor", visitorJid, "username", userName, "password", passWord,
                "agentId", agentId, "serviceId", serviceId, "interfaceJid", interfaceJid, "chatId", chatId);
        // The null fallback keeps a missing status as null. A caller checking for "0" therefore
        // sees the same null as it would for a failed request.
        return root == null ? null : root.optString("status", null);
    }

    public JSONObject startService(String userName, String passWord, String agentId, String visitorJid, String interfaceJid,
                                   String chatId, String serviceId) {
        // Hands the whole parsed reply back, so the caller reads status and data itself; the
        // result is null on failure.
        return postJson("/im/service/start", "username", userName, "password", passWord, "agentId", agentId,
                "visitor", visitorJid, "interfaceJid", interfaceJid, "chatId", chatId, "serviceId", serviceId);
    }

    public JoinResponse joinService(String userName, String passWord, String agentId, String visitorJid, String interfaceJid,
                                    String chatId, String serviceId) {
        JSONObject root = postJson("/im/service/join", "username", userName, "password", passWord, "agentId", agentId,
                "visitor", visitorJid, "interfaceJid", interfaceJid, "chatId", chatId, "serviceId", serviceId);
        if (root == null) {
            return null;
        }
        // data is optional. Without it, canSendWelCome becomes "" and robotChatID becomes "0".
        // These are the same defaults used when the key is missing inside data, so "0" covers both
        // cases.
        JSONObject data = root.optJSONObject("data");
        JoinResponse response = new JoinResponse();
        response.setStatus(root.optString("status"));
        response.setCanSendWelCome(data == null ? "" : data.optString("canSendWelCome"));
        response.setRobotChatID(data == null ? "0" : data.optString("robotChatID", "0"));
        return response;
    }

    // 可转接的在线客服
    public ArrayList<TransferServiceInfo> getOnlineServiceFromPhpServer(String userName, String passWord, String agentId,
                                                                        String serviceId, String visitorJid) {
        JSONObject root = postJson("/im/transfer/services", "username", userName, "password", passWord,
                "agentId", agentId, "serviceId", serviceId, "visitor", visitorJid);
        if (root == null) {
            return null;
        }
        try {
            // data must be an array. A missing data key, or any entry without servicePpName, makes
            // the whole list null rather than skipping that entry.
            JSONArray data = root.getJSONArray("data");
            ArrayList<TransferServiceInfo> list = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                TransferServiceInfo info = new TransferServiceInfo();
                info.setServicePpName(object.getString("servicePpName"));
                info.setServiceRealName(object.optString("serviceRealName"));
                info.setServiceGroup(object.optString("serviceGroup"));
                info.setReceiveCount(object.optString("receiveCount"));
                // Defaults to "1" when absent, so an entry without the flag counts as
                // transferable. Only "1" or "true" enable transfer; any other text, such as "0" or
                // "false", disables it.
                String enable = object.optString("enableTransfer", "1");
                info.setEnableTransfer(enable.equals("1") || enable.equals("true"));
                list.add(info);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 申请转接，返回"1"表示转接中
    public String requestTransfer(String userName, String passWord, String agentId, String serviceId, String toServiceJid,
                                  String visitorJid, String remarks, String transferType) {
        JSONObject root = postJson("/im/transfer/request", "username", userName, "password", passWord,
                "agentId", agentId, "serviceId", serviceId, "toService", toServiceJid, "visitor", visitorJid,
                "remarks", remarks, "type", transferType);
        // As in requestEndService, a missing status stays null instead of becoming "".
        return root == null ? null : root.optString("status", null);
    }

    public ArrayList<QuickReplyItem> getQuickReplyFromPhpServer(String userName, String passWord, String agentId, String serviceId) {
        // Uses post rather than postJson because ImJsonManager parses the raw text itself.
        String result = post("/im/quickreply", "username", userName, "password", passWord,
                "agentId", agentId, "serviceId", serviceId);
        if (result == null) {
            return null;
        }
        return ImJsonManager.parseJsonToQuickReplyList(result);
    }

    // 系统通知列表，type: noread / read / all，时间为秒
    public NoticeData getNotificationFromPhpServer(String userName, String passWord, String agentId, String serviceId, String type,
                                                   String startTime, String endTime, String page, String count) {
        // Every paging and time argument is passed through as the string the caller gave.
        JSONObject root = postJson("/im/notice/list", "username", userName, "password", passWord, "agentId", agentId,
                "serviceId", serviceId, "type", type, "startTime", startTime, "endTime", endTime, "page", page, "count", count);
        if (root == null) {
            return null;
        }
        // Unlike the queue calls, a reply without data still yields a NoticeData with an empty
        // list. hasNext defaults to "0" and isRead per item to "0".
        NoticeData noticeData = new NoticeData();
        noticeData.setStatus(root.optString("status"));
        noticeData.setHasNext(root.optString("hasNext", "0"));
        ArrayList<NoticeItem> list = new ArrayList<>();
        JSONArray data = root.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                // Entries that are not JSON objects are skipped rather than failing the whole
                // list.
                JSONObject object = data.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                NoticeItem item = new NoticeItem();
                item.setNrId(object.optString("nrId"));
                item.setTitle(object.optString("title"));
                item.setContentType(object.optString("contentType"));
                item.setIsRead(object.optString("isRead", "0"));
                item.setTicketId(object.optString("ticketId"));
                item.setContentUrl(object.optString("contentUrl"));
                item.setPostDatetime(object.optString("postDatetime"));
                list.add(item);
            }
        }
        noticeData.setNoticeList(list);
        return noticeData;
    }

    public UnreadInfo getUnreadTotal(String userName, String passWord) {
        // Sends only username and password. noRead defaults to "0" when the reply lacks it.
        JSONObject root = postJson("/im/notice/unread", "username", userName, "password", passWord);
        if (root == null) {
            return null;
        }
        UnreadInfo unreadInfo = new UnreadInfo();
        unreadInfo.setNoRead(root.optString("noRead", "0"));
        return unreadInfo;
    }

    public void updateNoticeReadStatus(String userName, String passWord, String agentId, String serviceId, String noticeId) {
        // The reply is discarded, so the caller gets no indication whether the notice was marked
        // read.
        post("/im/notice/read", "username", userName, "password", passWord, "agentId", agentId,
                "serviceId", serviceId, "nrId", noticeId);
    }

    public void deleteNoticeItem(String userName, String passWord, String agentId, String serviceId, String noticeId) {
        // As with the read update, success or failure is not reported back.
        post("/im/notice/delete", "username", userName, "password", passWord, "agentId", agentId,
                "serviceId", serviceId, "nrId", noticeId);
    }

    // 各模块开启状态，每项一个键值表
    public ArrayList<Map<String, String>> getModuleStateFromPhpServer(String userName, String passWord, String agentId, String serviceId) {
        JSONObject root = postJson("/im/module/state", "username", userName, "password", passWord,
                "agentId", agentId, "serviceId", serviceId);
        if (root == null) {
            return null;
        }
        // Returns null when data is missing, whereas the notice and call lists fall back to an
        // empty list.
        JSONArray data = root.optJSONArray("data");
        if (data == null) {
            return null;
        }
        ArrayList<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            if (object == null) {
                continue;
            }
            Map<String, String> map = new HashMap<>();
            // Copies every key of the entry, with optString turning each value into text. For
            // example, {"id":3,"on":true} gives id="3" and on="true".
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            list.add(map);
        }
        return list;
    }

    // 呼叫中心最近的通话记录
    public CallListData getCallCache(String userName, String passWord, String agentId, String serviceId) {
        JSONObject root = postJson("/im/call/cache", "username", userName, "password", passWord,
                "agentId", agentId, "serviceId", serviceId);
        if (root == null) {
            return null;
        }
        CallListData callListData = new CallListData();
        // code defaults to -1 when the reply lacks a numeric code. The call list is empty rather
        // than null when data is absent.
        callListData.setCode(root.optInt("code", -1));
        ArrayList<CallCenterItem> list = new ArrayList<>();
        JSONArray data = root.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                CallCenterItem item = new CallCenterItem();
                item.setEventFlowState(object.optString("eventFlowState"));
                item.setCallDuration(object.optString("callDuration"));
                item.setDirection(object.optString("direction"));
                list.add(item);
            }
        }
        callListData.setCallList(list);
        return callListData;
    }

    /**
     * Downloads url into the external storage directory dir (for example "/bangya/im/audio") as
     * fileName and returns the local path, or null when the download fails.
     */
    public String downloadFileByUrl(String url, String dir, String fileName) {
        // dir is resolved under the external storage root. If the directory does not exist and
        // cannot be created, no request is made.
        File directory = new File(Environment.getExternalStorageDirectory(), dir);
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        File file = new File(directory, fileName);
        Request request = new Request.Builder().url(url).build();
        // A plain GET to the url exactly as given, sent on the shared client with the same
        // timeouts as the chat calls.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            InputStream is = response.body().byteStream();
            // Copies in 4096-byte chunks so a large file never sits whole in memory. An existing
            // file with the same name is overwritten.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // Deletes the partly written file so a failed download leaves no truncated file at
            // that path.
            file.delete();
            return null;
        }
    }

    /**
     * The size in bytes of the stored file fileName, asked of the file server with a HEAD
     * request; null when it is not there.
     */
    public String getFileInfoFromOss(Context context, String fileName) {
        // Asks OssManager's client for the public URL of fileName in the named bucket.
        String url = OssManager.getInstance(context).getOss().presignPublicObjectURL("bangwo8", fileName);
        // HEAD fetches only the headers, so the size is learned without downloading the file. A
        // missing object or any other non-2xx answer gives null.
        Request request = new Request.Builder().url(url).head().build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            // The header is returned as its raw text, for example "20480". A server that omits it
            // gives null.
            String length = response.header("Content-Length");
            return length == null ? null : length;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
