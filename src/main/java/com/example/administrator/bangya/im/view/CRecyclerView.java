package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.example.administrator.bangya.im.callback.OnScrollStopListener;

/**
 * A RecyclerView of a reversed chat list that reports where a scroll stopped: always 2, then 1
 * when stopped at the oldest end (top) or 3 at the newest end (bottom).
 */
public class CRecyclerView extends RecyclerView {

    private OnScrollStopListener onScrollStopListener;

    public CRecyclerView(Context context) {
        super(context);
    }

    public CRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListener(OnScrollStopListener listener) {
        onScrollStopListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || onScrollStopListener == null) {
            return;
        }
        onScrollStopListener.onScrollStop(2);
        if (!canScrollVertically(-1)) {
            onScrollStopListener.onScrollStop(1);
        } else if (!canScrollVertically(1)) {
            onScrollStopListener.onScrollStop(3);
        }
    }
}
