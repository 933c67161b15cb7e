/*
 * Lays out dialog content inside a FrameLayout whose children are sized from fractions of the
 * screen rather than from this layout's own measure spec. Every child carries DialogLayoutParams,
 * and its dialog type, read from XML, selects the width and height fractions used in
 * measureChildWithMargins. The layout-params overrides make sure that children added in any way
 * end up with that class, so the cast in measureChildWithMargins holds.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.youzan.retail.ui.R

/**
 * 自定义的Dialog布局
 */
class MockDialogLayout : FrameLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun measureChildWithMargins(child: View?, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        // The parent's width and height specs are ignored; the size offered comes only from the
        // display metrics.
        val lp = child!!.layoutParams as DialogLayoutParams

        val screenHeight = resources.displayMetrics.heightPixels
        val screenWidth = resources.displayMetrics.widthPixels
        val suggestWidth: Int

        // Only DIALOG_WIDE widens to 0.687 of the screen; every other type gets half.
        suggestWidth = when (lp.getDialogType()) {
            DialogLayoutParams.DIALOG_SMALL -> (screenWidth * 0.5).toInt()
            DialogLayoutParams.DIALOG_WIDE -> (screenWidth * 0.687).toInt()
            DialogLayoutParams.PAD_DIALOG_SMALL -> (screenWidth * 0.5).toInt()
            DialogLayoutParams.PAD_DIALOG_WIDE -> (screenWidth * 0.5).toInt()
            else -> (screenWidth * 0.5).toInt()
        }
        val suggestHeight: Int

        // Heights are 0.148 of the screen for the small types, 0.345 for the wide ones and 0.074
        // for unknown types; e.g. a 1920px-high screen with DIALOG_WIDE offers 662.
        suggestHeight = when (lp.getDialogType()) {
            DialogLayoutParams.DIALOG_SMALL -> (screenHeight * 0.148).toInt()
            DialogLayoutParams.DIALOG_WIDE -> (screenHeight * 0.345).toInt()
            DialogLayoutParams.PAD_DIALOG_SMALL -> (screenHeight * 0.148).toInt()
            DialogLayoutParams.PAD_DIALOG_WIDE -> (screenHeight * 0.345).toInt()
            else -> (screenHeight * 0.074).toInt()
        }

        // The suggested size is the space offered to the child. For example, with a screen width
        // of 1280 and DIALOG_SMALL, a MATCH_PARENT child without padding or margins gets 640.
        child.measure(
                FrameLayout.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(suggestWidth, View.MeasureSpec.EXACTLY),
                        paddingLeft + paddingRight +
                                lp.leftMargin + lp.rightMargin +
                                widthUsed,
                        lp.width), FrameLayout.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(suggestHeight, View.MeasureSpec.EXACTLY),
                paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin + heightUsed,
                lp.height))
    }

    /**
     * Returning false for other params makes ViewGroup replace them through generateLayoutParams
     * before the child is added.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        return p is DialogLayoutParams
    }

    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        return DialogLayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return if (p is DialogLayoutParams) {
            DialogLayoutParams(p)
        } else {
            DialogLayoutParams(super.generateLayoutParams(p))
        }
    }

    /**
     * Children added without params take the full suggested size minus padding and margins.
     */
    override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams {
        return DialogLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * for dialog inner layout
     */
    class DialogLayoutParams : FrameLayout.LayoutParams {

        /**
         * Defaults to DIALOG_SMALL, which the non-XML constructors also keep.
         */
        private var dialogType: Int = 1

        constructor(width: Int, height: Int) : super(width, height)

        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs) {
            val ta = c!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_MockDialog)
            // A missing attribute also yields DIALOG_SMALL.
            dialogType = ta.getInt(R.styleable.yzwidget_MockDialog_yzwidget_dialogType, DIALOG_SMALL)
            ta.recycle()
        }

        constructor(params: ViewGroup.LayoutParams?) : super(params)

        constructor(params: ViewGroup.MarginLayoutParams?) : super(params)

        fun getDialogType(): Int = dialogType

        companion object {

            /**
             * 小尺寸弹框
             */
            const val DIALOG_SMALL: Int = 1

            /**
             * 大尺寸弹框
             */
            const val DIALOG_WIDE: Int = 2

            /**
             * 商家端平板小尺寸弹框
             */
            const val PAD_DIALOG_SMALL: Int = 3

            /**
             * 商家端平板大尺寸弹框
             */
            const val PAD_DIALOG_WIDE: Int = 4
        }
    }
}
