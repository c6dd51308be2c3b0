/*
 * Makes the status bar transparent with light-mode icons, then sizes the given placeholder view to
 * the status bar height, in that order.
 */
package com.example.administrator.bangya.im.utils;

import android.app.Activity;
import android.view.View;

import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;

/**
 * 沉浸式状态栏，并把顶部占位视图设成状态栏高度。
 */
public class FitWindowUtils {

    public static void addFitWindowStatus(Activity activity, View statusBarView) {
        StatusBarUtil.transparencyBar(activity);
        StatusBarUtil.StatusBarLightMode(activity);
        SetActivityHeight.setbarHeight(activity, statusBarView);
    }
}
