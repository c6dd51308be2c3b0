package com.example.modlue.visittask_modlue.visittask.company;

/**
 * 公司列表接口 optionData.limit 的权限，也作 EventBus 事件发出。"0" 表示允许。
 */
public class Advancedmodepermissionscompany {
    public String add;
    public String edit;
}
