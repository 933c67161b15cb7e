/*
 * Builds a notice bar from a layout inflated into this LinearLayout: a left icon, a notice text,
 * and an optional right text and right icon. Styled attributes are read once at construction and
 * passed through the private setters, which change the inflated child views directly. The left
 * icon comes from the notice type, or from an explicit icon attribute when the type is 0. Taps on
 * the icons and on the right text go to mOnNoticeBarClickListener. The listener is looked up at
 * click time, so it can be set after inflation.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.youzan.retail.ui.R
import kotlinx.android.synthetic.main.yzwidget_notice_bar.view.*

/**
 * 公告栏控件
 * <p>
 */
class NoticeBar : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    // Both shorter constructors delegate here, so the attributes are read exactly once per
    // instance.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs, defStyleAttr)
    }

    // Read when a click happens, not when a view listener is attached, so leaving it null simply
    // drops the click.
    var mOnNoticeBarClickListener: OnNoticeBarClickListener? = null

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Inflation must come first because every setter below reaches the child views of this
        // layout.
        View.inflate(context,R.layout.yzwidget_notice_bar, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_NoticeBar)

        //获取通知栏的类型-五个状态（info/warning/error/tips/none）,有类型时需要设置相应的图标
        val noticeType: Int = ta.getInt(R.styleable.yzwidget_NoticeBar_yzwidget_notice_type, 0)
        if (noticeType == 0) {
            //没有类型时就获取xml中自定义的默认图标
            setLeftIcon(ta.getResourceId(R.styleable.yzwidget_NoticeBar_yzwidget_notice_icon_left, -1))
        } else {
            // Types 1 to 4 map to built-in drawables in setLeftIconByNoticeType, and any explicit
            // left icon attribute is then ignored.
            setLeftIconByNoticeType(noticeType)
        }

        val noticeText: String? = ta.getString(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text)
        val noticeTextColor: ColorStateList? = ta.getColorStateList(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_color)
        val noticeTextSize: Int = ta.getDimensionPixelSize(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_size, -1)
        val noticeTextLines: Int = ta.getInt(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_lines, 1)
        val noticeTextOverflow: Int = ta.getInt(R.styleable.yzwidget_NoticeBar_yzwidget_notice_text_overflow, 0)

        //获取右侧的文字和图标
        val rightText: String? = ta.getString(R.styleable.yzwidget_NoticeBar_yzwidget_notice_right_text)
        val rightTextColor: ColorStateList? = ta.getColorStateList(R.styleable.yzwidget_NoticeBar_yzwidget_notice_right_text_color)
        setNoticeText(noticeText)
        setNoticeTextColor(noticeTextColor)
        setNoticeTextSize(noticeTextSize)
        // Max lines is applied before the overflow mode because mode 2 resets it to 1, overriding
        // the lines attribute.
        setNoticeTextMaxLines(noticeTextLines)
        setNoticeTextOverflow(noticeTextOverflow)

        setRightText(rightText, rightTextColor)
        // The -1 default means that, without the attribute, the right icon view stays as the
        // layout defines it.
        setRightIcon(ta.getResourceId(R.styleable.yzwidget_NoticeBar_yzwidget_notice_icon_right, -1))

        // Recycled only after every attribute has been read, since the array cannot be used
        // afterwards.
        ta.recycle()
    }

    /**
     * 设置右侧文字
     */
    private fun setRightText(text: String?, textColor: ColorStateList?) {
        // A null text leaves the right text view as inflated; a tap on the text is reported
        // through onRightIconClick, with the text view as argument.
        if (text != null) {
            tv_notice_right_text.visibility = View.VISIBLE
            tv_notice_right_text.text = text
            tv_notice_right_text.setOnClickListener {
                mOnNoticeBarClickListener?.onRightIconClick(tv_notice_right_text)
            }
        }
        // The colour is applied on its own, even when no right text was given.
        if (textColor != null) {
            tv_notice_right_text.setTextColor(textColor)
        }
    }

    // Takes any CharSequence, so spans built by the caller are kept, while setNoticeText only
    // takes a String.
    fun setSpannableString(string: CharSequence) {
        tv_notice_text.text = string
    }

    private fun setNoticeTextOverflow(overflow: Int) {
        // 0 keeps the layout's behaviour, 1 ellipsizes at the end, and 2 makes a single-line
        // marquee; any other value is ignored.
        when (overflow) {
            0 -> {
                // Do nothing
            }
            1 -> tv_notice_text.ellipsize = TextUtils.TruncateAt.END
            2 -> {
                setNoticeTextMaxLines(1)
                tv_notice_text.setSingleLine()
                // -1 makes the marquee repeat without limit.
                tv_notice_text.marqueeRepeatLimit = -1
                tv_notice_text.ellipsize= TextUtils.TruncateAt.MARQUEE
            }
        }
    }

    /**
     * 设置右侧图标
     */
    private fun setRightIcon(iconRes: Int) {
        if (iconRes != -1) {
            iv_notice_right_icon.visibility = View.VISIBLE
            iv_notice_right_icon.setBackgroundResource(iconRes)
            iv_notice_right_icon.setOnClickListener {
                mOnNoticeBarClickListener?.onRightIconClick(iv_notice_right_icon)
            }
        }
    }

    /**
     * 设置文本的尺寸大小
     */
    private fun setNoticeTextSize(size: Int) {
        // Pixels, because getDimensionPixelSize has already converted the dimension; -1 means the
        // attribute was not set and the text keeps its layout size.
        if (size != -1) {
            tv_notice_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        }
    }

    /**
     * 设置文本的字体颜色
     */
    private fun setNoticeTextColor(color: ColorStateList?) {
        color?.let {
            tv_notice_text.setTextColor(it)
        }
    }

    /**
     * 设置公告的文本
     */
    private fun setNoticeText(text: String?) {
        tv_notice_text.text = text
    }

    /**
     * 根据通知栏的类型设置相应的图标
     */
    private fun setLeftIconByNoticeType(noticeType: Int) {
        val iconRes: Int
        // For example, type 3 yields the warning drawable; a type outside 1 to 4 yields -1, so
        // setLeftIcon changes nothing.
        iconRes = when (noticeType) {
            2 -> R.drawable.yzwidget_ic_noticebar_info
            3 -> R.drawable.yzwidget_ic_noticebar_warning
            4 -> R.drawable.yzwidget_ic_noticebar_error
            1 -> R.drawable.yzwidget_ic_noticebar_tips
            else -> -1
        }
        setLeftIcon(iconRes)
    }

    /**
     * 设置左侧图标
     */
    private fun setLeftIcon(iconRes: Int) {
        // -1 means no icon: the view is then left as inflated and gets no click listener.
        if (iconRes != -1) {
            iv_notice_left_icon.visibility = View.VISIBLE
            iv_notice_left_icon.setBackgroundResource(iconRes)
            iv_notice_left_icon.setOnClickListener {
                mOnNoticeBarClickListener?.onLeftIconClick(iv_notice_left_icon)
            }
        }
    }

    /**
     * 设置字体最大的行数
     */
    private fun setNoticeTextMaxLines(lines: Int) {
        tv_notice_text.maxLines = lines
    }

    interface OnNoticeBarClickListener {
        fun onLeftIconClick(v: View)

        fun onRightIconClick(v: View)
    }

    companion object
}
