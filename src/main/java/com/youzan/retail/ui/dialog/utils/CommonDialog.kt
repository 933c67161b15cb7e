/*
 * Builds and drives a configurable alert dialog on top of YzBaseDialog. Companion factories create
 * an instance attached to the yzwidget_dialog layout and store title, message, button texts,
 * listeners and an optional banner in fields. When the base class binds the view, onBindView looks
 * up the widgets and calls refreshViews, which pushes that stored state into them and wires the
 * click handlers. Most setters call refreshViews again so changes made after binding appear at
 * once; before binding the widget references are null and those branches are skipped.
 * updateInputVisibility runs last and picks which title/tip container is shown.
 */
package com.youzan.retail.ui.dialog.utils

import android.os.Build
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youzan.retail.ui.R
import com.youzan.retail.ui.dialog.listener.ButtonListener
import android.graphics.drawable.Drawable

/**
 * 通用对话框
 */

open class CommonDialog protected constructor() : YzBaseDialog() {
    private var alertDialog: AlertDialog? = null
    /**
     * Assigned in onBindView; being non-null is one of the two conditions under which refreshViews
     * restyles the background and applies the theme.
     */
    private var rootView: View? = null

    /**
     * 设置 对话框按钮排列方向
     * [LinearLayout.VERTICAL]  [LinearLayout.HORIZONTAL]
     */
    private var orientation: Int = 0
    /**
     * Each listener's onClick result decides dismissal: false dismisses the dialog, true keeps it
     * open, and with no listener set a click always dismisses.
     */
    private var positiveListener: ButtonListener? = null
    private var negativeListener: ButtonListener? = null
    private var otherListener: ButtonListener? = null
    /**
     * When a custom background is null the button keeps its layout or default drawable; in
     * vertical mode, any non-null custom background skips all of the default per-position
     * backgrounds.
     */
    private var positiveBackground: Drawable? = null
    private var negativeBackground: Drawable? = null
    private var otherBackground: Drawable? = null

    /**
     * Null or empty hides the matching view in refreshViews, so passing null removes the title or
     * message line.
     */
    private var title: String? = "提示"
    private var message: String? = "提示信息"
    private var okButtonText: String = "确定"
    /**
     * Null or empty hides the negative button and its divider; otherText only controls whether the
     * third button is shown.
     */
    private var negativeText: String? = null
    private var otherText: String? = null
    private var bannerDrawable: Drawable? = null

    /**
     * Stores the drawable without refreshing; the banner is drawn on the next refreshViews.
     */
    protected fun setBannerDrawable(bannerDrawable: Drawable?) {
        this.bannerDrawable = bannerDrawable
    }

    /**
     * Supplies the tip's gravity and max lines to refreshViews; a null result means centered text
     * with no line limit.
     */
    open fun showDialogFragment(): YzDialogTextInfo? {
        return contentInfo
    }

    //===========================widget
    private lateinit var bkg: RelativeLayout
    private var titleView: TextView? = null
    private var tipView: TextView? = null
    private var inputView: EditText? = null
    private lateinit var splitHorizontal: ImageView
    private var buttonBox: LinearLayout? = null
    private var negativeButton: TextView? = null
    private var splitVertical1: ImageView? = null
    private var otherButton: TextView? = null
    private var bannerView: ImageView? = null
    private var closeView: ImageView? = null
    private var topContent: View? = null
    private var titleTip: View? = null
    private var titleInputView: View? = null
    private var inputBottomView: View? = null
    private lateinit var splitVertical2: ImageView
    private var positiveButton: TextView? = null

    /**
     * All lookups must finish before refreshViews, which dereferences the lateinit bkg and
     * splitVertical2 fields and would throw if they were unset.
     */
    override fun onBindView(rootView: View) {
        this.rootView = rootView
        bkg = rootView.findViewById(R.id.bkg)
        titleView = rootView.findViewById(R.id.txt_dialog_title)
        tipView = rootView.findViewById(R.id.txt_dialog_tip)
        inputView = rootView.findViewById(R.id.txt_input)
        splitHorizontal = rootView.findViewById(R.id.split_horizontal)
        buttonBox = rootView.findViewById(R.id.box_button)
        negativeButton = rootView.findViewById(R.id.btn_selectNegative)
        splitVertical1 = rootView.findViewById(R.id.split_vertical1)
        otherButton = rootView.findViewById(R.id.btn_selectOther)
        bannerView = rootView.findViewById(R.id.img_banner)
        topContent = rootView.findViewById(R.id.top_content)
        titleTip = rootView.findViewById(R.id.v_title_tip)
        titleInputView = rootView.findViewById(R.id.v_title_tip_input)
        inputBottomView = rootView.findViewById(R.id.v_input_bottom_content)
        closeView = rootView.findViewById(R.id.iv_close)
        splitVertical2 = rootView.findViewById(R.id.split_vertical2)
        positiveButton = rootView.findViewById(R.id.btn_selectPositive)
        refreshViews()
    }

    /**
     * Applies every stored field to the bound widgets in a fixed order: text views, theme, then
     * buttons, layout direction, banner and finally the title/input visibility rules.
     */
    open fun refreshViews() {
        if (titleView != null) {
            if (TextUtils.isEmpty(title)) {
                titleView!!.visibility = View.GONE
                // The colour is set the same way whether the title is hidden or shown.
                titleView!!.setTextColor(ContextCompat.getColor(titleView!!.context, R.color.yzwidget_base_n8))
            } else {
                titleView!!.visibility = View.VISIBLE
                titleView!!
                        .text = title
                titleView!!.setTextColor(ContextCompat.getColor(titleView!!.context, R.color.yzwidget_base_n8))
            }
        }

        if (tipView != null) {
            // Lets the tip scroll when its text is longer than the maxLines limit.
            tipView!!.movementMethod = ScrollingMovementMethod.getInstance()
            if (TextUtils.isEmpty(message)) {
                tipView!!.visibility = View.GONE
            } else {
                tipView!!.visibility = View.VISIBLE
                tipView!!.text = message
            }

            if (showDialogFragment() != null) {
                val t = showDialogFragment()!!
                // -1 marks a gravity that was never set and falls back to CENTER;
                // setGravity(Gravity.START) makes the tip use START instead.
                if (t.getGravity() == -1) {
                    tipView!!.gravity = Gravity.CENTER
                } else {
                    tipView!!.gravity = t.getGravity()
                }
                tipView!!.maxLines = t.getMaxLines()
            } else {
                tipView!!.gravity = Gravity.CENTER
                // Without content info the tip has no line cap, because the limit is
                // Integer.MAX_VALUE.
                tipView!!.maxLines = Integer.MAX_VALUE
            }
        }

        // bkg is lateinit, so this guard keeps the access after binding.
        if (rootView != null || alertDialog != null) {
            bkg.setBackgroundResource(R.drawable.yzwidget_dialog_bg)
            applyTheme()
        }

        if (positiveButton != null) {
            positiveButton!!.text = okButtonText
            if (positiveBackground != null) {
                // View.setBackground exists from API 16; older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    positiveButton!!.background = positiveBackground
                } else {
                    positiveButton!!.setBackgroundDrawable(positiveBackground)
                }
            }
            // The lambda reads positiveListener when the click happens, so a listener set later
            // still takes effect.
            positiveButton!!.setOnClickListener { view ->
                if (positiveListener != null) {
                    if (!positiveListener!!.onClick(this@CommonDialog, view)) {
                        dismiss()
                    }
                } else {
                    dismiss()
                }
            }
        }

        if (negativeButton != null) {
            if (TextUtils.isEmpty(negativeText)) {
                negativeButton!!.visibility = View.GONE
                splitVertical2.visibility = View.GONE
                // With only the positive button left, it takes the bottom-menu background, which
                // replaces any custom positiveBackground applied just above.
                positiveButton!!.setBackgroundResource(R.drawable.yzwidget_dialog_button_menu_bottom)
            } else {
                negativeButton!!.text = negativeText
                if (negativeBackground != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        negativeButton!!.background = negativeBackground
                    } else {
                        negativeButton!!.setBackgroundDrawable(negativeBackground)
                    }
                }
                negativeButton!!.setOnClickListener { view ->
                    if (negativeListener != null) {
                        if (!negativeListener!!.onClick(this@CommonDialog, view)) {
                            dismiss()
                        }
                    } else {
                        dismiss()
                    }
                }
            }
        }

        if (closeView != null) {
            // The close icon shares negativeListener, so closing acts like pressing the negative
            // button.
            closeView!!.setOnClickListener { view ->
                if (negativeListener != null) {
                    if (!negativeListener!!.onClick(this@CommonDialog, view)) {
                        dismiss()
                    }
                } else {
                    dismiss()
                }
            }
        }

        if (otherButton != null) {
            // This block only ever makes the other button and its divider visible; with empty text
            // they keep the visibility they already had.
            if (!TextUtils.isEmpty(otherText)) {

                if (splitVertical1 != null)
                    splitVertical1!!.visibility = View.VISIBLE

                otherButton!!.visibility = View.VISIBLE
                otherButton!!.text = otherText
            }

            if (otherBackground != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    otherButton!!.background = otherBackground
                } else {
                    otherButton!!.setBackgroundDrawable(otherBackground)
                }
            }

            otherButton!!.setOnClickListener { view ->
                if (otherListener != null) {
                    if (!otherListener!!.onClick(this@CommonDialog, view)) {
                        dismiss()
                    }
                } else {
                    dismiss()
                }
            }
        }

        if (buttonBox != null) {
            // The default 0 equals LinearLayout.HORIZONTAL, so buttons sit side by side unless
            // setOrientation changes it.
            buttonBox!!.orientation = orientation

            if (orientation == LinearLayout.VERTICAL) {
                // Rebuilds the box top to bottom as positive, divider, negative, divider, other so
                // the vertical stack has a fixed order.
                buttonBox!!.removeAllViews()
                buttonBox!!.addView(positiveButton)
                buttonBox!!.addView(splitVertical2)
                buttonBox!!.addView(negativeButton)
                buttonBox!!.addView(splitVertical1)
                buttonBox!!.addView(otherButton)

                // Default vertical backgrounds: positive gets the center shape and the last
                // visible button gets the bottom shape; with the other button GONE, negative is
                // bottom.
                if (positiveBackground == null && negativeBackground == null && otherBackground == null) {
                    positiveButton!!.setBackgroundResource(R.drawable.yzwidget_dialog_button_menu_center)
                    if (otherButton!!.visibility == View.GONE) {
                        negativeButton!!.setBackgroundResource(R.drawable.yzwidget_dialog_button_menu_bottom)
                    } else {
                        negativeButton!!.setBackgroundResource(R.drawable.yzwidget_dialog_button_menu_center)
                        otherButton!!.setBackgroundResource(R.drawable.yzwidget_dialog_button_menu_bottom)
                    }
                }

                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                splitVertical1!!.layoutParams = params
                splitVertical2.layoutParams = params
            }
        }

        if (bannerView != null && topContent != null) {
            if (bannerDrawable != null) {
                bannerView!!.visibility = View.VISIBLE
                // Glide loads the banner with only the top corners rounded to the dp_4 radius; the
                // setImageDrawable below sets the drawable directly on the view as well.
                Glide.with(bannerView!!.context)
                        .load(bannerDrawable)
                        .apply(RequestOptions.bitmapTransform(CornerTransformation(bannerView!!.context
                                .resources.getDimensionPixelSize(R.dimen.dp_4),
                                0, CornerTransformation.CornerPosition.TOP)))
                        .into(bannerView!!)
                bannerView!!.setImageDrawable(this.bannerDrawable)
                // The close icon shows only when the global config enables auto-dismiss, and it is
                // hidden whenever there is no banner.
                if (GlobalDialogConfig.isAutoDismiss()) {
                    closeView!!.visibility = View.VISIBLE
                } else {
                    closeView!!.visibility = View.GONE
                }
            } else {
                bannerView!!.visibility = View.GONE
                closeView!!.visibility = View.GONE

            }
        }

        // Runs last because it reads the title and tip visibility set above.
        updateInputVisibility()
    }

    /**
     * inputTitle visible
     */
    private fun updateInputVisibility() {
        // The elvis operator binds tighter than ==, so a missing view counts as VISIBLE. Both
        // hidden, or only one shown, makes titleInputView follow the input's visibility and hides
        // titleTip; both shown shows titleTip and hides titleInputView.
        if (titleView
                ?.visibility
                ?: View.VISIBLE == View.GONE &&
                tipView?.visibility
                        ?: View.VISIBLE == View.GONE) {
            //没title、没tip
            titleInputView?.visibility = if (inputView?.visibility
                            ?: View.VISIBLE == View.GONE)
                View.GONE
            else
                View.VISIBLE
            titleTip?.visibility = View.GONE
        } else if (titleView?.visibility
                        ?: View.VISIBLE != View.GONE &&
                        tipView?.visibility
                                ?: View.VISIBLE != View.GONE) {
            /* 有title, 有tip */
            titleInputView?.visibility = View.GONE
            titleTip?.visibility = View.VISIBLE
        } else {
            /* 有title、没tip */

            /* 有tip、没title */
            titleInputView?.visibility = if (inputView?.visibility
                            ?: View.VISIBLE == View.GONE)
                View.GONE
            else
                View.VISIBLE
            titleTip?.visibility = View.GONE
        }
    }

    /**
     * Only reapplies the default style; putting the dialog on screen is left to the base class.
     */
    open fun showDialog() {
        applyDefaultStyle()
    }

    /**
     * The other button takes its text style from positiveInfo, the same as the positive button.
     */
    protected open fun applyTheme() {
        applyTextInfo(titleView, titleInfo)
        applyTextInfo(tipView, contentInfo)
        applyTextInfo(negativeButton, negativeInfo)
        applyTextInfo(otherButton, positiveInfo)
        applyTextInfo(positiveButton, positiveInfo)
    }

    override fun applyDefaultStyle() {
        super.applyDefaultStyle()
    }

    /**
     * Unlike the button setters, setTitle and setMessage do not refresh, so the new text appears
     * only at binding or on the next refreshViews.
     */
    open fun setTitle(title: String?): CommonDialog {
        this.title = title
        return this
    }

    open fun setMessage(message: String?): CommonDialog {
        this.message = message
        return this
    }

    /**
     * okButtonText is non-null, so the positive button always has a label, "确定" by default.
     */
    open fun setOkButtonText(okButton: String): CommonDialog {
        this.okButtonText = okButton
        refreshViews()
        return this
    }

    open fun setNegativeText(negativeText: String?): CommonDialog {
        this.negativeText = negativeText
        refreshViews()
        return this
    }

    open fun setOtherText(otherText: String?): CommonDialog {
        this.otherText = otherText
        refreshViews()
        return this
    }

    fun setPositiveListener(positiveListener: ButtonListener?): CommonDialog {
        this.positiveListener = positiveListener
        refreshViews()
        return this
    }

    fun setNegativeListener(negativeListener: ButtonListener?): CommonDialog {
        this.negativeListener = negativeListener
        refreshViews()
        return this
    }

    fun setOtherListener(otherListener: ButtonListener?): CommonDialog {
        this.otherListener = otherListener
        refreshViews()
        return this
    }

    open fun setOrientation(orientation: Int): CommonDialog {
        this.orientation = orientation
        refreshViews()
        return this
    }

    open fun setCancelable(cancelable: Boolean): CommonDialog {
        // Stored as a state object; when a dialogHelper already exists, its isCancelable is
        // updated at once.
        this.cancelable = if (cancelable) CancelableState.TRUE else CancelableState.FALSE
        if (dialogHelper != null) {
            dialogHelper!!.isCancelable = this.cancelable === CancelableState.TRUE
        }
        return this
    }

    /**
     * Chainable public form of setBannerDrawable; it also leaves the refresh to the next
     * refreshViews.
     */
    open fun setBannerDrawable2(bannerDrawable: Drawable?): CommonDialog {
        this.bannerDrawable = bannerDrawable
        return this
    }

    /**
     * 设置tip 内容布局 gravity
     * ```
     * for:
     * dialog
     *      textTip
     * v_title_tip
     * ```
     *
     * @param gravity [Gravity]
     *
     */
    open fun setGravity(gravity: Int): CommonDialog {
        // Creates content info on first use so gravity can be stored before any theme provides
        // one.
        if (contentInfo == null) {
            contentInfo = YzDialogTextInfo()
        }
        contentInfo!!.setGravity(gravity)
        refreshViews()
        return this
    }

    /**
     * 设置 tip 最大显示行数
     *
     * @param maxLines line count
     * @return [CommonDialog]
     *
     */
    open fun setMaxLines(maxLines: Int): CommonDialog {
        // As with setGravity, a new content info keeps its own default gravity, which refreshViews
        // maps to CENTER when it is -1.
        if (contentInfo == null) {
            contentInfo = YzDialogTextInfo()
        }
        contentInfo!!.setMaxLines(maxLines)
        refreshViews()
        return this
    }

    /**
     * Each factory locks on the CommonDialog class; the nested create calls take the same monitor
     * again, which JVM locks allow.
     */
    companion object Builder {
        fun create(context: FragmentActivity): CommonDialog {
            synchronized(CommonDialog::class.java) {
                val dialog = CommonDialog()
                dialog.activity = context
                // Binds the dialog to its layout; the widgets are looked up later in onBindView.
                dialog.attachTo(dialog, R.layout.yzwidget_dialog)
                return dialog
            }
        }

        fun create(context: FragmentActivity, title: String, message: String, okButton: String): CommonDialog {
            synchronized(CommonDialog::class.java) {
                // Passes null for the negative button and banner, and the next overload passes
                // null for the other button, so this dialog has a single button.
                return create(context, title, message, okButton, null, null)
            }
        }

        fun create(context: FragmentActivity, title: String, message: String, okButton: String?
                   , negativeButton: String?, bannerDrawable: Drawable?): CommonDialog {
            synchronized(CommonDialog::class.java) {
                return create(context, title, message, okButton, negativeButton, null, bannerDrawable)
            }
        }

        fun create(context: FragmentActivity, title: String?, message: String?, okButton: String?
                   , negativeButton: String?, otherButton: String?, bannerDrawable: Drawable?): CommonDialog {
            synchronized(CommonDialog::class.java) {
                val dialog = create(context)
                dialog.title = title
                // A null okButton keeps the default label, while null title, message or button
                // texts hide those parts.
                if (okButton != null) {
                    dialog.okButtonText = okButton
                }
                dialog.message = message
                dialog.negativeText = negativeButton
                dialog.otherText = otherButton
                dialog.setBannerDrawable(bannerDrawable)
                // Fields are assigned directly without refreshViews; the default style is applied
                // once after all of them are set.
                dialog.applyDefaultStyle()
                return dialog
            }
        }

        fun create(context: FragmentActivity, title: String?, message: String?, okButton: String?
                   , okListener: ButtonListener?, negativeButton: String?, negativeListener: ButtonListener?
                   , otherButton: String?, otherListener: ButtonListener?, bannerDrawable: Drawable?): CommonDialog {
            synchronized(CommonDialog::class.java) {
                val dialog = create(context)
                dialog.title = title
                if (okButton != null) {
                    dialog.okButtonText = okButton
                }
                dialog.message = message
                dialog.negativeText = negativeButton
                dialog.otherText = otherButton
                dialog.setBannerDrawable(bannerDrawable)
                // The listeners are stored before binding, so the click handlers that refreshViews
                // sets up in onBindView already use them.
                dialog.positiveListener = okListener
                dialog.negativeListener = negativeListener
                dialog.otherListener = otherListener
                dialog.applyDefaultStyle()
                return dialog
            }
        }
    }
}
