/*
 * Draws the scan overlay over the camera preview: a mask outside a finder rectangle, colored
 * corner marks, a gradient line sweeping down the rectangle, and an optional hint below it. The
 * rectangle's default size comes from the screen size; XML attributes can override it along with
 * the offsets, hint and color. getPreviewRect is the single source of that rectangle and is also
 * read by the frame callback to crop decoding. onDraw schedules the next redraw after 20 ms, so
 * the view keeps redrawing itself to animate the line.
 */
package com.youzan.scan;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Simple Implementation of AbsFinderView.
 * @see AbsFinderView
 */

public class FinderView extends AbsFinderView {
    protected final Paint paint;
    private final int maskColor;

    private int cornerLength;
    /**
     * Static, so every instance uses the density set by the most recently constructed one.
     */
    private static float density;
    private String hint;

    private int finderWidth;
    private int finderHeight;
    private int frameColor;
    private int xOffset;
    private int yOffset;

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        density = resources.getDisplayMetrics().density;
        Point screenSize = ScanUtils.getScreenSize(context);
        // The default square side is the smaller of 5/8 of the width clamped to 240..1200 and 5/8
        // of the height clamped to 240..675. Example: a 1080x1920 screen gives min(675, 675) = 675
        // pixels.
        finderWidth = Math.min(clamp(screenSize.x, 240, 1200), clamp(screenSize.y, 240, 675));
        finderHeight = finderWidth;
        frameColor = 0xFF00FF00;
        // Attributes are read after the defaults are set, so each attribute overrides only its own
        // value.
        readAttributes(attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(frameColor);

        // Corner arm length is 15 dp converted to pixels.
        cornerLength = (int) (15 * density);
        maskColor = resources.getColor(R.color.finder_mask);
    }

    /**
     * Scales by 5/8 before clamping, so the bounds apply to the scaled value; e.g. 320 scales to
     * 200 and is raised to 240.
     */
    private int clamp(int value, int min, int max) {
        int scaledValue = value * 5 / 8;
        if (scaledValue < min) return min;
        if (scaledValue > max) return max;
        return scaledValue;
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.finder_style);

        try {
            int n = typedArray.getIndexCount();
            // Only attributes actually present are visited, so absent ones keep their defaults.
            for(int i=0 ; i<n ; i++) {
                int attr = typedArray.getIndex(i) ;
                if (attr == R.styleable.finder_style_finder_width) {
                    finderWidth = typedArray.getDimensionPixelSize(R.styleable.finder_style_finder_width, finderWidth);
                } else if (attr == R.styleable.finder_style_finder_height) {
                    finderHeight = typedArray.getDimensionPixelSize(R.styleable.finder_style_finder_height, finderHeight);
                } else if (attr == R.styleable.finder_style_finder_x_offset) {
                    xOffset = typedArray.getDimensionPixelSize(R.styleable.finder_style_finder_x_offset, xOffset);
                } else if (attr == R.styleable.finder_style_finder_y_offset) {
                    yOffset = typedArray.getDimensionPixelSize(R.styleable.finder_style_finder_y_offset, yOffset);
                } else if (attr == R.styleable.finder_style_finder_help) {
                    // Hint and color are read as resource references; a value that is not a
                    // reference yields 0 and the default stays.
                    int res = typedArray.getResourceId(R.styleable.finder_style_finder_help, 0);
                    if (res != 0) {
                        hint = getResources().getString(res);
                    }
                } else if (attr == R.styleable.finder_style_finder_color) {
                    int c = typedArray.getResourceId(R.styleable.finder_style_finder_color, 0);
                    if (c != 0) {
                        frameColor = getResources().getColor(c);
                    }
                }
            }
        } finally {
            typedArray.recycle();
        }
    }

    public void setHint(@Nullable String hint) {
        this.hint = hint;
        invalidate();
    }

    @Override
    public Rect getPreviewRect() {
        // Centers the rectangle in the view, shifts it by the offsets and adds the view's position
        // in its parent. Example: width 1080, finderWidth 675, xOffset 0 and left 0 give left 202
        // and right 877.
        int leftOffset = getLeft() + (getWidth() - finderWidth) / 2 + xOffset;
        int topOffset = getTop() + (getHeight() - finderHeight) / 2 + yOffset;

        return new Rect(leftOffset, topOffset, leftOffset + finderWidth, topOffset + finderHeight);
    }

    private void drawMask(Canvas canvas, Rect frame) {
        paint.setAlpha(0xFF);
        paint.setColor(maskColor);

        // Four bands cover the areas above, below, left and right of the frame, leaving the frame
        // itself clear.
        canvas.drawRect(getLeft(), getTop(), getRight(), frame.top, paint);
        canvas.drawRect(getLeft(), frame.bottom, getRight(), getBottom(), paint);
        canvas.drawRect(getLeft(), frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getRight(), frame.bottom, paint);
    }

    private void drawCorners(Canvas canvas, Rect frame) {
        paint.setAlpha(0xFF);
        paint.setColor(frameColor);

        // Each corner is two overlapping rectangles, a horizontal and a vertical arm, each 10
        // pixels thick.
        final int cornerThickness = 10;
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerThickness, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerThickness, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerThickness, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerThickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.bottom - cornerLength, frame.right, frame.bottom, paint);
    }

    private int scanLinePosition;
    private void drawScanLine(Canvas canvas, Rect frame) {
        paint.setAlpha(0xFF);

        // Zero means the line is not placed yet, so it starts at the frame top on the first draw.
        if (scanLinePosition == 0) {
            scanLinePosition = frame.top;
        }

        final int windowHeight = 15;
        // Moves 5 pixels per draw and wraps to the top once the 15-pixel band would reach the
        // bottom; at 20 ms between draws that is roughly 250 pixels per second.
        scanLinePosition += 5 ;
        if (scanLinePosition >= frame.bottom - windowHeight) {
            scanLinePosition = frame.top ;
        }

        // A vertical gradient that is transparent at both ends and frameColor in the middle, so
        // the oval fades out at top and bottom.
        LinearGradient linearGradient = new LinearGradient(frame.left, scanLinePosition, frame.left, scanLinePosition + windowHeight,
                new int[] { 0x00000000, frameColor, 0x00000000 },
                new float[] { 0.1f, 0.5f, 0.9f },
                Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        canvas.drawOval(new RectF(frame.left + 10, scanLinePosition, frame.right - 10, scanLinePosition + windowHeight), paint);
        // The shader is cleared so later draws with this shared paint use plain colors.
        paint.setShader(null);
    }

    private void drawHint(Canvas canvas, Rect frame) {
        if (TextUtils.isEmpty(hint)) return;

        // Changes color, size, alpha and typeface of the shared paint; the other draw methods set
        // color and alpha again before use.
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        paint.setAlpha(0xAA);
        paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
        float textWidth = paint.measureText(hint);
        // Centered horizontally in the view, with its baseline 40 dp below the frame.
        canvas.drawText(hint, (getWidth() - textWidth) / 2, frame.bottom + (density * 40), paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = getPreviewRect();
        drawMask(canvas, frame);
        drawCorners(canvas, frame);
        drawScanLine(canvas, frame);
        drawHint(canvas, frame);
        // Schedules the next draw in 20 ms, about 50 redraws a second.
        postInvalidateDelayed(20);
    }
}
