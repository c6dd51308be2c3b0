/*
 * Carries one list of string maps; the list is stored and returned as the same object, with no
 * copy made.
 */
package com.example.administrator.bangya.utils;

import java.util.List;
import java.util.Map;

/**
 * EventBus 事件：备件表的筛选条件。
 */
public class WorkSparlist {
    private List<Map<String, String>> lists;

    public List<Map<String, String>> getLists() {
        return lists;
    }

    public void setLists(List<Map<String, String>> lists) {
        this.lists = lists;
    }
}
