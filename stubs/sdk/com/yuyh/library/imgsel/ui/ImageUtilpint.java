// Stand-in for the app's local addition to the ImageSelector library, com.yuyh.library.imgsel.ui.ImageUtilpint
// (not served here): stamps a line of text at the bottom right of a bitmap.
package com.yuyh.library.imgsel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageUtilpint {
    /** A copy of bitmap with text (size in dp, color) drawn paddingRight/paddingBottom dp from the bottom right corner. */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size, int color,
                                               int paddingRight, int paddingBottom) {
        float scale = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size * scale);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        Bitmap result = bitmap.copy(config, true);
        Canvas canvas = new Canvas(result);
        canvas.drawText(text, result.getWidth() - bounds.width() - paddingRight * scale,
                result.getHeight() - paddingBottom * scale, paint);
        return result;
    }
}
