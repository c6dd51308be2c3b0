/*
 * Switching works by visibility alone: the chosen child becomes VISIBLE and every other child
 * GONE, so hidden children take no space but stay attached.
 */
package com.example.administrator.bangya.im.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds several children and shows exactly one of them at a time.
 */
public class OnlyView extends FrameLayout {

    public OnlyView(Context context) {
        super(context);
    }

    public OnlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If the given view is not one of the children, every child ends up GONE.
     */
    public void setChildView(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == view ? VISIBLE : GONE);
        }
    }

    /**
     * Fades the chosen child in from transparent over 200ms after the switch, while the others
     * vanish at once.
     */
    public void setChildViewWithAnimal(View view) {
        setChildView(view);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200).start();
    }
}
