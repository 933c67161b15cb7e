/*
 * Displays a bitmap through its own image matrix and lets the user drag, pinch, fling and
 * double-tap it. onMeasure fits the bitmap into the view at scale 1 and records the fitted size
 * and margins. The touch listener then edits the matrix, while updateTranslationBounds,
 * translateWithinBounds and updateEdgeFlags keep the translation within limits and report which
 * edges are reached. When a drag ends, onDraw keeps shifting the image by the last drag step times
 * a decaying speed. A tap within 600 ms of the last one zooms; any other tap schedules a click
 * message after 300 ms and an OnSingleClickListener call after 600 ms.
 */
package com.dornevik.mars.medium.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TouchImageView extends ImageView {
    /**
     * matrix is the transform the view draws with. updateMatrixValues reads its translation back
     * into transX and transY before each bounds check.
     */
    Matrix matrix, savedMatrix;

    int touchMode; // 1: drag, 2: zoom, 0: not touching
    // this PointF is used to describe the last
    // point of a drag
    PointF lastTouch;
    // this PointF is used to describe the mid
    // point of a zoom
    PointF midPoint;
    /**
     * currentScale is relative to the fitted size from onMeasure, so 1 means the whole bitmap fits
     * the view. Pinch steps and double taps keep it between minScale and maxScale.
     */
    float currentScale = 1f, minScale = 1f, maxScale = 5f;
    /**
     * Finger distance in pixels at the last applied pinch step.
     */
    float lastDistance = 1f;
    /**
     * Last drag step in pixels, which onDraw reuses as the direction of the fling.
     */
    PointF lastDelta = new PointF(0, 0);

    /**
     * Pixels per millisecond of the last drag move, times 0.9. Moving 20 px in 10 ms gives 20 / 10
     * * 0.9 = 1.8, so the fling starts with steps 1.8 times the last drag step.
     */
    float flingSpeed = 0.0f;

    /**
     * Scratch array for Matrix.getValues, reused so no array is allocated on each touch event.
     */
    float[] matrixValues;

    float viewWidth, viewHeight;
    float bitmapWidth, bitmapHeight;
    /**
     * Translation limits: on each axis the translation is kept between minus this value and 0.
     */
    float minTransX, minTransY;
    /**
     * Image size on screen at scale 1, and the margin on each side of it.
     */
    float fitWidth, fitHeight;
    float offsetX, offsetY;
    float transX, transY;
    /**
     * Time of the last single tap. It is reset to 0 after a double tap, so a third tap starts a
     * new pair.
     */
    long lastTapTime = 0;
    long lastMoveTime = 0;
    /**
     * Set when a finger lifts and cleared by the next down or move; while set, onDraw keeps moving
     * the image.
     */
    boolean isFlinging = false;
    /**
     * Timer thread that fires SingleTapTask 300 ms after a tap. A second tap or detaching from the
     * window cancels it.
     */
    private Timer doubleTapTimer;
    private Context context;
    /**
     * Created in init, so its messages are handled on the thread that constructed the view, where
     * it turns the timer's message into a click.
     */
    private Handler clickHandler = null;
    private OnSingleClickListener singleClickListener = null;
    /**
     * Holds the listener given to setOnClickListener. ClickHandler calls it after the tap delay,
     * rather than View calling it directly.
     */
    private OnClickListener clickListener ;
    private boolean zoomToOriginal = false;
    boolean scaleEnabled = true;
    private Object scaleDetector;

    /**
     * Set by updateEdgeFlags with a 10 px tolerance, telling callers whether the image touches
     * each side of the view.
     */
    public boolean atLeftEdge = false, atTopEdge = false, atRightEdge = false, atBottomEdge = false;

    public void setOnSingleClickListener(OnSingleClickListener listener){
        singleClickListener = listener;
    }
    public void setZoomToOriginalSize(boolean zoom){
        zoomToOriginal = zoom;
    }

    /**
     * The listener is only stored, not passed to View, so plain clicks go through the delayed tap
     * logic.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public TouchImageView(Context context){
        super(context);
        // A clickable view's onTouchEvent claims ACTION_DOWN, so the rest of the gesture still
        // reaches the touch listener even though the listener returns false.
        super.setClickable(true);
        this.context = context;
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        this.context = context;
        init();
    }

    /**
     * Calls performClick and then the stored click listener. The weak reference lets the view be
     * collected while a message is pending, and such a message is then dropped.
     */
    static class ClickHandler extends Handler {
        private final WeakReference<TouchImageView> viewRef;

        ClickHandler(TouchImageView imageView) {
            viewRef = new WeakReference<>(imageView);
        }

        @Override
        public void handleMessage(Message msg){
            TouchImageView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.performClick();
            if(view.clickListener != null){
                view.clickListener.onClick(view);
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so it only sends a message for ClickHandler to
     * handle.
     */
    private class SingleTapTask extends TimerTask {
        @Override
        public void run() {
            clickHandler.sendEmptyMessage(0);
        }
    }
    public void setScaleEnable(boolean scaleEnable) {
        scaleEnabled = scaleEnable;
    }

    protected void init() {
        clickHandler = new ClickHandler(this);
        matrix = new Matrix();
        lastTouch = new PointF();
        midPoint = new PointF();
        savedMatrix = new Matrix();
        touchMode = 0;
        startTouch = new PointF();

        // Placeholder transform, which onMeasure overwrites with setScale.
        matrix.setTranslate(1.0f, 1.0f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // The MATRIX scale type makes ImageView draw through the image matrix, which every gesture
        // below edits.
        setScaleType(ImageView.ScaleType.MATRIX);

        if (Build.VERSION.SDK_INT >= 8) {
            boolean enabled = scaleEnabled;
        }

        setOnTouchListener(new OnTouchListener() {
            boolean skipDoubleTap = false;

            @Override
            public boolean onTouch(View v, MotionEvent mEvent) {
                PointerEventHelper event = PointerEventHelper.wrap(mEvent);
                // When a ScaleGestureDetector is present, it sees every event and the manual pinch
                // step in ACTION_MOVE is skipped.
                if (scaleDetector != null) {
                    ((ScaleGestureDetector)scaleDetector).onTouchEvent(mEvent);
                }

                updateMatrixValues();

                // Handle touch events here...
                PointF curPoint = new PointF(event.getX(), event.getY());
                // ACTION_MASK drops the pointer index bits, so POINTER_DOWN and POINTER_UP match
                // for any finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    isFlinging = false;
                    savedMatrix.set(matrix);
                    lastTouch.set(event.getX(), event.getY());
                    // The down point is kept in startTouch for the tap test on ACTION_UP and as
                    // the double-tap zoom center.
                    startTouch.set(lastTouch);
                    touchMode = DRAG;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    lastDistance = getPinchDistance(event);
                    // Zoom starts only when scaling is enabled and the two fingers are more than
                    // 10 px apart; otherwise touchMode stays as it was.
                    if (scaleEnabled && lastDistance > 10f) {
                        savedMatrix.set(matrix);
                        setMidPoint(midPoint, event);
                        touchMode = ZOOM;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    isFlinging = false;

                    if (touchMode == DRAG) {
                        float dX = curPoint.x - lastTouch.x;
                        float dY = curPoint.y - lastTouch.y;
                        long currentTime = System.currentTimeMillis();
                        // Math.max(1L, ...) keeps the divisor at least 1 ms when two moves fall in
                        // the same millisecond.
                        flingSpeed = (float) distanceBetween(curPoint, lastTouch) / Math.max(1L, currentTime - lastMoveTime) * 0.9f;
                        lastMoveTime = currentTime;
                        translateWithinBounds(dX, dY);
                        lastDelta.set(dX, dY);
                        lastTouch.set(curPoint.x, curPoint.y);
                    } else if (scaleDetector == null) {//按支持缩放的机型，手势缩放交给api控制
                        if (touchMode == ZOOM) {
                            float newDist = getPinchDistance(event);
                            // Steps are skipped with fewer than two pointers, under 10 px of
                            // change, or over 50 px of change. lastDistance is not updated on a
                            // small-change skip, so small changes add up until they pass 10 px.
                            if (mEvent.getPointerCount() < 2 ||
                                    10f > Math.abs(lastDistance - newDist)) {
                                break;
                            }
                            if (Math.abs(lastDistance - newDist) > 50) {
                                lastDistance = newDist;
                                break;
                            }

                            // Example: lastDistance 200 and newDist 240 give a factor of 1.2. From
                            // currentScale 4.5 that would be 5.4, so it is clamped to 5 and the
                            // factor becomes 5 / 4.5, about 1.11.
                            float originScale = currentScale;
                            float scaleFactor = newDist / lastDistance;
                            lastDistance = newDist;
                            currentScale *= scaleFactor;

                            if (currentScale > maxScale) {
                                currentScale = maxScale;
                                scaleFactor = maxScale / originScale;
                            } else if (currentScale < minScale) {
                                currentScale = minScale;
                                scaleFactor = minScale / originScale;
                            }
                            updateTranslationBounds();

                            // While the scaled image still fits the view on at least one axis, it
                            // scales about the view center and is recentered on zoom out.
                            if (fitWidth * currentScale <= viewWidth ||
                                    fitHeight * currentScale <= viewHeight) {
                                matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
                                if (scaleFactor < 1) {
                                    updateMatrixValues();
                                    if (scaleFactor < 1) {
                                        centerImage();
                                    }
                                }
                            } else {
                                // Otherwise it scales about the finger midpoint, and on zoom out
                                // each axis's translation is pulled back between -minTransX (or
                                // -minTransY) and 0.
                                PointF mid = getMidPoint(event);

                                matrix.postScale(scaleFactor, scaleFactor, mid.x, mid.y);

                                updateMatrixValues();

                                if (scaleFactor < 1) {
                                    if (transX < -minTransX) {
                                        matrix.postTranslate(
                                                -(transX + minTransX), 0);
                                    } else if (transX > 0) {
                                        matrix.postTranslate(-transX, 0);
                                    }
                                    if (transY < -minTransY) {
                                        matrix.postTranslate(0,
                                                -(transY + minTransY));
                                    } else if (transY > 0) {
                                        matrix.postTranslate(0, -transY);
                                    }
                                }
                            }
                            updateEdgeFlags();
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    isFlinging = true;
                    touchMode = NONE;

                    // A release within 10 px of the down point on both axes counts as a tap.
                    int xDiff = (int) Math.abs(event.getX() - startTouch.x);
                    int yDiff = (int) Math.abs(event.getY() - startTouch.y);
                    if (xDiff < 10 && yDiff < 10) {
                        long curTime = System.currentTimeMillis();

                        // A tap within 600 ms of the last single tap is a double tap. At scale 1
                        // it zooms to maxScale around the tap point, otherwise back to minScale
                        // around the view center; translateWithinBounds(0, 0) then clamps the
                        // result.
                        if (scaleEnabled && curTime - lastTapTime <= 600) {
                            if (doubleTapTimer != null) {
                                doubleTapTimer.cancel();
                            }

                            if (currentScale == 1) {
                                float ratio = maxScale / currentScale;
                                matrix.postScale(ratio, ratio, startTouch.x, startTouch.y);
                                currentScale = maxScale;
                            } else {
                                matrix.postScale(minScale / currentScale, minScale / currentScale, viewWidth / 2, viewHeight / 2);
                                currentScale = minScale;
                            }
                            updateTranslationBounds();
                            translateWithinBounds(0, 0);
                            lastTapTime = 0;
                            // Tells the runnable posted by the first tap to clear this flag
                            // instead of calling onSingleClick.
                            skipDoubleTap = true;
                        } else {
                            // Single tap: onSingleClick runs 600 ms later unless a double tap sets
                            // skipDoubleTap in the meantime, and the click message follows after
                            // 300 ms.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!skipDoubleTap) {
                                        if (singleClickListener != null) {
                                            singleClickListener.onSingleClick();
                                        }
                                    } else {
                                        skipDoubleTap = false;
                                    }
                                }
                            }, 600);
                            lastTapTime = curTime;
                            if (doubleTapTimer != null) {
                                doubleTapTimer.cancel();
                            }
                            doubleTapTimer = new Timer();
                            doubleTapTimer.schedule(new SingleTapTask(), 300);
                        }

                        // After any tap at the minimum scale, the image is moved back to the
                        // center.
                        if (currentScale == minScale) {
                            centerImage();
                        }
                    }

                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one of two fingers ends the zoom. With touchMode NONE the remaining
                    // finger does not drag until the next down, and a flingSpeed of 0 stops any
                    // fling.
                    touchMode = NONE;
                    flingSpeed = 0;

                    savedMatrix.set(matrix);
                    // The event still holds the lifting pointer, so two pointers are available for
                    // this distance.
                    lastDistance = getPinchDistance(event);
                    break;
                default:
                    break;
                }

                setImageMatrix(matrix);
                invalidate();
                // Returning false lets the view's own onTouchEvent receive the event too.
                return false;
            }

        });
    }

    public float getScale() {
        return currentScale;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the timer stops a pending click message once the view has left the window.
        if (doubleTapTimer != null) {
            doubleTapTimer.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Handle scrolling after fling
        if (isFlinging) {

            // With lastDelta (10, 0) and flingSpeed 1.8, the first frame moves 18 px and the next
            // 16.2 px, until both steps drop under 0.1 px.
            float dx = lastDelta.x * flingSpeed;
            float dy = lastDelta.y * flingSpeed;
            // A step larger than the view in the positive direction ends the frame without moving.
            if (dx > viewWidth || dy > viewHeight) {
                return;
            }

            // A decaying equation to suggest deceleration
            flingSpeed *= 0.9f;

            if (Math.abs(dx) < 0.1 && Math.abs(dy) < 0.1) {
                return;
            }

            translateWithinBounds(dx, dy);
            // setImageMatrix requests another draw when the matrix changed, which drives the next
            // fling frame.
            setImageMatrix(matrix);
        }
    }

    /**
     * Clamps a step so the translation stays between -minTransX and 0 horizontally and between
     * -minTransY and 0 vertically. For example, with transX -100, minTransX 300 and dX -250, the
     * sum -350 passes the limit, so dX becomes -200 and the image stops at -300.
     */
    private void translateWithinBounds(float dX, float dY) {
        float trueWidth = Math.round(fitWidth * currentScale);
        float trueHeight = Math.round(fitHeight * currentScale);

        updateMatrixValues();

        // An image narrower than the view moves only vertically, and an image shorter than the
        // view, in the next branch, moves only horizontally.
        if (trueWidth < viewWidth) {
            if (transY + dY > 0) {
                dY = -transY;
            } else if (transY + dY < -minTransY) {
                dY = -(transY + minTransY);
            }
            dX = 0;
        } else if (trueHeight < viewHeight) {
            if (transX + dX > 0) {
                dX = -transX;
            } else if (transX + dX < -minTransX) {
                dX = -(transX + minTransX);
            }
            dY = 0;
        } else {
            if (transX + dX > 0) {
                dX = -transX;
            } else if (transX + dX < -minTransX) {
                dX = -(transX + minTransX);
            }
            if (transY + dY > 0) {
                dY = -transY;
            } else if (transY + dY < -minTransY) {
                dY = -(transY + minTransY);
            }
        }

        matrix.postTranslate(dX, dY);

        updateEdgeFlags();
    }

    /**
     * Recomputes all four flags from the current translation and scaled size, clearing them first
     * so stale values never remain.
     */
    private void updateEdgeFlags() {
        updateMatrixValues();
        float trueWidth = Math.round(fitWidth * currentScale);
        float trueHeight = Math.round(fitHeight * currentScale);

        atBottomEdge = false;
        atTopEdge = false;
        atRightEdge = false;
        atLeftEdge = false;
        if (-transX < 10) {
            atLeftEdge = true;
        }
        if (trueWidth >= viewWidth && transX + trueWidth - viewWidth < 10 ||
                trueWidth <= viewWidth && -transX + trueWidth <= viewWidth) {
            atRightEdge = true;
        }
        if (-transY < 10) {
            atTopEdge = true;
        }
        if (Math.abs(-transY + viewHeight - trueHeight) < 10) {
            atBottomEdge = true;
        }
    }

    /**
     * Equals the scaled fitted size minus the view size. For example, a view 1000 px wide with no
     * margin at scale 2 gives 2000 - 1000 = 1000, so transX may range from -1000 to 0.
     */
    private void updateTranslationBounds() {
        minTransX = viewWidth * currentScale - viewWidth - (offsetX * 2) * currentScale;
        minTransY = viewHeight * currentScale - viewHeight - (offsetY * 2) * currentScale;
    }

    private void updateMatrixValues() {
        matrix.getValues(matrixValues);
        transX = matrixValues[Matrix.MTRANS_X];
        transY = matrixValues[Matrix.MTRANS_Y];
    }

    /**
     * Moves the translation to the middle of its range, -minTransX / 2 and -minTransY / 2, which
     * at scale 1 is the fitted margin. Errors of 0.5 px or less are left alone.
     */
    private void centerImage() {
        if (Math.abs(transX + minTransX/2) > 0.5f) {
            matrix.postTranslate(-(transX + minTransX / 2), 0);
        }

        if (Math.abs(transY + minTransY/2) > 0.5f) {
            matrix.postTranslate(0, -(transY + minTransY/2));
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The bitmap size is recorded for onMeasure, and a null bitmap throws here.
        bitmapWidth = bm.getWidth();
        bitmapHeight = bm.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass resets any zoom and pan. For example, a 1080 by 1920 view and a 2000
        // by 1000 bitmap give fitSize min(0.54, 1.92) = 0.54. The image is then 1080 by 540, with
        // offsetY (1920 - 540) / 2 = 690 and offsetX 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        float fitSize = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);

        matrix.setScale(fitSize, fitSize);
        setImageMatrix(matrix);
        currentScale = 1;
        offsetY = viewHeight - (bitmapHeight * fitSize);
        offsetX = viewWidth - (fitSize * bitmapWidth);
        offsetY /= 2.0;
        offsetX /= 2.0;
        matrix.postTranslate(offsetX, offsetY);

        fitWidth = viewWidth - offsetX * 2;
        fitHeight = viewHeight - offsetY * 2;

        updateTranslationBounds();
        setImageMatrix(matrix);
    }

    private double distanceBetween(PointF p1, PointF p2) {
        // Euclidean distance between the two points, used for the drag speed.
        return Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }
    PointF startTouch;
    final static int NONE = 0;
    final static int DRAG = 1;
    final static int ZOOM = 2;

    /**
     * Euclidean distance between pointers 0 and 1.
     */
    private float getPinchDistance(PointerEventHelper event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * setMidPoint fills the point it is given, so midPoint is reused, while getMidPoint below
     * returns a new point for each pinch step.
     */
    private void setMidPoint(PointF point, PointerEventHelper event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private PointF getMidPoint(PointerEventHelper event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }

    /**
     * Called 600 ms after a tap that no double tap followed.
     */
    public interface OnSingleClickListener {
        void onSingleClick();
    }

}
