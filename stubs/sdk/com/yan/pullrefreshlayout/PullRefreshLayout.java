// Stand-in for the PullRefreshLayout library (com.yan.pullrefreshlayout, not served here): a
// container of one content view that starts a refresh when pulled down past the trigger distance
// at the top, and a load-more when pulled up past the load distance at the bottom, showing the
// given header or footer view meanwhile.
package com.yan.pullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    private OnRefreshListener onRefreshListener;
    private View headerView;
    private View footerView;
    private int refreshTriggerDistance = 120;
    private int loadTriggerDistance = 120;
    private boolean loadMoreEnable;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private float dampingRatio = 0.6f;
    private int overScrollMinDuring = 65;

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setRefreshTriggerDistance(int distance) {
        refreshTriggerDistance = distance;
    }

    public void setLoadTriggerDistance(int distance) {
        loadTriggerDistance = distance;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setOverScrollDampingRatio(float ratio) {
        dampingRatio = ratio;
    }

    public void setOverScrollMinDuring(int during) {
        overScrollMinDuring = during;
    }

    public void setHeaderView(View header) {
        if (headerView != null) removeView(headerView);
        headerView = header;
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        header.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setFooterView(View footer) {
        if (footerView != null) removeView(footerView);
        footerView = footer;
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        footer.setVisibility(loading ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void autoRefresh() {
        startRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
        if (headerView != null) headerView.setVisibility(GONE);
    }

    public void loadMoreComplete() {
        loading = false;
        if (footerView != null) footerView.setVisibility(GONE);
    }

    private void startRefresh() {
        if (refreshing) return;
        refreshing = true;
        if (headerView != null) headerView.setVisibility(VISIBLE);
        if (onRefreshListener != null) onRefreshListener.onRefresh();
    }

    private void startLoading() {
        if (loading || refreshing) return;
        loading = true;
        if (footerView != null) footerView.setVisibility(VISIBLE);
        if (onRefreshListener != null) onRefreshListener.onLoading();
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) return child;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > 0 && !target.canScrollVertically(-1)) return true;
                if (dy < 0 && loadMoreEnable && !target.canScrollVertically(1)) return true;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Nothing moves while the finger drags: the content stays in place and the header
                // stays hidden until release. Only the distance at release, times dampingRatio,
                // decides whether to refresh. With the defaults, a 200 px pull gives 120 and
                // refreshes, and a 150 px pull gives 90 and does nothing. The library instead
                // drags the content with the finger and animates it back.
                float pulled = (event.getY() - downY) * dampingRatio;
                if (pulled >= refreshTriggerDistance) {
                    startRefresh();
                } else if (loadMoreEnable && -pulled >= loadTriggerDistance) {
                    startLoading();
                }
                return true;
        }
        return true;
    }
}
