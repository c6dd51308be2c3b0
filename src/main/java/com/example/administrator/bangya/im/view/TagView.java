/*
 * A centered text tag whose padding scales with screen density; OnTagClickListener is the callback
 * set that TagContainerLayout forwards clicks and long presses through.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tag of a TagContainerLayout.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        // 8dp in pixels, so left and right get 16dp and top and bottom 8dp.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding * 2, padding, padding * 2, padding);
    }

    public void setTagTextColor(int color) {
        setTextColor(color);
    }
}
