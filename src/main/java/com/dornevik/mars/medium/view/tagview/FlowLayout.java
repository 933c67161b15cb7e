package com.dornevik.mars.medium.view.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dornevik.mars.R;

/**
 * A {@link ViewGroup} that places its children in a series of horizontal lines,
 * very much like a flow of text. The size of the paddings, as well as the
 * spacing between children can be controlled on each side: horizontal spacing,
 * vertical spacing and new line.
 *
 * The only supported types of direction are vertical and horizontal (default).
 *
 * Enable {@code debugMode} to draw lines showing the spacing and line breaks of the children.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Default value for horizontal and vertical spacing.
     */
    private static final int DEFAULT_SPACING = 0;

    /**
     * The horizontal spacing between any two child elements. Can be
     * overwritten by a spacing set on a child.
     */
    private int horizontalSpacing = DEFAULT_SPACING;

    /**
     * The vertical spacing between any two child elements. Can be
     * overwritten by a spacing set on a child.
     */
    private int verticalSpacing = DEFAULT_SPACING;

    /**
     * The direction in which each child is placed. Only horizontal and vertical
     * are accepted.
     */
    private int orientation = LinearLayout.HORIZONTAL;

    /**
     * {@code true} whether to draw some lines indicating the spacing of
     * children and forced line breaks.
     *
     * Different colors are used to indicate different items:
     *
     * <ul>
     * <li>Yellow: spacing set on the child</li>
     * <li>Red: new line</li>
     * <li>Green: spacing set on the layout</li>
     * </ul>
     */
    private boolean debugMode = false;

    /**
     * These three keep every child on FlowLayoutParams, which onMeasure, onLayout and the debug
     * drawing cast to.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return createLayoutParams(attributeSet);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return createLayoutParams(p);
    }

    public FlowLayout(Context context) {
        super(context);
        // With null attributes, the default spacing, horizontal orientation and no debug drawing
        // apply.
        readAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Space left for children after padding. It can go negative when the padding exceeds the
        // given size.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // Lines wrap along the flow axis: width for horizontal orientation, height for any other
        // value.
        int controllingSize = sizeWidth;
        int controllingMode = modeWidth;

        if (orientation != LinearLayout.HORIZONTAL) {
            controllingSize = sizeHeight;
            controllingMode = modeHeight;
        }

        // lineSize is the running length of the current line, including trailing spacing.
        // lineOffset is where the current line starts across the flow. viewsInLineSize is the
        // current line's thickness with spacing; viewsInLineOffset is the same without spacing.
        int lineSize = 0;
        int lineOffset = 0;
        int viewsInLineSize = 0;
        int viewsInLineOffset = 0;

        int shiftX = 0, shiftY = 0;
        int maxWidth = 0, maxHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Gone children take no space and get no new position.
            if (child.getVisibility() == View.GONE) continue;

            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
            // Each child is measured against the whole layout minus padding, so one child may fill
            // a line alone.
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width), getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            int horSpacing = getHorizontalSpacing(lp);
            int verSpacing = getVerticalSpacing(lp);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // Compute measures according to the orientation
            int sizeInOrientationDirection = width;
            int sizeInOppositeDirection = height;
            int spacingInOrientationDirection = horSpacing;
            int spacingInOppositeDirection = verSpacing;
            if (orientation != LinearLayout.HORIZONTAL) {
                sizeInOrientationDirection = height;
                sizeInOppositeDirection = width;
                spacingInOrientationDirection = verSpacing;
                spacingInOppositeDirection = horSpacing;
            }

            // Only the item's own size is tested, not its trailing spacing. Example: width 100,
            // spacing 10, items 40 wide. Item two ends at 90 and fits; item three would end at 140
            // and wraps.
            int sizeIncludingItem = lineSize + sizeInOrientationDirection;
            lineSize = sizeIncludingItem + spacingInOrientationDirection;

            // With an UNSPECIFIED spec nothing wraps unless forced. A forced break on the first
            // child adds no empty line, because the line thickness is still 0.
            boolean newLine = lp.forceNewLine ||
                    (controllingMode != MeasureSpec.UNSPECIFIED && sizeIncludingItem > controllingSize);

            if (newLine) {
                // The new line begins after the previous line's thickness, including its spacing.
                lineOffset += viewsInLineSize;
                viewsInLineSize = sizeInOppositeDirection + spacingInOppositeDirection;
                lineSize = sizeInOrientationDirection + spacingInOrientationDirection;
                viewsInLineOffset = sizeInOppositeDirection;
                // The wrapped item sits at the start of the new line, so it ends at its own size.
                sizeIncludingItem = sizeInOrientationDirection;
            }

            // A line is as thick as its thickest item.
            viewsInLineSize = Math.max(viewsInLineSize, sizeInOppositeDirection + spacingInOppositeDirection);
            viewsInLineOffset = Math.max(viewsInLineOffset, sizeInOppositeDirection);

            if (orientation == LinearLayout.HORIZONTAL) {
                // Set position shift for this item
                shiftX = getPaddingLeft() + sizeIncludingItem - sizeInOrientationDirection;
                shiftY = getPaddingTop() + lineOffset;
            } else {
                // Set position shift for this item
                shiftX = getPaddingLeft() + lineOffset;
                shiftY = getPaddingTop() + sizeIncludingItem - sizeInOrientationDirection;
            }
            lp.setPosition(shiftX, shiftY);

            // Despite the names, maxHeight holds the longest line along the flow axis, and
            // maxWidth the extent across lines without the last line's spacing. The call below
            // maps them to width and height by orientation.
            maxHeight = Math.max(maxHeight, sizeIncludingItem);
            maxWidth = lineOffset + viewsInLineOffset;
        }
        // resolveSize keeps the result within the parent's spec.
        setMeasuredDimension(
                orientation == LinearLayout.HORIZONTAL ?
                        resolveSize(maxHeight + getPaddingLeft() + getPaddingRight(), widthMeasureSpec) :
                        resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                orientation == LinearLayout.HORIZONTAL ?
                        resolveSize(maxWidth + getPaddingTop() + getPaddingBottom(), heightMeasureSpec) :
                        resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec)
        );
    }

    /**
     * Get the vertical spacing for a child. If the child has its vertical
     * spacing set, then use it; otherwise, use the default value.
     */
    private int getVerticalSpacing(FlowLayoutParams lp) {
        return lp.hasVerticalSpacing() ? lp.customVerticalSpacing : verticalSpacing;
    }

    /**
     * Get the horizontal spacing between two child elements. If the child has
     * its horizontal spacing set, then use it; otherwise, use the default
     * value.
     */
    private int getHorizontalSpacing(FlowLayoutParams lp) {
        return lp.hasHorizontalSpacing() ? lp.customHorizontalSpacing : horizontalSpacing;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Uses the positions stored by the last onMeasure. They already include padding and are
        // relative to this view, so the bounds arguments are not needed.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
            child.layout(lp.positionX, lp.positionY, lp.positionX + child.getMeasuredWidth(), lp.positionY + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Debug lines are drawn after each child so they sit on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        drawDebugLines(canvas, child);
        return more;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    protected FlowLayoutParams createDefaultLayoutParams() {
        return new FlowLayoutParams(FlowLayoutParams.WRAP_CONTENT, FlowLayoutParams.WRAP_CONTENT);
    }

    public FlowLayoutParams createLayoutParams(AttributeSet attributeSet) {
        return new FlowLayoutParams(getContext(), attributeSet);
    }

    protected FlowLayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        return new FlowLayoutParams(p);
    }

    /**
     * Retrieve the style values defined in XML
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        // Indices 0 to 3 must follow the attribute order of the FlowLayout styleable: horizontal
        // spacing, vertical spacing, orientation, debug mode.
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout);
        try {
            horizontalSpacing = array.getDimensionPixelSize(0, DEFAULT_SPACING);
            verticalSpacing = array.getDimensionPixelSize(1, DEFAULT_SPACING);
            orientation = array.getInteger(2, LinearLayout.HORIZONTAL);
            debugMode = array.getBoolean(3, false);
        } finally {
            // Recycled in finally, so the TypedArray is returned even if a read throws.
            array.recycle();
        }
    }

    private void drawDebugLines(Canvas canvas, View child) {
        if (!debugMode) {
            return;
        }

        // New paints are made per child on every draw, but only when debug mode is on.
        final Paint paint1 = createPaint(Color.YELLOW);
        final Paint paint2 = createPaint(Color.GREEN);
        final Paint paint4 = createPaint(Color.RED);

        FlowLayoutParams params = (FlowLayoutParams) child.getLayoutParams();

        // Only positive values draw, so an unset child spacing (-1) or 0 falls back to the layout
        // spacing. Each arrow is a line the length of the spacing plus a 4px head.
        if (params.customHorizontalSpacing > 0) {
            float startX = child.getRight();
            float startY = child.getTop() + child.getHeight() / 2f;
            canvas.drawLine(startX, startY, startX + params.customHorizontalSpacing, startY, paint1);
            canvas.drawLine(startX + params.customHorizontalSpacing - 4, startY - 4, startX + params.customHorizontalSpacing, startY, paint1);
            canvas.drawLine(startX + params.customHorizontalSpacing - 4, startY + 4, startX + params.customHorizontalSpacing, startY, paint1);
        } else if (horizontalSpacing > 0) {
            float startX = child.getRight();
            float startY = child.getTop() + child.getHeight() / 2f;
            canvas.drawLine(startX, startY, startX + horizontalSpacing, startY, paint2);
            canvas.drawLine(startX + horizontalSpacing - 4, startY - 4, startX + horizontalSpacing, startY, paint2);
            canvas.drawLine(startX + horizontalSpacing - 4, startY + 4, startX + horizontalSpacing, startY, paint2);
        }

        if (params.customVerticalSpacing > 0) {
            float startX = child.getLeft() + child.getWidth() / 2f;
            float startY = child.getBottom();
            canvas.drawLine(startX, startY, startX, startY + params.customVerticalSpacing, paint1);
            canvas.drawLine(startX - 4, startY + params.customVerticalSpacing - 4, startX, startY + params.customVerticalSpacing, paint1);
            canvas.drawLine(startX + 4, startY + params.customVerticalSpacing - 4, startX, startY + params.customVerticalSpacing, paint1);
        } else if (verticalSpacing > 0) {
            float startX = child.getLeft() + child.getWidth() / 2f;
            float startY = child.getBottom();
            canvas.drawLine(startX, startY, startX, startY + verticalSpacing, paint2);
            canvas.drawLine(startX - 4, startY + verticalSpacing - 4, startX, startY + verticalSpacing, paint2);
            canvas.drawLine(startX + 4, startY + verticalSpacing - 4, startX, startY + verticalSpacing, paint2);
        }

        // A 12px red tick across the start edge marks a forced break.
        if (params.forceNewLine) {
            if (orientation == LinearLayout.HORIZONTAL) {
                float startX = child.getLeft();
                float startY = child.getTop() + child.getHeight() / 2f;
                canvas.drawLine(startX, startY - 6, startX, startY + 6, paint4);
            } else {
                float startX = child.getLeft() + child.getWidth() / 2f;
                float startY = child.getTop();
                canvas.drawLine(startX - 6, startY, startX + 6, startY, paint4);
            }
        }
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0f);
        return paint;
    }

    /**
     * Per-child layout information for {@link FlowLayout}.
     */
    public static class FlowLayoutParams extends ViewGroup.LayoutParams {
        /**
         * Marks a spacing that is not set on the child.
         */
        private static int NO_VALUE = -1;

        /**
         * -1 means unset, so an explicit spacing of -1px cannot be told apart from none.
         */
        private int customHorizontalSpacing = NO_VALUE;

        private int customVerticalSpacing = NO_VALUE;

        private boolean forceNewLine = false;

        /**
         * Used by {@link FlowLayout#generateDefaultLayoutParams()}.
         */
        public FlowLayoutParams(int originalWidth, int originalHeight) {
            super(originalWidth, originalHeight);
        }

        /**
         * Used by {@link FlowLayout#generateLayoutParams(android.util.AttributeSet)}.
         */
        public FlowLayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            readAttributes(context, attributeSet);
        }

        /**
         * Used by {@link FlowLayout#generateLayoutParams(android.view.ViewGroup.LayoutParams)}.
         */
        public FlowLayoutParams(ViewGroup.LayoutParams p) {
            // Only width and height are copied; custom spacing and forceNewLine return to their
            // defaults.
            super(p);
        }

        /**
         * A spacing is set for this item. It overwrites the spacing defined at
         * the FlowLayout level.
         */
        public boolean hasHorizontalSpacing() {
            return customHorizontalSpacing != NO_VALUE;
        }

        /**
         * A spacing is set for this item. It overwrites the spacing defined at
         * the FlowLayout level.
         */
        public boolean hasVerticalSpacing() {
            return customVerticalSpacing != NO_VALUE;
        }

        /**
         * Written by onMeasure and read by onLayout. Relative to this layout and including its
         * padding.
         */
        private int positionX;
        private int positionY;

        public void setPosition(int shiftX, int shiftY) {
            this.positionX = shiftX;
            this.positionY = shiftY;
        }

        /**
         * Retrieve the style values defined in XML
         */
        private void readAttributes(Context context, AttributeSet attributeSet) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout_LayoutParams);
            try {
                // Indices follow the FlowLayout_LayoutParams styleable: 0 forceNewLine, 1
                // horizontal spacing, 2 vertical spacing.
                customHorizontalSpacing = a.getDimensionPixelSize(1, NO_VALUE);
                customVerticalSpacing = a.getDimensionPixelSize(2, NO_VALUE);
                forceNewLine = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }
    }
}
