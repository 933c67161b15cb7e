/*
 * Sets up a refresh layout so each instance comes with a YzClassicHeader and a YzClassicFooter
 * that share one spinner drawable and 16dp vertical padding. XML attributes then tune the accent
 * colors, the update-time line, load-more and a light or dark display mode. The public setters
 * forward to the header or footer and return this for chaining.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youzan.retail.ui.R

class YzRefreshLayout : SmartRefreshLayout {

    private var header: YzClassicHeader
    private var footer: YzClassicFooter

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        header = YzClassicHeader(getContext())
        footer = YzClassicFooter(getContext())
        header.setProgressResource(R.drawable.yzwidget_spinner_inner_holo)
        footer.setProgressResource(R.drawable.yzwidget_spinner_inner_holo)
        header.setPadding(0, resources.getDimension(R.dimen.dp_16).toInt(), 0, resources.getDimension(R.dimen.dp_16).toInt())
        footer.setPadding(0, resources.getDimension(R.dimen.dp_16).toInt(), 0, resources.getDimension(R.dimen.dp_16).toInt())
        setRefreshHeader(header)
        setRefreshFooter(footer)
        // Hides the header's update-time line by default; the XML attribute read below can turn it
        // back on.
        setEnableLastUpdateTime(false)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_YzRefreshLayout)
            val headerColor = typedArray.getColor(R.styleable.yzwidget_YzRefreshLayout_yzwidget_header_color, 0)
            val footerColor = typedArray.getColor(R.styleable.yzwidget_YzRefreshLayout_yzwidget_footer_color, 0)
            val isUpdateTimeEnabled = typedArray.getBoolean(R.styleable.yzwidget_YzRefreshLayout_yzwidget_enable_update_time, false)
            val isLoadMoreEnabled = typedArray.getBoolean(R.styleable.yzwidget_YzRefreshLayout_yzwidget_enable_load_more, true)
            // A color of 0 is treated as not set, so the header or footer keeps its default
            // accent.
            if (headerColor != 0) this.setHeaderAccentColor(headerColor)
            if (footerColor != 0) this.setFooterAccentColor(footerColor)
            this.setEnableLastUpdateTime(isUpdateTimeEnabled)
            this.setEnableLoadMore(isLoadMoreEnabled)
            if (typedArray.hasValue(R.styleable.yzwidget_YzRefreshLayout_yzwidget_display_mode)) {
                // The display mode is read with getColor. A value of 0 selects the light style,
                // and any other value selects the dark one.
                this.applyArrowStyle(typedArray.getColor(R.styleable.yzwidget_YzRefreshLayout_yzwidget_display_mode, 0) == 0)
            }
            // Recycling returns the typed array to the shared pool, so it has to come after the
            // last read.
            typedArray.recycle()
        }
    }

    fun setEnableLastUpdateTime(enable: Boolean): YzRefreshLayout {
        header.setUpdateTimeEnabled(enable)
        return this
    }

    fun setHeaderAccentColor(color: Int): YzRefreshLayout {
        header.setAccentColor(color)
        return this
    }

    fun setFooterAccentColor(color: Int): YzRefreshLayout {
        footer.setAccentColor(color)
        return this
    }

    /**
     * Light style pairs a white foreground with the light arrow and the outer spinner. Dark style
     * uses the yzwidget_base_n8 color, the plain arrow and the inner spinner. Both styles are
     * applied the same way to header and footer.
     */
    private fun applyArrowStyle(isLightStyle: Boolean) {
        val foregroundColor = resources
                .getColor(if (isLightStyle) android.R.color.white else R.color.yzwidget_base_n8)

        header.setArrowDrawable(resources.getDrawable(if (isLightStyle) R.drawable.yzwidget_arrow_down_light else R.drawable.yzwidget_arrow_down))
        header.setProgressDrawable(resources.getDrawable(if (isLightStyle) R.drawable.yzwidget_spinner_outer_holo else R.drawable.yzwidget_spinner_inner_holo))
        footer.setArrowDrawable(resources.getDrawable(if (isLightStyle) R.drawable.yzwidget_arrow_down_light else R.drawable.yzwidget_arrow_down))
        footer.setProgressDrawable(resources.getDrawable(if (isLightStyle) R.drawable.yzwidget_spinner_outer_holo else R.drawable.yzwidget_spinner_inner_holo))
        header.setForegroundColor(foregroundColor)
        footer.setForegroundColor(foregroundColor)
    }
}
