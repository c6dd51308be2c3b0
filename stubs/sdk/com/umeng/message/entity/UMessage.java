// Stand-in for the Umeng push SDK's com.umeng.message.entity.UMessage (not served here): a received push message.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String custom;
}
