/*
 * Turns incoming XMPP stanzas into stored chat records, EventBus events and notifications for the
 * logged-in agent. processStanza routes each stanza by kind. Group messages with a body go to
 * handleChatMessage or handleMultiChatMessageMe, which classify the body by its first matching
 * media element, download or describe the media, post events and save a ChatMessage and a
 * ChatListItem. Body-less and bw8adminwork messages go to handleBw8Message, which acts on the JSON
 * "operation" inside GNCustField1. Presences update the online state. The listener keeps its own
 * nickname and per-room time caches and also reads and writes shared state in Variable, Constant
 * and SpHelper.
 */
package com.example.administrator.bangya.im.callback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.ChatActivity;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.bean.GroupQueueList;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.SearchActivityEvent;
import com.example.administrator.bangya.im.bean.TransferActivityEvent;
import com.example.administrator.bangya.im.bean.TransferInfo;
import com.example.administrator.bangya.im.bean.VCardInfo;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.FilePath;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.Bw8MessageManager;
import com.example.administrator.bangya.im.manager.ByNotificationManager;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.ImDbManager;
import com.example.administrator.bangya.im.manager.QueueManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.im.utils.SpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jxmpp.jid.Jid;

/**
 * Each stanza passes through processStanza, and every download and request the helpers make runs
 * inside that call. Processing one stanza therefore blocks until its network work returns.
 */
public class XmppMessageListener implements StanzaListener {
    /**
     * Used for the database, preferences, notifications, image compression and the launch intent,
     * and held for the listener's whole lifetime.
     */
    private Context context;
    /**
     * Latest message time seen by the two message handlers, shared across all rooms. A live
     * message sets it to the current time; a history message raises it only when newer.
     * handleMultiChatMessageMe saves this value to preferences.
     */
    private long roomLastMessageTime = 1000;
    //缓存vCard中的昵称，避免重复请求
    private HashMap<String, String> nickNameMap = new HashMap<>();
    // Latest message time per room, saved by handleChatMessage under roomFirstJid + "time".
    private HashMap<String, Long> roomLastTimeMap = new HashMap<>();


    public XmppMessageListener(Context context) {
        this.context = context;
    }

    /**
     * Only Message and Presence stanzas are acted on; an IQ is cast and then dropped.
     */
    @Override
    public void processStanza(Stanza packet) {
        if (packet instanceof Message) {
            Message message = (Message) packet;

            //获得消息的类型
            Message.Type type = message.getType();
            // The full sender JID is kept because both the room part and the resource part are
            // split out of it later.
            Jid fromUserJid = message.getFrom();
            //获得消息的内容
            String body = message.getBody();

            // The whole stanza as XML is needed because the body alone lacks the extension
            // elements read later: the history marker, the archived id and GNCustField1.
            String messageAllContent = message.toXML("jabber:client").toString();
            System.out.println("CHAT-" + messageAllContent);


            // The room part of the sender. For a chat-type message it must start with
            // "bw8adminwork" to be handled at all.
            String roomFirstJid = Bw8MessageManager.getFromFirstJidByFromJid(fromUserJid);
            // A nonzero return marks a history message and is used as its timestamp. Zero marks a
            // live message, which later gets the current time instead.
            long roomLastMessageTime = Bw8MessageManager.isHistoryMessage(messageAllContent);


            // A one-to-one chat message is handled only when it comes from a bw8adminwork sender;
            // every other chat message is ignored.
            if (type == Message.Type.chat) {
                //完整的消息是messageAllContent
                if (roomFirstJid.startsWith("bw8adminwork")) {
                    handleBw8AdminMessage(messageAllContent, fromUserJid);
                }
            } else if (type == Message.Type.groupchat) {
                // A group message without a body carries only control data. History replays of
                // such messages are skipped, so old end or transfer notices are not acted on a
                // second time.
                if (body == null || body.equals("")) {
                    if (roomLastMessageTime == 0) {
                        //不是历史消息
                        handleBw8RoomEndMessage(messageAllContent, fromUserJid);
                    }

                } else {
                    //先判断是否是历史消息
                    if (roomLastMessageTime != 0) {
                        //是历史消息
                        handleMultiChatMessage(fromUserJid, body, roomLastMessageTime, messageAllContent);
                    } else {
                        //非历史消息，判断是否是自己android发送的消息
                        boolean isAndroidSendMessage = Bw8MessageManager.isAndroidSendMessage(messageAllContent);

                        //不是自己发送的消息
                        if (!isAndroidSendMessage) {
                            // Live messages from others and all history messages share
                            // handleMultiChatMessage. Only a live message that Bw8MessageManager
                            // recognizes as sent from this Android client takes the separate path
                            // below.
                            handleMultiChatMessage(fromUserJid, body, roomLastMessageTime, messageAllContent);
                        } else {
                            //真是我自己发的消息
                            handleMultiChatMessageMe(fromUserJid, body, roomLastMessageTime, messageAllContent);
                        }

                    }
                }

            } else if (type == Message.Type.error) {
                System.out.println("Message.Type.error");
            }


        } else if (packet instanceof Presence) {
            Presence presence = (Presence) packet;

            //带有delay节点的是离线时产生的状态
            String presenceAllContent = presence.toXML("jabber:client").toString();
            // Presences produced while offline carry a delay element. Skipping stanzas where Jsoup
            // finds one keeps replayed presences from changing the current state.
            Document doc = Jsoup.parse(presenceAllContent);
            Elements elements = doc.select("delay");

            //不是离线消息
            if (elements.isEmpty()) {
                // Only presences without a delay element reach the online-state update.
                updateOnlineState(presence);
            }


        } else if (packet instanceof IQ) {
            IQ iq = (IQ) packet;
        }

    }


    /**
     * 处理登录用户在线状态变化
     * <p>
     * status中是URL编码的json，例如：
     * {"machineid":"...","status":{"im":2,"call":2,"mobile":0}}
     */
    private void updateOnlineState(Presence presence) {

        // Only available presences are read. Unavailable ones just print an empty line, and other
        // types do nothing.
        Presence.Type presenceType = presence.getType();
        if (presenceType == Presence.Type.available) {
            Jid fromJid = presence.getFrom();

            // Both parts are needed: the room part must equal the logged-in user and the resource
            // decides which session sent it.
            final String roomFirstJIdByFromJid = Bw8MessageManager.getFromFirstJidByFromJid(fromJid);
            final String roomResource = Bw8MessageManager.getRoomResourceByFromJid(fromJid);
            //  登陆用户的在线状态变化
            String statusXml = presence.getStatus();

            // Only the logged-in user's own presences count, and only those from resources other
            // than "Mobile". The state therefore follows the user's other sessions rather than
            // this client's own.
            if (roomFirstJIdByFromJid.equals(Constant.USER_NAME) && !roomResource.equals("Mobile")) {
                // A presence without status text changes nothing.
                if (statusXml != null) {
                    String statusJson = null;


                    try {
                        // The status text is URL-encoded JSON and must be decoded before parsing.
                        // UTF-8 is always supported by the Java platform, so this catch does not
                        // fire for that charset.
                        statusJson = URLDecoder.decode(statusXml, "UTF-8");
                        System.out.println("Presence " + statusJson);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                    try {
                        // A missing "status" object or "im" field throws JSONException, which is
                        // caught below, so no event is posted for that presence.
                        JSONObject object = new JSONObject(statusJson);
                        JSONObject statusJsonObject = (JSONObject) object.get("status");
                        // For the javadoc's example, {"status":{"im":2,...}} yields onlineState 2,
                        // which is passed on unchanged.
                        int onlineState = statusJsonObject.getInt("im");


                        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                        //在线状态变化
                        messageFragmentEvent.setEventType(25);
                        messageFragmentEvent.setOnlineState(onlineState);
                        // The message fragment receives event type 25 with the new state; the
                        // listener keeps no copy of it.
                        EventBus.getDefault().post(messageFragmentEvent);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }


            }


        } else if (presenceType == Presence.Type.unavailable) {
            System.out.println();
        }
    }


    /**
     * 处理群聊消息，包括历史消息
     */
    private void handleMultiChatMessage(Jid fromUserJid, String body, long roomLastMessageTime, String messageAllContent) {

        // History messages and live messages from others are stored with chat type 23.
        // handleChatMessage copies that type into the list item and into the notification intent.
        handleChatMessage(fromUserJid, body, 23, roomLastMessageTime, messageAllContent);
    }

    /**
     * 处理自己发来的群聊消息
     */
    private void handleMultiChatMessageMe(Jid fromUserJid, String body, long roomLastMessageTime, String messageAllContent) {
        //获得房间的发信息的jid
        String roomFirstJid = Bw8MessageManager.getFromFirstJidByFromJid(fromUserJid);
        //获得房间的资源名，判断是否是客服还是客人
        String fromJidSecondJid = Bw8MessageManager.getRoomResourceByFromJid(fromUserJid);

        // Read once, so the stored time and any file names generated from it for this message
        // agree.
        long messageTime = System.currentTimeMillis();

        /**
         *
         * 获得房间的用户名
         */
        VisitorInfo visitorInfo = Variable.visitorInfoMap.get(roomFirstJid);
        // Without a VisitorInfo entry for the room, the raw room JID is shown as the name.
        String visitorNickName;
        if (visitorInfo == null) {
            visitorNickName = roomFirstJid;
        } else {
            visitorNickName = visitorInfo.getNickName();
        }


        System.out.println("getNickName " + visitorNickName);


        // The list item and the message are filled side by side. Only the list item carries the
        // unread flag and the preview text; only the message carries the media details.
        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        chatListItem.setChatType(23);
        chatListItem.setListItemJid(roomFirstJid);
        chatListItem.setListItemName(visitorNickName);
        // isFinish 19 is written for every incoming message, while notifyEndSession writes 18 for
        // ended sessions.
        chatListItem.setIsFinish(19);

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(roomFirstJid);
        // Default load state; the video and file branches replace it with their own values.
        chatMessage.setFileLoadState(9);

        //历史消息带有archived节点，其id作为消息id
        Document doc = Jsoup.parse(messageAllContent);
        Elements elements = doc.select("archived");
        if (!elements.isEmpty()) {
            // Elements.attr returns the id of the first archived element that has one. A
            // non-numeric id throws NumberFormatException, which processStanza does not catch.
            long messageId = Long.parseLong(elements.attr("id"));

            // A history message already stored under the same archived id is dropped here, so the
            // same archived message is stored only once. handleChatMessage makes no such check.
            boolean whether_exists = ImDbManager.getInstance(MyApplication.getContext()).whether_exists(messageId);

            if(whether_exists){
                return;
            }

            chatMessage.setMessageId(messageId);
        }


        /**
         * 设置未读标志
         */
        if (roomFirstJid.equals(Variable.currentChatUser)) {
            // The room currently open in the chat page does not count as unread; every other room
            // does.
            chatListItem.setCountUnread(false);
        } else {
            chatListItem.setCountUnread(true);
        }


        //来自客人的消息
        if (fromJidSecondJid.equals(roomFirstJid)) {
            //客人用户名
            chatMessage.setChatVisitorJid(fromJidSecondJid);
            // The sender counts as the visitor when the room resource equals the room JID. Any
            // other resource is treated as an agent, and the resource itself is used as that
            // agent's name.
            chatMessage.setChatVisitorName(visitorNickName);

        } else {
            //客服发来的消息
            chatMessage.setChatServiceJid(fromJidSecondJid);
            chatMessage.setChatServiceName(fromJidSecondJid);
        }


        // Example: a history message at 5000, with the field at 1000, raises the field to 5000. A
        // later history message at 3000 leaves the field at 5000 but is still stored with 3000.
        if (roomLastMessageTime != 0) {
            if (roomLastMessageTime > this.roomLastMessageTime) {
                this.roomLastMessageTime = roomLastMessageTime;
            }
            //是历史消息
            chatListItem.setMessageTime(roomLastMessageTime);
            chatListItem.setHistoryMessage(true);


            chatMessage.setMessageTime(roomLastMessageTime);
            chatMessage.setHistoryMessage(true);

        } else {
            //不是历史消息
            this.roomLastMessageTime = messageTime;


            // A live message gets the current time on both records, and the field is overwritten
            // with that time unconditionally.
            chatListItem.setMessageTime(messageTime);
            chatListItem.setHistoryMessage(false);


            chatMessage.setMessageTime(messageTime);
            chatMessage.setHistoryMessage(false);

        }

        // The body is parsed as HTML so that media tags inside it can be found; plain text simply
        // yields no elements.
        Document document = Jsoup.parse(body);
        Element audioElement = document.select("audio").first();
        Element imgElement = document.select("img").first();
        Element fileElement = document.select("file").first();

        //为微信添加的类型
        Element wximgElement = document.select("wximg").first();
        Element wxvoiceElement = document.select("wxvoice").first();
        Element wxvideoElement = document.select("wxvideo").first();

        // The branches test these elements in a fixed order: audio, wxvoice, img, video, wxvideo,
        // file, wximg, then text. Only the first one found is used, so a body holding both an img
        // and a file element is stored as an image.
        Element videoElement = document.select("video").first();


        //音频文件
        if (audioElement != null) {
            String audioUrl = audioElement.attr("src");
            final String audioFilename = UiManager.splitFileNameByFilePath(audioUrl);
            // Returns the local path or null, and completes before the next step because the
            // duration is read from the saved file.
            final String audioFilepath = RequestManager.getInstance().downloadFileByUrl(audioUrl, "/bangya/im/audio", audioFilename);


            //下载失败
            if (audioFilepath == null) {
                // A failed download drops the whole message: nothing is posted, and no record or
                // time is saved.
                return;
            }


            int audioDuration = UiManager.getVoiceTime(audioFilepath);

            chatMessage.setAudioDuration(audioDuration);
            chatMessage.setFilepath(audioFilepath);
            if (fromJidSecondJid.equals(roomFirstJid)) {
                // The type code depends only on whether the visitor or an agent sent the message;
                // the same pairing recurs in every branch below.
                chatMessage.setMessageType(53);
            } else {
                chatMessage.setMessageType(56);
            }

            // Each new voice message starts with read state 15.
            chatMessage.setAudioReadState(15);
            chatListItem.setChatMessage("bw8_语音" + "_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.yuyin));


        }
        //微信语音文件
        else if (wxvoiceElement != null) {
            // For wxvoice the URL is the element's text, not a src attribute.
            String audioUrl = wxvoiceElement.text();
            // The file name comes from the message time rather than from the URL. For example,
            // time 1234 gives "wx1234.amr".
            String audioFilename = "wx" + messageTime + ".amr";
            String audioFilepath = RequestManager.getInstance().downloadFileByUrl(audioUrl, "/bangya/im/audio", audioFilename);

            //下载失败
            if (audioFilepath == null) {
                return;
            }

            int audioDuration = UiManager.getVoiceTime(audioFilepath);

            chatMessage.setAudioDuration(audioDuration);
            chatMessage.setFilepath(audioFilepath);
            if (fromJidSecondJid.equals(roomFirstJid)) {
                chatMessage.setMessageType(53);
            } else {
                chatMessage.setMessageType(56);
            }

            chatMessage.setAudioReadState(15);
            chatListItem.setChatMessage("bw8_语音" + "_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.yuyin));


        }


        //图片类型
        else if (imgElement != null) {
            // The image name is split from the src URL and reused for both the download and the
            // compressed copy.
            String imgUrl = imgElement.attr("src");
            final String imgFileName = UiManager.splitFileNameByFilePath(imgUrl);
            final String imgFilePath = RequestManager.getInstance().downloadFileByUrl(imgUrl, "/bangya/im/image", imgFileName);


            //下载失败
            if (imgFilePath == null) {
                return;
            }
            // Image details are read into chatMessage from the downloaded file before compression,
            // which may delete that file.
            UiManager.decodeImageByPath(context, imgFilePath, chatMessage);

            // GIFs keep the downloaded file and skip compression. Other images are re-encoded and
            // the original is removed.
            if (imgFileName.endsWith(".gif")) {
                chatMessage.setFilepath(imgFilePath);
            } else {
                String path = UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH);
                String fileNameLargeDir = "large" + imgFileName;
                // The copy is named "large" plus the original name, so "a.png" becomes
                // "largea.png". It is written into the directory from
                // createBangyaCompressImageDirectory, and compressImage gets the fixed arguments
                // 816, 612 and 60.
                String result = UiManager.compressImage(context, imgFilePath, path, fileNameLargeDir, 816, 612, 60);

                /**
                 * 此时可能result也会为空,没关系，显示的时候，会显示默认加载中的图片
                 */
                chatMessage.setFilepath(result);

                /**
                 * 删掉原文件
                 */
                UiManager.deleteFile(imgFilePath);

            }


            // Only the sender side picks between the two image codes; GIF and compressed images
            // share them.
            if (fromJidSecondJid.equals(roomFirstJid)) {
                chatMessage.setMessageType(54);
            } else {
                chatMessage.setMessageType(57);
            }
            chatListItem.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.tupianim));

        } else if (videoElement != null) {
            // Videos are not downloaded. Only the first frame is fetched to make a thumbnail, and
            // the URL is stored on the message.
            String videoUrl = videoElement.attr("src");
            // The thumbnail is named after the current millisecond; for example, 1234 gives
            // "1234.jpg".
            String videoFileName = System.currentTimeMillis() + ".jpg";
            Bitmap bitmap = UiManager.getFirstFrameForInternetVideo(videoUrl);
            String videoThumbSaveDir = ImageUtil.saveBitmap2file(bitmap, videoFileName);


            // The thumbnail, not the video, supplies the image details decoded into chatMessage.
            UiManager.decodeImageByPath(context, videoThumbSaveDir, chatMessage);


            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            // Load state 150, with placeholder size and name "0", is set only for video messages.
            // The stored download URL is the only reference to the video itself.
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(videoThumbSaveDir);
            chatMessage.setDownloadurl(videoUrl);

            if (fromJidSecondJid.equals(roomFirstJid)) {
                chatMessage.setMessageType(101);
            } else {
                chatMessage.setMessageType(100);
            }
            chatListItem.setChatMessage("bw8_视频_gw");


        }
        //微信视频类型
        else if (wxvideoElement != null) {
            // Handled like the video branch, except that the URL comes from the element text.
            String videoUrl = wxvideoElement.text();
            String videoFileName = System.currentTimeMillis() + ".jpg";
            Bitmap bitmap = UiManager.getFirstFrameForInternetVideo(videoUrl);
            String videoThumbSaveDir = ImageUtil.saveBitmap2file(bitmap, videoFileName);


            UiManager.decodeImageByPath(context, videoThumbSaveDir, chatMessage);


            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(videoThumbSaveDir);
            chatMessage.setDownloadurl(videoUrl);

            if (fromJidSecondJid.equals(roomFirstJid)) {
                chatMessage.setMessageType(101);
            } else {
                chatMessage.setMessageType(100);
            }
            chatListItem.setChatMessage("bw8_视频_gw");


        }
        //文件类型
        else if (fileElement != null) {
            // Files are not downloaded here; only their size is looked up by name through
            // getFileInfoFromOss.
            String downloadUrl = fileElement.attr("src");
            final String fileName = UiManager.splitFileNameByFilePath(downloadUrl);
            final String size = RequestManager.getInstance().getFileInfoFromOss(context, fileName);

            //获取文件信息失败
            if (size == null) {
                // Without a size the message is dropped, like a failed download.
                return;
            }

            chatMessage.setFileName(fileName);
            chatMessage.setFileSize(size);
            chatMessage.setDownloadurl(downloadUrl);

            if (fromJidSecondJid.equals(roomFirstJid)) {
                chatMessage.setMessageType(81);
            } else {
                chatMessage.setMessageType(82);
            }

            // Load state 11 replaces the default for file messages only.
            chatMessage.setFileLoadState(11);

            chatListItem.setChatMessage("bw8_文件" + "_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.wenjianim));

        }
        //微信图片类型
        else if (wximgElement != null) {
            // For wximg the URL is the element text and the name comes from the message time, for
            // example "wx1234.jpg". Unlike img, there is no GIF exception: the file is always
            // compressed.
            String imgUrl = wximgElement.text();
            String imgFileName = "wx" + messageTime + ".jpg";
            String imgFilePath = RequestManager.getInstance().downloadFileByUrl(imgUrl, FilePath.IMAGE_FILE_PATH, imgFileName);


            //下载失败
            if (imgFilePath == null) {
                return;
            }

            /**
             * 微信的图片压缩
             */
            String path = UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH);
            String fileNameLargeDir = "large" + imgFileName;
            String result = UiManager.compressImage(context, imgFilePath, path, fileNameLargeDir, 816, 612, 60);

            /**
             * 此时可能result也会为空,没关系，显示的时候，会显示默认加载中的图片
             */
            UiManager.decodeImageByPath(context, result, chatMessage);


            // The stored path is the compressed copy, which can be null when compression fails.
            // The original download is deleted either way.
            chatMessage.setFilepath(result);

            /**
             * 删掉原来的文件
             */
            UiManager.deleteFile(imgFilePath);


            if (fromJidSecondJid.equals(roomFirstJid)) {
                chatMessage.setMessageType(54);
            } else {
                chatMessage.setMessageType(57);
            }
            chatListItem.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.tupianim));

        } else {
            System.out.println("woziji收到文本消息了 " + body);
            //文本类型
            if (fromJidSecondJid.equals(roomFirstJid)) {
                // A body beginning with "<a" is taken as a link and previewed with the file label.
                // Anything else is plain text and appears verbatim in the list.
                if (body.startsWith("<a")) {
                    chatListItem.setChatMessage("bw8_文件" + "_gw");
                    chatMessage.setMessageType(142);
                } else {
                    chatListItem.setChatMessage(body);
                    chatMessage.setMessageType(55);
                }

            } else {
                if (body.startsWith("<a")) {
                    chatListItem.setChatMessage("bw8_文件" + "_gw");
                    chatMessage.setMessageType(141);
                } else {
                    chatListItem.setChatMessage(body);
                    chatMessage.setMessageType(58);
                }

            }
            // The raw body is stored as the message text in every text case, links included.
            chatMessage.setMessage(body);
        }


        /**
         * 显示到chatFragment中
         */
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        // Event type 10 hands the list item to the message fragment. It is posted before the
        // records are saved.
        messageFragmentEvent.setEventType(10);
        messageFragmentEvent.setChatListItem(chatListItem);
        EventBus.getDefault().post(messageFragmentEvent);
        //发送其他自动发送欢迎语类型的消息
        if (body.contains("很高兴为您服务!") || body.contains("Happy to help you")) {
            // Own messages reach the chat page only when the body contains one of the two welcome
            // phrases; all other own messages reach only the list.
            ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
            chatActivityEvent.setEventType(1);
            chatActivityEvent.setChatMessage(chatMessage);
            EventBus.getDefault().post(chatActivityEvent);
        }


        /**
         * 保存最新消息时间
         */
        SpHelper.getInstance(context).putLastMessageToSp(roomFirstJid + "time", this.roomLastMessageTime);

        /**
         * 保存消息
         */
        ImDbManager.getInstance(context).saveChatMessageToDb(chatMessage);
        // Both records are saved only if every earlier step succeeded, because each early return
        // above leaves nothing in the database.
        ImDbManager.getInstance(context).saveChatListToDb(chatListItem);

    }

    /**
     * 处理聊天消息，包括历史消息
     * <p>
     * 历史消息带有archived节点
     *
     * @param fromUserJid
     * @param body
     * @param chatType
     */
    private void handleChatMessage(final Jid fromUserJid, final String body, final int chatType, long roomLastMessageTime, String messageAllContent) {

        //获得房间的发信息的jid
        String roomFirstJid = Bw8MessageManager.getFromFirstJidByFromJid(fromUserJid);
        //获得房间的资源名，判断是否是客服还是客人
        String fromJidSecondJid = Bw8MessageManager.getRoomResourceByFromJid(fromUserJid);

        // Follows the same flow as handleMultiChatMessageMe, with these differences: the chat type
        // comes from the caller, the chat page always receives the message, a live message may
        // raise a notification, and the saved time is kept per room.
        long messageTime = System.currentTimeMillis();

        /**
         *
         * 获得房间的用户名
         */
        VisitorInfo visitorInfo = Variable.visitorInfoMap.get(roomFirstJid);
        String visitorNickName;
        if (visitorInfo == null) {
            visitorNickName = roomFirstJid;
        } else {
            visitorNickName = visitorInfo.getNickName();
        }


        System.out.println("getNickName " + visitorNickName);


        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        // The caller's chat type, 23 from handleMultiChatMessage, goes into the list item and
        // later into the notification intent.
        chatListItem.setChatType(chatType);
        chatListItem.setListItemJid(roomFirstJid);
        chatListItem.setListItemName(visitorNickName);
        chatListItem.setIsFinish(19);

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(roomFirstJid);
        chatMessage.setFileLoadState(9);

        //历史消息带有archived节点，其id作为消息id
        Document doc = Jsoup.parse(messageAllContent);
        Elements elements = doc.select("archived");
        if (!elements.isEmpty()) {
            long messageId = Long.parseLong(elements.attr("id"));

            // Unlike the own-message path, the archived id is not checked against the database
            // before saving.
            chatMessage.setMessageId(messageId);
        }


        /**
         * 设置未读标志
         */
        if (roomFirstJid.equals(Variable.currentChatUser)) {
            chatListItem.setCountUnread(false);
        } else {
            chatListItem.setCountUnread(true);
        }


        //来自客人的消息
        if (fromJidSecondJid.equals(roomFirstJid)) {
            //客人用户名
            chatMessage.setChatVisitorJid(fromJidSecondJid);
            chatMessage.setChatVisitorName(visitorNickName);

        } else {
            //客服发来的消息
            chatMessage.setChatServiceJid(fromJidSecondJid);
            chatMessage.setChatServiceName(fromJidSecondJid);
        }


        // The shared field is raised the same way as in handleMultiChatMessageMe. The value this
        // method saves comes from roomLastTimeMap below instead.
        if (roomLastMessageTime != 0) {
            if (roomLastMessageTime > this.roomLastMessageTime) {
                this.roomLastMessageTime = roomLastMessageTime;
            }
            //是历史消息
            chatListItem.setMessageTime(roomLastMessageTime);
            chatListItem.setHistoryMessage(true);


            chatMessage.setMessageTime(roomLastMessageTime);
            chatMessage.setHistoryMessage(true);

        } else {
            //不是历史消息
            this.roomLastMessageTime = messageTime;


            chatListItem.setMessageTime(messageTime);
            chatListItem.setHistoryMessage(false);


            chatMessage.setMessageTime(messageTime);
            chatMessage.setHistoryMessage(false);

        }

        // The body is classified with the same element order as in handleMultiChatMessageMe.
        Document document = Jsoup.parse(body);
        Element audioElement = document.select("audio").first();
        Element imgElement = document.select("img").first();
        Element fileElement = document.select("file").first();

        //为微信添加的类型
        Element wximgElement = document.select("wximg").first();
        Element wxvoiceElement = document.select("wxvoice").first();
        Element wxvideoElement = document.select("wxvideo").first();


        Element videoElement = document.select("video").first();


        //通知栏使用的消息类型
        int notificationMessageType;
        //音频文件
        if (audioElement != null) {
            String audioUrl = audioElement.attr("src");
            final String audioFilename = UiManager.splitFileNameByFilePath(audioUrl);
            final String audioFilepath = RequestManager.getInstance().downloadFileByUrl(audioUrl, "/bangya/im/audio", audioFilename);


            //下载失败
            if (audioFilepath == null) {
                return;
            }


            int audioDuration = UiManager.getVoiceTime(audioFilepath);

            chatMessage.setAudioDuration(audioDuration);
            chatMessage.setFilepath(audioFilepath);
            if (fromJidSecondJid.equals(roomFirstJid)) {
                // Every branch sets notificationMessageType alongside the message type. The two
                // match except for links, below.
                notificationMessageType = 53;
                chatMessage.setMessageType(53);
            } else {
                notificationMessageType = 56;
                chatMessage.setMessageType(56);
            }

            chatMessage.setAudioReadState(15);
            chatListItem.setChatMessage("bw8_语音" + "_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.yuyin));


        }
        //微信语音文件
        else if (wxvoiceElement != null) {
            String audioUrl = wxvoiceElement.text();
            String audioFilename = "wx" + messageTime + ".amr";
            String audioFilepath = RequestManager.getInstance().downloadFileByUrl(audioUrl, "/bangya/im/audio", audioFilename);

            //下载失败
            if (audioFilepath == null) {
                return;
            }

            int audioDuration = UiManager.getVoiceTime(audioFilepath);

            chatMessage.setAudioDuration(audioDuration);
            chatMessage.setFilepath(audioFilepath);
            if (fromJidSecondJid.equals(roomFirstJid)) {
                notificationMessageType = 53;
                chatMessage.setMessageType(53);
            } else {
                notificationMessageType = 56;
                chatMessage.setMessageType(56);
            }

            chatMessage.setAudioReadState(15);
            chatListItem.setChatMessage("bw8_语音" + "_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.yuyin));


        }

        //图片类型
        else if (imgElement != null) {
            String imgUrl = imgElement.attr("src");
            final String imgFileName = UiManager.splitFileNameByFilePath(imgUrl);
            final String imgFilePath = RequestManager.getInstance().downloadFileByUrl(imgUrl, "/bangya/im/image", imgFileName);


            //下载失败
            if (imgFilePath == null) {
                return;
            }
            UiManager.decodeImageByPath(context, imgFilePath, chatMessage);

            // GIFs are stored uncompressed here too; other images are compressed and their
            // originals deleted.
            if (imgFileName.endsWith(".gif")) {
                chatMessage.setFilepath(imgFilePath);
            } else {
                String path = UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH);
                String fileNameLargeDir = "large" + imgFileName;
                String result = UiManager.compressImage(context, imgFilePath, path, fileNameLargeDir, 816, 612, 60);

                /**
                 * 此时可能result也会为空,没关系，显示的时候，会显示默认加载中的图片
                 */
                chatMessage.setFilepath(result);

                /**
                 * 删掉原文件
                 */
                UiManager.deleteFile(imgFilePath);

            }


            if (fromJidSecondJid.equals(roomFirstJid)) {
                notificationMessageType = 54;
                chatMessage.setMessageType(54);
            } else {
                notificationMessageType = 57;
                chatMessage.setMessageType(57);
            }
            chatListItem.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.tupianim));

        } else if (videoElement != null) {
            String videoUrl = videoElement.attr("src");
            String videoFileName = System.currentTimeMillis() + ".jpg";
            Bitmap bitmap = UiManager.getFirstFrameForInternetVideo(videoUrl);
            String videoThumbSaveDir = ImageUtil.saveBitmap2file(bitmap, videoFileName);


            UiManager.decodeImageByPath(context, videoThumbSaveDir, chatMessage);


            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(videoThumbSaveDir);
            chatMessage.setDownloadurl(videoUrl);

            if (fromJidSecondJid.equals(roomFirstJid)) {
                notificationMessageType = 101;
                chatMessage.setMessageType(101);
            } else {
                notificationMessageType = 100;
                chatMessage.setMessageType(100);
            }
            chatListItem.setChatMessage("bw8_视频_gw");


        }
        //微信视频类型
        else if (wxvideoElement != null) {
            String videoUrl = wxvideoElement.text();
            String videoFileName = System.currentTimeMillis() + ".jpg";
            Bitmap bitmap = UiManager.getFirstFrameForInternetVideo(videoUrl);
            String videoThumbSaveDir = ImageUtil.saveBitmap2file(bitmap, videoFileName);


            UiManager.decodeImageByPath(context, videoThumbSaveDir, chatMessage);


            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(videoThumbSaveDir);
            chatMessage.setDownloadurl(videoUrl);

            if (fromJidSecondJid.equals(roomFirstJid)) {
                notificationMessageType = 101;
                chatMessage.setMessageType(101);
            } else {
                notificationMessageType = 100;
                chatMessage.setMessageType(100);
            }
            chatListItem.setChatMessage("bw8_视频_gw");


        }
        //文件类型
        else if (fileElement != null) {
            String downloadUrl = fileElement.attr("src");
            final String fileName = UiManager.splitFileNameByFilePath(downloadUrl);
            final String size = RequestManager.getInstance().getFileInfoFromOss(context, fileName);

            //获取文件信息失败
            if (size == null) {
                return;
            }

            chatMessage.setFileName(fileName);
            chatMessage.setFileSize(size);
            chatMessage.setDownloadurl(downloadUrl);

            if (fromJidSecondJid.equals(roomFirstJid)) {
                notificationMessageType = 81;
                chatMessage.setMessageType(81);
            } else {
                notificationMessageType = 82;
                chatMessage.setMessageType(82);
            }

            chatMessage.setFileLoadState(11);

            chatListItem.setChatMessage("bw8_文件" + "_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.wenjianim));

        }
        //微信图片类型
        else if (wximgElement != null) {
            String imgUrl = wximgElement.text();
            String imgFileName = "wx" + messageTime + ".jpg";
            String imgFilePath = RequestManager.getInstance().downloadFileByUrl(imgUrl, FilePath.IMAGE_FILE_PATH, imgFileName);


            //下载失败
            if (imgFilePath == null) {
                return;
            }

            /**
             * 微信的图片压缩
             */
            String path = UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH);
            String fileNameLargeDir = "large" + imgFileName;
            String result = UiManager.compressImage(context, imgFilePath, path, fileNameLargeDir, 816, 612, 60);

            /**
             * 此时可能result也会为空,没关系，显示的时候，会显示默认加载中的图片
             */
            UiManager.decodeImageByPath(context, result, chatMessage);


            chatMessage.setFilepath(result);

            /**
             * 删掉原来的文件
             */
            UiManager.deleteFile(imgFilePath);


            if (fromJidSecondJid.equals(roomFirstJid)) {
                notificationMessageType = 54;
                chatMessage.setMessageType(54);
            } else {
                notificationMessageType = 57;
                chatMessage.setMessageType(57);
            }
            chatListItem.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.tupianim));

        } else {

            System.out.println("收到文本消息了 " + body);
            //文本类型
            if (fromJidSecondJid.equals(roomFirstJid)) {
                if (body.startsWith("<a")) {
                    // A link gets notification type 81 or 82 while the stored message gets 142 or
                    // 141, so the notification uses the file value.
                    notificationMessageType = 81;
                    chatListItem.setChatMessage("bw8_文件" + "_gw");
                    chatMessage.setMessageType(142);
                } else {
                    notificationMessageType = 55;
                    chatListItem.setChatMessage(body);
                    chatMessage.setMessageType(55);
                }

            } else {
                if (body.startsWith("<a")) {
                    notificationMessageType = 82;
                    chatListItem.setChatMessage("bw8_文件" + "_gw");
                    chatMessage.setMessageType(141);
                } else {
                    notificationMessageType = 58;
                    chatListItem.setChatMessage(body);
                    chatMessage.setMessageType(58);
                }

            }
            chatMessage.setMessage(body);
        }


        /**
         * 显示到chatFragment中
         */
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        // The list event and then the chat-page event are posted for every message stored here,
        // history included.
        messageFragmentEvent.setEventType(10);
        messageFragmentEvent.setChatListItem(chatListItem);
        EventBus.getDefault().post(messageFragmentEvent);

        /**
         * 显示到chatActivity上
         */
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        // Event type 1 hands the message to the chat page whether or not that room is the one
        // open.
        chatActivityEvent.setEventType(1);
        chatActivityEvent.setChatMessage(chatMessage);
        EventBus.getDefault().post(chatActivityEvent);


        /**
         * 如果不是历史消息并且不是用户发送的消息，就需要在通知栏提示，如果聊天页面正在显示，就不提示
         */
        if (roomLastMessageTime == 0 && !fromJidSecondJid.equals(Constant.USER_NAME)) {
            // Notifications are raised only for live messages whose resource is not the logged-in
            // user, and only while the chat page is hidden. History messages and the user's own
            // messages stay silent.
            if (!Variable.isChatActivityVisible) {
                // The visitor nickname, not the sender resource, becomes the title, so agent
                // messages in a room show the visitor's name.
                updateMessageNotification(context, roomFirstJid, visitorNickName, notificationMessageType, chatType, body);
            }
        }


        /**
         * 保存最新消息时间
         */
        Long roomSavedTime = roomLastTimeMap.get(roomFirstJid);
        // Example: room "abc" has 1200 saved. A history message at 1500 stores 1500, one at 1000
        // keeps 1200, and a live message always stores the current time.
        if (roomLastMessageTime == 0) {
            roomLastTimeMap.put(roomFirstJid, messageTime);
        } else if (roomSavedTime == null || roomLastMessageTime > roomSavedTime) {
            // The null check lets the first history message of a room set its time.
            roomLastTimeMap.put(roomFirstJid, roomLastMessageTime);
        }
        // The key is the room JID plus "time", so "abc" gives "abctime". The value is never null
        // here, because either a branch above or an earlier message has filled the map for this
        // room.
        SpHelper.getInstance(context).putLastMessageToSp(roomFirstJid + "time", roomLastTimeMap.get(roomFirstJid));


        /**
         * 保存消息
         */
        ImDbManager.getInstance(context).saveChatMessageToDb(chatMessage);
        // As in the own-message path, nothing is saved when an earlier branch has returned.
        ImDbManager.getInstance(context).saveChatListToDb(chatListItem);


    }


    private void playMusic() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, soundUri);
        r.play();
    }


    /**
     * 如果获得的姓名以u开头，就从vCard中获得昵称
     *
     * @param nickName
     */
    private String getShowName(String nickName) {
        // Only names starting with "u" are looked up in the vCard. Other names, and lookups that
        // give an empty nickname, are returned unchanged.
        if (nickName.startsWith("u")) {
            String newNickName = getNickName(nickName);
            if (!newNickName.equals("")) {
                return newNickName;
            }
        }
        return nickName;
    }

    /**
     * 从vCard获得nick
     *
     * @param nickName
     * @return
     */
    private String getNickName(String nickName) {
        // A cached entry, even an empty one, is returned without a new lookup.
        String newNickName = nickNameMap.get(nickName);
        if (newNickName == null) {
            newNickName = "";
            // The empty entry is stored before the request, so a failed or nameless lookup is not
            // repeated for that name.
            nickNameMap.put(nickName, "");
            // A blocking vCard request that uses the name itself as the JID.
            VCardInfo vCardInfo = ChatXmppManager.getInstance().getVCardInfoByJid(nickName);
            if (vCardInfo != null) {
                newNickName = vCardInfo.getNickName();
                // A vCard without a nickname leaves the cached empty string in place.
                if (newNickName != null) {
                    nickNameMap.put(nickName, newNickName);
                } else {
                    newNickName = "";
                }
            }
        }

        return newNickName;
    }

    /**
     * Builds the chat-page intent for the room, picks the notification text from the message type,
     * and hands both to ByNotificationManager.
     */
    private void updateMessageNotification(Context context, final String roomFirstJid, String fromUserNickName, int msgType, int chatType, String message) {
        // The shown name may be replaced by a vCard nickname, and the same value goes into the
        // intent.
        String newFromUserJid = getShowName(fromUserNickName);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatWithJid", roomFirstJid);
        intent.putExtra("chatType", chatType);
        intent.putExtra("isFinish", 19);
        intent.putExtra("sendWelCome", "2");
        intent.putExtra("chatWithNickName", newFromUserJid);
        intent.putExtra("isFromTransfer", false);
        intent.putExtra("messageType", msgType);
        intent.putExtra("message", message);
        // The extras "isFinish" 19, "sendWelCome" "2", "isFromTransfer" false and "transferState"
        // 134 are the same for every message notification. Only the room, name, chat type, message
        // type and text vary.
        intent.putExtra("transferState", 134);
        //页面已经开启时，直接返回到这个页面
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);



        // Only four types get a text: 55 shows the body itself, while 54, 53 and 101 show
        // localized labels. Every other type, including agent messages and files, leaves the text
        // empty.
        String mesage = "";
        switch (msgType){
            case 55:
                mesage = message;
                break;

            case 54:
                mesage = MyApplication.getContext().getString(R.string.tupianim);
                break;

            case 53:
                mesage = MyApplication.getContext().getString(R.string.yuyin);
                break;

            case 101:
                mesage = MyApplication.getContext().getString(R.string.shipin);
                break;

        }

        // When this preference returns false for the user, the title becomes the app name and the
        // text a generic string. Neither the sender nor the content then appears in the
        // notification.
        if(!SpHelper.getInstance(context).getNotificationShowDetail(Constant.USER_NAME)){
            newFromUserJid =MyApplication.getContext().getString(R.string.app_name);
            mesage = MyApplication.getContext().getString(R.string.shoudaoxinxiaoxi);
        }

        //通知栏提示
        ByNotificationManager.getInstance(context).updateNotification2(
                intent,
                newFromUserJid,
                mesage,
                8,
                "普通通知",
                "普通消息",
                Constant.USER_NAME);
    }

    /**
     * Packs the transfer fields into a TransferInfo and posts it to the message fragment; nothing
     * is stored.
     */
    private void updateTransferNotification(Context context,
                                            String transferServiceJid,
                                            String transferServiceName,
                                            String transferUserName,
                                            String transferRemarks,
                                            String transferCompany,
                                            String transferSynStatus) {


        /**
         * 通知单号转接栏
         */
        TransferInfo transferInfo = new TransferInfo();
        transferInfo.setTransferServiceJid(transferServiceJid);
        transferInfo.setTransferServiceName(transferServiceName);
        transferInfo.setTransferUserName(transferUserName);
        transferInfo.setTransferRemarks(transferRemarks);
        transferInfo.setTransferCompany(transferCompany);
        transferInfo.setTransferSynStatus(transferSynStatus);


        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        // Event type 19 serves both the transfer and the transferSyn operations; transferSyn
        // leaves the service fields empty.
        messageFragmentEvent.setEventType(19);
        messageFragmentEvent.setTransferInfo(transferInfo);
        EventBus.getDefault().post(messageFragmentEvent);
    }

    /**
     * 处理bw8发来的字段，将其转发到需要的Activity中
     * <GNCustField1 type="chat"><![CDATA[{"1stenter":true,"content":{"queue_count":3},"type":1,"version":1}]]></GNCustField1>
     * <GNCustField1 type="chat"><![CDATA[%7B%221stenter%22%3Atrue%2C%22content%22%3A%5B%5D%2C%22type%22%3A2%2C%22version%22%3A1%7D]]></GNCustField1>
     */
    private void handleBw8AdminMessage(String messageAllContent, Jid fromUserJid) {
        // Delegates unchanged, so both entry points share handleBw8Message.
        handleBw8Message(messageAllContent, fromUserJid);
    }

    /**
     * 处理群聊列表中的结束、转接等bw8消息
     */
    private void handleBw8RoomEndMessage(String messageAllContent, Jid fromUserJid) {
        // Reached only for body-less live group messages.
        handleBw8Message(messageAllContent, fromUserJid);
    }


    /**
     * Reads the first GNCustField1 element, turns its text into JSON and acts on content.operation
     * when the type is "chat". A missing element, another type or malformed JSON leads to no
     * action beyond a log line.
     */
    private void handleBw8Message(String messageAllContent, Jid fromUserJid) {
        //   格式  <GNCustField1 type="call"><call servicer_name="服务号"/></GNCustField1>  <GNCustField1 type="chat"><end servicer_name="服务号 username="客人号"/></GNCustField1>
        Document doc = Jsoup.parse(messageAllContent);
        Elements elements = doc.select("GNCustField1");
        //  有可能为空
        if (!elements.isEmpty()) {
            // Elements.attr gives the type of the first element that has one, or an empty string,
            // which matches neither branch below.
            String typeAttr = elements.attr("type");

            // text() joins the text of all matched elements with spaces.
            String result = elements.text();
            String resultJson = null;
            try {
                // The GNCustField1 text arrives both plain and URL-encoded, as the javadoc
                // examples show. Plain JSON, which starts with '{', is used as it is.
                resultJson = result.startsWith("{") ? result : URLDecoder.decode(result, "UTF-8");
                System.out.println("CHAT-GNCustField1 " + resultJson);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            if (typeAttr.equals("chat")) {
                //格式是json
                try {
                    JSONObject obj = new JSONObject(resultJson);
                    // The "type" value is read only to require it; a payload without it throws
                    // JSONException and is dropped.
                    obj.getString("type");

                    // "content" must be an object holding "operation". The javadoc's first
                    // example, whose content is {"queue_count":3}, has no operation and ends in
                    // the catch below.
                    JSONObject contentJson = obj.getJSONObject("content");
                    // Operations not listed below are ignored without a log line.
                    String operation = contentJson.getString("operation");


                    if (operation.equals("requestqueue")) {
                        //获得客人的udid
                        String username = contentJson.getString("username");
                        System.out.println("enqueue");

                        //通知栏提示
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.example.administrator.bangya");
                        // This notification opens the app's launch intent rather than a chat page.
                        ByNotificationManager.getInstance(context).updateNotification2(intent,
                                MyApplication.getContext().getString(R.string.duilietongzhi),
                                username + MyApplication.getContext().getString(R.string.fangkerudui),
                                9,
                                "普通通知",
                                "排队消息",
                                Constant.USER_NAME);


                        //当前接待数未达上限时申请分配
                        if (Variable.chatLimit - Variable.chat > 0) {
                            // Example: chatLimit 5 and chat 3 leave room for 2, so a service start
                            // is requested. With 5 and 5 nothing is requested.
                            RequestManager.getInstance().requestStartService(Constant.USER_NAME, Constant.AGENT_ID, Constant.SERVICE_ID);
                        }


                    } else if (operation.equals("updateQueueCount")) {
                        /**
                         * 排队队列发生了变化
                         */
                        //申请请求当前排队队列的情况
                        GroupQueueList groupQueueList = RequestManager.getInstance().getGroupQueueList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);

                        //获取失败
                        if (groupQueueList == null) {
                            // On a failed queue request no count event is posted.
                            return;
                        }


                        // Event type 3 carries the new queue count; updateQueueList below posts
                        // the same event.
                        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                        messageFragmentEvent.setEventType(3);
                        messageFragmentEvent.setGroupQueuCount(groupQueueList.getQueueCount());
                        EventBus.getDefault().post(messageFragmentEvent);


                    } else if (operation.equals("start")) {
                        //获得客人的udid
                        String username = contentJson.getString("username");
                        System.out.println("start");


                        // The joined-room map is keyed by the lower-cased name, while the sync
                        // call gets the name as received.
                        String visitorJid = username.toLowerCase();


                        String isJoinedRoom = Variable.isJoinedRoomMap.get(visitorJid);

                        System.out.println("joinRoomAfterStartMessage");
                        //标记为已加入房间
                        Variable.isJoinedRoomMap.put(visitorJid, "joinedRoom");


                        // The map already reads "joinedRoom" before
                        // syncJoinRoomWhenStartMessageCome runs.
                        QueueManager.getInstance().syncJoinRoomWhenStartMessageCome(context, Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID,
                                username);


                    } else if (operation.equals("updateQueueList")) {
                        /**
                         * 排队队列发生了变化
                         */
                        //申请请求当前排队队列的情况
                        GroupQueueList groupQueueList = RequestManager.getInstance().getGroupQueueList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);

                        //获取失败
                        if (groupQueueList == null) {
                            return;
                        }


                        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                        messageFragmentEvent.setEventType(3);
                        messageFragmentEvent.setGroupQueuCount(groupQueueList.getQueueCount());
                        EventBus.getDefault().post(messageFragmentEvent);


                    } else if (operation.equals("end")) {
                        long messageTime = System.currentTimeMillis();
                        // For an end notice the visitor comes from the sender's room JID, not from
                        // the JSON.
                        String visitorJid = Bw8MessageManager.getFromFirstJidByFromJid(fromUserJid);
                        notifyEndSession(context, visitorJid, messageTime, false);

                    } else if (operation.equals("transfer")) {

                        // Every key read here must exist; a missing one throws JSONException and
                        // no transfer event is posted.
                        String fromServicer = contentJson.getString("from_servicer");
                        String servicerName = contentJson.getString("servicer_name");
                        String visitorJid = contentJson.getString("username");

                        String transferMessage = contentJson.getString("message");
                        String transferCompany = contentJson.getString("company_name");

                        // Transfer requests are always reported with sync status "4", while
                        // transferSyn passes on the server's reply instead.
                        String syncStatus = "4";


                        //需要加入房间,转接会话过来
                        updateTransferNotification(context, fromServicer, servicerName, visitorJid, transferMessage, transferCompany, syncStatus);

                    } else if (operation.equals("transferSyn")) {


                        // to_servicer and message are read only to require them; their values are
                        // not used.
                        contentJson.getString("to_servicer");
                        String visitorJid = contentJson.getString("username");
                        contentJson.getString("message");
                        String transferReply = contentJson.getString("reply");


                        System.out.println("收到了转接同步消息");
                        //同步转接状态
                        updateTransferNotification(context, "", "", visitorJid, "", "", transferReply);


                    } else if (operation.equals("reply")) {
                        // The time is taken on arrival of the reply and becomes the time of the
                        // end marker.
                        long messageTime = System.currentTimeMillis();
                        String toServicerName = contentJson.getString("from_servicer");
                        String visitorJid = contentJson.getString("username");
                        String transferReply = contentJson.getString("reply");


                        // Only reply "1" ends the local session, as a transfer. Every reply, "1"
                        // included, is then forwarded by notifyTransferReply.
                        if (transferReply.equals("1")) {
                            //转接成功后，结束本地的session，包括sqlite
                            notifyEndSession(context, visitorJid, messageTime, true);


                        }

                        notifyTransferReply(transferReply, toServicerName, visitorJid);


                        System.out.println("转接返回==" + transferReply);


                    }else if(operation.equals("editImStatus")){
                        // editImStatus carries no data; event type 24 only signals the fragment.
                        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                        messageFragmentEvent.setEventType(24);
                        EventBus.getDefault().post(messageFragmentEvent);
                    }


                } catch (JSONException e) {
                    // A missing key or a wrong JSON type in any operation lands here, and the rest
                    // of that operation is skipped.
                    e.printStackTrace();
                }


            } else if (typeAttr.equals("call")) {
                System.out.println("call");
            }


        }
    }


    /**
     * 转接结果通知
     */
    private void notifyTransferReply(String transferReply, String toServicerName, final String visitorJid) {
        // The same reply goes to the chat page as event 10 and to the message fragment as event
        // 21. The fragment also gets the name of the agent that replied.
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(10);
        chatActivityEvent.setTransferVisitor(visitorJid);
        chatActivityEvent.setTransferReply(transferReply);
        EventBus.getDefault().post(chatActivityEvent);


        TransferInfo transferInfo = new TransferInfo();
        transferInfo.setTransferServiceName(toServicerName);
        transferInfo.setTransferUserName(visitorJid);
        transferInfo.setTransferReply(transferReply);


        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(21);
        messageFragmentEvent.setTransferInfo(transferInfo);
        EventBus.getDefault().post(messageFragmentEvent);


    }


    /**
     * Ends a visitor's session in several steps: it posts end events to four screens, leaves the
     * room and stores an end marker. When the end is not a transfer, it also closes the call on
     * the server and asks for new work.
     */
    private void notifyEndSession(Context context, final String visitorJid, long messageTime, boolean isTransfering) {


        // A visitor missing from Variable.visitorInfoMap is ignored entirely: no event is posted,
        // the room is not left and nothing is saved.
        VisitorInfo visitorInfo = Variable.visitorInfoMap.get(visitorJid);

        if (visitorInfo == null) {
            return;
        }


        String chatId = visitorInfo.getChatId();
        String nickName = visitorInfo.getNickName();


        String serviceJid = visitorInfo.getInterfaceJid();


        // Event type 11 tells the message fragment that the session ended, and the end type tells
        // which kind.
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(11);

        if (isTransfering) {
            //会话因转接结束
            messageFragmentEvent.setEndSessionType(129);
        } else {
            //会话正在结束
            messageFragmentEvent.setEndSessionType(130);

        }
        messageFragmentEvent.setChatWithNickName(nickName);
        messageFragmentEvent.setChatWithJid(visitorJid);
        EventBus.getDefault().post(messageFragmentEvent);


        /**
         * 通知chatActivity客人已经退出聊天室了
         */
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        // Each screen receives its own event class carrying the room JID.
        chatActivityEvent.setEventType(7);
        chatActivityEvent.setRoomFirstJid(visitorJid);
        EventBus.getDefault().post(chatActivityEvent);


        /**
         * 通知searchActivity已经退出聊天室了
         */
        SearchActivityEvent searchActivityEvent = new SearchActivityEvent();
        searchActivityEvent.setEventType(39);
        searchActivityEvent.setRoomFirstJid(visitorJid);
        EventBus.getDefault().post(searchActivityEvent);


        /**
         * 通知transferActivity已经退出聊天室了
         */
        TransferActivityEvent transferActivityEvent = new TransferActivityEvent();
        transferActivityEvent.setEventType(1);
        transferActivityEvent.setRoomFirstJid(visitorJid);
        EventBus.getDefault().post(transferActivityEvent);


        //离开房间
        (ChatXmppManager.getInstance()).leaveRoom(visitorJid);
        // The map entry changes from "joinedRoom", set by the start handler, to "leavedRoom".
        Variable.isJoinedRoomMap.put(visitorJid, "leavedRoom");


        //保存会话已结束的消息，保存到sqlite中
        ChatMessage chatMessage = new ChatMessage();
        // The end marker has a time and a room but no text or sender; its type alone tells a
        // transfer from an ordinary end.
        chatMessage.setMessageTime(messageTime);
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(visitorJid);


        //保存listItem对应的信息
        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        chatListItem.setListItemJid(visitorJid);
        chatListItem.setListItemName(nickName);
        chatListItem.setChatType(23);
        chatListItem.setMessageTime(messageTime);
        chatListItem.setCountUnread(false);
        // isFinish 18 and unread false are written only for ended sessions.
        chatListItem.setIsFinish(18);


        // A transfer and an ordinary end differ only in preview text and message type.
        if (isTransfering) {
            chatListItem.setChatMessage("bw8_转接_gw");
            chatMessage.setMessageType(128);
        } else {
            chatListItem.setChatMessage("bw8_结束会话");
            chatMessage.setMessageType(66);
        }

        /**
         * 将消息保存到数据库中
         */
        ImDbManager.getInstance(context).saveChatMessageToDb(chatMessage);
        // Local records are written before the server is contacted, so the session is ended
        // locally whatever the server returns.
        ImDbManager.getInstance(context).saveChatListToDb(chatListItem);


        // After a transfer no end request is sent here; only an ordinary end closes the call on
        // the server.
        if (!isTransfering) {
            //在服务器中将其呼叫标志为已结束
            String result = RequestManager.getInstance().requestEndService(serviceJid, Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, serviceJid, chatId);

            // The follow-up requests run only for result "0"; null or any other value stops here.
            if (result != null) {
                if (result.equals("0")) {
                    /**
                     * 通知界面更新
                     */
                    MessageFragmentEvent messageFragmentEvent2 = new MessageFragmentEvent();
                    // Event type 1 carries no data and is posted before the new requests.
                    messageFragmentEvent2.setEventType(1);
                    EventBus.getDefault().post(messageFragmentEvent2);

                    //申请请求当前服务是否可以添加信息
                    RequestManager.getInstance().requestStartService(Constant.USER_NAME, Constant.AGENT_ID, Constant.SERVICE_ID);


                    //申请请求当前排队队列的情况
                    GroupQueueList groupQueueList = RequestManager.getInstance().getGroupQueueList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);

                    //获取失败
                    if (groupQueueList == null) {
                        // A failed queue request skips both the count event and the final
                        // forced-assignment request.
                        return;
                    }

                    /**
                     * 更新排队数量
                     */
                    MessageFragmentEvent messageFragmentEvent4 = new MessageFragmentEvent();
                    // This is the same queue-count event that handleBw8Message posts.
                    messageFragmentEvent4.setEventType(3);
                    messageFragmentEvent4.setGroupQueuCount(groupQueueList.getQueueCount());
                    EventBus.getDefault().post(messageFragmentEvent4);


                    //申请强制分配
                    RequestManager.getInstance().getCurrentVisitorQueueFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);


                }
            }
        }
    }
}
