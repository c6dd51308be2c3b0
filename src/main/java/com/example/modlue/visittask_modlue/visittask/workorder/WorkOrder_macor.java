/*
 * Holds a macro's id and its title, both null until assigned.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 工单宏。
 */
public class WorkOrder_macor {
    public String macor_id;
    public String title;
}
