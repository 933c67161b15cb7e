package com.youzan.retail.ui.widget

import android.content.Context
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalClassics
import com.youzan.retail.ui.R

/**
 * The load-more footer of YzRefreshLayout: arrow, progress and a line of text, on the same layout
 * as the header (the update-time line stays hidden).
 */
class YzClassicFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        InternalClassics<YzClassicFooter>(context, attrs, 0), RefreshFooter {

    init {
        View.inflate(context, R.layout.yzwidget_heder1, this)
        mArrowView = findViewById<View>(R.id.srl_classics_arrow) as ImageView
        mProgressView = findViewById<View>(R.id.srl_classics_progress) as ImageView
        mTitleText = findViewById<View>(R.id.srl_classics_title) as TextView
        findViewById<View>(R.id.srl_classics_update).visibility = View.GONE
        mArrowView.rotation = 180f
        mTitleText.text = "上拉加载更多"
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None, RefreshState.PullUpToLoad -> {
                mTitleText.text = "上拉加载更多"
                mArrowView.visibility = View.VISIBLE
                mArrowView.animate().rotation(180f)
            }
            RefreshState.ReleaseToLoad -> {
                mTitleText.text = "释放立即加载"
                mArrowView.animate().rotation(0f)
            }
            RefreshState.Loading, RefreshState.LoadReleased -> {
                mTitleText.text = "正在加载..."
                mArrowView.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    fun setForegroundColor(@ColorInt foregroundColor: Int) {
        mTitleText.setTextColor(foregroundColor)
    }
}
