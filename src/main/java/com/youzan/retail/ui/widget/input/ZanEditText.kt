/*
 * A horizontal row holding an inflated edit text and a right-hand container for an extra view.
 * Construction inflates the layout, applies the style's text size and records the edit text's
 * input type, then reads text and hint from XML. Setting or resetting a right view restores that
 * recorded input type and empties the container first, so each new right view replaces the
 * previous ones.
 */
package com.youzan.retail.ui.widget.input

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.youzan.retail.ui.R
import kotlinx.android.synthetic.main.yzwidget_zan_edit_text.*

class ZanEditText @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 根据不同的尺寸记录下不同的样式
     */
    enum class Style(val textSize: Int) {
        /**
         * textSize holds a dimen resource id, resolved to pixels in initView.
         */
        PHONE(R.dimen.sp_16),
        PAD(R.dimen.sp_17)
    }

    // Fixed to PHONE, so the text size always comes from sp_16.
    val style: Style = Style.PHONE
    // Overwritten in initView with the edit text's inflated input type; resetRightView restores
    // it.
    var currentInputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
    // One shared, centered wrap-content params object reused by every setRightView call.
    private val defaultRightViewParams by lazy {
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
    }

    init {
        // Inflation must come first, since loadAttributes writes into edit.
        initView()
        loadAttributes(attrs)
    }

    private fun loadAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.yzwidget_ZanEditText)?.let {
            edit.setText(it.getString(R.styleable.yzwidget_ZanEditText_android_text))
            edit.hint = it.getString(R.styleable.yzwidget_ZanEditText_android_hint)
            it.recycle()
        }
    }

    private fun initView() {
        orientation = LinearLayout.HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.yzwidget_zan_edit_text, this)
        // getDimension already returns pixels, hence COMPLEX_UNIT_PX.
        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(style.textSize))
        currentInputType = edit.inputType
    }

    fun getEditText(): AppCompatEditText {
        return edit
    }

    fun setRightViewClickListener(listener: OnClickListener?) {
        right_view_container.setOnClickListener(listener)
    }

    // The lambda runs with the created listener as receiver, so this inside it is that listener.
    fun setRightViewClickListener(listener: OnClickListener.(view: View) -> Unit) {
        right_view_container.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                listener(this, view)
            }
        })
    }

    fun setRightView(view: View?) {
        addRightView(view, defaultRightViewParams)
    }

    fun addRightView(view: View?, params: FrameLayout.LayoutParams?) {
        // A null view changes nothing, leaving any current right view in place.
        view ?: return
        resetRightView()
        right_view_container.addView(view, params)
    }

    fun resetRightView() {
        //保持默认的输入类型
        edit.inputType = currentInputType
        right_view_container.removeAllViews()
    }
}
