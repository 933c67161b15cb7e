package com.dornevik.mars.business.goodsDetails.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * The goods page's scroll view. It knows the scroll offset where each tab's section starts
 * (setArrayDistance), scrolls to a section (setPosition), reports the section at the top as the
 * scroll moves, and reports the scroll distance with header/title/tab colour fractions (0..1 over
 * the header height).
 */
public class GoodsDetailsScrollView extends ScrollView {

    private int headerHeight;
    private ArrayList<Integer> arrayDistance = new ArrayList<>();
    private int currentPosition = -1;
    private OnSelectedIndicateChangedListener onSelectedIndicateChangedListener;
    private OnScrollChangedColorListener onScrollChangedColorListener;

    public GoodsDetailsScrollView(Context context) {
        super(context);
    }

    public GoodsDetailsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setArrayDistance(ArrayList<Integer> arrayDistance) {
        this.arrayDistance = arrayDistance != null ? arrayDistance : new ArrayList<Integer>();
    }

    /**
     * Scrolls to the start of the section at position; a position without a known offset is
     * ignored.
     */
    public void setPosition(int position) {
        if (position < 0 || position >= arrayDistance.size()) {
            return;
        }
        currentPosition = position;
        smoothScrollTo(0, Math.max(0, arrayDistance.get(position)));
    }

    public void setOnSelectedIndicateChangedListener(OnSelectedIndicateChangedListener listener) {
        this.onSelectedIndicateChangedListener = listener;
    }

    public void setOnScrollChangedColorListener(OnScrollChangedColorListener listener) {
        this.onScrollChangedColorListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedColorListener != null) {
            onScrollChangedColorListener.onScrollChanged(t);
            float fraction = headerHeight > 0 ? Math.min(1f, Math.max(0f, (float) t / headerHeight)) : 1f;
            onScrollChangedColorListener.onHeaderColorFraction(fraction);
            onScrollChangedColorListener.onTitleColorFraction(fraction);
            onScrollChangedColorListener.onTabColorFraction(fraction);
        }
        // The section shown is the last one whose start has been scrolled past.
        int position = 0;
        for (int i = 0; i < arrayDistance.size(); i++) {
            if (t >= arrayDistance.get(i)) {
                position = i;
            }
        }
        if (position != currentPosition) {
            currentPosition = position;
            if (onSelectedIndicateChangedListener != null) {
                onSelectedIndicateChangedListener.onSelectedIndicateChanged(position);
            }
        }
    }

    public interface OnSelectedIndicateChangedListener {
        void onSelectedIndicateChanged(int position);
    }

    public interface OnScrollChangedColorListener {
        void onScrollChanged(int distance);

        void onHeaderColorFraction(float progress);

        void onTitleColorFraction(float progress);

        void onTabColorFraction(float progress);
    }
}
