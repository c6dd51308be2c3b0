/*
 * Converts dp to whole pixels using the screen density.
 */
package com.example.administrator.bangya.im.widgets.tools;

import android.content.Context;

public class DImenUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
