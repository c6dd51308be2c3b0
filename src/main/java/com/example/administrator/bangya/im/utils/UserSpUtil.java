/*
 * Reads the stored user name from a private preferences file through a lazily created singleton
 * tied to the application context.
 */
package com.example.administrator.bangya.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读登录保存的用户信息（SharedPreferences "userInfo"）。
 */
public class UserSpUtil {
    private static UserSpUtil instance;
    private final SharedPreferences sp;

    private UserSpUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public static synchronized UserSpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UserSpUtil(context);
        }
        return instance;
    }

    public String getUserName() {
        // Returns an empty string when no user name has been stored.
        return sp.getString("userName", "");
    }
}
