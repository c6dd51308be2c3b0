package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * 新建公司的返回。companyName 经过 URL 编码。
 */
public class NewCompanyInfo {
    public String companyName;
    public String uId;
}
