/*
 * Serializable record of one cascade choice, carried inside SerializableList.
 */
package com.example.administrator.bangya.widget;

import java.io.Serializable;

/**
 * 级联选中的一级: 级别id, 选项id 和选项名称
 */
public class CsacadeReturn implements Serializable {
    public String id;
    public String gid;
    public String opt;
}
