/*
 * Draws one line of watermark text near the bottom-right corner of a copy of a bitmap.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 给照片加水印文字（时间、地点、来源）。
 */
public class ImageUtilpint {

    /**
     * 在图片右下角画 text。size 为字号（dp），paddingRight / paddingBottom 为离右边和底边的距离（dp），
     * 底边距离不同的两行可以叠放。返回新图片，bitmap 为 null 时返回 null。
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size, int color,
                                               int paddingRight, int paddingBottom) {
        if (bitmap == null) {
            return null;
        }
        if (text == null) {
            text = "";
        }
        // Font size and paddings are in dp and scaled by density: size 14 at density 3 gives 42 px
        // text.
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size * density);
        paint.setShadowLayer(1f, 0f, 1f, 0x99000000);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Some bitmaps report no config, so ARGB_8888 is used for the copy in that case.
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        // The text is drawn on a mutable copy, so the input bitmap stays unchanged.
        Bitmap out = bitmap.copy(config, true);
        Canvas canvas = new Canvas(out);
        // Example: width 1080, text 300 px wide and paddingRight 10 at density 3 give x = 1080 -
        // 300 - 30 = 750.
        float x = out.getWidth() - bounds.width() - paddingRight * density;
        // y is the text baseline, so letters with descenders reach slightly below it.
        float y = out.getHeight() - paddingBottom * density;
        canvas.drawText(text, x, y, paint);
        return out;
    }
}
