/*
 * A framed tag that shows a text label with an optional corner image, styled by one of a fixed set
 * of size modes. Construction inflates a layout holding the text and image children and binds
 * them, then reads the XML attributes. The mode is picked first, and updateLayout applies that
 * mode's text size, line count, color, flag size, side margins and background; later attribute
 * steps override parts of that in a set order. The public setters change single parts afterwards,
 * several only while a small mode is current, and setTagMode reapplies a whole mode. Selected and
 * enabled states are passed down to both children.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.youzan.retail.ui.R


class TagView : FrameLayout {

    /**
     * Both children stay null until bindViews finds them in the inflated layout, so the methods
     * here check for null before touching them.
     */
    private var contentView: TextView? = null
    private var flagView: AppCompatImageView? = null
    /**
     * The current mode, BIG until readAttributes replaces it through applyModeFlag; the setters
     * that act only in certain modes read it.
     */
    private var tagSize: TagSize = TagSize.BIG

    /**
     * The layout must be inflated into this view before initialize runs, because bindViews looks
     * the children up among this view's descendants.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.yzwidget_tag_view, this)
        initialize(context, attrs)
    }

    constructor(context: Context?) : this(context, null) {}

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        bindViews()
        readAttributes(attrs)
    }

    /**
     * Pushes every property of the current mode onto the children and the background, overwriting
     * any earlier text size, max lines, margins and background. The text color is kept when the
     * mode's color is -1. It does nothing until both children are bound.
     */
    private fun updateLayout() {
        if (hasMissingViews()) {
            return
        }
        // 设置文字大小
        contentView!!.textSize = tagSize.textSize
        //设置标志大小
        val params = flagView!!.layoutParams as FrameLayout.LayoutParams
        // flagSize is a dimension resource id, turned into pixels here; width and height both use
        // it, so the corner image is square.
        params.width = resources.getDimensionPixelSize(tagSize.flagSize)
        params.height = resources.getDimensionPixelSize(tagSize.flagSize)
        flagView!!.layoutParams = params
        //设置边距
        val paramsIntroduction = contentView!!.layoutParams as FrameLayout.LayoutParams
        // Only the left and right margins come from the mode; top and bottom keep the values from
        // the layout.
        val dimensionPixelSize = resources.getDimensionPixelSize(tagSize.margin)
        paramsIntroduction.setMargins(dimensionPixelSize, paramsIntroduction.topMargin, dimensionPixelSize, paramsIntroduction.bottomMargin)
        contentView!!.layoutParams = paramsIntroduction
        // 设置行数
        contentView!!.maxLines = tagSize.textMaxLines
        // 设置文字颜色
        if (tagSize.textCorlor != -1) {
            // SMALL and SMALL_STROKE hold -1 for color, so they keep whatever color the text
            // already has.
            contentView!!.setTextColor(ContextCompat.getColorStateList(context, tagSize.textCorlor))
        }
        //设置标签的背景
        setTagBackground(tagSize.background.backgroundDes)
    }

    /**
     * Replaces the whole background with the drawable resource; the modes, the background
     * attribute and the small-mode custom background all go through here.
     */
    fun setTagBackground(resId: Int) {
        setBackgroundResource(resId)
    }

    private fun hasMissingViews(): Boolean {
        return contentView == null || flagView == null
    }

    /**
     * Reads every attribute before recycling the TypedArray, then applies them in a fixed order so
     * later steps win: the mode and its layout, then the background mode, the content, the flag,
     * the small-mode text and background overrides, and finally the line count.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_Tag_View)

        // With no mode attribute the default is BIG's flag 1, which applyModeFlag maps to
        // PHONE_NORMAL.
        val defaultTagMode = typedArray.getInt(R.styleable.yzwidget_Tag_View_yzwidget_tag_mode,
                TagSize.BIG.modeFlag)
        val content = typedArray.getString(R.styleable.yzwidget_Tag_View_yzwidget_tag_content)
        val showFlag = typedArray.getBoolean(R.styleable.yzwidget_Tag_View_yzwidget_tag_show_flag, false)
        val flagSrc = typedArray.getResourceId(R.styleable.yzwidget_Tag_View_yzwidget_tag_flag_src,
                R.drawable.yzwidget_bg_right_top_open)//图片类型
        // -1 means no background attribute, which leaves the mode's own background in place.
        val background = typedArray.getInt(R.styleable.yzwidget_Tag_View_yzwidget_tag_background_mode, -1)//默认设置background为空
        val customBackGround = typedArray.getResourceId(R.styleable.yzwidget_Tag_View_yzwidget_tag_custom_background,
                R.drawable.yzwidget_bg_stroke_corner_dsb4_n2_n2)//背景 DrawableRes
        // getDimensionPixelSize yields pixels, and setContentTextSize applies the value with a
        // pixel unit.
        val contentTextSize = typedArray.getDimensionPixelSize(R.styleable.yzwidget_Tag_View_yzwidget_tag_content_text_size,
                resources.getDimensionPixelSize(R.dimen.sp_11))//文字大小
        val contentTextColor = typedArray.getColor(R.styleable.yzwidget_Tag_View_yzwidget_tag_content_text_color,
                ContextCompat.getColor(context, R.color.yzwidget_base_mc4))//文字颜色
        // -1 stands for unset and skips setContentMaxLine below.
        val contentMaxLine = typedArray.getInt(R.styleable.yzwidget_Tag_View_yzwidget_tag_content_max_line, -1)//文字行数

        typedArray.recycle()

        //设置TagMode标签的大小
        applyModeFlag(defaultTagMode)
        //更新控件的大小等
        updateLayout()
        //设置是否需要自定义背景
        applyBackground(background)
        //设置显示的文字内容
        setContent(content)
        //自定义的小标签
        if (showFlag) {
            setFlagSrc(flagSrc)
            showFlag()
        } else {
            hideFlag()
        }
        //自定义小标签的文字大小，文字颜色，标签背景色
        if (tagSize === TagSize.SMALL || tagSize === TagSize.SMALL_STROKE || tagSize === TagSize.SPECIAL) {
            // Only the small modes take these three values. The fallback color and background
            // apply even when the XML sets none, so they replace both the mode's background and
            // any background mode chosen above.
            setContentTextSize(contentTextSize.toFloat())
            val colorStateList = ColorStateList.valueOf(contentTextColor)
            setContentTextColor(colorStateList)
            setTagBackground(customBackGround)
        }
        //自定义行数
        if (contentMaxLine != -1) {
            // Takes effect only if the mode is BIG or MIDDLE; see setContentMaxLine.
            setContentMaxLine(contentMaxLine)
        }
    }

    /**
     * Maps the XML background integer to a TagBackground drawable. -1 changes nothing, 1 to 6 pick
     * the entry with that bgFlag, and any other value, say 9, falls back to SOLID_MC2.
     */
    private fun applyBackground(background: Int) {
        if (background != -1) {
            when (background) {
                TagBackground.BORDER_SOLID_MC2.bgFlag -> setTagBackground(TagBackground.BORDER_SOLID_MC2.backgroundDes)
                TagBackground.BORDER_SOLID_MC1.bgFlag -> setTagBackground(TagBackground.BORDER_SOLID_MC1.backgroundDes)
                TagBackground.SOLID_MC2.bgFlag -> setTagBackground(TagBackground.SOLID_MC2.backgroundDes)
                TagBackground.SOLID_MC4.bgFlag -> setTagBackground(TagBackground.SOLID_MC4.backgroundDes)
                TagBackground.STROKE_MC4.bgFlag -> setTagBackground(TagBackground.STROKE_MC4.backgroundDes)
                TagBackground.SOLID_MC1.bgFlag -> setTagBackground(TagBackground.SOLID_MC1.backgroundDes)
                else -> setTagBackground(TagBackground.SOLID_MC2.backgroundDes)
            }
        }
    }

    private fun applyModeFlag(defaultTagMode: Int) {
        // Resolves the XML integer to a mode. 8, 6 and 7 give SPECIAL, SMALL and SMALL_STROKE, and
        // 4 and 5 give the PHONE variants even though PAD entries share those numbers. Every other
        // value, including 1, 2 and 3, gives PHONE_NORMAL.
        tagSize = if (defaultTagMode == TagSize.SPECIAL.modeFlag) {
            TagSize.SPECIAL
        } else if (defaultTagMode == TagSize.SMALL.modeFlag) {
            TagSize.SMALL
        } else if (defaultTagMode == TagSize.SMALL_STROKE.modeFlag) {
            TagSize.SMALL_STROKE
        } else if (defaultTagMode == 4) {
            TagSize.PHONE_NORMAL_OUTSTANDING
        } else if (defaultTagMode == 5) {
            TagSize.PHONE_NORMAL_STROKE
        } else {
            TagSize.PHONE_NORMAL
        }

    }

    private fun bindViews() {
        contentView = findViewById<TextView>(R.id.tag_content)
        flagView = findViewById<AppCompatImageView>(R.id.tag_flag)
    }

    /**
     * Switches the mode and reruns updateLayout. That overwrites any earlier custom text size,
     * background and max lines, and also the color when the new mode has one, so the single
     * setters must be called after this for their values to stay.
     */
    fun setTagMode(tagMode: TagSize) {
        tagSize = tagMode
        updateLayout()
    }

    fun setContent(content: String?) {
        if (contentView != null) {
            contentView!!.text = content
        }
    }

    fun setContent(resId: Int) {
        setContent(context.getString(resId))
    }

    fun showFlag() {
        if (flagView != null) {
            flagView!!.visibility = View.VISIBLE
        }
    }

    /**
     * GONE takes the image out of the layout instead of only hiding it.
     */
    fun hideFlag() {
        if (flagView != null) {
            flagView!!.visibility = View.GONE
        }
    }

    fun setFlagSrc(@DrawableRes resId: Int) {
        if (flagView != null) {
            flagView!!.setImageResource(resId)
        }
    }

    /**
     * Takes effect only while tagSize is BIG or MIDDLE; in any other mode the call is ignored and
     * the mode's line count stays.
     */
    fun setContentMaxLine(maxline: Int) {
        if (tagSize === TagSize.BIG || tagSize === TagSize.MIDDLE) {
            if (contentView != null) {
                contentView!!.maxLines = maxline
            }
        }
    }

    /**
     * Ignored outside SMALL, SMALL_STROKE and SPECIAL. The size is in pixels, unlike the sp sizes
     * updateLayout sets, so 22f gives 22 px regardless of font scale.
     */
    fun setContentTextSize(size: Float) {
        if (tagSize === TagSize.SMALL || tagSize === TagSize.SMALL_STROKE || tagSize === TagSize.SPECIAL) {
            if (contentView != null) {
                contentView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            }
        }
    }

    /**
     * Uses the same mode gate as setContentTextSize; resId is a color resource resolved to a
     * single color.
     */
    fun setContentTextColor(@ColorRes resId: Int) {
        if (tagSize === TagSize.SMALL || tagSize === TagSize.SMALL_STROKE || tagSize === TagSize.SPECIAL) {
            if (contentView != null) {
                contentView!!.setTextColor(ContextCompat.getColor(context, resId))
            }
        }
    }

    /**
     * Uses the same mode gate, but takes a state list, so the color can vary with selected or
     * enabled state.
     */
    fun setContentTextColor(textCorlor: ColorStateList) {
        if (tagSize === TagSize.SMALL || tagSize === TagSize.SMALL_STROKE || tagSize === TagSize.SPECIAL) {
            if (contentView != null) {
                contentView!!.setTextColor(textCorlor)
            }
        }
    }

    /**
     * Besides the frame itself, marks both children selected so their state-dependent drawables
     * and colors follow the tag. Before the children are bound, only the frame changes.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (hasMissingViews()) {
            return
        }

        if (contentView != null) {
            contentView!!.isSelected = selected
        }
        if (flagView != null) {
            flagView!!.isSelected = selected
        }
    }

    /**
     * Mirrors setSelected for the enabled state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (hasMissingViews()) {
            return
        }

        if (contentView != null) {
            contentView!!.isEnabled = enabled
        }
        if (flagView != null) {
            flagView!!.isEnabled = enabled
        }
    }

    /**
     * Tag集合模式
     */
    enum class TagSize private constructor(val modeFlag: Int, val textSize: Float, val textMaxLines: Int,
                                           val textCorlor: Int, val flagSize: Int, val margin: Int,
                                           var background: TagBackground) {

        /**
         * Each entry holds the XML mode number, the text size in sp, the max lines, a text color
         * resource or -1, and the flag size and horizontal margin as dimension resources, followed
         * by the default background.
         */
        BIG(1, 15f, 2, R.color.yzwidget_color_text_dsb4_n8_n5, R.dimen.dp_24, R.dimen.dp_16,
                TagBackground.SOLID_MC2),
        MIDDLE(2, 14f, 2, R.color.yzwidget_color_text_dsb4_n8_n5, R.dimen.dp_20, R.dimen.dp_12,
                TagBackground.SOLID_MC2),
        PAD_NORMAL(3, 13f, 1, R.color.yzwidget_color_text_dsb4_n8_n5, R.dimen.dp_18, R.dimen.dp_8,
                TagBackground.SOLID_MC2),
        PAD_NORMAL_OUTSTANDING(4, 13f, 1, R.color.yzwidget_color_text_n0_n8_n5, R.dimen.dp_18,
                R.dimen.dp_8, TagBackground.SOLID_MC4),
        PAD_NORMAL_STROKE(5, 13f, 1, R.color.yzwidget_color_text_dsb4_n8_n5, R.dimen.dp_18,
                R.dimen.dp_8, TagBackground.STROKE_MC4),
        /**
         * Both small modes carry -1 for color, so updateLayout leaves the text color as it is.
         */
        SMALL(6, 11f, 1, -1, R.dimen.dp_0, R.dimen.dp_4, TagBackground.SOLID_MC1),
        SMALL_STROKE(7, 11f, 1, -1, R.dimen.dp_0, R.dimen.dp_4, TagBackground.SOLID_MC1),
        SPECIAL(8, 16f, 1, R.color.yzwidget_base_w, R.dimen.dp_0, R.dimen.dp_2,
                TagBackground.SOLID_MC1),
        /**
         * The PHONE entries reuse the PAD entries' mode numbers 3 to 5 and differ only in margin;
         * applyModeFlag returns the PHONE ones for those numbers.
         */
        PHONE_NORMAL(3, 13f, 1, R.color.yzwidget_color_text_dsb4_n8_n5, R.dimen.dp_18, R.dimen.dp_4,
                TagBackground.SOLID_MC2),
        PHONE_NORMAL_OUTSTANDING(4, 13f, 1, R.color.yzwidget_color_text_n0_n8_n5, R.dimen.dp_18,
                R.dimen.dp_4, TagBackground.SOLID_MC4),
        PHONE_NORMAL_STROKE(5, 13f, 1, R.color.yzwidget_color_text_dsb4_n8_n5, R.dimen.dp_18,
                R.dimen.dp_4, TagBackground.STROKE_MC4);

    }

    /**
     * bgFlag is the number matched against the background mode attribute in applyBackground;
     * backgroundDes is the drawable that gets applied.
     */
    enum class TagBackground(var bgFlag: Int, val backgroundDes: Int) {

        BORDER_SOLID_MC2(1, R.drawable.yzwidget_bg_solid_corner_mc2_n2_n2_border),
        SOLID_MC2(2, R.drawable.yzwidget_bg_solid_corner_dsb1_n2_n2),
        SOLID_MC4(3, R.drawable.yzwidget_bg_solid_corner_dsb4_n2_n2),
        STROKE_MC4(4, R.drawable.yzwidget_bg_stroke_corner_dsb4_n2_n2),
        SOLID_MC1(5, R.drawable.yzwidget_bg_solid_corner_dsb1),
        BORDER_SOLID_MC1(6, R.drawable.yzwidget_bg_solid_corner_mc1_n10_n10_border);

    }

    companion object {
    }
}
