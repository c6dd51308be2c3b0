/*
 * Lays all visible children side by side, the first at full width and the menu buttons after it,
 * and shows the menu by scrolling its own content between 0 and menuWidth. A touch down closes any
 * other row held in viewCache. A horizontal move past the touch slop is intercepted and dragged in
 * onTouchEvent, and on release the row snaps open past half the menu width and closed otherwise.
 * smoothOpen and smoothClose run a 200 ms Scroller animation that computeScroll steps each frame,
 * and they keep viewCache pointing at the open row.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child fills the width and whose other children (the menu buttons) lie
 * to its right; swiping left opens the menu. Only one row is open at a time (getViewCache).
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Static, so every row in the process shares it, and a row must clear it when it leaves the
     * window.
     */
    private static SwipeMenuLayout viewCache;

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * The sum of the measured widths of the visible menu children, recomputed on every measure; it
     * is the maximum scroll.
     */
    private int menuWidth;
    private float downX, lastX;
    private boolean dragging;
    private boolean swipeEnable = true;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i == 0) {
                // The content child takes exactly the row width and sets the row height that the
                // menu children then receive.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                // Menu children may be up to the row width wide and are forced to the content's
                // height.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Menu children start at x equal to the row width, off-screen until the content
            // scrolls left.
            child.layout(x, 0, x + child.getMeasuredWidth(), getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                dragging = false;
                // Only one row can be open: touching another row closes the open one.
                if (viewCache != null && viewCache != this) viewCache.smoothClose();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops the parent list from intercepting the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // lastX minus the current x is positive for a leftward move, which raises the
                // scroll and opens the menu. The clamp keeps the scroll within 0 to menuWidth; for
                // example, menuWidth 240, scroll 230 and dx 20 give 240.
                int dx = (int) (lastX - ev.getRawX());
                lastX = ev.getRawX();
                scrollTo(Math.max(0, Math.min(menuWidth, getScrollX() + dx)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps at the halfway point; for example, with menuWidth 240 the row opens only
                // when the scroll is above 120.
                if (getScrollX() > menuWidth / 2) smoothOpen();
                else smoothClose();
                return true;
        }
        // Returns true for every event, ACTION_DOWN included, so the row keeps receiving the
        // gesture.
        return true;
    }

    public void smoothOpen() {
        viewCache = this;
        // Animates the remaining distance to menuWidth over 200 ms, and computeScroll applies it
        // frame by frame.
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0, 200);
        invalidate();
    }

    public void smoothClose() {
        // Clears the cache only when it points at this row, so closing this row does not drop a
        // reference to another open row.
        if (viewCache == this) viewCache = null;
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends, which stops the invalidate
        // loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the static reference so that a detached row is not kept or closed later.
        if (viewCache == this) viewCache = null;
        super.onDetachedFromWindow();
    }
}
