/*
 * A single field whose value is kept as text, not as a boolean.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 工单列表项里的“是否我的工单”。
 */
public class WorkorderIsMian {
    public String isMine;
}
