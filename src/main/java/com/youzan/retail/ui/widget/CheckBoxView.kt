/*
 * Extends the AppCompat checkbox so its left drawable can show a square box, a radio circle or a
 * radio check, chosen by a mode from XML or code. The three-argument constructor reads the mode,
 * text size and text colour from the yzwidget_CheckBox attributes, then calls updateDrawable. Any
 * change of mode goes through updateDrawable, which sizes the chosen drawable from dimension
 * resources and the current text.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatCheckBox
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.DimensionUtils

class CheckBoxView : AppCompatCheckBox {

    private var checkBoxMode: CheckBoxMode = CheckBoxMode.CheckBox

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typeArray = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_CheckBox)
        val mode = typeArray.getInt(R.styleable.yzwidget_CheckBox_yzwidget_checkbox_mode, CheckBoxMode.CheckBox.flag)
        // Unknown attribute values fall back to the CheckBox mode.
        checkBoxMode = when (mode) {
            CheckBoxMode.CheckBox.flag -> CheckBoxMode.CheckBox
            CheckBoxMode.RadioCircle.flag -> CheckBoxMode.RadioCircle
            CheckBoxMode.RadioCheck.flag -> CheckBoxMode.RadioCheck
            else -> CheckBoxMode.CheckBox
        }

        // The default of 16sp is converted to pixels, so setTextSize uses COMPLEX_UNIT_PX to avoid
        // a second scaling.
        val textSize = typeArray.getDimension(R.styleable.yzwidget_CheckBox_android_textSize, DimensionUtils.sp2px(context, 16f))
        val textColor = typeArray.getColor(R.styleable.yzwidget_CheckBox_android_textColor, -1)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // -1 marks a missing colour attribute; only then is the default colour state list applied.
        if (textColor == -1) {
            setTextColor(ContextCompat.getColorStateList(context, R.color.yzwidget_color_text_n8))
        }
        // The typed array has to be recycled after the last read and before it is dropped.
        typeArray.recycle()
        // Runs after the mode has been read, so the first drawable matches the attribute.
        updateDrawable()
        // Registering a listener also marks the view clickable.
        setOnClickListener { }// 空的点击监听

    }

    fun setCheckBoxMode(mode: CheckBoxMode) {
        this.checkBoxMode = mode
        updateDrawable()
    }

    fun getCheckBoxMode(): CheckBoxMode {
        return this.checkBoxMode
    }

    /**
     * flag values match the integers stored in yzwidget_checkbox_mode.
     */
    enum class CheckBoxMode constructor(val flag: Int) {
        CheckBox(0),
        RadioCircle(1),
        RadioCheck(2)
    }

    /**
     * Public so callers can refresh the drawable after changes it depends on, such as the text,
     * since the padding is read when it runs.
     */
    fun updateDrawable() {
        val checkBoxDiam = drawableDiam
        val drawableRightPadding = drawableRightPadding
        val drawable = when (checkBoxMode) {
            CheckBoxMode.CheckBox ->
                AppCompatResources.getDrawable(context, R.drawable.yzwidget_check_box_round)
            CheckBoxMode.RadioCircle ->
                AppCompatResources.getDrawable(context, R.drawable.yzwidget_bg_radio_circle)
            CheckBoxMode.RadioCheck ->
                AppCompatResources.getDrawable(context, R.drawable.yzwidget_bg_radio_check)
            else ->
                AppCompatResources.getDrawable(context, R.drawable.yzwidget_check_box_round)
        }
        // The inset adds blank space on the right of the drawable, acting as the gap before the
        // text.
        val insetDrawable = InsetDrawable(drawable, 0, 0, drawableRightPadding, 0)
        // For example, if dp_24 is 48px and dp_8 is 16px, the bounds become 64 by 48 with text, or
        // 48 by 48 with no text.
        insetDrawable.setBounds(0, 0, checkBoxDiam + drawableRightPadding, checkBoxDiam)
        setCompoundDrawables(insetDrawable, null, null, null)
    }

    /**
     * Sets one fixed colour per state, which replaces any colour state list set earlier.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n5))
        }
    }

    private val drawableRightPadding: Int
        get() {
            // Empty or null text needs no gap, so the padding is 0.
            return if (TextUtils.isEmpty(text))
                0
            else
                resources.getDimensionPixelSize(R.dimen.dp_8)
        }
    private val drawableDiam: Int
        get() {
            return resources.getDimensionPixelSize(R.dimen.dp_24)
        }
}
