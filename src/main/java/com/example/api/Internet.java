/*
 * Holds the chat host and XMPP service names as shared static state; CHAT_MAIN_IP starts at the
 * formal host until APIddress.pointAt replaces it.
 */
package com.example.api;

public class Internet {
    public static final String FORMAL_CHAT_MAIN_IP = "https://mapi.helpdesk.example";
    public static  final String EXPERIENCE_CHAT_MAIN_IP = "https://demo.helpdesk.example";
    public static String CHAT_MAIN_IP = FORMAL_CHAT_MAIN_IP;
    public static String NOTICE_XMPP_SERVICE_NAME = "notify.helpdesk.example";
    public static String XMPP_SERVICE_NAME = "im.helpdesk.example";

    public static boolean isPointHuidu;
    public static boolean isjindei;
}
