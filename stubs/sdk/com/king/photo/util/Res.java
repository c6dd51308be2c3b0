// Stand-in for the photo-album helper com.king.photo.util.Res (not served here): keeps the
// application context that the helper looks resources up with.
package com.king.photo.util;

import android.content.Context;

public class Res {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
