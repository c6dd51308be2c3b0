package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 工单快捷入口（分类）。colorType "0" 为服务器下发，"1" 为用户添加。
 */
public class WorkOrderClassfiy implements Serializable {
    public String rId;
    public String name;
    public String count;
    public String colorType;
    /** Quick entry state: "0" the category still exists, "1" it no longer does (WorkOrderActivity.setchaun). */
    public String type;
}
