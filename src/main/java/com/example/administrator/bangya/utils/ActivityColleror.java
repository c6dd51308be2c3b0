/*
 * Keeps three static lists of open activities so a caller can close them in one step: finishAll
 * closes only the work-order group, and finishAllmain closes all three. Each page registers with
 * the matching add method and should leave with the matching remove method, because the lists hold
 * strong references until they are cleared.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的页面，便于一起关闭。三组：主页面、工单详情页、客户选择页。
 */
public class ActivityColleror {
    private static final List<Activity> mainList = new ArrayList<>();
    private static final List<Activity> activities = new ArrayList<>();
    private static final List<Activity> activityList = new ArrayList<>();

    public static void addActivitymain(Activity activity) {
        mainList.add(activity);
    }

    public static void removeActivitymain(Activity activity) {
        mainList.remove(activity);
    }

    /** 关闭这里记录的所有页面（三组）。 */
    public static void finishAllmain() {
        finish(mainList);
        finish(activities);
        finish(activityList);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭工单详情组的页面。 */
    public static void finishAll() {
        finish(activities);
    }

    public static void addactivityList(Activity activity) {
        activityList.add(activity);
    }

    public static void removeactivityList(Activity activity) {
        activityList.remove(activity);
    }

    private static void finish(List<Activity> list) {
        // Loops over a copy so a remove on the same list during finishing cannot disturb the
        // iteration; activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(list)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied afterwards, so a second call does nothing.
        list.clear();
    }
}
