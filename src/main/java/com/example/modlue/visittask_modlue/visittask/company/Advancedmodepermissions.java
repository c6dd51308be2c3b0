package com.example.modlue.visittask_modlue.visittask.company;

/**
 * 联系人列表接口 optionData.limit 的权限，也作 EventBus 事件发出。"0" 表示允许。
 */
public class Advancedmodepermissions {
    public String add;
    public String edit;
}
