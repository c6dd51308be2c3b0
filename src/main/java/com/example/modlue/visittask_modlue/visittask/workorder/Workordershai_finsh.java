package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus 事件：关闭筛选页面。
 */
public class Workordershai_finsh {
}
