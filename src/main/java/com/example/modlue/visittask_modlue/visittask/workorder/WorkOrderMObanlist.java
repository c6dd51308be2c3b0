/*
 * Implements Serializable, so a template can be written out whole with standard Java
 * serialization.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 工单模板：id 和名称。
 */
public class WorkOrderMObanlist implements Serializable {
    public String id;
    public String name;
}
