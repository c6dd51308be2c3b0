/*
 * Sets the layout height of a given view to the status bar height; the three public methods all do
 * exactly the same thing through setHeight.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把页面顶部的状态栏占位视图设成本机状态栏的高度。
 */
public class SetActivityHeight {

    public static void setbarHeight(Context context, View view) {
        setHeight(context, view);
    }

    public static void setbarHeight2(Context context, View view) {
        setHeight(context, view);
    }

    public static void setbarHeight3(Context context, View view) {
        setHeight(context, view);
    }

    private static void setHeight(Context context, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view with no layout params gets new MATCH_PARENT ones, so its height can still be
            // set; a missing status bar resource makes the height 0.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = Utils.getStatusBarHeight(context);
        view.setLayoutParams(params);
    }
}
