/*
 * Draws a full-width overlay that darkens everything except a circular hole over another view, and
 * rings that hole with a dashed white outline. attachedTo measures the target on screen, moves and
 * resizes this view to the target's row, and stores the target's horizontal position and size in
 * mAttachedArea, which onDraw reads on every draw. Until attachedTo has received a non-null view,
 * mAttachedArea is null and only View's own drawing happens.
 */
package com.dornevik.mars.business.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.PaintPool;
import com.dornevik.mars.medium.util.ResourceUtil;

public class AttachedCircleGuideView extends View {

    private static final String TAG = "AttachCircleGuideView";

    public AttachedCircleGuideView(Context context) {
        super(context);
        init();
    }

    public AttachedCircleGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AttachedCircleGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Width matches the parent and height wraps; attachedTo later overwrites the height and relies
     * on these params being non-null.
     */
    private void init() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAttachedArea != null) {
            Rect clipRect = new Rect(0, 0, getWidth(), getHeight());
            Paint p = PaintPool.obtain();
            // ARGB colour with partial alpha over black, so the content below stays dimly visible.
            p.setColor(Color.parseColor("#90000000"));

            canvas.save();
            Region clipRegion = new Region();
            clipRegion.set(clipRect);


            // The hole is 4dp smaller than the ring drawn later, so the dark fill reaches just
            // inside the dashes. The centre y is height / 2 alone because attachedTo puts this
            // view's top at the target's top. Example: a target 80px wide at x=100 and 80px high
            // gives centre (140, 40); at 3 px per dp the hole radius is 40 - 12 = 28 while the
            // ring sits at 40.
            int strokePad = ResourceUtil.dpToPx(4.0);
            Path path = new Path();
            path.addCircle(
                    mAttachedArea.left + mAttachedArea.width / 2,
                    mAttachedArea.height / 2,
                    mAttachedArea.width / 2 - strokePad,
                    Path.Direction.CCW
            );

            // setPath needs a clip region; bounding it by the view keeps any part of the circle
            // outside the view out of the region.
            Region clearRegion = new Region();
            clearRegion.setPath(path, new Region(clipRect));

            // DIFFERENCE leaves the view's rectangle minus the circle; the iterator splits that
            // into rectangles, each filled with the same paint, so the circle itself stays
            // undarkened.
            clipRegion.op(clearRegion, Region.Op.DIFFERENCE);
            RegionIterator itr = new RegionIterator(clipRegion);

            Rect temp = new Rect();
            while (itr.next(temp)) {
                canvas.drawRect(temp, p);
            }

            // reset clears the fill colour before the same paint is reused for the outline.
            p.reset();
            p.setStyle(Paint.Style.STROKE);
            p.setColor(Color.parseColor("#ffffff"));
            // Dashes of 20px followed by gaps of 10px, starting at phase 0.
            p.setPathEffect(new DashPathEffect(new float[] {20, 10, 20, 10}, 0));
            p.setStrokeWidth(ResourceUtil.dpToPx(2.0));

            canvas.drawCircle(
                    mAttachedArea.left + mAttachedArea.width / 2,
                    mAttachedArea.height / 2,
                    mAttachedArea.width / 2,
                    p);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Call only after the target has been laid out, otherwise getWidth and getHeight return 0 and
     * the circle has no size. A null view leaves the previous area in place.
     */
    public void attachedTo(View view) {
        if (view != null) {
            int[] outLocation = new int[2];
            view.getLocationOnScreen(outLocation);
            // Subtracting the status bar height lines this view's top up with the target when this
            // view's parent begins directly below the status bar.
            this.setY(outLocation[1] - ResourceUtil.getStatusBarHeight());

            int w = view.getWidth();
            int h = view.getHeight();
            // Only the height follows the target; the width stays MATCH_PARENT from init.
            ViewGroup.LayoutParams ps = AttachedCircleGuideView.this.getLayoutParams();
            ps.height = h;
            AttachedCircleGuideView.this.setLayoutParams(ps);

            LogUtils.logDebug(TAG, " view in window x %s y %s  statusBar height %s width %s height %s",
                    outLocation[0], outLocation[1], ResourceUtil.getStatusBarHeight(), w, h);

            // top is 0 because this view's top now coincides with the target's top; left stays in
            // screen coordinates.
            mAttachedArea = new AttachedArea(outLocation[0], 0, w, h);
        }
    }


    private AttachedArea mAttachedArea;


    /**
     * Position and size in pixels; onDraw reads left, width and height, never top.
     */
    public static class AttachedArea {
        public int left, top, width, height;

        public AttachedArea(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }
}
