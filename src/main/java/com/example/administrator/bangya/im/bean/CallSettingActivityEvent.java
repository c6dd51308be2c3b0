/*
 * Holds no instance state. Both fields are static strings shared across the process, and both
 * start empty.
 */
package com.example.administrator.bangya.im.bean;

public class CallSettingActivityEvent {

    // 当前工单服务状态及其名称
    public static String TICKET_STATUS = "";
    public static String TICKET_STATUS_NAME = "";
}
