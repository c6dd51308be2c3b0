package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus 事件：备件筛选重置。
 */
public class WorkparechongzhiSheet {
}
