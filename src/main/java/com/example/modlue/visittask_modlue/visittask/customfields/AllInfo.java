/*
 * Holds a visit task's custom fields; the list starts empty, so it is non-null unless replaced.
 */
package com.example.modlue.visittask_modlue.visittask.customfields;

import java.util.ArrayList;
import java.util.List;

/**
 * 上门任务的自定义字段信息（GETVISITTASKDOW 的返回）。
 */
public class AllInfo {
    public List<FreeColumnInfo> FreeColumn = new ArrayList<>();

    /** 一个自定义字段：columnType 为 "1" 时是人员字段。 */
    public static class FreeColumnInfo {
        public String columnType;
        public String columnName;
    }
}
