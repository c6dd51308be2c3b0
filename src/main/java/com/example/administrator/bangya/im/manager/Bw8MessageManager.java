package com.example.administrator.bangya.im.manager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jxmpp.jid.Jid;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers for jids, times and markers of the bw8 messages.
 */
public class Bw8MessageManager {

    /**
     * "u123@conference.host/nick" gives "u123"; a jid without '@' is kept whole.
     */
    public static String getFirstJidByStringFullJid(String fullJid) {
        return fullJid.split("@")[0];
    }

    public static String getFromFirstJidByFromJid(Jid fromJid) {
        if (fromJid == null) {
            return "";
        }
        return getFirstJidByStringFullJid(fromJid.toString());
    }

    /**
     * The resource of a room jid is the sender's nick; "" when there is none.
     */
    public static String getRoomResourceByFromJid(Jid fromJid) {
        if (fromJid == null) {
            return "";
        }
        return fromJid.getResourceOrEmpty().toString();
    }

    /**
     * The name shown for a queued visitor: its nickname, or its jid when it has none.
     */
    public static String getNickNameByQueueInfo(String nickName, String visitorJid) {
        if (nickName == null || nickName.trim().equals("")) {
            return visitorJid;
        }
        return nickName;
    }

    /**
     * True when the stanza carries the marker this client adds to what it sends
     * (org.jivesoftware.smack.util.SendExtension with "android").
     */
    public static boolean isAndroidSendMessage(String messageAllContent) {
        Document doc = Jsoup.parse(messageAllContent);
        for (Element element : doc.select("resource")) {
            if (element.attr("xmlns").equals("urn:bangya:send") && element.text().equals("android")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The time in ms of a delayed (history) stanza from its delay stamp, 0 for a live one.
     */
    public static long isHistoryMessage(String messageAllContent) {
        Document doc = Jsoup.parse(messageAllContent);
        Element delay = doc.select("delay").first();
        if (delay == null) {
            return 0;
        }
        String stamp = delay.attr("stamp");
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(stamp).getTime();
            } catch (ParseException ignored) {
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * True when a room of the server's chat list belongs to jid (compared in lower case).
     */
    public static boolean isChatListContainsNotEndRoom(String jid, JSONArray chatList) {
        if (chatList == null) {
            return false;
        }
        for (int i = 0; i < chatList.length(); i++) {
            JSONObject object = chatList.optJSONObject(i);
            if (object == null) {
                continue;
            }
            String roomJid = object.optString("roomJid");
            if (getFirstJidByStringFullJid(roomJid).toLowerCase().equals(jid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" (or a number of seconds) to ms; 0 when it can't be read.
     */
    public static long parseJsonMessageTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            try {
                return Long.parseLong(time.trim()) * 1000;
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }
}
