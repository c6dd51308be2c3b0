/*
 * Builds one TagView per string in setTags and forwards each tag's click and long press, with the
 * tag's index and text, to one shared listener. onMeasure and onLayout run the same wrapping walk
 * over the children, so the measured size and the placed positions agree. A running x and y start
 * at the top-left padding, a child that would cross the right padding starts a new row, and tags
 * and rows are both separated by one density-scaled spacing. onLayout relies on the widths and
 * heights that onMeasure stored, so measurement has to come first.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays its tags out left to right, wrapping to a new line when a row is full.
 */
public class TagContainerLayout extends ViewGroup {

    /**
     * Read at the moment of each click, not captured when the tags are built, so a listener set
     * after setTags still receives events; while null, taps do nothing.
     */
    private TagView.OnTagClickListener onTagClickListener;
    /**
     * Gap in pixels between tags on a row and between rows: 8dp times the screen density, e.g.
     * 16px at density 2.0.
     */
    private final int spacing;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        // Drops the old tags first, so each call replaces the whole set rather than appending to
        // it.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // Captured per tag: the index in the list given to this call.
            final int position = i;
            final TagView tagView = new TagView(getContext(), tags.get(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position, tagView.getText().toString());
                    }
                }
            });
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagLongClick(position, tagView.getText().toString());
                    }
                    // Returning true consumes the long press, so the plain click handler does not
                    // also fire for the same touch.
                    return true;
                }
            });
            addView(tagView);
        }
    }

    public TagView getTagView(int position) {
        // getChildAt gives null for an out-of-range position, so this returns null there.
        return (TagView) getChildAt(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Wrap test: the tag would run past the right padding edge. The x > left padding guard
            // keeps a tag wider than the row alone on its own row instead of opening an empty row
            // before it. Example: width 300, no padding, spacing 16, tags 120 wide: x goes 0, 136,
            // 272; the third tag needs 272 + 120 > 300, so it wraps.
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is the last row's top plus its tallest tag plus the bottom padding, resolved
        // against the parent's spec; the width is taken from the spec size.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows break at the same tags as in onMeasure only while these bounds match the width used
        // when measuring.
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Each tag keeps its measured size and is top-aligned at the row's y, not centered
            // within the row height.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
