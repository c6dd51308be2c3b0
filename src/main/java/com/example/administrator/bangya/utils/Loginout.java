/*
 * Sends a logout request on a background thread and then clears the saved password, the cached
 * login reply and the session pass phrase, so later logins cannot reuse them.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.global.Constant;
import com.example.api.APIddress;

/**
 * 退出登录（被挤下线时调用）：通知服务器清除本机的推送令牌，然后清掉保存的密码、上次登录缓存的回复（离线登录读它）和会话口令。
 */
public class Loginout {

    public void out(Context context) {
        final SharedPreferences userInfo = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Read on the calling thread before the worker starts.
        final String username = LoginMessage.getInstance().username;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                RequsetManagerApp.getInstance().get(APIddress.GONGDAN + APIddress.LOGOUT + "UserName=" + android.net.Uri.encode(username)
                        + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&deviceToken=" + MyApplication.deviceToken
                        + "&deviceType=android");
                // Runs after the request, whose URL uses PASSPHRASEMA, and the reply is ignored,
                // so the local data is cleared whether or not the request succeeded; commit writes
                // synchronously on this worker thread.
                userInfo.edit().remove("password").remove("loginapi").commit();
                APIddress.PASSPHRASEMA = null;
                Constant.PASS_WORD = "";
            }
        }).start();
    }
}
