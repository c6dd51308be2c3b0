package com.example.administrator.bangya.im.manager;

import android.content.Context;
import android.content.Intent;

/**
 * Keeps the unread count shown on the launcher icon. Launchers that follow the common badge
 * broadcast show it; the count is also kept in preferences.
 */
public class BadgeManager {

    private static BadgeManager badgeManager;
    private Context context;

    private BadgeManager(Context context) {
        this.context = context;
    }

    public static synchronized BadgeManager getInstance(Context context) {
        if (badgeManager == null) {
            badgeManager = new BadgeManager(context.getApplicationContext());
        }
        return badgeManager;
    }

    public void updateBadgeOnly(int count) {
        context.getSharedPreferences("badge", Context.MODE_PRIVATE).edit().putInt("count", count).apply();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
