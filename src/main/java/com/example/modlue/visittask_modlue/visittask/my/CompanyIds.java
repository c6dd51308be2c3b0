package com.example.modlue.visittask_modlue.visittask.my;

/**
 * 公司联系人（custInfo 的一项）。realName 是 GBK 文本的 Base64。
 */
public class CompanyIds {
    public String realName;
    public String cId;
    public String mobile;
}
