/*
 * Keeps per-peer chat history and turns incoming TCP messages into chat records for the chat
 * screens. It registers itself as a socket data observer and handles text, history, shake and
 * image-reply messages, forwarding any other type to the listener registered for that peer. A text
 * message whose pictures or user emotions are not yet on disk is stored at once, but its listener
 * is notified only after every pending image has either arrived or failed. Waiting messages are
 * tracked in a map keyed by peer and image name, and image-item states are 0 pending, 2 available
 * and 3 failed. InitChatManager must run before messages arrive, since it sets the storage
 * directories.
 */
package aldaza.com.util;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GNChatManager implements GNSocket.GNTcpDataListener {

    public static final String Chat_Image_type_Picture = "0";
    public static final String Chat_Image_type_Emotion = "1";
    public static final String Chat_Image_type_UserEmotion = "2";

    public static final String Chat_Recv_Dir = "Recv";
    public static final String Chat_Custom_Dir = "CustomEmotion";

    /**
     * One instance per process; ReleaseInstance clears it, so the next getInstance builds a
     * manager with empty maps.
     */
    private static GNChatManager mInstance = null;
    private Application mApp;
    private String mUserName;
    private String mLocalCache;
    private String mLocalRecv;
    private String mLocalCustom;
    private Map<String, GNChatListener> mChatListenerMap;
    private Map<String, ArrayList<GNChatInfo>> mChatRecordMap;
    /**
     * Maps "clientID_imageName" to the message waiting for that image; several keys can point to
     * the same message.
     */
    private Map<String, GNChatInfo> mWaitImagMap;

    private GNChatManager(Application app){
        mApp = app;
        mChatListenerMap = new HashMap<String, GNChatListener>(3);
        mChatRecordMap = new HashMap<String, ArrayList<GNChatInfo>>(7);
        mWaitImagMap = new HashMap<String, GNChatInfo>(3);
    }

    /**
     * Only the first caller's application is kept; later calls ignore their argument.
     */
    public static synchronized GNChatManager getInstance(Application app) {
        if (mInstance == null) {
            mInstance = new GNChatManager(app);
        }
        return mInstance;
    }

    /**
     * Builds three per-user directories, under the external cache dir and under the Recv and
     * CustomEmotion external files dirs, each ending in "/" so file names can be appended
     * directly.
     */
    public synchronized void InitChatManager(String mUserName) {
        this.mUserName = mUserName;
        mLocalCache = mApp.getExternalCacheDir().getPath();
        if (mLocalCache.charAt(mLocalCache.length() - 1) != '/') {
            mLocalCache += "/";
        }
        mLocalCache += mUserName + "/";
        GNUtilFunction.CreateDirectorys(mLocalCache);
        mLocalRecv = mApp.getExternalFilesDir(Chat_Recv_Dir).getPath();
        if (mLocalRecv.charAt(mLocalRecv.length() - 1) != '/') {
            mLocalRecv += "/";
        }
        mLocalRecv += mUserName + "/";
        GNUtilFunction.CreateDirectorys(mLocalRecv);
        mLocalCustom = mApp.getExternalFilesDir(Chat_Custom_Dir).getPath();
        if (mLocalCustom.charAt(mLocalCustom.length() - 1) != '/') {
            mLocalCustom += "/";
        }
        mLocalCustom += mUserName + "/";
        GNUtilFunction.CreateDirectorys(mLocalCustom);
        // Registration happens last, so messages can only arrive after all three paths are set.
        GNSocket.addTcpDataObserver(this);
    }

    /**
     * Unregisters from the socket before dropping the singleton, so no further data reaches this
     * instance.
     */
    public synchronized void ReleaseInstance() {
        GNSocket.removeTcpDataObserver(this);
        mInstance = null;
    }

    /**
     * Also creates an empty history list, so getChatRecords returns non-null for any peer that has
     * had a listener.
     */
    public void addChatListener(String clientID, GNChatListener chatListener) {
        mChatListenerMap.put(clientID, chatListener);
        ArrayList<GNChatInfo> list = mChatRecordMap.get(clientID);
        if (null == list) {
            list = new ArrayList<GNChatInfo>();
            mChatRecordMap.put(clientID, list);
        }
    }

    public void removeChatListener(String clientID) {
        mChatListenerMap.remove(clientID);
    }

    /**
     * Returns null for a peer that has neither a listener nor any record; the returned list is the
     * live one that later records are appended to.
     */
    public ArrayList<GNChatInfo> getChatRecords(String clientID) {
        return mChatRecordMap.get(clientID);
    }

    public void addChatRecord(String clientID, GNChatInfo info) {
        ArrayList<GNChatInfo> list = mChatRecordMap.get(clientID);
        if (null == list) {
            list = new ArrayList<GNChatInfo>();
            mChatRecordMap.put(clientID, list);
        }
        list.add(info);
    }

    public String getRecvPath() {
        return mLocalRecv;
    }

    @Override
    public boolean OnRecvData(String clientID, int iRecvSock, String mssgType, HashMap<String, String> mapKeyValue, byte[] content) {
        if (mssgType.equals("chat_message")) {
            String time = GNUtilFunction.FormatWindowDoubleToTimeString(mapKeyValue.get("time"));
            String text = mapKeyValue.get("text");
            GNChatInfo info;
            if (null != text && !text.isEmpty()) {
                text = text.replace("\r", "\n");
                info = new GNChatInfo(GNChatInfo.GNChatType.InputMsg, time, text);
            } else {
                info = new GNChatInfo(GNChatInfo.GNChatType.InputMsg, time);
            }
            // The record is stored before its images are resolved, so the history shows it even
            // while it waits for downloads.
            addChatRecord(clientID, info);
            boolean bNeedtoWait = false;
            int i = 0;
            // Images are numbered image0, image1 and so on; the scan stops at the first missing
            // index.
            while (null != mapKeyValue.get("image"+i)) {
                String name;
                String type = mapKeyValue.get("image_type"+i);
                if (type.equals(Chat_Image_type_Picture)) {
                    GNChatInfo.GNChatExtItem extItem = new GNChatInfo.GNChatExtItem();
                    // Pictures start pending in the per-user cache dir and are requested from the
                    // sender on the same socket.
                    extItem.mState = 0;
                    extItem.mType = 0;
                    extItem.mPos = Integer.parseInt(mapKeyValue.get("image_pos"+i));
                    extItem.mName = mLocalCache + mapKeyValue.get("image"+i);
                    info.addMsgExtItem(extItem);
                    mWaitImagMap.put(clientID+"_"+mapKeyValue.get("image"+i), info);
                    // The request is a NUL-separated list of key:value fields with a header field
                    // first.
                    name = "header:ask_chat_image\0image:"+mapKeyValue.get("image"+i)+
                            "\0image_pos:"+mapKeyValue.get("image_pos"+i)+"\0image_type:"+type;
                    GNSocket.SendMsgByStun(clientID, iRecvSock, name, name.length());
                    bNeedtoWait = true;
                } else if (type.equals(Chat_Image_type_Emotion)) {
                    GNChatInfo.GNChatExtItem extItem = new GNChatInfo.GNChatExtItem();
                    // Built-in emotions are asset names, so they are available at once and never
                    // waited for.
                    extItem.mState = 2;
                    extItem.mType = 1;
                    extItem.mPos = Integer.parseInt(mapKeyValue.get("image_pos"+i));
                    extItem.mName = mapKeyValue.get("image"+i);
                    info.addMsgExtItem(extItem);
                } else if (type.equals(Chat_Image_type_UserEmotion)) {
                    GNChatInfo.GNChatExtItem extItem = new GNChatInfo.GNChatExtItem();
                    extItem.mType = 2;
                    extItem.mPos = Integer.parseInt(mapKeyValue.get("image_pos"+i));
                    extItem.mName = mLocalCustom + mapKeyValue.get("image"+i);
                    info.addMsgExtItem(extItem);
                    File file = new File(extItem.mName);
                    if (file.exists()) {
                        extItem.mState = 2;
                    } else {
                        extItem.mState = 0;
                        mWaitImagMap.put(clientID+"_"+mapKeyValue.get("image"+i), info);
                        // the reply is stored in the custom emotion directory when its type is "1"
                        name = "header:ask_chat_image\0image:"+mapKeyValue.get("image"+i)+
                                "\0image_pos:"+mapKeyValue.get("image_pos"+i)+"\0image_type:1";
                        GNSocket.SendMsgByStun(clientID, iRecvSock, name, name.length());
                        bNeedtoWait = true;
                    }
                }
                ++i;
            }
            // With no pending downloads the listener is told now; otherwise CheckImageAndNotify
            // does it after the last reply.
            if (!bNeedtoWait) {
                NotifyChatListener(clientID, info);
            }
        } else if (mssgType.equals("chat_record")) {
            String type = mapKeyValue.get("type");
            // Only history entries of type 0 are recorded; other types are accepted but ignored.
            if (Integer.parseInt(type) == 0) {
                String time = GNUtilFunction.FormatWindowDoubleToTimeString(mapKeyValue.get("time"));
                String text = mapKeyValue.get("text");
                text = text.replace("\r", "\n");
                GNChatInfo info = new GNChatInfo(GNChatInfo.GNChatType.InputRecord, time, text);
                addChatRecord(clientID, info);
                NotifyChatListener(clientID, info);
            }
        } else if (mssgType.equals("chat_shake")) {
            // Shakes carry no time field, so the local clock supplies it.
            String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            GNChatInfo info = new GNChatInfo(GNChatInfo.GNChatType.InputShake, time);
            addChatRecord(clientID, info);
            NotifyChatListener(clientID, info);
        } else if (mssgType.equals("reply_chat_image")) {
            GNChatInfo info = null;
            try {
                String mapKey = clientID+"_"+mapKeyValue.get("image");
                info = mWaitImagMap.get(mapKey);
                // A reply nobody is waiting for is consumed and dropped.
                if (null == info) {
                    return true;
                }
                int length = Integer.parseInt(mapKeyValue.get("data_length"));
                // A missing body or one shorter than the announced length marks that image failed
                // rather than writing partial data.
                if (null == content || length > content.length) {
                    CheckImageAndNotify(clientID, mapKeyValue.get("image_pos"), false, info);
                    return true;
                }
                String path;
                String baseDir;
                String state = mapKeyValue.get("image_type");
                // Replies typed "1" are user emotions requested above and go to the custom dir;
                // all others are pictures in the cache dir.
                if (state.equals(Chat_Image_type_Emotion)) {
                    baseDir = mLocalCustom;
                } else {
                    baseDir = mLocalCache;
                }
                path = baseDir + mapKeyValue.get("image");
                // An image name that resolves outside its base dir, such as "../x", is treated as
                // a failed download and nothing is written.
                if (!isInsideDir(baseDir, path)) {
                    CheckImageAndNotify(clientID, mapKeyValue.get("image_pos"), false, info);
                    return true;
                }
                File fin = new File(path);
                FileOutputStream fos = new FileOutputStream(fin);
                try {
                    // Writes exactly the announced length, ignoring any trailing bytes in content.
                    fos.write(content, 0, length);
                } finally {
                    fos.close();
                }
                CheckImageAndNotify(clientID, mapKeyValue.get("image_pos"), true, info);
            } catch (Exception e) {
                e.printStackTrace();
                if (null != info) {
                    try {
                        CheckImageAndNotify(clientID, mapKeyValue.get("image_pos"), false, info);
                    } catch (NumberFormatException ne) {
                        // When image_pos itself cannot be parsed, the item cannot be marked, so
                        // the message stops waiting and is delivered as it stands.
                        mWaitImagMap.values().removeAll(Collections.singleton(info));
                        NotifyChatListener(clientID, info);
                    }
                }
            }
        } else {
            GNChatListener chatListener = mChatListenerMap.get(clientID);
            if (null != chatListener) {
                chatListener.OnRecvData(clientID, iRecvSock, mssgType, mapKeyValue, content);
            }
            // Unknown types are reported as unhandled even when a peer listener received them.
            return false;
        }
        return true;
    }

    /**
     * Compares canonical paths with a trailing separator, so base "/a/b" accepts "/a/b/x.png" but
     * rejects "/a/bc/x.png".
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private void NotifyChatListener(String clientID, GNChatInfo info) {
        GNChatListener chatListener = mChatListenerMap.get(clientID);
        if (null != chatListener) {
            chatListener.OnRecvChat(info);
        }
    }

    /**
     * Marks the item at pos as available or failed and checks whether every other item is settled.
     * With pending items at 3 and 7, a reply for 3 notifies nobody, and a later reply for 7 finds
     * 3 settled and notifies.
     */
    private void CheckImageAndNotify(String clientID, String pos, boolean bDown, GNChatInfo info) {
        int iPos = Integer.parseInt(pos);
        boolean allDown = true;
        for (GNChatInfo.GNChatExtItem item : info.getMsgExt()) {
            if (item.mPos == iPos) {
                item.mState = bDown ? 2 : 3;
            } else {
                allDown &= (2 == item.mState || 3 == item.mState);
            }
        }
        if (allDown) {
            // waiting entries are keyed by client and image name, so drop every one for this message
            mWaitImagMap.values().removeAll(Collections.singleton(info));
            NotifyChatListener(clientID, info);
        }
    }

    public interface GNChatListener extends GNSocket.GNTcpDataListener {

        /**
         * Called with each finished incoming record; the manager ignores the return value.
         */
        boolean OnRecvChat(GNChatInfo chatInfo);
    }

}
