package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-down-to-refresh and push-up-to-load-more container around one scrolling child (the target).
 * A header view sits above the target and a footer view below it; while the user drags, the
 * target moves with the finger (half the finger distance), the listeners get the distance and
 * whether releasing now would refresh / load. Releasing past the header (footer) height starts a
 * refresh (load), which lasts until {@link #setRefreshing(boolean)} / {@link #setLoadMore(boolean)}
 * is called with false.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    private static final float DRAG_RATE = 0.5f;

    private View target;
    private View headerView;
    private View footerView;
    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private final int touchSlop;
    private float initialY;
    private boolean beingDragged;
    private boolean pullingDown;
    private int offset;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (view == null) {
            return;
        }
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View view) {
        if (view == null) {
            return;
        }
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushLoadMoreListener = listener;
    }

    /** Turns pull-down-to-refresh on or off; push-up-to-load-more is not affected. */
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            moveTo(headerHeight());
            if (pullRefreshListener != null) {
                pullRefreshListener.onRefresh();
            }
        } else {
            moveTo(0);
        }
    }

    public void setLoadMore(boolean loadMore) {
        if (this.loadingMore == loadMore) {
            return;
        }
        this.loadingMore = loadMore;
        if (loadMore) {
            moveTo(-footerHeight());
            if (pushLoadMoreListener != null) {
                pushLoadMoreListener.onLoadMore();
            }
        } else {
            moveTo(0);
        }
    }

    private View target() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    private int headerHeight() {
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private int footerHeight() {
        return footerView == null ? 0 : footerView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View child = target();
        if (child != null) {
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (headerView != null) {
            headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unspecified);
        }
        if (footerView != null) {
            footerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View child = target();
        if (child != null) {
            child.layout(left, top + offset, left + width, top + offset + height);
        }
        if (headerView != null) {
            headerView.layout(left, top + offset - headerHeight(), left + width, top + offset);
        }
        if (footerView != null) {
            footerView.layout(left, top + offset + height, left + width, top + offset + height + footerHeight());
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    private boolean canChildScrollUp() {
        View child = target();
        return child != null && child.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        View child = target();
        return child != null && child.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (dy > touchSlop && refreshEnabled && !canChildScrollUp()) {
                    beingDragged = true;
                    pullingDown = true;
                } else if (dy < -touchSlop && pushLoadMoreListener != null && !canChildScrollDown()) {
                    beingDragged = true;
                    pullingDown = false;
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!beingDragged) {
                    onInterceptTouchEvent(ev);
                    if (!beingDragged) {
                        return true;
                    }
                }
                int distance = (int) ((ev.getY() - initialY) * DRAG_RATE);
                if (pullingDown) {
                    distance = Math.max(0, distance);
                    moveTo(distance);
                    if (pullRefreshListener != null) {
                        pullRefreshListener.onPullDistance(distance);
                        pullRefreshListener.onPullEnable(distance >= headerHeight());
                    }
                } else {
                    distance = Math.max(0, -distance);
                    moveTo(-distance);
                    if (pushLoadMoreListener != null) {
                        pushLoadMoreListener.onPushDistance(distance);
                        pushLoadMoreListener.onPushEnable(distance >= footerHeight());
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                beingDragged = false;
                int distance = Math.abs(offset);
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (pullingDown && release && distance >= headerHeight() && distance > 0) {
                    setRefreshing(true);
                } else if (!pullingDown && release && distance >= footerHeight() && distance > 0) {
                    setLoadMore(true);
                } else {
                    moveTo(0);
                }
                return false;
            }
            default:
                return true;
        }
    }
}
