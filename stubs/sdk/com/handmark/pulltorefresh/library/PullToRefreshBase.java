// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase): a vertical
// container holding the refreshable view with a text header (pull from the top) and footer (pull from the bottom).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only four modes are defined, so MANUAL_REFRESH_ONLY and the old PULL_DOWN_TO_REFRESH and
     * PULL_UP_TO_REFRESH aliases of the library are missing.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Header or footer text that follows the pull state. */
    private static class Labels implements ILoadingLayout {
        final TextView view;
        /**
         * The default labels are fixed Chinese strings, whereas the library loads them from its
         * string resources for the current locale.
         */
        CharSequence pull = "下拉刷新", refreshing = "正在刷新...", release = "放开刷新";

        Labels(Context context) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 24, 0, 24);
            view.setVisibility(GONE);
        }

        public void setPullLabel(CharSequence pullLabel) {
            pull = pullLabel;
        }

        public void setRefreshingLabel(CharSequence refreshingLabel) {
            refreshing = refreshingLabel;
        }

        public void setReleaseLabel(CharSequence releaseLabel) {
            release = releaseLabel;
        }
    }

    private final T refreshableView;
    private final Labels header, footer;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private float downY;
    private int pulling; // 0 none, 1 from start, -1 from end
    private final int touchSlop;
    /**
     * The release threshold is a fixed 120 pixels, and the header or footer only appears as text
     * without an arrow or spinner and never slides with the finger, unlike the library, where the
     * content is scrolled open by the pull and the header's own height sets the release point.
     */
    private static final int RELEASE_DISTANCE = 120;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new Labels(context);
        footer = new Labels(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its first item at the very top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content shows its last item at the very bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final ILoadingLayout start = includeStart ? header : null;
        final ILoadingLayout end = includeEnd ? footer : null;
        return new ILoadingLayout() {
            public void setPullLabel(CharSequence label) {
                if (start != null) start.setPullLabel(label);
                if (end != null) end.setPullLabel(label);
            }

            public void setRefreshingLabel(CharSequence label) {
                if (start != null) start.setRefreshingLabel(label);
                if (end != null) end.setRefreshingLabel(label);
            }

            public void setReleaseLabel(CharSequence label) {
                if (start != null) start.setReleaseLabel(label);
                if (end != null) end.setReleaseLabel(label);
            }
        };
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refreshing state and hides the header and footer. */
    public final void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        header.view.setVisibility(GONE);
        footer.view.setVisibility(GONE);
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        Labels labels = fromStart ? header : footer;
        labels.view.setText(labels.refreshing);
        labels.view.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Starts a pull when the finger moved past the slop where the content allows it. */
    private boolean checkPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dy > touchSlop && mode.showStart() && isReadyForPullStart()) {
            pulling = 1;
        } else if (-dy > touchSlop && mode.showEnd() && isReadyForPullEnd()) {
            pulling = -1;
        }
        return pulling != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return checkPull(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED) {
            return super.onTouchEvent(ev);
        }
        // Touches the content did not take come here directly.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
            return true;
        }
        if (pulling == 0 && !(ev.getAction() == MotionEvent.ACTION_MOVE && checkPull(ev))) {
            return true;
        }
        Labels labels = pulling > 0 ? header : footer;
        float distance = (ev.getY() - downY) * pulling;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                labels.view.setVisibility(VISIBLE);
                labels.view.setText(distance >= RELEASE_DISTANCE ? labels.release : labels.pull);
                return true;
            case MotionEvent.ACTION_UP:
                if (distance >= RELEASE_DISTANCE) {
                    startRefresh(pulling > 0);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
        }
        return true;
    }
}
