package com.example.administrator.bangya.im.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the IM HTTP requests off the main thread on one shared pool.
 */
public class HttpManager {

    private static HttpManager httpManager;
    private ExecutorService executorService;

    private HttpManager() {
        executorService = Executors.newFixedThreadPool(4);
    }

    public static synchronized HttpManager getInstance() {
        if (httpManager == null) {
            httpManager = new HttpManager();
        }
        return httpManager;
    }

    public void executeRequest(Runnable runnable) {
        executorService.execute(runnable);
    }
}
