/*
 * Converts server JSON into list beans for the visitor queue, the active chat list and the quick
 * replies. Each method walks a JSONArray in order, reads fixed keys from each object and copies
 * them into a new bean, so list order matches array order. The two list parsers stop at the first
 * JSONException and return whatever was parsed before it. The quick-reply parser returns null on
 * any parse error.
 */
package com.example.administrator.bangya.im.manager;

import com.example.administrator.bangya.im.bean.QuickReplyItem;
import com.example.administrator.bangya.im.bean.VisitorChatListItem;
import com.example.administrator.bangya.im.bean.VisitorQueueListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImJsonManager {

    public static ArrayList<VisitorQueueListItem> getQueueListByJsonArray(JSONArray jsonArray){
        ArrayList<VisitorQueueListItem> queueList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                VisitorQueueListItem visitorInfo = new VisitorQueueListItem();
                // Every element must be a JSONObject; any other element type fails this cast with
                // a ClassCastException, which the JSONException handler does not catch.
                JSONObject object = (JSONObject) jsonArray.get(i);
                // getString throws JSONException when a key is absent, so every key here except
                // nickName is required, and a missing one ends the loop.
                String jid = object.getString("jid");
                String roomJid = object.getString("roomJid");
                String chatId = object.getString("chatID");
                String unread = object.getString("unread");
                String ipInfo = object.getString("ipInfo");
                String enqueueTime = object.getString("enqueueTime");
                String groupId = object.getString("groupID");
                String nickName = "";
                // nickName is optional in queue entries and falls back to an empty string before
                // the display name is resolved.
                if(object.has("nickName")){
                    nickName = object.getString("nickName");
                }
                String visitorJid = Bw8MessageManager.getFirstJidByStringFullJid(roomJid);
                long enqueueTimeLong = UiManager.parseEnqueueTime(enqueueTime);
                String showNickName = Bw8MessageManager.getNickNameByQueueInfo(nickName,visitorJid);

                // Keeps only the part before the first "@": for example, "abc@host/res" becomes
                // "abc", and a jid without "@" is kept whole.
                visitorInfo.setJid(jid.split("@")[0]);
                visitorInfo.setRoomJid(roomJid);
                visitorInfo.setChatId(chatId);
                visitorInfo.setUnreadCloud(unread);
                // enqueueTime is stored as a parsed long here, whereas the chat-list parser below
                // keeps it as a string.
                visitorInfo.setEnqueueTime(enqueueTimeLong);
                visitorInfo.setIpInfo(ipInfo);
                visitorInfo.setGroupId(groupId);
                visitorInfo.setChatWithNickName(showNickName);

                queueList.add(visitorInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return queueList;
    }

    public static ArrayList<VisitorChatListItem> getChatListByJsonArray(JSONArray jsonArray){
        ArrayList<VisitorChatListItem> chatList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                VisitorChatListItem chatListItem = new VisitorChatListItem();
                JSONObject object = (JSONObject) jsonArray.get(i);
                String jid = object.getString("jid");
                String roomJid = object.getString("roomJid");
                // This parser reads the key "chatId" with this casing, and nickName is required
                // here rather than optional.
                String chatID = object.getString("chatId");
                String unread = object.getString("unread");
                String chatIp = object.getString("ipInfo");
                String nickName = object.getString("nickName");
                // The enqueueTime field becomes the item's last-message time and is stored
                // unparsed.
                String lastMessageTime = object.getString("enqueueTime");

                chatListItem.setJid(jid.split("@")[0]);
                chatListItem.setRoomJid(roomJid);
                chatListItem.setChatId(chatID);
                chatListItem.setUnreadCloud(unread);
                chatListItem.setEnqueueTime(lastMessageTime);
                chatListItem.setIpInfo(chatIp);
                chatListItem.setChatWithNickName(nickName);
                chatList.add(chatListItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatList;
    }

    public static ArrayList<QuickReplyItem> parseJsonToQuickReplyList(String jsonData){
        ArrayList<QuickReplyItem> itemList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Expects a top-level "data" object holding a "chatReplyInfo" array; if either level
            // is missing, the method returns null rather than an empty list.
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray chatReplyInfo = data.getJSONArray("chatReplyInfo");
            for (int i = 0; i < chatReplyInfo.length(); i++) {
                JSONObject dataItem = (JSONObject) chatReplyInfo.get(i);
                String replyContent = dataItem.getString("replyContent");
                itemList.add(new QuickReplyItem(replyContent));
            }
            // An empty chatReplyInfo array returns an empty list, so callers can tell "no replies"
            // apart from a parse failure, which returns null.
            return itemList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
