/*
 * Keeps one process-wide set of public session strings that any code may read or overwrite, and
 * getInstance creates it on first use.
 */
package com.example.administrator.bangya.bootpage;

/**
 * 当前登录会话（单例）。GetNetWork.login 按登录回复填写，其余页面读取。
 */
public class LoginMessage {
    private static LoginMessage instance;

    public String username;                // 登录名
    public String companyid;               // aId，企业（VendorID）
    public String company_login_name;      // aPassportName
    public String uid;                     // sId，客服（SupportID）
    public String company_name;
    public String real_name;
    public String number;                  // 工号
    public String phone_num;
    public String moible;
    public String good_score;
    public String mid_score;
    public String bad_score;
    public String picture;
    public String picture_url;
    public String vip_grade;
    public String limit_connect;
    public String administrator;
    public String pattern;                 // userMode，"0"/"1"
    public String secretStatus;

    private LoginMessage() {
    }

    /**
     * synchronized so that two threads asking first at the same time still share one instance,
     * although the fields themselves have no locking.
     */
    public static synchronized LoginMessage getInstance() {
        if (instance == null) {
            instance = new LoginMessage();
        }
        return instance;
    }
}
