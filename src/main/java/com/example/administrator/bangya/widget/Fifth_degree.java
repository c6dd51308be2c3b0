/*
 * Plain serializable holder with the same three fields as CsacadeReturn.
 */
package com.example.administrator.bangya.widget;

import java.io.Serializable;

/**
 * 工单里保存的级联值的一级: 级别id, 选项id 和选项名称
 */
public class Fifth_degree implements Serializable {
    public String id;
    public String gid;
    public String opt;
}
