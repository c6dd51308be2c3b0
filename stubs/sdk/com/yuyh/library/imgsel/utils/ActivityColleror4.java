// Stand-in for the app's local addition to the ImageSelector library, com.yuyh.library.imgsel.utils.ActivityColleror4
// (not served here): the library's screens it tracks; finishAllmain closes them.
package com.yuyh.library.imgsel.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityColleror4 {
    private static List<Activity> activitiesmain = new ArrayList<>();

    public static void finishAllmain() {
        for (Activity activity : new ArrayList<>(activitiesmain)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activitiesmain.clear();
    }
}
