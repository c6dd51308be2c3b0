/*
 * Eager singleton holding the foreground activity through a weak reference.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记住前台的 Activity（在 onActivityResumed 里设置）。
 */
public class MyActyManager {
    private static final MyActyManager instance = new MyActyManager();
    private WeakReference<Activity> current;

    private MyActyManager() {
    }

    public static MyActyManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        // Returns null before any activity is set or once the stored activity has been
        // garbage-collected.
        return current == null ? null : current.get();
    }

    public void setCurrentActivity(Activity activity) {
        // Weak so the manager does not keep a finished activity in memory.
        current = new WeakReference<>(activity);
    }
}
