/*
 * Paints a bubble behind its children. onDraw draws a rounded rectangle starting arrow pixels
 * below the top and a triangle in that top strip, then lets LinearLayout draw. arrow is 8 dp in
 * pixels, and the constructor adds it to the top padding so the children sit inside the rectangle.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout drawn as a white rounded bubble whose arrow points up at its right end.
 */
public class BubbleLinearLayout2 extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrow;

    public BubbleLinearLayout2(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, and this line turns it on.
        setWillNotDraw(false);
        paint.setColor(0xffffffff);
        arrow = 8 * context.getResources().getDisplayMetrics().density;
        setPadding(getPaddingLeft(), getPaddingTop() + (int) arrow, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        canvas.drawRoundRect(new RectF(0, arrow, w, h), arrow, arrow, paint);
        Path path = new Path();
        // The triangle's base runs from 4 to 2 arrow widths left of the right edge, with its tip 3
        // widths in, at y 0. For example, at density 2 arrow is 16 px, so on a 300 px wide view
        // the base spans 236 to 268 and the tip is at 252.
        path.moveTo(w - arrow * 4, arrow);
        path.lineTo(w - arrow * 3, 0);
        path.lineTo(w - arrow * 2, arrow);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
