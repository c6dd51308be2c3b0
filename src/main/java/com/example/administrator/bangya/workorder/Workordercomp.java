/*
 * Carries a company's id and display name in two public fields.
 */
package com.example.administrator.bangya.workorder;

/**
 * 选中的公司（EventBus 消息）
 */
public class Workordercomp {
    public String companyid;
    public String companyname;
}
