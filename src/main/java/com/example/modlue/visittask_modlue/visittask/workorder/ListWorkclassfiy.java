/*
 * Carries the whole updated list of quick entries in one event.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.List;

/**
 * EventBus 事件：快捷入口列表更新。
 */
public class ListWorkclassfiy {
    public List<WorkOrderClassfiy> list;
}
