package com.example.modlue.visittask_modlue.visittask;

/**
 * 登录返回的功能总开关（loginfunc，Base64 后的 JSON）。"0" 表示开启。
 */
public class FunctionSwitch {
    public String doorTask;
    public String remoteAssistance;
}
