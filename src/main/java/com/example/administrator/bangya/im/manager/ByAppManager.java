package com.example.administrator.bangya.im.manager;

/**
 * Counts started activities to tell when the app comes to the foreground.
 */
public class ByAppManager {

    private static ByAppManager byAppManager;
    private int startedCount;

    private ByAppManager() {
    }

    public static synchronized ByAppManager getInstance() {
        if (byAppManager == null) {
            byAppManager = new ByAppManager();
        }
        return byAppManager;
    }

    public void onActivityStarted() {
        startedCount++;
    }

    public void onActivityStopped() {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    /**
     * True right after the first activity started from the background.
     */
    public boolean isAppForeground() {
        return startedCount == 1;
    }
}
