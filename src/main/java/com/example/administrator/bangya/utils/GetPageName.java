/*
 * Returns this app's version name read from the package manager, or an empty string when it is
 * missing or cannot be read.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;

import com.example.administrator.bangya.MyApplication;

/**
 * 本应用的版本名（上报给服务器的 versionName）。
 */
public class GetPageName {

    public static String packageName() {
        Context context = MyApplication.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null version name becomes "" so callers can append the result to a request without
            // a null check.
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
