/*
 * One helper that converts a size in any TypedValue unit to pixels with the current display
 * metrics, e.g. 10 dip at density 2 gives 20 px.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算。
 */
public class Toolss {

    /** 把 unit（TypedValue.COMPLEX_UNIT_*，如 1 = dip）下的 value 换成像素。 */
    public static float getRawSize(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
