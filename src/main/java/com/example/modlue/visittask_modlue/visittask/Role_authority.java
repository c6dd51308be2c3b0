/*
 * One shared object created on first getInstance, whose public string fields are assigned
 * directly. Nothing here resets them, so the values stay until they are reassigned.
 */
package com.example.modlue.visittask_modlue.visittask;

/**
 * 当前登录用户的客户权限，登录时由功能权限接口填入。"1" 表示有权限；未填入前都为 "0"（无权限）。
 */
public class Role_authority {
    private static Role_authority instance;

    public String role = "0";            //"1" 管理员或主账号
    public String admin = "0";
    public String wholeInfo = "0";       //查看全部客户
    public String addCustomer = "0";     //新建客户
    public String lookApwesonInfo = "0"; //查看个人归属客户
    public String lookGroup = "0";       //查看团队内客户
    public String editWholeInfo = "0";   //修改全部客户
    public String editAperson = "0";     //修改个人归属客户
    public String editGroup = "0";       //修改团队内客户

    /**
     * synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public static synchronized Role_authority getInstance() {
        if (instance == null) {
            instance = new Role_authority();
        }
        return instance;
    }
}
