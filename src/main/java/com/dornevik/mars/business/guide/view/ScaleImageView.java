/*
 * Moves and shrinks an image view in step with a collapsing app bar. setAppBarLayout must be
 * called first: it registers the view for the bar's offset callbacks and for global layout. The
 * first global layout records the density, the scroll range, the dp-based limits and the view's
 * rest bounds. Each offset callback then places the view with layout(), measured from those rest
 * bounds.
 */
package com.dornevik.mars.business.guide.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class ScaleImageView extends AppCompatImageView implements
        ViewTreeObserver.OnGlobalLayoutListener, SuperAppBarLayout.OnOffsetChangeListener {

    private SuperAppBarLayout appBarLayout;

    private float maxOffsetX = 0; // px,X方向偏移,要缩放多少宽度
    private float maxOffsetY = 0; // px,Y方向偏移,要缩放多少高度

    private int initialLeft = 0;
    private int initialRight = 0;
    private int initialTop = 0;
    private int initialBottom = 0;

    private int offsetX = 0;
    private int offsetY = 0;

    private int paddingDp = 0;

    private int totalScrollRange = 0;
    private float density = 0;
    private boolean layoutDone = false;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAppBarLayout(SuperAppBarLayout layout) {
        appBarLayout = layout;
        appBarLayout.setOffsetChangeListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires repeatedly; returning after the first pass keeps the recorded rest
        // bounds as the fixed baseline for every later offset.
        if (layoutDone) {
            return;
        }

        density = getResources().getDisplayMetrics().density;

        totalScrollRange = appBarLayout.getTotalScrollRange();

        maxOffsetX = dpToPx(5);
        maxOffsetY = dpToPx(46);

        paddingDp = dpToPx(12);

        initialTop = getTop();
        initialLeft = getLeft();
        initialRight = getRight();
        initialBottom = getBottom();

        appBarLayout.setOffsetChangeListener(this);
        appBarLayout.setOffsetChangeListener(this);
        layoutDone = true;
    }

    @Override
    public void onOffsetChanged(int verticalOffset) {
        // Fraction collapsed: 0 at offset 0 and 1 at minus the total scroll range. Example with
        // density 2: the limits are 10, 92 and 24 px. At half collapse the view shifts right 5 and
        // up 46, its left edge moves in 12 more, and its bottom rises 12 more.
        float offsetPercent = (float) (0 - verticalOffset) / totalScrollRange;

        // X Translation Compute
        offsetX = (int) (maxOffsetX * offsetPercent);

        offsetY = 0 - (int) (maxOffsetY * offsetPercent);

        layout(initialLeft + offsetX + (int) (paddingDp * offsetPercent),
                initialTop + offsetY,
                initialRight + offsetX,
                initialBottom + offsetY - (int) (paddingDp * offsetPercent));
    }

    public int dpToPx(float dp) {
        // Rounds to the nearest pixel. Density stays 0 until the first global layout, so calls
        // before it return 0.
        return (int) (dp * density + 0.5f);
    }
}
