/*
 * A drop menu that hides the inflated triangle image and instead draws a filled triangle in the
 * top padding, centred on the anchor view. triangleMeasure, which runs from attachTo, records the
 * anchor's screen position and size and reserves the triangle height as top padding. getPath
 * builds the triangle once, on the first draw, from those values and this view's own screen
 * position. Both onDraw and dispatchDraw draw that path in the color from mTriangleColorRes,
 * shifted by the scroll offset.
 */
package com.dornevik.mars.medium.view.dropview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.PaintPool;
import com.dornevik.mars.medium.util.ResourceUtil;

public class TriangleAutoAlignDropMenuView extends DropMenuView {

    private final static String TAG = "TriangleAutoAlignDropMenuView";

    private final static int TRIANGLE_WIDTH_DP = 16;
    private final static int TRIANGLE_HEIGHT_DP = 10;

    /**
     * Anchor's left and top on screen and its measured width and height; set in triangleMeasure
     * and read by getPath.
     */
    private int[] mAttachViewLocation = new int[2];
    private int[] mAttachViewMeasure = new int[2];

    /**
     * Built on first use and cached, so anchor or offset changes made after the first draw do not
     * move the triangle.
     */
    private Path mPath;

    private int mTriangleColorRes = R.color.pop_window_triangle;

    /**
     * Extra horizontal shift of the triangle in pixels, applied in getPath; it only takes effect
     * if set before the first draw.
     */
    private int mXOffset = 0;

    public TriangleAutoAlignDropMenuView(Context context) {
        super(context);
        init();
    }

    public TriangleAutoAlignDropMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TriangleAutoAlignDropMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mAttachViewLocation[0] = 0;
        mAttachViewLocation[1] = 0;
        mAttachViewMeasure[0] = 0;
        mAttachViewMeasure[1] = 0;
    }

    public void setIndicatorOffset(int xOffset) {
        this.mXOffset = xOffset;
    }

    protected void setTriangleColorRes(int colorResId) {
        mTriangleColorRes = colorResId;
    }

    @Override
    protected void triangleMeasure(View anchorView) {
        findViewById(R.id.popup_triangle).setVisibility(View.GONE);

        anchorView.getPaddingLeft();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        mAttachViewLocation[0] = location[0];
        mAttachViewLocation[1] = location[1];
        mAttachViewMeasure[0] = anchorView.getMeasuredWidth();
        mAttachViewMeasure[1] = anchorView.getMeasuredHeight();
        // Reserves the triangle's height above the content so the path has room to be drawn there.
        setPadding(0, getTriangleHeight(), 0, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        LogUtils.logDebug(TAG, "dispatchDraw()");
        Paint paint = PaintPool.obtain();
        paint.setColor(ResourceUtil.getColor(mTriangleColorRes));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        canvas.save();
        // Translating by the scroll offset keeps the triangle at the visible top of the view.
        canvas.translate(0, getScrollY());
        canvas.drawPath(getPath(), paint);
        // The paint goes back to the pool before the children are drawn, because only the path
        // uses it.
        PaintPool.recycle(paint);
        super.dispatchDraw(canvas);

        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtils.logDebug(TAG, "onDraw()");
        Paint paint = PaintPool.obtain();
        paint.setColor(ResourceUtil.getColor(mTriangleColorRes));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        canvas.save();
        canvas.translate(0, getScrollY());
        canvas.drawPath(getPath(), paint);
        canvas.restore();
        PaintPool.recycle(paint);
    }

    /**
     * Example at density 3, where the triangle is 48px wide and 30px high: with the anchor at x
     * 100 and 200px wide, this view at x 20, and offset 0, centerX = 100 + 100 - 20 = 180 and x =
     * 180 - 24 = 156. That gives base corners at (156,30) and (204,30) and the apex at (180,0).
     */
    private Path getPath() {
        if (null == mPath) {
            mPath = new Path();
            int[] location = new int[2];
            // Both positions are screen coordinates, so their difference gives the anchor's centre
            // in this view's local x.
            getLocationOnScreen(location);
            LogUtils.logDebug(TAG, "attach view location x %s width %s and view location x %s", mAttachViewLocation[0],
                    mAttachViewMeasure[0], location[0]);
            int y = getTriangleHeight();
            int triangleWidth = getTriangleWidth();
            int centerX = mAttachViewLocation[0] + mAttachViewMeasure[0] / 2 - location[0];
            int x = centerX - triangleWidth / 2 + mXOffset;
            LogUtils.logDebug(TAG, "getPath() x %s y %s,centerX %s", x, y, centerX);
            mPath.moveTo(x, y);
            // y - y is 0, so the apex touches the top edge while the base lies on the padding
            // line.
            mPath.lineTo(x + triangleWidth / 2, y - y);
            mPath.lineTo(x + triangleWidth, y);
            mPath.lineTo(x, y);
        }
        return mPath;
    }

    private int getTriangleHeight() {
        return ResourceUtil.dpToPx(TRIANGLE_HEIGHT_DP);
    }

    private int getTriangleWidth() {
        return ResourceUtil.dpToPx(TRIANGLE_WIDTH_DP);
    }
}
