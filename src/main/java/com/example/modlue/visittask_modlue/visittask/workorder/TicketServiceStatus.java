/*
 * Stores the status code, the current status and the choosable statuses, each option a map from
 * key to display name; define stays null until setDefine.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.List;
import java.util.Map;

/**
 * 工单服务状态：code、当前状态 setStatus 和可选状态 define（每项一个 键->名称）。
 */
public class TicketServiceStatus {
    private String code;
    private String setStatus;
    private List<Map<String, String>> define;

    public void setCode(String code) {
        this.code = code;
    }

    public void setSetStatus(String setStatus) {
        this.setStatus = setStatus;
    }

    public void setDefine(List<Map<String, String>> define) {
        this.define = define;
    }
}
