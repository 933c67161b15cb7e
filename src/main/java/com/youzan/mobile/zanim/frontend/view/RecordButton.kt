/*
 * Draws a press-and-hold record control: a filled shape inside a ring, an optional centre icon,
 * and a progress arc that grows clockwise from the top. Pressing down raises the recording flag
 * and starts a linear animator whose value equals elapsed milliseconds. Each tick stores that
 * value and redraws, and onDraw turns it into an arc angle. Releasing, cancelling or reaching
 * maxMilliSecond ends the session through stop(), which clears the progress. The recording flag is
 * state shared by the touch handler and the animator, and the touch-up path reports an end only if
 * the animator has not already done so.
 */
package com.youzan.mobile.zanim.frontend.view

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import com.youzan.mobile.zanim.R

/**
 * 按钮自定义控件, 可长按进行录制
 */
class RecordButton : View, Animatable {

    /**
     * START_ANGLE 270 is the top of the circle in Canvas angles, which run clockwise from three
     * o'clock. INNER_PADDING is in raw pixels and insets the filled shape.
     */
    companion object {
        private const val START_ANGLE = 270
        private const val INNER_PADDING = 10
    }

    /**
     * initAttributes creates the paints and the shared bounds rectangle once, and every draw
     * reuses them. onDraw dereferences them with !!, so they must exist before the first draw.
     */
    private var fillPaint: Paint? = null
    private var emptyRingPaint: Paint? = null
    private var backgroundPaint: Paint? = null
    private var progressPaint: Paint? = null
    private var bounds: RectF? = null
    private var iconBitmap: Bitmap? = null

    /**
     * buttonRadius and buttonGap are in pixels. progressStroke is a plain int read with getInt and
     * is used directly as a pixel stroke width.
     */
    private var buttonRadius = 0F
    var progressStroke = 0
    private var buttonGap = 0F
    var buttonColor = 0
    var progressEmptyColor = 0
    var progressColor = 0
    var recordBackgroundColor = 0
    var recordIcon = 0

    /**
     * Both onTouchEvent and the progress animator read recording. currentMilliSecond moves from 0
     * toward maxMilliSecond and sets the arc length.
     */
    private var recording = false
    private var currentMilliSecond = 0
    private var maxMilliSecond = 0

    /**
     * Recomputed from the current progress in every onDraw.
     */
    private var sweepAngle = 0

    private var recordListener: RecordListener? = null

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    @SuppressLint("NewApi")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(context, attrs)
    }

    /**
     * Reads attributes with these defaults: radius 24 and gap 6 scaled by scaledDensity, stroke
     * 12, colours from resources, no icon (-1) and a 15000 ms maximum. It then builds paints whose
     * stroke widths are multiples of progressStroke: 2.5x for the recording background ring, 1x
     * for the idle ring, and 0.7x with round caps for the arc. With the default 12 these give 30,
     * 12 and 8.4.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.zanim_recordButton)
        buttonRadius = array.getDimension(R.styleable.zanim_recordButton_zanim_buttonRadius, resources.displayMetrics.scaledDensity * 24)
        progressStroke = array.getInt(R.styleable.zanim_recordButton_zanim_progressStroke, 12)
        buttonGap = array.getDimension(R.styleable.zanim_recordButton_zanim_buttonGap, resources.displayMetrics.scaledDensity * 6)
        buttonColor = array.getColor(R.styleable.zanim_recordButton_zanim_buttonColor, ContextCompat.getColor(context, R.color.zanim_video_record_red))
        progressEmptyColor = array.getColor(R.styleable.zanim_recordButton_zanim_progressEmptyColor, Color.WHITE)
        recordBackgroundColor = array.getColor(R.styleable.zanim_recordButton_zanim_recordBackgroundColor, ContextCompat.getColor(context, R.color.zanim_video_record_background))
        progressColor = array.getColor(R.styleable.zanim_recordButton_zanim_progressColor, ContextCompat.getColor(context, R.color.zanim_video_record_red))
        recordIcon = array.getResourceId(R.styleable.zanim_recordButton_zanim_recordIcon, -1)
        maxMilliSecond = array.getInt(R.styleable.zanim_recordButton_zanim_maxMilisecond, 15000)
        // A recycled TypedArray must not be read again, so every attribute is read before this
        // call.
        array.recycle()

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = buttonColor
            style = Paint.Style.FILL
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = recordBackgroundColor
            style = Paint.Style.STROKE
            strokeWidth = progressStroke * 2.5F
        }

        emptyRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = progressEmptyColor
            style = Paint.Style.STROKE
            strokeWidth = progressStroke.toFloat()
        }

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = progressColor
            style = Paint.Style.STROKE
            strokeWidth = (progressStroke * 0.7).toFloat()
            strokeCap = Paint.Cap.ROUND
        }

        bounds = RectF()

        iconBitmap = BitmapFactory.decodeResource(context.resources, recordIcon)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val center = width / 2
        val middle = height / 2
        val x = center.toFloat()
        val y = middle.toFloat()
        // The fill is a rounded rectangle in both states, and its corner radius decides the shape.
        // With radius 48 while idle, the inset is 10, so the half-side is 38 and the corner radius
        // is 38, which draws a circle. While recording, the inset is 20, so the half-side is 28
        // and the corner radius is 24, which draws a rounded square.
        if (recording) { // 当录制时，按钮为方形
            bounds?.set(x - buttonRadius + INNER_PADDING * 2, y - buttonRadius +
                    INNER_PADDING * 2, x + buttonRadius - INNER_PADDING * 2, y + buttonRadius - INNER_PADDING * 2)
            canvas.drawRoundRect(bounds, buttonRadius / 2, buttonRadius / 2, fillPaint!!)
            // While recording, a thicker ring in recordBackgroundColor, one stroke further out,
            // replaces the thin idle ring.
            canvas.drawCircle(x, y, buttonRadius + buttonGap + progressStroke, backgroundPaint!!)
        } else { // 否则为圆形
            bounds?.set(x - buttonRadius + INNER_PADDING, y - buttonRadius +
                    INNER_PADDING, x + buttonRadius - INNER_PADDING, y + buttonRadius - INNER_PADDING)
            canvas.drawRoundRect(bounds, buttonRadius - INNER_PADDING, buttonRadius - INNER_PADDING, fillPaint!!)
            canvas.drawCircle(x, y, buttonRadius + buttonGap, emptyRingPaint!!)
        }
        // The icon is drawn at its own pixel size, centred on top of the fill.
        if (recordIcon != -1) { // 绘制中心图标
            canvas.drawBitmap(iconBitmap!!,
                    (center - iconBitmap!!.width / 2).toFloat(),
                    (middle - iconBitmap!!.height / 2).toFloat(), null)
        }
        // Uses integer arithmetic, and maxMilliSecond must be non-zero. For example, 7500 ms of
        // 15000 gives 7500*360/15000 = 180 degrees, which is half a circle.
        sweepAngle = currentMilliSecond * 360 / maxMilliSecond
        // 指定容器，也就是一个正方形
        bounds?.set(x - buttonRadius - buttonGap - progressStroke * 2,
                y - buttonRadius - buttonGap - progressStroke * 2,
                x + buttonRadius + buttonGap + progressStroke * 2,
                y + buttonRadius + buttonGap + progressStroke * 2)
        // The arc's square reaches 2*progressStroke beyond the gap, so the arc sits outside the
        // idle ring.
        canvas.drawArc(bounds, START_ANGLE.toFloat(), sweepAngle.toFloat(), false, progressPaint!!)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The desired size is the diameter plus both gaps, one stroke and three INNER_PADDING.
        // With density 3 this is 144 + 36 + 12 + 30 = 222 px.
        val desiredWidth = (buttonRadius.toInt() * 2 + (buttonGap.toInt() * 2) + progressStroke + INNER_PADDING * 3).toInt()
        val desiredHeight = (buttonRadius.toInt() * 2 + buttonGap.toInt() * 2 + progressStroke +
                INNER_PADDING * 3).toInt()

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = View.MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        val width: Int
        val height: Int

        // EXACTLY takes the parent's size, AT_MOST caps the desired size at the parent's size, and
        // any other mode uses the desired size.
        when (widthMode) {
            View.MeasureSpec.EXACTLY -> width = widthSize
            View.MeasureSpec.AT_MOST -> width = Math.min(desiredWidth, widthSize)
            View.MeasureSpec.UNSPECIFIED -> width = desiredWidth
            else -> width = desiredWidth
        }

        when (heightMode) {
            View.MeasureSpec.EXACTLY -> height = heightSize
            View.MeasureSpec.AT_MOST -> height = Math.min(desiredHeight, heightSize)
            View.MeasureSpec.UNSPECIFIED -> height = desiredHeight
            else -> height = desiredHeight
        }
        // Height gets 6 extra scaled pixels. Drawing is centred on height/2, so this extra space
        // is split above and below the button.
        setMeasuredDimension(width, height + (resources.displayMetrics.scaledDensity * 6).toInt())
    }

    /**
     * Only down, up and cancel are consumed; other actions, such as moves, return false.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        return when (action) {
            // The listener is called first, then the flag is raised, then the animator starts. The
            // animator must start after recording is true, or its first tick would cancel it.
            MotionEvent.ACTION_DOWN -> {
                recordListener?.onRecordStart()
                start()
                createProgressAnimator().start()
                true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // recording is already false here if the animator reached the maximum and called
                // stop(). This avoids a second onRecordEnd.
                if (recording) {
                    recordListener?.onRecordEnd()
                }
                stop()
                true
            }
            else -> false
        }
    }

    /**
     * start() only raises the flag, and the animator created in onTouchEvent advances the
     * progress. Calling start() alone therefore draws the recording shape with no moving arc.
     */
    override fun start() {
        recording = true
    }

    /**
     * Clears the progress and schedules a redraw. A running animator sees the cleared flag on its
     * next tick and cancels itself.
     */
    override fun stop() {
        recording = false
        currentMilliSecond = 0
        postInvalidate()
    }

    override fun isRunning(): Boolean {
        return recording
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun createProgressAnimator(): ObjectAnimator {
        // Animates from the current progress (0 after stop) to maxMilliSecond over maxMilliSecond
        // ms with a linear interpolator, so each value equals the elapsed milliseconds. The value
        // reaches the view only through this update listener.
        val animator = ObjectAnimator.ofInt(this, "progress", currentMilliSecond, maxMilliSecond)
        animator.addUpdateListener { valueAnimator ->
            val progress = valueAnimator.animatedValue as Int
            if (recording) {
                setCurrentMilliSecond(progress)
            } else {
                // The button was released early, so this stops the animator from ticking on.
                valueAnimator.cancel()
                recording = false
            }
            // At the final value the animator ends the session itself. It reports the end, then
            // stop() clears the flag and the progress.
            if (progress == maxMilliSecond) {
                recordListener?.onRecordEnd()
                stop()
            }
        }
        animator.interpolator = LinearInterpolator()
        animator.duration = maxMilliSecond.toLong()

        return animator
    }

    /**
     * Private, so only the animator changes progress; each change schedules a redraw.
     */
    private fun setCurrentMilliSecond(currentMilliSecond: Int) {
        this.currentMilliSecond = currentMilliSecond
        postInvalidate()
    }

    fun getCurrentMiliSecond(): Int {
        return currentMilliSecond
    }

    fun getButtonRadius(): Float {
        return this.buttonRadius
    }

    /**
     * Only stores the value and requests neither layout nor redraw, so the change appears on the
     * next measure and draw pass.
     */
    fun setButtonRadius(buttonRadius: Int) {
        this.buttonRadius = buttonRadius.toFloat()
    }

    fun getButtonGap(): Float {
        return buttonGap
    }

    /**
     * Like setButtonRadius, stores the value without requesting layout.
     */
    fun setButtonGap(buttonGap: Int) {
        this.buttonGap = buttonGap.toFloat()
    }

    fun setRecordListener(recordListener: RecordListener) {
        this.recordListener = recordListener
    }

    /**
     * onRecordEnd arrives either from a release while recording or from the animator reaching
     * maxMilliSecond.
     */
    interface RecordListener {
        // 录制开始
        fun onRecordStart()
        // 录制结束
        fun onRecordEnd()
    }
}
