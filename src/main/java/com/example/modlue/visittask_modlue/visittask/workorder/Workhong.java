/*
 * Carries a template type, its id and a boolean flag; the fields start null and false.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus 事件：工单模板（宏）切换。
 */
public class Workhong {
    public String type;
    public String id;
    public boolean laiyuan;
}
