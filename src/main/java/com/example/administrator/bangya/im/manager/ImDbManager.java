/*
 * Keeps chat messages and chat-list rows in one SQLite file, with both tables keyed by
 * loginUserJid. A single instance on the application context serves every caller, and every data
 * method is synchronized on it. Messages are inserted by saveChatMessageToDb and later updated by
 * messageTime for file-transfer and audio state. saveChatListToDb keeps one summary row per
 * conversation, and readFromDbAddToChatList turns those rows into the chat list and its unread
 * total.
 */
package com.example.administrator.bangya.im.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.ChatMessage;

import java.util.ArrayList;

/**
 * The local store of chat messages and chat-list rows, per logged-in user.
 */
public class ImDbManager extends SQLiteOpenHelper {

    /**
     * The constructor passes schema version 1, and onCreate builds both tables the first time the
     * file is opened.
     */
    private static final String DB_NAME = "bangya_im.db";
    private static final String MESSAGE_TABLE = "chat_message";
    private static final String LIST_TABLE = "chat_list";

    private static ImDbManager imDbManager;

    private ImDbManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Holding the application context keeps the helper from pinning an Activity.
     */
    public static synchronized ImDbManager getInstance(Context context) {
        if (imDbManager == null) {
            imDbManager = new ImDbManager(context.getApplicationContext());
        }
        return imDbManager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column besides _id is unique; the update methods below find a message by messageTime,
        // and booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + MESSAGE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, loginUserJid TEXT,"
                + " chatRoomJid TEXT, messageId INTEGER, messageTime INTEGER, messageType INTEGER, chatType INTEGER,"
                + " message TEXT, filepath TEXT, downloadurl TEXT, fileName TEXT, fileSize TEXT, fileLoadState INTEGER,"
                + " loadProgress INTEGER, audioDuration REAL, audioReadState INTEGER, chatVisitorJid TEXT,"
                + " chatVisitorName TEXT, chatServiceJid TEXT, chatServiceName TEXT, imageWidth INTEGER,"
                + " imageHeight INTEGER, historyMessage INTEGER)");
        // saveChatListToDb keeps one row per loginUserJid and listItemJid pair, because it updates
        // an existing row before it would insert.
        db.execSQL("CREATE TABLE " + LIST_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, loginUserJid TEXT,"
                + " listItemJid TEXT, listItemName TEXT, chatMessage TEXT, messageTime INTEGER, unReadNumber INTEGER,"
                + " isFinish INTEGER, chatType INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Always inserts a new row, even when a message with the same messageId is already stored;
     * whether_exists can tell that beforehand.
     */
    public synchronized void saveChatMessageToDb(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("loginUserJid", message.getLoginUserJid());
        values.put("chatRoomJid", message.getChatRoomJid());
        values.put("messageId", message.getMessageId());
        values.put("messageTime", message.getMessageTime());
        values.put("messageType", message.getMessageType());
        values.put("chatType", message.getChatType());
        values.put("message", message.getMessage());
        values.put("filepath", message.getFilepath());
        values.put("downloadurl", message.getDownloadurl());
        values.put("fileName", message.getFileName());
        values.put("fileSize", message.getFileSize());
        values.put("fileLoadState", message.getFileLoadState());
        values.put("loadProgress", message.getLoadProgress());
        values.put("audioDuration", message.getAudioDuration());
        values.put("audioReadState", message.getAudioReadState());
        values.put("chatVisitorJid", message.getChatVisitorJid());
        values.put("chatVisitorName", message.getChatVisitorName());
        values.put("chatServiceJid", message.getChatServiceJid());
        values.put("chatServiceName", message.getChatServiceName());
        values.put("imageWidth", message.getImageWidth());
        values.put("imageHeight", message.getImageHeight());
        // Read back by comparing with 1 in readMessageFromDb3.
        values.put("historyMessage", message.isHistoryMessage() ? 1 : 0);
        getWritableDatabase().insert(MESSAGE_TABLE, null, values);
    }

    /**
     * Inserts or updates the row of the item's jid. An older history message leaves the row as it
     * is; otherwise text, name, time and state are taken, and the unread count grows by one when
     * the item counts as unread, else drops to 0.
     */
    public synchronized void saveChatListToDb(ChatListItem item) {
        SQLiteDatabase db = getWritableDatabase();
        // The same loginUserJid and listItemJid pair selects the row for both the read and the
        // update.
        String[] args = {item.getLoginUserJid(), item.getListItemJid()};
        Cursor cursor = db.query(LIST_TABLE, new String[]{"messageTime", "unReadNumber", "listItemName"},
                "loginUserJid = ? AND listItemJid = ?", args, null, null, null);
        try {
            // These four fields are written in both the update branch and the insert branch.
            ContentValues values = new ContentValues();
            values.put("chatMessage", item.getChatMessage());
            values.put("messageTime", item.getMessageTime());
            values.put("isFinish", item.getIsFinish());
            values.put("chatType", item.getChatType());
            if (cursor.moveToFirst()) {
                long storedTime = cursor.getLong(0);
                int unread = cursor.getInt(1);
                // Example: with a stored time of 1000 and 2 unread, a history item at 900 or 1000
                // returns here with no change, and the finally block still closes the cursor. A
                // history item at 1200 updates the row.
                if (item.isHistoryMessage() && item.getMessageTime() <= storedTime) {
                    return;
                }
                // A null name keeps the stored one, so an update without a name doesn't erase it.
                values.put("listItemName", item.getListItemName() != null ? item.getListItemName() : cursor.getString(2));
                // Continuing the example, a counted item makes the unread count 3, and an
                // uncounted one resets it to 0.
                values.put("unReadNumber", item.isCountUnread() ? unread + 1 : 0);
                db.update(LIST_TABLE, values, "loginUserJid = ? AND listItemJid = ?", args);
            } else {
                values.put("loginUserJid", item.getLoginUserJid());
                values.put("listItemJid", item.getListItemJid());
                values.put("listItemName", item.getListItemName());
                // A new row starts at 1 or 0 unread.
                values.put("unReadNumber", item.isCountUnread() ? 1 : 0);
                db.insert(LIST_TABLE, null, values);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills list with the system-notice row (chat type 24) followed by the user's chats, newest
     * first, and returns the total unread count.
     */
    public synchronized int readFromDbAddToChatList(String userName, ArrayList<ChatListItem> list) {
        // The notice row is built fresh on each call and goes first; its unread count is 0 and it
        // adds nothing to the total.
        ChatListItem noticeItem = new ChatListItem();
        noticeItem.setLoginUserJid(userName);
        noticeItem.setListItemJid("system_notice");
        noticeItem.setChatType(24);
        noticeItem.setChatMessage("");
        noticeItem.setIsFinish(19);
        noticeItem.setUnReadNumber(0);
        // list is appended to and never cleared, so two calls on the same list add the notice row
        // twice.
        list.add(noticeItem);
        int unreadTotal = 0;
        // Rows with equal messageTime come back in no set order.
        Cursor cursor = getReadableDatabase().query(LIST_TABLE,
                new String[]{"listItemJid", "listItemName", "chatMessage", "messageTime", "unReadNumber", "isFinish", "chatType"},
                "loginUserJid = ?", new String[]{userName}, null, null, "messageTime DESC");
        try {
            while (cursor.moveToNext()) {
                ChatListItem item = new ChatListItem();
                item.setLoginUserJid(userName);
                item.setListItemJid(cursor.getString(0));
                item.setListItemName(cursor.getString(1));
                item.setChatMessage(cursor.getString(2));
                item.setMessageTime(cursor.getLong(3));
                item.setUnReadNumber(cursor.getInt(4));
                item.setIsFinish(cursor.getInt(5));
                item.setChatType(cursor.getInt(6));
                // Example: stored rows with 2 and 3 unread give a list of three items and a return
                // of 5.
                unreadTotal += item.getUnReadNumber();
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return unreadTotal;
    }

    public synchronized void deleteChatListItemFromDb(String userName, String jid) {
        // Removes only the list row; the room's messages stay in the message table.
        getWritableDatabase().delete(LIST_TABLE, "loginUserJid = ? AND listItemJid = ?", new String[]{userName, jid});
    }

    public synchronized void clearChatListChatUnreadFromDb(String userName, String jid) {
        ContentValues values = new ContentValues();
        values.put("unReadNumber", 0);
        // Resets the count to 0 without touching the stored text, time or state.
        getWritableDatabase().update(LIST_TABLE, values, "loginUserJid = ? AND listItemJid = ?", new String[]{userName, jid});
    }

    /**
     * The jids of the user's room chats that are not ended.
     */
    public synchronized ArrayList<String> getNotEndSessionChatListFromDb(String userName) {
        ArrayList<String> jids = new ArrayList<>();
        // Keeps rows of chatType 23 unless isFinish is 18. A row whose isFinish is NULL is also
        // left out, since an SQL comparison with NULL is never true.
        Cursor cursor = getReadableDatabase().query(LIST_TABLE, new String[]{"listItemJid"},
                "loginUserJid = ? AND chatType = 23 AND isFinish != 18", new String[]{userName}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                jids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return jids;
    }

    public synchronized boolean whether_exists(long messageId) {
        // Matches messageId across every user and room.
        Cursor cursor = getReadableDatabase().query(MESSAGE_TABLE, new String[]{"_id"}, "messageId = ?",
                new String[]{String.valueOf(messageId)}, null, null, null);
        try {
            // moveToFirst is false on an empty result, so this is true only when at least one row
            // matches.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Up to count messages of the room older than beforeTime, newest first.
     */
    public synchronized ArrayList<ChatMessage> readMessageFromDb3(String userName, String roomJid, long beforeTime, int count) {
        ArrayList<ChatMessage> list = new ArrayList<>();
        // A null projection returns every column. The strict less-than excludes messages at
        // exactly beforeTime, so passing the oldest time of the previous page returns the next,
        // older ones, at most count of them (for example 20).
        Cursor cursor = getReadableDatabase().query(MESSAGE_TABLE, null,
                "loginUserJid = ? AND chatRoomJid = ? AND messageTime < ?",
                new String[]{userName, roomJid, String.valueOf(beforeTime)}, null, null, "messageTime DESC", String.valueOf(count));
        try {
            while (cursor.moveToNext()) {
                ChatMessage message = new ChatMessage();
                message.setLoginUserJid(userName);
                message.setChatRoomJid(roomJid);
                // Columns are looked up by name, so their order in the CREATE statement doesn't
                // matter here.
                message.setMessageId(cursor.getLong(cursor.getColumnIndex("messageId")));
                message.setMessageTime(cursor.getLong(cursor.getColumnIndex("messageTime")));
                message.setMessageType(cursor.getInt(cursor.getColumnIndex("messageType")));
                message.setChatType(cursor.getInt(cursor.getColumnIndex("chatType")));
                message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                message.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
                message.setDownloadurl(cursor.getString(cursor.getColumnIndex("downloadurl")));
                message.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                message.setFileSize(cursor.getString(cursor.getColumnIndex("fileSize")));
                message.setFileLoadState(cursor.getInt(cursor.getColumnIndex("fileLoadState")));
                message.setLoadProgress(cursor.getInt(cursor.getColumnIndex("loadProgress")));
                message.setAudioDuration(cursor.getFloat(cursor.getColumnIndex("audioDuration")));
                message.setAudioReadState(cursor.getInt(cursor.getColumnIndex("audioReadState")));
                message.setChatVisitorJid(cursor.getString(cursor.getColumnIndex("chatVisitorJid")));
                message.setChatVisitorName(cursor.getString(cursor.getColumnIndex("chatVisitorName")));
                message.setChatServiceJid(cursor.getString(cursor.getColumnIndex("chatServiceJid")));
                message.setChatServiceName(cursor.getString(cursor.getColumnIndex("chatServiceName")));
                message.setImageWidth(cursor.getInt(cursor.getColumnIndex("imageWidth")));
                message.setImageHeight(cursor.getInt(cursor.getColumnIndex("imageHeight")));
                // Rebuilds the boolean that saveChatMessageToDb stored as 1 or 0.
                message.setHistoryMessage(cursor.getInt(cursor.getColumnIndex("historyMessage")) == 1);
                list.add(message);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void upChatMessageAudioReadStateToDb(long messageTime, int audioReadState) {
        ContentValues values = new ContentValues();
        values.put("audioReadState", audioReadState);
        // Every message row with this messageTime is updated, whatever its user or room.
        getWritableDatabase().update(MESSAGE_TABLE, values, "messageTime = ?", new String[]{String.valueOf(messageTime)});
    }

    /**
     * Updates the file fields of the message sent or received at messageTime; a null value (or -1
     * progress) leaves that field as it is.
     */
    public synchronized void upChatMessageDownloadFileParameterToDb(long messageTime, String filepath, int fileLoadState,
                                                                    String fileSize, String fileName, int loadProgress,
                                                                    String message) {
        // Only the given fields go into values, so the UPDATE leaves the others as stored;
        // fileLoadState is always included.
        ContentValues values = new ContentValues();
        if (filepath != null) values.put("filepath", filepath);
        values.put("fileLoadState", fileLoadState);
        if (fileSize != null) values.put("fileSize", fileSize);
        if (fileName != null) values.put("fileName", fileName);
        // Example: a progress update with null path, size, name and message and a loadProgress of
        // 40 changes only fileLoadState and loadProgress.
        if (loadProgress != -1) values.put("loadProgress", loadProgress);
        if (message != null) values.put("message", message);
        getWritableDatabase().update(MESSAGE_TABLE, values, "messageTime = ?", new String[]{String.valueOf(messageTime)});
    }
}
