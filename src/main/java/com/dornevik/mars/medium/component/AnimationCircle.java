/*
 * Draws a ring-shaped progress slice: each frame it paints a pie wedge into an off-screen ARGB
 * bitmap, punches a transparent oval out of its middle so only a band mBorderWidth pixels wide
 * remains, then copies the bitmap onto the view's canvas. onSizeChanged creates the bitmap and its
 * canvas and calls updateRects for the two rectangles, so onDraw depends on a size change having
 * happened first.
 */
package com.dornevik.mars.medium.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * 扇形动画 loading 组件
 *
 * 先在缓存 bitmap 上绘制扇形，再用 CLEAR 模式的画笔清除内圈的颜色
 */
public class AnimationCircle extends View {

    // 扇形画笔
    private Paint mArcPaint;

    // 清除画笔 用于圈圈
    private Paint mClear;

    // 圆环的宽度
    private int mBorderWidth;

    // 圈圈的颜色
    private int mCircleColor;

    // 扇形扫过的角度
    private float mSweep;

    // 最外层的显示区域
    private RectF mArcRect;

    // 中间清除的区域
    private RectF mOvalRect;

    // 最终绘制在canvas上的结果bitmap
    private Bitmap mCache;

    // bitmap的画布
    private Canvas mCacheVas;

    public AnimationCircle(Context context) {
        this(context, null);
    }

    public AnimationCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads styleable index 1 as the ring color, defaulting to opaque red, and index 0 as the
     * border width in pixels, defaulting to 0; without attrs both stay 0. The CLEAR transfer mode
     * makes whatever mClear covers fully transparent in the bitmap instead of painting over it.
     */
    public AnimationCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimationCircle);
            if (a != null) {
                mCircleColor = a.getColor(1, 0xffff0000);
                mBorderWidth = a.getDimensionPixelSize(0, 0);
                a.recycle();
            }
        }

        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setColor(mCircleColor);


        mClear = new Paint();
        mClear.setAntiAlias(true);
        mClear.setColor(Color.TRANSPARENT);
        mClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Passes the width spec as the height spec too, so the height is measured under the same
     * constraint as the width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The cache is rebuilt only when the size really differs; it must match the view because
        // onDraw copies it at 0,0.
        if(w != oldw || h != oldh) {
            mCache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // 清空为透明
            mCache.eraseColor(0);
            mCacheVas = new Canvas(mCache);
        }
        super.onSizeChanged(w, h, oldw, oldh);
        updateRects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Wipes the previous frame from the reused bitmap; otherwise a smaller sweep would leave
        // the older, larger wedge showing.
        mCacheVas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // 相当于为 0 时不绘制
        if(mSweep > 0) {
            // 首先绘制一个扇形
            mCacheVas.drawArc(mArcRect, 270, mSweep, true, mArcPaint);

            // 在扇形/圆形中间绘制一个圆形区域透明
            mCacheVas.drawOval(mOvalRect, mClear);
        }


        // 绘制 cacheBitmap 到 canvas 中
        canvas.drawBitmap(mCache, 0, 0, null);
    }

    /**
     * The outer rectangle is the padded content area and the inner one is inset by the border
     * width on every side. For a 100 by 100 view without padding and a border of 10, the wedge
     * fills 0,0 to 100,100 and the cleared oval 10,10 to 90,90, leaving a 10 pixel band; with a
     * border of 0 the oval covers the whole wedge.
     */
    private void updateRects() {
        int width = getWidth();
        int height = getHeight();
        float borderWidth = mBorderWidth;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        mArcRect = new RectF(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
        mOvalRect = new RectF(mArcRect.left + borderWidth , mArcRect.top + borderWidth, mArcRect.right - borderWidth, mArcRect.bottom - borderWidth);
        invalidate();
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through ResourceUtil before
     * repainting.
     */
    public void setCircleColor(@ColorRes int colorId) {
        mCircleColor = ResourceUtil.getColor(colorId);
        mArcPaint.setColor(mCircleColor);
        invalidate();
    }
}
