/*
 * Wraps the list of filter conditions, each a map of strings. The list is null until setLists, and
 * getLists returns it as stored, not a copy.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.List;
import java.util.Map;

/**
 * EventBus 事件：备件筛选条件。
 */
public class WorkSparlistSheet {
    private List<Map<String, String>> lists;

    public List<Map<String, String>> getLists() {
        return lists;
    }

    public void setLists(List<Map<String, String>> lists) {
        this.lists = lists;
    }
}
