/*
 * Builds a horizontal, centered button from an inflated layout that holds a left container, a
 * spacer and a text view, and puts a ZanProgressBar in the left container as the loading
 * indicator. The constructor inflates the layout, installs the progress bar, then reads the XML
 * attributes. The color and text-size styles are applied through property setters that push
 * resources into the background, the text view and the progress bar. setCustomStyle instead builds
 * state-based backgrounds and text colors from four colors. Child views are reached by id through
 * findViewCached, whose map is filled lazily and shared by every method here.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.youzan.retail.ui.R
import com.youzan.retail.ui.drawable.shape.RadiusBorderShape
import com.youzan.retail.ui.style.LoadingButtonStyle

class LoadingButton : LinearLayout {

    /**
     * Each entry bundles a background drawable resource, a text color resource read as a
     * ColorStateList, and color resources for the progress arc and its ring; updateColors resolves
     * them when colorStyle is assigned. PHONE and PAD entries with the same suffix point at the
     * same resources.
     */
    enum class ColorStyle(private val modeFlag: Int,
                          val background: Int,
                          val textColor: Int,
                          val progressColor: Int,
                          val progressBgColor: Int) {
        PHONE_NORMAL(0, R.drawable.yzwidget_btn_solid_corner_dsb4, R.color.yzwidget_color_text_n0,
                R.color.yzwidget_base_w, R.color.yzwidget_alpha_24_white),
        PHONE_NORMAL_STROKE(1, R.drawable.yzwidget_btn_stroke_dsb4, R.color.yzwidget_color_text_dsb4,
                R.color.yzwidget_base_mc4, R.color.yzwidget_base_mc2),
        PHONE_SECONDARY(2, R.drawable.yzwidget_btn_solid_corner_dsb5, R.color.yzwidget_color_text_dsb5,
                R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black),
        PHONE_SECONDARY_STROKE(3, R.drawable.yzwidget_btn_stroke_dsb5, R.color.yzwidget_color_text_dsb5,
                R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black),
        PAD_NORMAL(0, R.drawable.yzwidget_btn_solid_corner_dsb4, R.color.yzwidget_color_text_n0,
                R.color.yzwidget_base_w, R.color.yzwidget_alpha_24_white),
        PAD_NORMAL_STROKE(1, R.drawable.yzwidget_btn_stroke_dsb4, R.color.yzwidget_color_text_dsb4,
                R.color.yzwidget_base_mc4, R.color.yzwidget_base_mc2),
        PAD_SECONDARY(2, R.drawable.yzwidget_btn_solid_corner_dsb5, R.color.yzwidget_color_text_dsb5,
                R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black),
        PAD_SECONDARY_STROKE(3, R.drawable.yzwidget_btn_stroke_dsb5, R.color.yzwidget_color_text_dsb5,
                R.color.yzwidget_base_w, R.color.yzwidget_alpha_16_black)
    }

    /**
     * Each entry holds a dimension resource id, which updateTextSize turns into pixels.
     */
    enum class TextSizeStyle(val textSize: Int) {
        PHONE_BIG(R.dimen.sp_16),
        PHONE_SMALL(R.dimen.sp_12),
        PAD_BIG(R.dimen.sp_17),
        PAD_SMALL(R.dimen.sp_13)
    }

    companion object

    /**
     * Created on first use in findViewCached and keyed by view id; entries stay valid because the
     * views this class looks up by id are never detached by its own code.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Number of children right after inflation; any child at this index or beyond was added later,
     * for example from XML nested inside this view, and onMeasure moves it into the left
     * container.
     */
    private var baseChildCount: Int = 0
    private var loadingText: String? = ""
    private var text: String? = ""
    /**
     * The initializer writes the backing field without running the setter, so PAD_BIG reaches the
     * text view only if it is assigned later; applyAttributes assigns a value from XML.
     */
    var textSizeStyle: TextSizeStyle = TextSizeStyle.PAD_BIG
        set(value) {
            field = value
            updateTextSize()
        }

    /**
     * Assigning a value reapplies the background, text color and progress colors; the initial
     * value is not applied on its own.
     */
    var colorStyle: ColorStyle = ColorStyle.PHONE_NORMAL
        set(value) {
            field = value
            updateColors()
        }
    private var progressBar: ZanProgressBar? = null

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Order matters: the containers must exist before initProgressBar adds to the left one,
        // and the progress bar must exist before applyAttributes sets the color style, because
        // updateColors skips a null progressBar.
        inflateLayout()
        initProgressBar()
        applyAttributes(attrs)
    }


    private fun inflateLayout() {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.yzwidget_loading_button, this)
        baseChildCount = childCount
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_LoadingButton)

        if (a != null) {
            // Unset attributes fall back to 0, which selects PHONE_NORMAL and PHONE_BIG.
            setColorStyle(a.getInt(R.styleable.yzwidget_LoadingButton_yzwidget_style, 0))
            setTextSizeStyle(a.getInt(R.styleable.yzwidget_LoadingButton_yzwidget_textSizeStyle, 0))
            text = a.getString(R.styleable.yzwidget_LoadingButton_android_text)
            applyText(text)
            loadingText = a.getString(R.styleable.yzwidget_LoadingButton_yzwidget_loadingText)
            // Defaults to false, so the left container starts GONE and the spacer is hidden with
            // it.
            setLoadingVisible(a.getBoolean(R.styleable.yzwidget_LoadingButton_yzwidget_left_view_visible, false))
            // Runs after setColorStyle so that an explicit textColor overrides the style's color;
            // a missing attribute yields null, which setTextColor ignores.
            setTextColor(a.getColorStateList(R.styleable.yzwidget_LoadingButton_android_textColor))
            a.recycle()
        }
    }


    private fun initProgressBar() {
        val progressBar = ZanProgressBar(context)
        // The dp_16 dimension is converted to pixels and truncated, e.g. 16dp at density 1.5 gives
        // 24.
        val size = progressBar.context.resources.getDimension(R.dimen.dp_16).toInt()
        val layoutParams = FrameLayout.LayoutParams(size, size)
        progressBar.setTime(1000L)
        // Replaces whatever the left container holds.
        addLeftView(progressBar, layoutParams)
        this.progressBar = progressBar
    }

    private fun updateTextSize() {
        // getDimensionPixelSize already scales the sp value to pixels, so the size is passed as
        // COMPLEX_UNIT_PX to avoid scaling it twice.
        applyTextSize(resources.getDimensionPixelSize(textSizeStyle.textSize).toFloat(), TypedValue.COMPLEX_UNIT_PX)
    }

    private fun updateColors() {
        setBackgroundResource(colorStyle.background)

        setTextColor(ContextCompat.getColorStateList(context, colorStyle.textColor))
        // progressBgColor feeds the ring and progressColor feeds the arc.
        progressBar?.setCycleColor(ContextCompat.getColor(context, colorStyle.progressBgColor))
        progressBar?.setProgressColor(ContextCompat.getColor(context, colorStyle.progressColor))
    }

    /**
     * 根据填充或描边样式拼接对应的ColorStateList和背景
     */
    fun setCustomStyle(style: LoadingButtonStyle?) {
        if (style == null) return
        // Goes through the property setter, which resizes the text; colorStyle is left unchanged,
        // so assigning it later replaces everything built here.
        textSizeStyle = style.textSize

        val colorA = ContextCompat.getColor(context, style.colorA)
        val colorB = ContextCompat.getColor(context, style.colorB)
        val colorC = ContextCompat.getColor(context, style.colorC)
        val colorD = ContextCompat.getColor(context, style.colorD)
        val cornerRadius = resources.getDimension(R.dimen.yzwidget_corner_radius_2)

        val defaultShape = RadiusBorderShape()
        //按下
        val pressShape = RadiusBorderShape()
        val disableShape = RadiusBorderShape()
        // State sets are matched in order and the first match wins, both in the ColorStateList and
        // in the StateListDrawable. Enabled, unpressed and unselected takes entry 0. Pressed and
        // enabled takes entry 1. Disabled takes entry 2 whatever else is set. Selected, enabled
        // and unpressed falls through to entry 3.
        val states = arrayOf(intArrayOf(-android.R.attr.state_pressed, android.R.attr.state_enabled, -android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_selected))
        val textColor: ColorStateList
        // Fill mode: in each state the border takes the fill color, so it does not show as a
        // separate edge.
        if (style.isFill) {
            defaultShape.apply {
                fillColor = colorA
                strokeColor = colorA
                setBorderWidth(1f)
                setRadius(cornerRadius)
            }
            pressShape.apply {
                fillColor = colorB
                strokeColor = colorB
                setBorderWidth(1f)
                setRadius(cornerRadius)
            }
            disableShape.apply {
                fillColor = colorC
                strokeColor = colorC
                setBorderWidth(1f)
                setRadius(cornerRadius)
            }
            // Text is white normally, colorC when pressed or selected, and colorD when disabled,
            // matching the order of states.
            val colors = intArrayOf(Color.WHITE, colorC, colorD, colorC)
            textColor = ColorStateList(states, colors)
            val progressBar = progressBar
            progressBar?.setProgressColor(Color.WHITE)
            // Alpha 61 of 255 gives the ring white at about 24% opacity.
            progressBar?.setCycleColor(Color.argb(61, 255, 255, 255))
        } else {
            // Outline mode: white fill with a colorA border normally, colorB fill when pressed,
            // and a colorC border when disabled.
            val borderWidth = resources.getDimension(R.dimen.yzwidget_stroke_width)
            defaultShape.apply {
                fillColor = Color.WHITE
                setBorderWidth(borderWidth)
                strokeColor = colorA
                setRadius(cornerRadius)
            }
            pressShape.apply {
                fillColor = colorB
                setBorderWidth(borderWidth)
                strokeColor = colorA
                setRadius(cornerRadius)
            }
            disableShape.apply {
                fillColor = Color.WHITE
                setBorderWidth(borderWidth)
                strokeColor = colorC
                setRadius(cornerRadius)
            }
            // Text stays colorA except when disabled, where it becomes colorC.
            val colors = intArrayOf(colorA, colorA, colorC, colorA)
            textColor = ColorStateList(states, colors)
            val progressBar = progressBar
            progressBar?.setProgressColor(colorA)
            // The ring is colorA at alpha 61, e.g. 0xFF3388FF becomes 0x3D3388FF.
            progressBar?.setCycleColor(Color.argb(61, Color.red(colorA), Color.green(colorA), Color.blue(colorA)))
        }
        setTextColor(textColor)

        val shapeDrawable = StateListDrawable()
        shapeDrawable.addState(states[0], ShapeDrawable(defaultShape))
        shapeDrawable.addState(states[1], ShapeDrawable(pressShape))
        shapeDrawable.addState(states[2], ShapeDrawable(disableShape))
        // The selected state reuses the pressed shape.
        shapeDrawable.addState(states[3], ShapeDrawable(pressShape))
        setBackgroundDrawable(shapeDrawable)
    }


    /**
     * Maps the XML style values 0 to 3 onto the PHONE variants; any other value falls back to
     * PHONE_NORMAL, and the PAD styles can be reached only through the colorStyle property.
     */
    fun setColorStyle(mode: Int) {
        this.colorStyle = when (mode) {
            0 -> ColorStyle.PHONE_NORMAL
            1 -> ColorStyle.PHONE_NORMAL_STROKE
            2 -> ColorStyle.PHONE_SECONDARY
            3 -> ColorStyle.PHONE_SECONDARY_STROKE
            else -> ColorStyle.PHONE_NORMAL
        }
    }

    /**
     * Only 0 and 1 are recognized; any other value gives PHONE_BIG.
     */
    fun setTextSizeStyle(mode: Int) {
        this.textSizeStyle = when (mode) {
            0 -> TextSizeStyle.PHONE_BIG
            1 -> TextSizeStyle.PHONE_SMALL
            else -> TextSizeStyle.PHONE_BIG
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Extra children sit after the inflated ones; the first becomes the left view, replacing
        // the progress bar, and any others are dropped. For example, with baseChildCount 3 and two
        // XML children, indices 3 and 4 are removed and the view from index 3 is re-added. The
        // view is removed first because a view that still has a parent cannot be added elsewhere.
        if (childCount > baseChildCount) {
            val leftView = getChildAt(baseChildCount)
            removeViews(baseChildCount, childCount - baseChildCount)
            setLeftView(leftView)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Records the measured height as the minimum, so later measure passes keep at least this
        // height.
        minimumHeight = measuredHeight
        val leftContainer = findViewCached<FrameLayout>(R.id.left_view_container)
        val rightContainer = findViewCached<FrameLayout>(R.id.left_view_container)
        leftContainer.minimumHeight = rightContainer.measuredHeight
    }

    /**
     * Left empty, so calling this method never changes the selected state of this view.
     */
    override fun setSelected(selected: Boolean) {
        //do nothing
    }

    /**
     * Stores the text and shows it at once.
     */
    fun setText(text: String?) {
        this.text = text
        applyText(this.text)
    }

    fun setText(@StringRes resId: Int) {
        text = resources.getString(resId)
        applyText(text)
    }

    fun setLoadingText(loadingText: String?) {
        this.loadingText = loadingText
    }

    fun setLoadingText(@StringRes resId: Int) {
        this.loadingText = resources.getString(resId)
    }

    /**
     * @param textSize  字号
     * @param unit      TypedValue.COMPLEX_UNIT_PX  TypedValue.COMPLEX_UNIT_SP  etc...
     */
    private fun applyTextSize(textSize: Float, unit: Int) {
        findViewCached<TextView>(R.id.zan_button_text_view).setTextSize(unit, textSize)
    }


    /**
     * A null list leaves the current color in place.
     */
    fun setTextColor(list: ColorStateList?) {
        if (list != null) {
            findViewCached<TextView>(R.id.zan_button_text_view).setTextColor(list)
        }
    }

    fun setTextColor(@ColorInt colorInt: Int) {
        findViewCached<TextView>(R.id.zan_button_text_view).setTextColor(colorInt)
    }

    private fun setTextVisible(visible: Boolean) {
        findViewCached<TextView>(R.id.zan_button_text_view).visibility = if (visible) View.VISIBLE else View.GONE
        updateSpaceVisibility()
    }


    private fun applyText(text: String?) {
        findViewCached<TextView>(R.id.zan_button_text_view).text = text
    }

    /**
     * 当文本或左部布局消失时，隐藏间隔view
     */
    private fun updateSpaceVisibility() {
        // INVISIBLE still counts as shown; the spacer is hidden only when either side is GONE.
        if (findViewCached<TextView>(R.id.zan_button_text_view).visibility != View.GONE && findViewCached<FrameLayout>(R.id.left_view_container).visibility != View.GONE) {
            findViewCached<Space>(R.id.space).visibility = View.VISIBLE
        } else {
            findViewCached<Space>(R.id.space).visibility = View.GONE
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The text view keeps its own enabled flag, so the flag is copied down so that the
        // disabled entry of its ColorStateList applies.
        findViewCached<TextView>(R.id.zan_button_text_view).isEnabled = enabled
    }

    /**
     * Clears the left container first so it holds only the given view, which must not already have
     * a parent.
     */
    private fun setLeftView(view: View) {
        findViewCached<FrameLayout>(R.id.left_view_container).removeAllViews()
        findViewCached<FrameLayout>(R.id.left_view_container).addView(view)
    }

    private fun addLeftView(view: View, layoutParams: FrameLayout.LayoutParams) {
        findViewCached<FrameLayout>(R.id.left_view_container).removeAllViews()
        findViewCached<FrameLayout>(R.id.left_view_container).addView(view, layoutParams)
    }

    /**
     * Hides or shows the whole left container, whether it holds the progress bar or a custom view,
     * then refreshes the spacer.
     */
    private fun setLoadingVisible(visible: Boolean) {
        findViewCached<FrameLayout>(R.id.left_view_container).visibility = if (visible) View.VISIBLE else View.GONE
        updateSpaceVisibility()
    }

    /**
     * 缓存findViewById的结果
     */
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        // A null lookup is stored, but the next call looks it up again, so in effect only views
        // that were found stay cached.
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // uses the result.
        @Suppress("UNCHECKED_CAST")
        return view as T
    }


}
