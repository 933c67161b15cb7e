/*
 * A vertical box that wraps an edit text, shows a character count under it and has an error line,
 * all inflated from one layout. The box registers itself as the edit text's TextWatcher. Each
 * change is forwarded to onEditListener and redraws the count as "n/max" through setNumberText.
 * After each edit, formatChecker decides whether errorText shows. initView must inflate before
 * readAttributes runs, because the attribute setters write straight into the inflated views. max,
 * limitNumber and the input filter are tied together, so set max before limitNumber.
 */
package com.youzan.retail.ui.widget.input

import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.youzan.retail.ui.R
import kotlinx.android.synthetic.main.yzwidget_multi_line_with_number_edit_text.*

open class MultiLineWithNumberEditText @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), TextWatcher {

    // Finds a child by id with findViewById; open so subclasses can change the lookup.
    open fun findCachedView(id: Int): View? = findViewById(id)

    // Receives all three TextWatcher callbacks; setMOnEditListener and setOnEditListener both
    // write this same field.
    private var onEditListener: EditListener? = null
    // Stores the checker and re-checks the current text at once, so the error line matches it
    // without waiting for the next edit.
    private fun setMErrorFormatChecker(formatChecker: FormatChecker?) {
        this.formatChecker = formatChecker
        updateErrorVisibility(content_edit_text?.text.toString())
    }

    fun getMOnEditListener(): EditListener? {
        return onEditListener
    }

    fun setMOnEditListener(onEditListener: EditListener?) {
        this.onEditListener = onEditListener
    }

    // Lower bound for the count; a shorter text turns the count to yzwidget_base_mr, and the
    // default -1 never triggers that for a length.
    var min = -1
    // Each assignment resets limitNumber to whether the value is not -1 and caches the value's
    // text for the right side of the count, so a later limitNumber = false must come after setting
    // max.
    var max = -1
        set(value) {
            field = value
            limitNumber = value != -1
            maxText = "$value"
        }
    // Stored true only if asked and max >= 0; true replaces all input filters with
    // LengthFilter(max), false removes all filters. For example max = 200 caps input at 200
    // characters, while max = -1 leaves input unbounded.
    var limitNumber = true
        set(value) {
            field = value && max >= 0
            if (field) {
                content_edit_text.filters = arrayOf(InputFilter.LengthFilter(max))
            } else {
                content_edit_text.filters = arrayOf()
            }
        }
    // Shown in error_text when the checker returns true; null or empty keeps the error line
    // hidden.
    var errorText: String? = ""
    // This color and textColor are remembered so setEnabled can swap between them.
    private var disableTextColor = 0
    private var textColor = 0
    private var maxText: String = ""
    private var formatChecker: FormatChecker? = null

    init {
        orientation = LinearLayout.VERTICAL
        initView()
        readAttributes(attrs)
    }

    private fun initView() {
        applyDefaultPadding()
        minimumHeight = context.resources.getDimension(R.dimen.dp_192).toInt()
        LayoutInflater.from(context).inflate(R.layout.yzwidget_multi_line_with_number_edit_text, this)
        // Hooks this box into the edit text's changes, which drive both the count and the error
        // line.
        content_edit_text.addTextChangedListener(this)
    }

    // Fills only the sides whose padding is zero, using dp_16 horizontally and dp_12 vertically,
    // so padding set in XML is kept.
    fun applyDefaultPadding() {
        val defaultHorizontalPadding = context.resources.getDimension(R.dimen.dp_16).toInt()
        val defaultVerticalPadding = context.resources.getDimension(R.dimen.dp_12).toInt()
        val paddingLeft = if (paddingLeft == 0) defaultHorizontalPadding else paddingLeft
        val paddingTop = if (paddingTop == 0) defaultVerticalPadding else paddingTop
        val paddingRight = if (paddingRight == 0) defaultHorizontalPadding else paddingRight
        val paddingBottom = if (paddingBottom == 0) defaultVerticalPadding else paddingBottom
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // max is assigned before limitNumber so the explicit attribute overrides the value the max
        // setter derives.
        context.obtainStyledAttributes(attrs, R.styleable.yzwidget_MultiLineWithNumberEditText)?.let {
            min = it.getInt(R.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_min, -1)
            max = it.getInt(R.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_max, -1)
            limitNumber = it.getBoolean(R.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_limit_number, true)
            errorText = it.getString(R.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_error_text)
            // Setting text fires the watcher, so the count is drawn with max already set; no
            // checker exists yet, so the error line stays hidden.
            setText(it.getString(R.styleable.yzwidget_MultiLineWithNumberEditText_android_text))
            setHint(it.getString(R.styleable.yzwidget_MultiLineWithNumberEditText_android_hint))
            // Goes through setTextColor so textColor is stored for later setEnabled calls.
            setTextColor(it.getColor(R.styleable.yzwidget_MultiLineWithNumberEditText_android_textColor, ContextCompat.getColor(context, R.color.yzwidget_base_n8)))
            disableTextColor = it.getColor(R.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_disable_text_color, ContextCompat.getColor(context, R.color.yzwidget_base_n5))
            setInputType(it.getInt(R.styleable.yzwidget_MultiLineWithNumberEditText_android_inputType, InputType.TYPE_TEXT_FLAG_MULTI_LINE))
            setSingleLine(false)
            // White background only when none came from XML or a style.
            if (background == null) {
                setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_w))
            }
            it.recycle()
        }
    }

    // The error check runs before the listener hears of the change.
    override fun afterTextChanged(s: Editable?) {
        updateErrorVisibility(s.toString())
        onEditListener?.afterTextChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        onEditListener?.beforeTextChanged(s, start, count, after)
    }

    // The count follows the new length; null text counts as 0.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onEditListener?.onTextChanged(s, start, before, count)
        setNumberText(s?.length ?: 0)
    }

    private fun updateErrorVisibility(text: String) {
        // A true result with a non-empty errorText shows the error; anything else, including no
        // checker, hides it.
        if (formatChecker?.check(text) == true && !errorText.isNullOrEmpty()) {
            error_text.text = errorText
            error_text.visibility = View.VISIBLE
        } else {
            error_text.visibility = View.GONE
        }
    }

    fun setErrorFormatChecker(formatChecker: FormatChecker?) {
        this.setMErrorFormatChecker(formatChecker)
    }

    // Wraps the lambda in a FormatChecker and passes that wrapper as the lambda's first argument.
    fun setErrorFormatChecker(checker: (FormatChecker, String) -> Boolean) {
        this.setMErrorFormatChecker(object : FormatChecker {
            override fun check(text: String): Boolean {
                return checker(this, text)
            }
        })
    }

    fun setInputType(inputType: Int) {
        content_edit_text.inputType = inputType
    }

    fun setSingleLine(singleLine: Boolean) {
        content_edit_text.isSingleLine = singleLine
    }

    fun getEditText(): AppCompatEditText? {
        return content_edit_text
    }

    private fun setNumberText(number: Int) {
        // With no max the count area is emptied.
        if (max == -1) {
            number_text_view.text = null
            return
        }
        val currentInputStr = "$number"
        // Starts from the view's own text color, which is kept when neither case below matches.
        var currentInputColor = number_text_view.currentTextColor
        // First match wins: with limitNumber on, any non-empty text gets yzwidget_base_n8;
        // otherwise a length below min or above max gets yzwidget_base_mr. For example min = 5,
        // max = 10, limitNumber off and 12 characters gives "12/10" with 12 in yzwidget_base_mr;
        // with limitNumber on, an empty box shows "0/10" in yzwidget_base_mr, since 0 is not above
        // 0 but is below 5.
        when {
            limitNumber && number > 0 -> currentInputColor = ContextCompat.getColor(context, R.color.yzwidget_base_n8)
            number < min || (max != -1 && number > max) -> currentInputColor = ContextCompat.getColor(context, R.color.yzwidget_base_mr)
        }
        val displayText = SpannableStringBuilder("$currentInputStr/$maxText")
        // Only the count digits take the chosen color; "/max" keeps the view's color.
        displayText.setSpan(ForegroundColorSpan(currentInputColor), 0, currentInputStr.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        number_text_view.text = displayText
    }

    fun setHint(hint: String?) {
        content_edit_text.hint = hint
    }

    fun setHint(@StringRes resId: Int) {
        content_edit_text.setHint(resId)
    }

    fun setText(@StringRes resId: Int) {
        content_edit_text.setText(resId)
    }

    fun setText(text: String?) {
        content_edit_text.setText(text)
    }

    // Swaps between the stored colors, so the disabled color shows only while disabled.
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        content_edit_text.isEnabled = enabled
        if (enabled) {
            content_edit_text.setTextColor(textColor)
        } else {
            content_edit_text.setTextColor(disableTextColor)
        }
    }

    // Always stored, but applied now only while the edit text is enabled; otherwise it takes
    // effect on the next setEnabled(true).
    fun setTextColor(@ColorInt color: Int) {
        if (content_edit_text.isEnabled) {
            content_edit_text.setTextColor(color)
        }
        textColor = color
    }

    // Mirror of setTextColor: applied now only while disabled, always stored.
    fun setDisableTextColor(@ColorInt color: Int) {
        if (!content_edit_text.isEnabled) {
            content_edit_text.setTextColor(color)
        }
        disableTextColor = color
    }

    fun getText(): String {
        return content_edit_text.text.toString()
    }

    fun setOnEditListener(listener: EditListener) {
        this.onEditListener = listener
    }
}
