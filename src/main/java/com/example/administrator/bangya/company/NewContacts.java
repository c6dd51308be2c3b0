package com.example.administrator.bangya.company;

/**
 * 新添加的联系人（EventBus 消息），由 AddCorporate 发出
 */
public class NewContacts {
    public String realName;
    public String cId;
    public String mobile;
}
