/*
 * Draws starCount stars in a row and keeps one mark between 0 and starCount. onTouchEvent turns
 * the touch x position into a mark; setStarMark clamps it and may round it, then redraws and
 * notifies the listener; onDraw fills each star by the part of the mark that falls on it.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.administrator.bangya.R;

/**
 * 星级评分条：starCount 颗星（属性 app:starCount，默认 5），点或拖动设置分数。
 * setIntegerMark(true) 时分数取整（向上取到所点的那颗星）。
 */
public class StarBar extends View {
    private static final int ON = 0xFFFFB400;
    private static final int OFF = 0xFFDDDDDD;

    private final int starCount;
    private float starMark;
    private boolean integerMark;
    private OnStarChangeListener onStarChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
        starCount = a.getInt(R.styleable.StarBar_starCount, 5);
        a.recycle();
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setStarMark(float mark) {
        // With 5 stars and integerMark set, 3.2 becomes 4, 7 becomes 5 and -1 becomes 0. The
        // listener is called even when the mark is unchanged.
        float m = Math.max(0, Math.min(starCount, mark));
        starMark = integerMark ? (float) Math.ceil(m) : m;
        invalidate();
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(starMark);
        }
    }

    public float getStarMark() {
        return starMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.onStarChangeListener = listener;
    }

    private float starSize() {
        // Stars are square, with a side equal to the smaller of the height and an even share of
        // the width: 300x40 px with 5 stars gives 40.
        return Math.min(getHeight(), getWidth() / (float) starCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // With no height limit the bar is 24 dp tall; the wanted width is one square per star, and
        // resolveSize cuts it down to what the parent allows.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            h = (int) (24 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(resolveSize(h * starCount, widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        for (int i = 0; i < starCount; i++) {
            // The fill of star i is the mark minus i, clamped to 0..1: a mark of 2.5 fills stars 0
            // and 1, half of star 2, and none after that.
            float fill = Math.max(0, Math.min(1, starMark - i));
            buildStar(i * size, size);
            paint.setColor(OFF);
            canvas.drawPath(star, paint);
            if (fill > 0) {
                // The clip is saved and restored so that the partial fill of one star does not
                // limit the drawing of the next.
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + size * fill, size);
                paint.setColor(ON);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float size) {
        star.reset();
        float cx = left + size / 2, cy = size / 2, outer = size * 0.45f, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten points 36 degrees apart, starting straight up and alternating between the outer
            // and inner radius, form the five-pointed outline.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float size = starSize();
        // Before layout the size is 0, so the touch is declined instead of dividing by it.
        if (size <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // With size 40, x 90 gives 2.25, or 3 with integerMark; an x past the last star
                // clamps to starCount.
                float mark = Math.max(0, Math.min(starCount, event.getX() / size));
                if (integerMark) {
                    mark = (float) Math.ceil(mark);
                }
                // Only a changed mark is set, so dragging within one star does not notify the
                // listener on every move event.
                if (mark != starMark) {
                    setStarMark(mark);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
