/*
 * Detects the soft keyboard by checking the decor view's visible window height on every global
 * layout. The first layout records a baseline. After that, a shrink of more than 200 px reports
 * keyBoardShow and a growth of more than 200 px reports keyBoardHide, each with the size of the
 * change, and the baseline moves to the new height.
 */
package com.example.administrator.bangya.im.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出和收起（看窗口可见高度的变化）。
 */
public class SoftKeyBoardListener {
    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // A height of zero means no baseline yet, so the first layout only records the
                // height.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                int diff = rootViewVisibleHeight - visibleHeight;
                // Smaller changes leave the baseline as it is. For example, a baseline of 1800 and
                // a visible height of 1000 give diff 800, which reports a show of 800 px and sets
                // the baseline to 1000.
                if (diff > 200) {
                    if (listener != null) {
                        listener.keyBoardShow(diff);
                    }
                    rootViewVisibleHeight = visibleHeight;
                } else if (diff < -200) {
                    if (listener != null) {
                        listener.keyBoardHide(-diff);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The new instance stays reachable only through the layout listener it registered on the
        // view tree observer.
        new SoftKeyBoardListener(activity).listener = listener;
    }
}
