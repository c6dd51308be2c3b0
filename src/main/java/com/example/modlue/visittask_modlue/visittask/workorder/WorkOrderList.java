/*
 * Both fields are plain strings and stay null until assigned.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 工单列表一行中的一项：标题和值。
 */
public class WorkOrderList implements Serializable {
    public String title;
    public String value;
}
