/*
 * Shows a placeholder for either an empty-data state or a network-error state, using one inflated
 * image, one tip text and one button. showEmpty and showNetError each store the state in mType,
 * make the view visible, fill the image and tip, and restyle the shared button. hide stores the
 * default state and takes the view out of layout. A click on the button is routed by mType at
 * click time: the empty state calls the empty listener, and any other state calls the reload
 * listener. Texts and images are read from the public fields on each show call, so changes to them
 * take effect on the next call.
 */
package com.youzan.retail.ui.emptyview

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.retail.ui.R

class CommonEmptyView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * State codes kept in mType; the button's click handler compares mType against emptyType to
     * choose a listener.
     */
    private val defaultType = 0
    private val emptyType = 1
    private val netErrorType = 2

    private var imageView: ImageView
    private var tipView: TextView
    private var btnView: TextView

    /**
     * Defaults that init may replace from XML attributes; emptyBtnText has no attribute and stays
     * empty unless set in code.
     */
    var emptyTip = "暂无记录"
    var netErrorTip = "网络不给力"
    var reloadText = "重新加载"
    /**
     * While this is empty, showEmpty hides the button even if an empty listener is set.
     */
    var emptyBtnText = ""
    var emptyImg = ContextCompat.getDrawable(context, R.drawable.yzwidget_icon_empty)
    var netErrorImg = ContextCompat.getDrawable(context, R.drawable.yzwidget_icon_net_error)
    /**
     * Public, so assigning it directly changes which listener the button calls without restyling
     * anything.
     */
    var mType = defaultType

    /**
     * Setting a listener changes nothing on screen until the next show call, which decides button
     * visibility from whether the matching listener is null.
     */
    private var reloadClickListener: ((View) -> Unit)? = null
    private var emptyClickListener: ((View) -> Unit)? = null

    fun showEmpty() {
        mType = emptyType
        visibility = View.VISIBLE
        imageView.visibility = View.VISIBLE
        tipView.visibility = View.VISIBLE
        // The button appears only when there is both a listener and a label.
        if (emptyClickListener != null && emptyBtnText.isNotEmpty()) {
            btnView.visibility = View.VISIBLE
            btnView.text = emptyBtnText
        }else{
            btnView.visibility = View.GONE
        }
        imageView.setImageDrawable(emptyImg)
        tipView.text = emptyTip
        // Colour, background, size, padding and minimum width are reset on every call because
        // showNetError styles the same TextView differently.
        btnView.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
        btnView.setBackgroundResource(R.drawable.yzwidget_empty_button)
        btnView.textSize = 16F
        // getDimension returns pixels as a float, and toInt truncates it before it is used as
        // padding.
        val ver = context.resources.getDimension(R.dimen.dp_9).toInt()
        val hor = context.resources.getDimension(R.dimen.dp_16).toInt()
        btnView.setPadding(hor, ver, hor, ver)
        btnView.minWidth = context.resources.getDimension(R.dimen.dp_148).toInt()
    }

    /**
     * GONE removes the view from layout; the child views keep their last content until the next
     * show call.
     */
    fun hide() {
        mType = defaultType
        visibility = View.GONE
    }

    fun setOnReloadClickListener(onClick: ((View) -> Unit)?) {
        reloadClickListener = onClick
    }

    fun setOnEmptyClickListener(onClick: ((View) -> Unit)?) {
        emptyClickListener = onClick
    }

    fun showNetError() {
        mType = netErrorType
        visibility = View.VISIBLE
        imageView.visibility = View.VISIBLE
        tipView.visibility = View.VISIBLE
        if (reloadClickListener != null) {
            btnView.visibility = View.VISIBLE
            btnView.text = reloadText
        }else{
            btnView.visibility = View.GONE
        }
        btnView.text = reloadText
        imageView.setImageDrawable(netErrorImg)
        tipView.text = netErrorTip
        // Smaller style than the empty state: 12sp text, dp_7 vertical padding and a dp_80 minimum
        // width.
        btnView.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
        btnView.setBackgroundResource(R.drawable.yzwidget_bg_net_error)
        btnView.textSize = 12F
        val ver = context.resources.getDimension(R.dimen.dp_7).toInt()
        val hor = context.resources.getDimension(R.dimen.dp_16).toInt()
        btnView.setPadding(hor, ver, hor, ver)
        btnView.minWidth = context.resources.getDimension(R.dimen.dp_80).toInt()
    }

    /**
     * Both secondary constructors chain to the primary one, passing null attrs and then
     * defStyleAttr 0.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Runs after the property initializers above, so the attribute values read below overwrite
     * those defaults.
     */
    init {
        View.inflate(context, R.layout.yzwidget_view_empty, this).apply {
            imageView = findViewById(R.id.iv_img)
            tipView = findViewById(R.id.tv_tip)
            btnView = findViewById(R.id.tv_btn)
            if (reloadClickListener != null) {
                btnView.visibility = View.VISIBLE
            }
            // The listeners are looked up when the click happens, so listeners set after
            // construction are still used.
            btnView.setOnClickListener {
                if (mType == emptyType) {
                    emptyClickListener?.invoke(this@CommonEmptyView)
                } else {
                    reloadClickListener?.invoke(this@CommonEmptyView)
                }
            }

        }
        // A missing attribute yields null and leaves its default as it is; recycle releases the
        // TypedArray after all five reads.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_CommonEmptyView)
        typedArray?.run {
            getDrawable(R.styleable.yzwidget_CommonEmptyView_yzwidget_empty_img)?.let {
                emptyImg = it
            }
            getDrawable(R.styleable.yzwidget_CommonEmptyView_yzwidget_net_error_img)?.let {
                netErrorImg = it
            }
            getString(R.styleable.yzwidget_CommonEmptyView_yzwidget_empty_tip)?.let {
                emptyTip = it
            }
            getString(R.styleable.yzwidget_CommonEmptyView_yzwidget_reload_text)?.let {
                reloadText = it
            }
            getString(R.styleable.yzwidget_CommonEmptyView_yzwidget_net_error_tip)?.let {
                netErrorTip = it
            }
            recycle()
        }

    }
}
