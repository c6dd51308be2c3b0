/*
 * Mutable static strings shared by the whole process. Each starts empty rather than null and is
 * overwritten in place.
 */
package com.example.administrator.bangya.im.global;

/**
 * 即时通讯用到的当前会话身份和状态，登录时填写。
 */
public class Constant {
    public static String USER_NAME = "";
    public static String PASS_WORD = "";
    public static String AGENT_ID = "";
    public static String SERVICE_ID = "";
    /** 客服工号，会话欢迎语里带上。 */
    public static String WORK_ORDER = "";
    /** 当前呼叫状态。 */
    public static String CURRENT_CALL_STATUS = "";
}
