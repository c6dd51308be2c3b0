// Stand-in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer (not served here); the app only creates it.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    private final Context context;

    public HttpProxyCacheServer(Context context) {
        this.context = context.getApplicationContext();
    }
}
