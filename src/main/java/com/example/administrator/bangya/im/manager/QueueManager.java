/*
 * Keeps the agent's view of visitor sessions in step with the server queue. It fetches the current
 * chat list, caches each visitor's details in Variable.visitorInfoMap, joins each visitor's XMPP
 * room with history since the last stored message time, and posts EventBus events so screens
 * update. initVisitorReceiveByQueueList joins every room, posts the group queue count, then ends
 * any locally open session missing from the server list. syncJoinRoomWhenStartMessageCome handles
 * one visitor, replaying any robot transcript before joining. Visitor jids are lowercased before
 * use as map and preference keys.
 */
package com.example.administrator.bangya.im.manager;

import android.content.Context;

import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.bean.GroupQueueList;
import com.example.administrator.bangya.im.bean.JoinResponse;
import com.example.administrator.bangya.im.bean.JsonQueueData;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.QueueActivityEvent;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.im.utils.UserSpUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueManager {

    private static QueueManager queueManager;

    private QueueManager(){}

    public static QueueManager getInstance(){
        if(queueManager == null){
            queueManager = new QueueManager();
        }
        return queueManager;
    }

    public void receiveByChatMode(Context context, JsonQueueData jsonQueueData,
                                  String userName, String passWord,
                                  String agentId, String serviceId) {

    }

    public void joinAllChatListVisitorRoom(final Context context, JSONArray chatListArray){
        int listCount = chatListArray.length();
        // An empty array returns before any caching or joining.
        if(listCount <= 0){
            return;
        }

        for (int i = 0; i < listCount; i++) {
            // The try sits inside the loop, so a JSONException in one entry skips only that entry.
            try {
                JSONObject object = (JSONObject) chatListArray.get(i);
                String roomJid = object.getString("roomJid");
                String nickName = "";

                if(object.has("nickName")){
                    nickName = object.getString("nickName");
                }

                String visitorJid = Bw8MessageManager.getFirstJidByStringFullJid(roomJid);
                String nickNameBy9SameChar = Bw8MessageManager.getNickNameByQueueInfo(nickName,visitorJid);
                String LowerVisitorJid = visitorJid.toLowerCase();

                // This caches the entry's details under the lowercased jid; a missing required key
                // throws here and skips the join for this entry.
                saveVisitorInfo(context, object, visitorJid, LowerVisitorJid,nickNameBy9SameChar);

                // The time is read under the lowercased jid followed by "time", for example
                // "abc@host" gives "abc@hosttime", and this path always passes "2" and true to the
                // join.
                long timeStamp = SpHelper.getInstance(context).getLastMessageFromSp(LowerVisitorJid+"time");
                ChatXmppManager.getInstance()
                        .joinRoomRequestHistorySinceLastMessageTime(LowerVisitorJid,
                                timeStamp,"2", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void receiveQueueListVisitor(Context context, String userName, String password,
                                         String agentId, int listCount, JSONArray chatListArray,
                                         String serviceID) {
        // For each entry, asks the server to start a service for the visitor and, only when that
        // reply has status "0", to join it; a successful join caches the welcome flag and the
        // robot chat id per lowercased jid.
        for(int i = 0; i< listCount; i++){
            try {
                JSONObject object = (JSONObject)chatListArray.get(i);
                String nickName = "";
                if(object.has("nickName")){
                    nickName = object.getString("nickName");
                }
                String roomJid = object.getString("roomJid");
                String visitorChatId = object.getString("chatId");
                String visitorJid = Bw8MessageManager.getFirstJidByStringFullJid(roomJid);
                Bw8MessageManager.getNickNameByQueueInfo(nickName,visitorJid);
                String LowerVisitorJid = visitorJid.toLowerCase();

                JSONObject startServiceState = RequestManager.getInstance()
                        .startService(userName,password,
                                agentId,visitorJid,visitorJid,
                                visitorChatId,serviceID);

                // A null reply returns from the whole method, leaving later entries unprocessed; a
                // JSONException breaks out of the loop with the same effect.
                if(startServiceState == null){
                    return;
                }

                if(startServiceState.optString("status").equals("0")){
                    JoinResponse response = RequestManager.getInstance()
                            .joinService(userName, password,
                                    agentId, visitorJid, visitorJid,
                                    visitorChatId, serviceID);

                    if(response == null){
                        return;
                    }

                    if(response.getStatus().equals("0")){
                        String canSayHi = response.getCanSendWelCome();
                        String robotChatId = response.getRobotChatID();
                        Variable.canSayHiMap.put(LowerVisitorJid,canSayHi);
                        Variable.robotChatIdMap.put(LowerVisitorJid,robotChatId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }

        }

    }

    public void syncJoinRoomWhenStartMessageCome(final Context context, String userName,
                                                 String passWord, String agentId,
                                                 String serviceId, String visitorJid) {
        // Fetches the full queue again from the server and searches it for the one visitor named
        // by visitorJid.
        JsonQueueData jsonQueueData = RequestManager.getInstance()
                .getCurrentVisitorQueueFromPhpServer(userName, passWord,
                        agentId, serviceId);
        if(jsonQueueData == null){
            return;
        }
        JSONArray chatListArray = jsonQueueData.getChatList();
        jsonQueueData.getChatMode();

        try {

            for (int i = 0; i < chatListArray.length(); i++) {
                JSONObject object = (JSONObject) chatListArray.get(i);
                String roomJid = object.getString("roomJid");
                String nickName = "";

                if(object.has("nickName")){
                    nickName = object.getString("nickName");
                }

                String currentVisitorJid = Bw8MessageManager.getFirstJidByStringFullJid(roomJid);
                String nickNameBy9SameChar = Bw8MessageManager.getNickNameByQueueInfo(nickName, currentVisitorJid);

                // The match is exact and case-sensitive against the jid derived from roomJid, and
                // the loop does not stop after a match, so a repeated entry is processed again.
                if (currentVisitorJid.equals(visitorJid)) {
                    String lowerCurrentVisitorJid = currentVisitorJid.toLowerCase();
                    saveVisitorInfo(context, object, currentVisitorJid, lowerCurrentVisitorJid, nickNameBy9SameChar);

                    // Uses the welcome flag cached by an earlier join, or "3" when none was cached
                    // for this visitor.
                    String canSayHi = Variable.canSayHiMap.get(lowerCurrentVisitorJid);
                    if(canSayHi == null){
                        canSayHi = "3";
                    }

                    // robotChatID is required on the matched entry; the value "0" skips the robot
                    // transcript.
                    String robotChatId = object.getString("robotChatID");
                    if(!robotChatId.equals("0")){
                        String transferServiceerJson = RequestManager.getInstance()
                                .getRobotMessageFromPhpServer2(context,passWord,
                                        robotChatId,lowerCurrentVisitorJid);
                        if(transferServiceerJson != null){
                            try {
                                JSONObject object1 = new JSONObject(transferServiceerJson);
                                object1.getString("status");
                                JSONArray dataArray = object1.getJSONArray("data");
                                // Each transcript line is replayed in array order through
                                // handleRobotMessage, which posts it to the screens and saves it.
                                for(int j = 0; j < dataArray.length(); j++){
                                    JSONObject messageObject = (JSONObject)dataArray.get(j);
                                    String sayer = messageObject.getString("sayer");
                                    String time = messageObject.getString("time");
                                    String content = messageObject.getString("content");
                                    handleRobotMessage(context,lowerCurrentVisitorJid,sayer,content,time);
                                }

                                // With an empty data array, get(-1) throws a JSONException that is
                                // caught below, so no marker message is saved.
                                JSONObject lastMessageObject = (JSONObject)dataArray.get(dataArray.length()-1);
                                String lastMessageTimeStr = lastMessageObject.getString("time");
                                long lastMessageTime = Bw8MessageManager.parseJsonMessageTime(lastMessageTimeStr);

                                ChatMessage recycleLoadMessage = new ChatMessage();
                                recycleLoadMessage.setLoginUserJid(Constant.USER_NAME);
                                recycleLoadMessage.setChatRoomJid(currentVisitorJid);
                                // The type-93 marker is timed 20 units after the last transcript
                                // line, for example 5000 becomes 5020, which stays later than that
                                // line even after the +10 shift handleRobotMessage gives robot
                                // lines.
                                recycleLoadMessage.setMessageTime(lastMessageTime+20);
                                recycleLoadMessage.setChatVisitorJid(currentVisitorJid);
                                recycleLoadMessage.setMessageType(93);
                                ImDbManager.getInstance(context)
                                        .saveChatMessageToDb(recycleLoadMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // When the queue screen is on top, the join is left to that screen through
                    // event 76 carrying the welcome flag. Otherwise the room is joined here with
                    // history since the stored time, passing false where
                    // joinAllChatListVisitorRoom passes true.
                    if(Variable.isQueueActivityTop){
                        QueueActivityEvent updateChatListEvent = new QueueActivityEvent();
                        updateChatListEvent.setSendWelCome(canSayHi);
                        updateChatListEvent.setEventType(76);
                        updateChatListEvent.setChatWithJid(lowerCurrentVisitorJid);
                        updateChatListEvent.setChatWithNickName(nickNameBy9SameChar);
                        EventBus.getDefault().post(updateChatListEvent);
                    }else {
                        long timeStamp = SpHelper.getInstance(context).getLastMessageFromSp(lowerCurrentVisitorJid+"time");
                        ChatXmppManager.getInstance()
                                .joinRoomRequestHistorySinceLastMessageTime(lowerCurrentVisitorJid,timeStamp,canSayHi,false);
                    }

                    // Event 6 is posted for every matching entry, whichever branch ran above.
                    MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                    messageFragmentEvent.setEventType(6);
                    EventBus.getDefault().post(messageFragmentEvent);
                }
            }
        } catch (JSONException e) {
            // A JSONException in the outer loop abandons all remaining entries.
            e.printStackTrace();
        }
    }

    private void handleRobotMessage(Context context, String lowerCurrentVisitorJid,
                                    String sayer, final String content, String time) {

        // Turns one transcript line into a chat-list item and a chat message, both marked as
        // history. It posts each to its screen, then saves both to the database.
        long messageTimeLong = Bw8MessageManager.parseJsonMessageTime(time);
        // formatHyperlink simplifies the content once, and the result is used for both the list
        // preview and the message body.
        final String finalContent = formatHyperlink(content);

        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setListItemJid(lowerCurrentVisitorJid);
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        chatListItem.setChatType(23);
        chatListItem.setListItemName(sayer);
        chatListItem.setIsFinish(19);
        chatListItem.setHistoryMessage(true);
        chatListItem.setCountUnread(false);
        chatListItem.setChatMessage(finalContent);

        final ChatMessage messageToChatActivity = new ChatMessage();
        messageToChatActivity.setLoginUserJid(Constant.USER_NAME);
        messageToChatActivity.setChatRoomJid(lowerCurrentVisitorJid);
        messageToChatActivity.setFileLoadState(9);
        messageToChatActivity.setHistoryMessage(true);
        messageToChatActivity.setMessage(finalContent);

        // The speaker prefix chooses the message kind. "kf_" marks a service-side speaker whose id
        // is also used as its name, "机器人" marks the robot with a fixed display name, and any other
        // speaker is stored as the visitor.
        if(sayer.startsWith("kf_")){
            messageToChatActivity.setChatServiceJid(sayer);
            messageToChatActivity.setChatServiceName(sayer);
            messageToChatActivity.setMessageType(58);
        }else if(sayer.startsWith("机器人")){
            // Robot lines are moved 10 units later, for example 1000 becomes 1010, and the list
            // item receives the same shifted time.
            messageTimeLong = messageTimeLong+10;
            messageToChatActivity.setChatServiceName("机器人小8");
            messageToChatActivity.setMessageType(141);
        }else {
            messageToChatActivity.setChatVisitorName(sayer);
            messageToChatActivity.setChatVisitorJid(lowerCurrentVisitorJid);
            messageToChatActivity.setMessageType(142);
        }

        chatListItem.setMessageTime(messageTimeLong);
        messageToChatActivity.setMessageTime(messageTimeLong);

        // The list and chat screens are notified first, and both records are saved to the database
        // afterwards.
        MessageFragmentEvent updateChatListEvent = new MessageFragmentEvent();
        updateChatListEvent.setEventType(10);
        updateChatListEvent.setChatListItem(chatListItem);
        EventBus.getDefault().post(updateChatListEvent);

        ChatActivityEvent receiveMessageEvent = new ChatActivityEvent();
        receiveMessageEvent.setEventType(1);
        receiveMessageEvent.setChatMessage(messageToChatActivity);

        EventBus.getDefault().post(receiveMessageEvent);

        ImDbManager.getInstance(context)
                .saveChatMessageToDb(messageToChatActivity);

        ImDbManager.getInstance(context)
                .saveChatListToDb(chatListItem);
    }

    public void initVisitorReceiveByQueueList(Context context, String userName, String passWord, String agentId, String serviceId) {
        JsonQueueData jsonQueueData = RequestManager.getInstance()
                .getCurrentVisitorQueueFromPhpServer(userName,passWord,agentId,serviceId);
        if(jsonQueueData == null){
            return;
        }

        JSONArray chatListArray = jsonQueueData.getChatList();
        // This also fills visitorInfoMap for every entry before the count and end-session steps
        // below.
        QueueManager.getInstance().joinAllChatListVisitorRoom(context,chatListArray);

        // The group count is requested with the Constant credentials rather than this method's
        // parameters.
        GroupQueueList groupQueueList = RequestManager.getInstance()
                .getGroupQueueList(Constant.USER_NAME,Constant.PASS_WORD,
                        Constant.AGENT_ID,Constant.SERVICE_ID);
        // A null group list returns early, so the end-session reconciliation below is skipped as
        // well.
        if(groupQueueList == null){
            return;
        }

        MessageFragmentEvent event = new MessageFragmentEvent();
        event.setEventType(3);
        event.setGroupQueuCount(groupQueueList.getQueueCount());
        EventBus.getDefault().post(event);

        // Compares the sessions the database still holds as open for the stored user name with the
        // chat list just fetched.
        notifyUiEndSessionIfEndSessionByOtherClientWhenOffline(context,
                ImDbManager.getInstance(context)
                        .getNotEndSessionChatListFromDb(UserSpUtil.getInstance(context).getUserName()),chatListArray);

    }

    private void notifyUiEndSessionIfEndSessionByOtherClientWhenOffline(Context context,
                                                                        ArrayList<String> chatListJids,
                                                                        JSONArray currentQueueChatList) {
        // Each locally open session missing from the server list is ended in the UI, marked
        // "leavedRoom" in isJoinedRoomMap, and recorded as an end message and a finished list
        // item. An empty input list does nothing.
        for(String chatListItemJid : chatListJids){
            boolean isInQueue = Bw8MessageManager.isChatListContainsNotEndRoom(chatListItemJid,currentQueueChatList);
            if(!isInQueue){
                // The message and the list item share one timestamp, so both show the same end
                // time.
                long currentTime = System.currentTimeMillis();
                MessageFragmentEvent event = new MessageFragmentEvent();
                event.setEventType(11);
                event.setEndSessionType(130);
                event.setChatWithJid(chatListItemJid);
                EventBus.getDefault().post(event);

                ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                chatActivityEvent.setEventType(7);
                EventBus.getDefault().post(chatActivityEvent);
                Variable.isJoinedRoomMap.put(chatListItemJid,"leavedRoom");

                ChatMessage endSessionMessage = new ChatMessage();
                endSessionMessage.setLoginUserJid(Constant.USER_NAME);
                endSessionMessage.setChatRoomJid(chatListItemJid);
                endSessionMessage.setMessageTime(currentTime);
                endSessionMessage.setMessageType(66);

                ChatListItem endSessionItem = new ChatListItem();
                endSessionItem.setLoginUserJid(Constant.USER_NAME);
                endSessionItem.setListItemJid(chatListItemJid);
                endSessionItem.setListItemName(chatListItemJid);
                endSessionItem.setChatMessage("bw8_会话结束");
                endSessionItem.setChatType(23);
                endSessionItem.setMessageTime(currentTime);
                endSessionItem.setIsFinish(18);

                ImDbManager.getInstance(context)
                        .saveChatMessageToDb(endSessionMessage);
                ImDbManager.getInstance(context)
                        .saveChatListToDb(endSessionItem);
            }

        }
    }

    /**
     * Strips simple HTML wrappers from robot content. Content containing "<ol" only has "li"
     * tags replaced with "p" tags.
     */
    private String formatHyperlink(String content) {
        // Content not starting with "<" is returned unchanged. Otherwise the checks run in order
        // on the updated string. For example, "<p>hi</p>" loses its first 3 and last 4 characters
        // to become "hi", and "<p><br/>hi</p>" becomes "<br/>hi" and then "hi". "<p>hi<br/></p>"
        // becomes "hi<br/>", whose last 5 characters are then cut to leave "hi".
        String finalContent = content;

        if(content.startsWith("<")){
            if(content.contains("<ol")){
                finalContent = finalContent.replace("<li","<p").replace("</li","</p");
            }else {
                if(finalContent.startsWith("<p")){
                    finalContent = finalContent.substring(3,finalContent.length()-4);
                }

                if(finalContent.startsWith("<br")){
                    finalContent = finalContent.substring(5,finalContent.length());
                }

                if(finalContent.endsWith("br/>")){
                    finalContent = finalContent.substring(0,finalContent.length() - 5);
                }
            }

        }

        return finalContent;
    }

    /**
     * Copies one queue entry into a VisitorInfo and stores it in Variable.visitorInfoMap under the
     * lowercased jid, replacing any earlier entry. Every key read here is required: a missing one
     * throws a JSONException to the caller before anything is stored.
     */
    public void saveVisitorInfo(Context context, JSONObject object, String visitorJid,
                                String LowerVisitorJid, String nickNameBy9SameChar) throws JSONException {
        VisitorInfo visitorInfo = new VisitorInfo();
        String visitorChatId = object.getString("chatId");

        object.getString("jid");
        String visitorIpAddress = object.getString("ipInfo");
        String unReadCloud = object.getString("unread");

        String enqueueTime = object.getString("enqueueTime");
        String customerInfo = object.getString("customerInfo");
        String robotChatId = object.getString("robotChatID");
        String transferServicerStatus = object.getString("tranStatus");
        String transferServicer = object.getString("transferServicer");
        String visitorEvaluateStatus = object.getString("evaluateStatus");
        String groupId = object.getString("groupID");

        // unread is parsed leniently: "5" gives 5, while "" or a non-number leaves 0.
        int unReadCount = 0;

        if(!unReadCloud.equals("")){
            try {
                unReadCount = Integer.parseInt(unReadCloud);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        visitorInfo.setNickName(nickNameBy9SameChar);
        visitorInfo.setChatId(visitorChatId);
        // The interface jid keeps its original case, while the room jid and the visitor jid are
        // both set to the lowercased form.
        visitorInfo.setInterfaceJid(visitorJid);
        visitorInfo.setRoomJid(LowerVisitorJid);
        visitorInfo.setVisitorJid(LowerVisitorJid);
        visitorInfo.setEnqueueTime(enqueueTime);
        visitorInfo.setIpInfo(visitorIpAddress);
        visitorInfo.setUnread(unReadCount);
        visitorInfo.setCustomerInfo(customerInfo);
        visitorInfo.setEvaluateStatus(visitorEvaluateStatus);
        visitorInfo.setTransferServicer(transferServicer);
        visitorInfo.setRobotChatID(robotChatId);
        visitorInfo.setGroupID(groupId);
        visitorInfo.setTranStatus(transferServicerStatus);

        Variable.visitorInfoMap.put(LowerVisitorJid,visitorInfo);
    }
}
