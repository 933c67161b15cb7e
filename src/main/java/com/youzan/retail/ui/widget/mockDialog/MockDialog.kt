/*
 * Shows a transparent, untitled dialog fragment that places either a supplied view or an inflated
 * layout inside a shared frame with a cancel/complete title bar. onCreate sets the style.
 * onCreateView builds the frame, binds the texts and click handlers, picks the background from
 * dialogType, and registers the fragment as a global layout listener. The first layout pass then
 * centres the window and sizes it from dialogType and dialogHeight. Button clicks go to the
 * optional DialogActionListener, which receives the dialog itself.
 */
package com.youzan.retail.ui.widget.mockDialog

import android.content.res.Resources
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.retail.ui.R

open class MockDialog : DialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Zero means no layout resource; it is inflated only when customView is null.
     */
    private var layoutResId: Int = 0
    private var customView: View? = null
    /**
     * Assigned in onCreateView before the layout listener is registered on it, so onGlobalLayout
     * can always read it.
     */
    private lateinit var containerView: View
    private var cancelText: String? = null
    private var completeText: String? = null
    private var titleText: String? = null
    private lateinit var titleBar: RelativeLayout
    private var titleBarVisible = true
    private var listener: DialogActionListener? = null

    // types 1 and 3 use the wide layout, types 3 and 4 use the grey background
    private var dialogType = 1
    /**
     * Height in dp, converted to pixels in onGlobalLayout; the width comes from dialogType
     * instead.
     */
    private var dialogHeight: Float = 552f

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.yzwidget_TransparentDialogStyle)

    }

    /**
     * Runs once, because the listener removes itself first and later layout passes do not resize
     * the window again. Example: type 2 with the default height gives 400 dp by 552 dp, which is
     * 800 by 1104 px at density 2.
     */
    override fun onGlobalLayout() {
        containerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        dialog?.run {
            val params = window?.attributes
            params?.gravity = Gravity.CENTER
            window?.attributes = params
            if (dialogType == 1 || dialogType == 3) {
                window?.setLayout(dpToPxInt(640f), dpToPxInt(dialogHeight))
            } else {
                window?.setLayout(dpToPxInt(400f), dpToPxInt(dialogHeight))
            }
            window?.setWindowAnimations(R.style.yzwidget_mock_dialog_sheet_anim)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        containerView = inflater.inflate(R.layout.yzwidget_mock_dialog, container, false)
        containerView.viewTreeObserver.addOnGlobalLayoutListener(this)

        titleBar = containerView.findViewById<RelativeLayout>(R.id.rl_title_bar)

        val tvCancel = containerView.findViewById<TextView>(R.id.tv_cancel)
        val tvComplete = containerView.findViewById<TextView>(R.id.tv_complete)
        val tvTitle = containerView.findViewById<TextView>(R.id.tv_title)
        tvCancel.setOnClickListener {
            listener?.onCancel(this)
        }
        // Null texts leave these TextViews empty.
        tvCancel.text = cancelText
        tvTitle.text = titleText
        tvComplete.text = completeText

        titleBar.visibility = if (titleBarVisible) View.VISIBLE else View.GONE

        tvComplete.setOnClickListener {
            listener?.onComplete(this)
        }

        val llContainer = containerView.findViewById<LinearLayout>(R.id.ll_container)
        // A custom view takes precedence over layoutResId; with neither, the container stays
        // empty.
        if (customView != null) {
            llContainer.addView(customView)
        } else if (layoutResId != 0) {
            val view = inflater.inflate(layoutResId, container, false)
            llContainer.addView(view)
        }
        if (dialogType == 3 || dialogType == 4) {
            llContainer.setBackgroundColor(resources.getColor(R.color.yzwidget_base_n3))
        } else {
            llContainer.setBackgroundColor(resources.getColor(R.color.yzwidget_base_w))
        }

        return containerView
    }

    interface DialogActionListener {
        fun onComplete(dialog: DialogFragment)
        fun onCancel(dialog: DialogFragment)
    }

    /**
     * Uses the system display metrics rather than the fragment's resources, so the conversion
     * follows the device default density.
     */
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
    }

    /**
     * Truncates toward zero, so a fractional pixel result is dropped rather than rounded.
     */
    private fun dpToPxInt(dp: Float): Int {
        return dpToPx(dp).toInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
