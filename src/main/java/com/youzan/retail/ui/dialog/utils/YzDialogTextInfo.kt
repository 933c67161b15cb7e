/*
 * Mutable text style that YzBaseDialog.applyTextInfo reads to style a TextView; its setters return
 * this for chaining.
 */
package com.youzan.retail.ui.dialog.utils

import android.view.Gravity

/**
 * 提供修改cellView的入口，支持动态设定指定的TextView
 */
class YzDialogTextInfo {
    /**
     * A size of -1 and a color of 1 are markers that applyTextInfo skips, while the default
     * gravity CENTER is applied.
     */
    private var fontSize = -1
    private var gravity = Gravity.CENTER
    private var fontColor = 1
    private var bold = false
    /**
     * Starts at Integer.MAX_VALUE until setMaxLines changes it.
     */
    private var maxLines = Integer.MAX_VALUE

    fun getFontSize(): Int {
        return fontSize
    }

    fun getGravity(): Int {
        return gravity
    }

    /**
     * 设置字体的位置显示，来自Gravity
     * @param gravity 位置标志量
     */
    fun setGravity(gravity: Int): YzDialogTextInfo {
        this.gravity = gravity
        return this
    }

    fun getFontColor(): Int {
        return fontColor
    }

    fun isBold(): Boolean {
        return bold
    }

    fun getMaxLines(): Int {
        return maxLines
    }

    fun setMaxLines(maxLines: Int): YzDialogTextInfo {
        this.maxLines = maxLines
        return this
    }


    override fun toString(): String {
        return "YzDialogTextInfo{" +
                "fontSize=" + fontSize +
                ", gravity=" + gravity +
                ", fontColor=" + fontColor +
                ", bold=" + bold +
                '}'.toString()
    }
}
