/*
 * Measures a RecyclerView grid so it can wrap its content. onMeasure asks measureItem for a cell
 * size once per item and adds one cell size per row (vertical) or per column (horizontal).
 * measureItem always measures the view at adapter position 0 and writes its size, margins
 * included, into the shared measuredSize array, so every cell is taken to be as large as the first
 * one.
 */
package com.dornevik.mars.business.mscommit.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按子项尺寸测量RecyclerView内容大小的GridLayoutManager
 */
class WrapGridLayoutManager extends GridLayoutManager {
    private int[] measuredSize = new int[2];
    private final RecyclerView.State dummyState = new RecyclerView.State();

    WrapGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int measuredWidth = 0;
        int measuredHeight = 0;
        final int itemCount = getItemCount();
        final int span = getSpanCount();

        // In vertical mode a new row starts at every index divisible by the span. With span 4 and
        // six items 80px tall, heights are added at i=0 and i=4, giving 160. The cross-axis size
        // is the first cell's width.
        for (int i = 0; i < itemCount; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            if (getOrientation() == GridLayoutManager.HORIZONTAL) {
                if (i % span == 0) {
                    measuredWidth += measuredSize[0];
                }
                if (i == 0) {
                    measuredHeight = measuredSize[1];
                }
            } else {
                if (i % span == 0) {
                    measuredHeight += measuredSize[1];
                }
                if (i == 0) {
                    measuredWidth = measuredSize[0];
                }
            }
        }

        // An EXACTLY spec takes the spec size and falls through into the empty cases. AT_MOST and
        // UNSPECIFIED keep the summed size unchanged.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                measuredHeight = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        // The position only decides whether a measurement happens. With zero items the loop never
        // calls this, and onMeasure reports 0 for any dimension that is not EXACTLY.
        if (position < getItemCount()) {
            // Measure using the view at position 0
            try {
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // The measured view goes back to the recycler for reuse. An exception while
                    // getting or measuring it is printed and leaves measuredDimension holding its
                    // previous values.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
