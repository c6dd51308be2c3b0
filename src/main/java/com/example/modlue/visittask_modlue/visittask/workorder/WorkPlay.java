/*
 * Amount, payment URL and state are all kept as strings, not as numbers.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 工单支付信息。
 */
public class WorkPlay {
    public String money;
    public String pay_url;
    public String state;
}
