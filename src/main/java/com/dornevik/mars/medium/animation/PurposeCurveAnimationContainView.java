/*
 * Moves its first child along a Bezier path from the screen centre to a point just above a target
 * view. createAnimator builds the path and an animator whose updates store each new point in
 * mCurrentPosition and request layout. onLayout then centres the child on that point. In debug
 * mode, dispatchDraw paints the path points and the current position onto an offscreen bitmap that
 * is shown as the background. That bitmap is created lazily and dropped whenever a new animation
 * is built.
 */
package com.dornevik.mars.medium.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.PaintPool;
import com.dornevik.mars.medium.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PurposeCurveAnimationContainView extends RelativeLayout {

    private static final String TAG = "PurposeCurveAnimationContainView";

    /**
     * Start, control and end points of the latest path, kept only for debug drawing.
     */
    private List<BezierEvaluator.CurvePoint> mPositionList;
    /**
     * Point the first child is centred on; it starts at the screen centre.
     */
    private BezierEvaluator.CurvePoint mCurrentPosition;
    /**
     * Static, so setDebug switches debug drawing and logging for every instance at once.
     */
    private static boolean DEBUG = false;

    /**
     * Offscreen debug bitmap and its canvas; both stay null until the first debug draw.
     */
    private Bitmap mBaseBitmap;
    private Canvas mCanvas;
    public PurposeCurveAnimationContainView(Context context) {
        super(context);
        init();
    }

    public PurposeCurveAnimationContainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PurposeCurveAnimationContainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init () {
        mCurrentPosition = new BezierEvaluator.CurvePoint(ResourceUtil.getScreenWidth() / 2, ResourceUtil.getScreenHeight() / 2);
    }

    public void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first child is placed, using its size from the previous pass; for example, a
        // 40×40 child at (300, 500) gets the bounds 280,480 to 320,520.
        View view = getChildAt(0);
        if (view != null) {
            view.layout(
                    ((int) mCurrentPosition.x - view.getWidth() / 2),
                    ((int) mCurrentPosition.y - view.getHeight() / 2),
                    ((int) mCurrentPosition.x + view.getWidth() / 2),
                    ((int) mCurrentPosition.y + view.getHeight() / 2));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCurrentPosition != null && DEBUG) {
            LogUtils.logDebug(TAG , "dispatchDraw()");
            // The first debug draw only creates the bitmap, and markers appear from the next pass
            // on: a red dot of radius 10 for the current position and blue dots of radius 20 for
            // the path points.
            if (mCanvas != null) {
                Paint paint = PaintPool.obtain();
                paint.setColor(Color.RED);
                mCanvas.drawCircle(mCurrentPosition.x, mCurrentPosition.y, 10, paint);
                if (mPositionList != null) {
                    for (BezierEvaluator.CurvePoint point : mPositionList) {
                        paint.setColor(Color.BLUE);
                        mCanvas.drawCircle(point.x, point.y, 20, paint);
                    }
                }
                PaintPool.recycle(paint);
            } else {
                resumeCanvas();
            }
        }
    }

    /**
     * 根据指定View，获取动画
     */
    public Animator createAnimator(View view) {
        // With no child to move or no target, an empty animator is returned so that callers can
        // still start it.
        if (getChildAt(0) == null || view == null) {
            return new ValueAnimator();
        }
        // Drops the old debug bitmap so that the next debug draw builds a fresh one.
        clearCanvas();
        int[] des = new int[2];
        // The target is located in window coordinates. The control point sits 10dp left of and
        // 30dp above its top-left corner, and the end point sits 5dp above its top, at its
        // horizontal centre.
        view.getLocationInWindow(des);
        //初始起始点位置
        BezierEvaluator.CurvePoint start = new BezierEvaluator
                .CurvePoint(ResourceUtil.getScreenWidth() / 2, ResourceUtil.getScreenHeight() / 2);
        //贝塞尔曲线控制点
        BezierEvaluator.CurvePoint control = new BezierEvaluator
                .CurvePoint(des[0] - ResourceUtil.dpToPx(10), des[1] - ResourceUtil.dpToPx(30));
        //最终目标位置
        BezierEvaluator.CurvePoint end = new BezierEvaluator
                .CurvePoint(des[0] + view.getWidth() / 2, des[1] - ResourceUtil.dpToPx(5));
        mPositionList = new ArrayList<>();
        mPositionList.add(start);
        mPositionList.add(control);
        mPositionList.add(end);
        mCurrentPosition = start;
        requestLayout();
        // Passing the same point as both control points gives a cubic that bends toward that
        // single point.
        BezierEvaluator evaluator = new BezierEvaluator(control, control);
        final ValueAnimator animator = ValueAnimator.ofObject(evaluator, start , end);
        //动画监听
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BezierEvaluator.CurvePoint point = (BezierEvaluator.CurvePoint) animation.getAnimatedValue();
                mCurrentPosition = point;
                printCurrentPosition();
                requestLayout();
            }
        });
        //动画持续时间
        animator.setDuration(1000);
        // BezierInterpolator eases progress, so most of the path is covered early in the run.
        animator.setInterpolator(new BezierInterpolator());
        return animator;
    }
    public void playAnimatior(View view) {
        Animator animator = createAnimator(view);
        animator.start();
    }

    private void clearCanvas() {
        mBaseBitmap = null;
        mCanvas = null;
        // setBackground exists only from API 16; on older versions the background is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(null);
        }
    }
    private void resumeCanvas() {
        if (DEBUG) {
            // The bitmap matches the current view size and becomes the background, so markers
            // drawn on mCanvas appear behind the children.
            mBaseBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBaseBitmap);
            mCanvas.drawColor(Color.parseColor("#20000000"));
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setBackground(new BitmapDrawable(ResourceUtil.getResources(), mBaseBitmap));
                }
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }
        }
    }
    private void printCurrentPosition() {
        if (mCurrentPosition != null && DEBUG) {
            LogUtils.logDebug(TAG, "Current x:%s  y:%s", mCurrentPosition.x, mCurrentPosition.y);
        }
    }
}
