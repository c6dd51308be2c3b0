/*
 * Plain attachment record. It does not override equals, so two instances with equal fields are
 * still different objects.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 工单附件：{"name","uri","datetime"}。
 */
public class WorkFIle implements Serializable {
    public String name;
    public String uri;
    public String datetime;
}
