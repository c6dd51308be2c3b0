package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus 事件：物品提交结果。eventType 1 网络异常，2 成功，3 服务器消息。
 */
public class WorkorderGoodsEvent {
    public int eventType;
    public String eventString;
}
