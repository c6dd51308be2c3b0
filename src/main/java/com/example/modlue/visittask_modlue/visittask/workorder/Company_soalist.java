/*
 * Holds one customer asset's name and nothing else.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 客户资产表（COMZICHAN 列表的一项）。
 */
public class Company_soalist {
    public String name;
}
