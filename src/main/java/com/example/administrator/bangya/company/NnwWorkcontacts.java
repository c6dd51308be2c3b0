/*
 * Carries a picked contact's id and name to EventBus subscribers.
 */
package com.example.administrator.bangya.company;

/**
 * 选中的联系人（EventBus 消息），由联系人选择页发出
 */
public class NnwWorkcontacts {
    public String id;
    public String realName;
}
