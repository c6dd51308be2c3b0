package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 带验证码的字段值：{"code":..,"vrycode":..}。
 */
public class WorkCode {
    /**
     * Named code and vrycode to match the keys of the JSON value.
     */
    public String code;
    public String vrycode;
}
