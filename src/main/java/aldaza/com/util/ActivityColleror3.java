/*
 * Static register of open activities: each owner adds and removes its own activity, and
 * finishAllmain finishes every one not already finishing, then empties the register.
 */
package aldaza.com.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的远程协助的页面，被挤下线或崩溃时一起关闭。
 */
public class ActivityColleror3 {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivitymain(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivitymain(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllmain() {
        // Loops over a copy, so an activity removing itself during the loop cannot break it.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
