/*
 * screening starts empty, so a query with only search text still carries a non-null filter list.
 * Each map in it is one filter condition.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 备件列表的查询条件（作为 JSON 提交）。
 */
public class WorkSparePostinfo {
    public String search;
    public List<Map<String, String>> screening = new ArrayList<>();
}
