// Stand-in for the Umeng push SDK's com.umeng.message.UmengMessageHandler (not served here): handles a received message.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
