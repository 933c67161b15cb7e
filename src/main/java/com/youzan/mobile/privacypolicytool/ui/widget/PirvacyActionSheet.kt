/*
 * Bottom sheet dialog whose body is a caller-supplied view placed into a shared container layout.
 * The setters return the sheet for chaining and must run before the view is created, because
 * onCreateView reads customView at that point. After the first layout pass, onGlobalLayout
 * restyles the dialog window once and then unregisters itself.
 */
package com.youzan.mobile.privacypolicytool.ui.widget

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import com.youzan.mobile.privacypolicytool.R

class PirvacyActionSheet : DialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    private var listener: ActionSheetListener? = null
    private lateinit var mContainerView: View
    private var customView: View? = null
    private var layoutResId: Int = 0
    private var cancelable = true

    /**
     * Makes the window full width, anchored to the bottom, transparent behind the sheet content
     * and animated with the sheet style. The attributes are written back last so that the changes
     * take effect.
     */
    override fun onGlobalLayout() {
        val attr = dialog.window.attributes
        dialog.window.setBackgroundDrawable(ColorDrawable(0))
        attr.gravity = android.view.Gravity.BOTTOM

        dialog.window.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        attr.width = WindowManager.LayoutParams.MATCH_PARENT
        // Removing the listener keeps this from re-running on every later layout.
        mContainerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        dialog.window.attributes = attr
    }

    fun setCustomView(view: View): PirvacyActionSheet {
        this.customView = view
        return this
    }

    fun setActionListener(listener: ActionSheetListener): PirvacyActionSheet {
        this.listener = listener
        return this
    }

    fun setSheetCancelable(cancelable: Boolean): PirvacyActionSheet {
        this.cancelable = cancelable
        return this
    }

    /**
     * Any exception thrown while showing, such as one raised after state is saved, is swallowed,
     * so the sheet simply does not appear.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mContainerView = inflater.inflate(R.layout.privacy_sdk_common_action_sheet, container, false)
        mContainerView.viewTreeObserver.addOnGlobalLayoutListener(this)
        val llContainer = mContainerView.findViewById<LinearLayout>(R.id.ll_container)
        // customView takes priority over layoutResId; with neither set, the container stays empty.
        when {
            customView != null -> {
                llContainer.addView(customView)
            }
            layoutResId != 0 -> {
                llContainer.addView(inflater.inflate(layoutResId, container, false))
            }
        }
        return mContainerView
    }

    interface ActionSheetListener {

    }

    companion object {

        fun newInstance(): PirvacyActionSheet {
            return PirvacyActionSheet()
        }
    }
}
