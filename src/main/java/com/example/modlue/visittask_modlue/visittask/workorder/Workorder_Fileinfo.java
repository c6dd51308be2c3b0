/*
 * Holds a local file's display name and path; Serializable so it can be passed whole.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 待上传的本地附件：名称和路径。
 */
public class Workorder_Fileinfo implements Serializable {
    public String name;
    public String path;
}
