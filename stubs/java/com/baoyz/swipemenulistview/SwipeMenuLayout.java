// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a list row whose content slides aside to show its menu; not the vendor's code.
package com.baoyz.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/** Direction 1 opens the menu on the right (content slides left), -1 on the left. */
public class SwipeMenuLayout extends FrameLayout {

    private final View contentView;
    private final SwipeMenuView menuView;
    private final Interpolator closeInterpolator;
    private final Interpolator openInterpolator;
    private int swipeDirection = 1;
    private boolean open;
    private float downX;
    private float startOffset;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
            Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        this.closeInterpolator = closeInterpolator;
        this.openInterpolator = openInterpolator;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return contentView;
    }

    public void setPosition(int position) {
        menuView.setPosition(position);
    }

    public void setSwipeDirection(int swipeDirection) {
        this.swipeDirection = swipeDirection;
        requestLayout();
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(resolveSize(contentView.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        int menuWidth = menuView.getMeasuredWidth();
        if (swipeDirection == 1) {
            menuView.layout(width, 0, width + menuWidth, contentView.getMeasuredHeight());
        } else {
            menuView.layout(-menuWidth, 0, 0, contentView.getMeasuredHeight());
        }
    }

    /** Follows a swipe gesture; on release the menu opens if dragged past half its width. */
    public boolean onSwipe(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startOffset = open ? menuView.getMeasuredWidth() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(startOffset + (downX - event.getX()) * swipeDirection);
                break;
            case MotionEvent.ACTION_UP:
                float offset = startOffset + (downX - event.getX()) * swipeDirection;
                if (offset > menuView.getMeasuredWidth() / 2f) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void moveTo(float offset) {
        float clamped = Math.max(0, Math.min(offset, menuView.getMeasuredWidth()));
        contentView.setTranslationX(-clamped * swipeDirection);
        menuView.setTranslationX(-clamped * swipeDirection);
    }

    public void smoothOpenMenu() {
        open = true;
        float target = -menuView.getMeasuredWidth() * swipeDirection;
        contentView.animate().translationX(target).setInterpolator(openInterpolator).start();
        menuView.animate().translationX(target).setInterpolator(openInterpolator).start();
    }

    public void smoothCloseMenu() {
        open = false;
        contentView.animate().translationX(0).setInterpolator(closeInterpolator).start();
        menuView.animate().translationX(0).setInterpolator(closeInterpolator).start();
    }

    public void closeMenu() {
        open = false;
        contentView.animate().cancel();
        menuView.animate().cancel();
        contentView.setTranslationX(0);
        menuView.setTranslationX(0);
    }
}
