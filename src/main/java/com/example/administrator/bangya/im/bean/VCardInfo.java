/*
 * Holds a nickname and a head-image URL as strings. Both stay null until set.
 */
package com.example.administrator.bangya.im.bean;

public class VCardInfo {

    private String nickName;
    private String headUrl;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

}
