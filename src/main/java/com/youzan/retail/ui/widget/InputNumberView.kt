/*
 * Displays an amount input and a unit label as a fixed-height row. The constructor reads the
 * display-unit attribute, inflates the layout into this group, then sets the normal background and
 * a numeric input type. value, displayUnit and hint have no storage of their own and go straight
 * to the inflated child views. onMeasure and onLayout place the children left to right, and
 * showError swaps the background.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.youzan.retail.ui.R

/**
 * 可以输入数字的view ，
 * 标准样式：展示数字显示，以及单位显示
 */
open class InputNumberView : ViewGroup {

    /**
     * Reads and writes go to the EditText from getAmountView, so they work only after the
     * constructor has inflated the layout.
     */
    var value: CharSequence?
        get() = getAmountView().text
        set(value) {
            getAmountView().setText(value)
        }

    var displayUnit: CharSequence?
        get() = getUnitView().text
        set(value) {
            getUnitView().setText(value)
        }

    var hint: CharSequence?
        get() = getAmountView().hint
        set(value) {
            getAmountView().hint = value
        }


    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // When context is null the block is skipped and initView never runs, so no child views
        // exist. A missing attribute becomes an empty unit, and the typed array is recycled in
        // finally even if reading fails.
        context?.obtainStyledAttributes(attrs, R.styleable.yzwidget_InputNumberView)?.apply {
            val displayUnit = try{
                this.getString(R.styleable.yzwidget_InputNumberView_yzwidget_display_unit) ?: ""
            } finally {
                recycle()
            }
            initView(displayUnit)
        }
    }


    private fun initView(displayUnit: String) {
        inflate(context, getLayoutId(), this)
        // Assigning false runs the setter, which applies the normal background.
        this.showError = false

        this.displayUnit = displayUnit
        setAmountInputType()
    }

    private fun setAmountInputType() {
        // Number class with the decimal flag, so the keyboard accepts digits and a decimal point.
        getAmountView().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    protected override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are placed side by side starting at paddingLeft, each centered vertically in
        // the group's height, with margins ignored. Example: a height of 64 and a child 40 tall
        // give a top of 12.
        var start = this.paddingLeft
        this.let { layout ->
            (0..layout.childCount - 1)
                    .map { layout.getChildAt(it) }
                    .forEach {
                        val top = (b - t - it.measuredHeight) / 2
                        layoutChild(it, start, top, it.measuredWidth, it.measuredHeight)
                        start += it.measuredWidth
                    }
        }
    }

    private fun layoutChild(view: View, left: Int, top: Int, width: Int, height: Int) {
        view.layout(left, top, width + left, height + top)
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is always exactly dp_32, whatever the parent asks, and this same exact spec
        // is passed to the children.
        val height = MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.dp_32), MeasureSpec.EXACTLY)

        var usedWidth = 0
        var childState = 0
        // Only the first two children are measured. usedWidth grows after each one, so the second
        // child gets the width the first left over.
        intArrayOf(0, 1).map { getChildAt(it) }
                .forEach {
                    measureChildWithMargins(it, widthMeasureSpec, usedWidth, height, 0)
                    childState = combineMeasuredStates(childState, it.measuredState)
                    usedWidth += it.measuredWidth
                }
        // resolveSizeAndState clamps the summed width to the parent's spec and carries any
        // too-small state reported by the children.
        setMeasuredDimension(resolveSizeAndState(usedWidth + paddingLeft + paddingRight, widthMeasureSpec, childState), height)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        getUnitView().isEnabled = enabled
        getAmountView().isEnabled = enabled
    }

    /**
     * The setter swaps between the two overridable background drawables.
     */
    public var showError = false
    set(value) {
        field = value
        if (value){
            this.setBackgroundResource(getErrorBackgroundResource())
        }else{
            this.setBackgroundResource(getNormalBackgroundResource())
        }
    }

    protected open fun getLayoutId() = R.layout.yzwidget_input_number_view

    /**
     * Looked up by id on each call, so a layout returned by an overridden getLayoutId must contain
     * tv_amount and tv_unit unless these getters are overridden too.
     */
    open fun getAmountView(): EditText
            = findViewById<AppCompatEditText>(R.id.tv_amount)

    open fun getUnitView(): TextView
            = findViewById<TextView>(R.id.tv_unit)


    protected open fun getNormalBackgroundResource()
            = R.drawable.yzwidget_bg_stroke_corner_n9

    protected open fun getErrorBackgroundResource()
            = R.drawable.yzwidget_bg_stroke_corner_mr

    //region MarginLayoutParams
    override fun checkLayoutParams(params: ViewGroup.LayoutParams?): Boolean
            = params is ViewGroup.MarginLayoutParams

    /**
     * measureChildWithMargins casts each child's params to MarginLayoutParams, so these overrides
     * make sure children receive that type.
     */
    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams
            = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams
            = ViewGroup.MarginLayoutParams(context, attrs!!)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams
            = ViewGroup.MarginLayoutParams(p!!)
    //endregion


}
