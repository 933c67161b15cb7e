/*
 * Draws a pull-to-refresh header with a title, a rotating arrow, a progress image and a
 * last-update line, driven by the refresh layout through state callbacks. The constructor inflates
 * the layout and binds the base class view fields. onStateChanged then swaps the title text, arrow
 * rotation and visibility as the gesture moves between states. onFinish picks the finish or fail
 * title and, on success, restamps the update line with the current time. The setters return the
 * header for chaining.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.support.annotation.ColorInt
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalClassics
import com.youzan.retail.ui.R

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class YzClassicHeader : InternalClassics<YzClassicHeader>, RefreshHeader {

    /**
     * Bound in the constructor; shows the formatted lastUpdateTime, and its visibility follows
     * updateTimeEnabled.
     */
    private var updateText: TextView
    /**
     * Stays null until setLastUpdateTime runs, and onFinish refreshes it only once it is non-null.
     */
    private var lastUpdateTime: Date? = null
    private var updateTimeEnabled = true

    private val pullDownText: String
    private val loadingText: String
    private val releaseText: String
    private val finishText: String
    private val failText: String
    private val twoLevelText: String
    private val refreshingText: String
    private val dateFormatPattern: String
    private val dateFormat: DateFormat

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return if (success) {
            mTitleText.text = finishText
            if (lastUpdateTime != null) {
                setLastUpdateTime(Date())
            }
            super.onFinish(layout, success)
        } else {
            mTitleText.text = failText
            super.onFinish(layout, success)
        }
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        val arrowView = mArrowView
        when (newState) {
            RefreshState.None -> {
                // Back at rest the update line reappears, or stays GONE when disabled so it takes
                // no space.
                updateText!!.visibility = if (updateTimeEnabled) View.VISIBLE else View.GONE
                mTitleText.text = pullDownText
                arrowView.visibility = View.VISIBLE
                arrowView.animate().rotation(0f)
            }
            RefreshState.PullDownToRefresh -> {
                mTitleText.text = pullDownText
                arrowView.visibility = View.VISIBLE
                arrowView.animate().rotation(0f)
            }
            RefreshState.Refreshing -> {
                mTitleText.text = refreshingText
                arrowView.visibility = View.GONE
            }
            RefreshState.ReleaseToRefresh -> {
                mTitleText.text = releaseText
                // Pulling past the trigger point flips the arrow by 180 degrees, and the other
                // pulling states rotate it back to 0.
                arrowView.animate().rotation(180f)
            }
            RefreshState.ReleaseToTwoLevel -> {
                mTitleText.text = twoLevelText
                arrowView.animate().rotation(0f)
            }
            RefreshState.Loading -> {
                arrowView.visibility = View.GONE
                // INVISIBLE keeps the update line's space while loading, so the header height does
                // not jump. GONE applies only when the line is disabled.
                updateText!!.visibility = if (updateTimeEnabled) View.INVISIBLE else View.GONE
                mTitleText.text = loadingText
            }
            RefreshState.RefreshReleased -> {
                mTitleText.text = refreshingText
                arrowView.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0) {
        View.inflate(context, R.layout.yzwidget_heder1, this)
        mArrowView = findViewById<View>(R.id.srl_classics_arrow) as ImageView
        updateText = findViewById<View>(R.id.srl_classics_update) as TextView
        mProgressView = findViewById<View>(R.id.srl_classics_progress) as ImageView
        mTitleText = findViewById<View>(R.id.srl_classics_title) as TextView
        val arrowView = mArrowView
        val progressView = mProgressView
        pullDownText = "下拉可以刷新"
        loadingText = ""
        releaseText = ""
        finishText = ""
        failText = ""
        twoLevelText = ""
        refreshingText = ""
        dateFormatPattern = ""
        // The format must exist before setLastUpdateTime is called at the end of this constructor,
        // because that method formats with it.
        dateFormat = SimpleDateFormat(dateFormatPattern, Locale.getDefault())
        progressView.animate().setInterpolator(null)
        updateText!!.visibility = if (updateTimeEnabled) View.VISIBLE else View.GONE
        // In the layout editor the header shows its refreshing look with the progress visible. At
        // runtime it starts in the pull-down look with the progress hidden.
        mTitleText.text = if (isInEditMode) refreshingText else pullDownText
        if (isInEditMode) {
            arrowView.visibility = View.GONE
        } else {
            progressView.visibility = View.GONE
        }
        // Show the current time when the hosting activity already holds fragments
        try {
            if (context is FragmentActivity) {
                val fm = context.supportFragmentManager
                if (fm != null) {
                    val fragments = fm.fragments
                    if (fragments != null && fragments.size > 0) {
                        setLastUpdateTime(Date())
                    }
                }
            }
        } catch (exception: Throwable) {
            // Any Throwable from the fragment lookup is printed and ignored, so constructing the
            // header does not fail here.
            exception.printStackTrace()
        }
    }

    fun setLastUpdateTime(date: Date): YzClassicHeader {
        lastUpdateTime = date
        updateText!!.text = dateFormat.format(date)
        return this
    }

    override fun setAccentColor(@ColorInt accentColor: Int): YzClassicHeader {
        // Keeps the accent's RGB and forces alpha to 0xCC, so 0xFF3388FF becomes 0xCC3388FF for
        // the update line.
        val textColor = 0xcc000000.toInt() or (0x00ffffff and accentColor)
        updateText!!.setTextColor(textColor)
        return super.setAccentColor(accentColor)
    }

    fun setUpdateTimeEnabled(enabled: Boolean): YzClassicHeader {
        updateTimeEnabled = enabled
        updateText!!.visibility = if (enabled) View.VISIBLE else View.GONE
        // Showing or hiding the line changes the header height, so an attached kernel is asked to
        // remeasure. While the kernel is null, this step is skipped.
        val kernel = mRefreshKernel
        if (kernel != null) {
            kernel.requestRemeasureHeightFor(this)
        }
        return this
    }


    /**
     * Sets both text lines to one color and leaves the arrow and progress drawables as they are.
     */
    fun setForegroundColor(@ColorInt foregroundColor: Int) {
        updateText.setTextColor(foregroundColor)
        mTitleText.setTextColor(foregroundColor)
    }
}
