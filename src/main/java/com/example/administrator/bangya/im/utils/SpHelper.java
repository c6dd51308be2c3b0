/*
 * Wraps one private preferences file in a lazily created singleton. Setters write with apply, so
 * they return before the data reaches disk, and getters return a default when a key is absent.
 */
package com.example.administrator.bangya.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（SharedPreferences "bangya_settings"）：界面语言、快捷入口缓存、各会话最后一条消息的时间、
 * 通知是否显示详情。
 */
public class SpHelper {
    private static SpHelper instance;
    private final SharedPreferences sp;

    private SpHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("bangya_settings", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's application context is kept, and contexts passed later are ignored.
     */
    public static synchronized SpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SpHelper(context);
        }
        return instance;
    }

    /** 0 跟随系统，1 中文，其他为英文。 */
    public int getLanguageType() {
        return sp.getInt("languageType", 0);
    }

    public void setLanguageType(int type) {
        sp.edit().putInt("languageType", type).apply();
    }

    /** 上次取到的快捷入口回复，没有时为 ""。 */
    public String getQuickEntrance() {
        return sp.getString("quickEntrance", "");
    }

    public void setQuickEntrance(String value) {
        sp.edit().putString("quickEntrance", value).apply();
    }

    /**
     * key is used as the preference name exactly as given, so it shares one namespace with
     * languageType, quickEntrance and the per-user notification keys.
     */
    public void putLastMessageToSp(String key, long time) {
        sp.edit().putLong(key, time).apply();
    }

    /** 没有记录时为 0。 */
    public long getLastMessageFromSp(String key) {
        return sp.getLong(key, 0);
    }

    /** 用户的通知是否显示消息内容，默认显示。 */
    public boolean getNotificationShowDetail(String userName) {
        // The key is the user name followed by notificationShowDetail, so user u1 reads
        // u1notificationShowDetail and each user has a separate value.
        return sp.getBoolean(userName + "notificationShowDetail", true);
    }
}
