/*
 * A web view that works out on every touch whether the page is scrolled to the top, to the bottom
 * or in between, and reports this to an optional callback when a touch starts. It also forwards
 * each scroll position change to a second optional callback. After this bookkeeping every touch
 * event is passed on to the parent view, so scrolling itself is unchanged.
 */
package com.dornevik.mars.medium.browser.webview;

import android.content.Context;
import android.view.MotionEvent;

public class MarsWebView extends ZanWebView {
    private boolean atTop = false;
    private boolean atBottom = false;
    private boolean inMiddle = false;

    private float lastTouchY;
    
    private ScrollChangedCallback scrollCallback;
    private OverScrollCallback overScrollCallback;
    
    public MarsWebView(Context context) {
        super(context);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int scrollBarHeight = getHorizontalScrollbarHeight();
        int verticalExtent = computeVerticalScrollExtent();
        int verticalRange = computeVerticalScrollRange();
        int verticalOffset = computeVerticalScrollOffset();
        // Bottom test: extent plus offset, less the horizontal scrollbar height, reaching the
        // range. With extent 800, offset 1200, scrollbar 0 and range 2000, cal is 2000, so
        // atBottom is true.
        int cal = verticalExtent + verticalOffset - scrollBarHeight;
        
        if (verticalOffset == 0) {
            atTop = true;
        } else {
            atTop = false;
        }
        if (cal >= verticalRange) {
            atBottom = true;
        } else {
            atBottom = false;
        }

        switch (ev.getAction()) {
            // Only a touch down updates inMiddle and reports the three flags; inMiddle is true
            // just when the page is neither at the top nor at the bottom. The Y position is kept
            // here for comparison at touch up.
            case MotionEvent.ACTION_DOWN:
                if (atTop || atBottom) {
                    inMiddle = false;
                } else {
                    inMiddle = true;
                }
                if (null != overScrollCallback) {
                    overScrollCallback.onScrollTop(atTop);
                    overScrollCallback.onScrollBottom(atBottom);
                    overScrollCallback.onScrollMiddle(inMiddle);
                }
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!inMiddle) {
                    if (ev.getY() > lastTouchY) {
                        if (atTop) {
                        }
                    }
                    if (ev.getY() < lastTouchY) {
                        if (atBottom) {
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new left and top offsets are passed on; the old ones are dropped.
        if (null != scrollCallback) {
            scrollCallback.onScrolled(l, t);
        }
    }

    /**
     * Forgets the touch position state (top, bottom, middle) before the page is loaded again.
     */
    public void resetState() {
        atTop = false;
        atBottom = false;
        inMiddle = false;
        lastTouchY = 0;
    }

    public ScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(
            final ScrollChangedCallback onScrollChangedCallback) {
        this.scrollCallback = onScrollChangedCallback;
    }

    public OverScrollCallback getOnOverScrollCallback() {
        return overScrollCallback;
    }

    public void setOnOverScrollCallback(final OverScrollCallback overScrollCallback) {
        this.overScrollCallback = overScrollCallback;
    }

    public interface ScrollChangedCallback {
        void onScrolled(final int l, final int t);
    }

    public interface OverScrollCallback {
        void onScrollTop(boolean isTop);
        void onScrollBottom(boolean isBottom);
        void onScrollMiddle(boolean isMiddle);
    }
}
