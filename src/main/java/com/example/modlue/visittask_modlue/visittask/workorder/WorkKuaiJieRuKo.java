/*
 * Holds one quick entry's id and ticket name, both plain strings.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 工单快捷入口。
 */
public class WorkKuaiJieRuKo {
    public String rId;
    public String ticketName;
}
