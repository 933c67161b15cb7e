/*
 * Shows a bottom sheet dialog with a title bar holding cancel and complete buttons above
 * caller-supplied content. Callers chain setListener, setTexts and either setContentView or
 * setContentLayoutId before the fragment creates its view. onCreateView fills the title bar and
 * adds the content, then registers the fragment as a global layout listener. On the first layout
 * pass, that listener pins the dialog window to the bottom at full width, gives it a transparent
 * background and an animation, and then unregisters itself.
 */
package com.youzan.retail.ui.widget

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.retail.ui.R

open class CommonActionSheet : DialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The buttons only call the listener and never dismiss the sheet, so the listener has to close
     * it.
     */
    private var listener: CommonActionSheet.OnActionSheetListener? = null
    /**
     * 0 means no layout was given.
     */
    private var contentLayoutId: Int = 0
    private var contentView: View? = null
    private lateinit var mContainerView: View
    private var cancelText: String? = null
    private var completeText: String? = null
    private var titleText: String? = null

    private lateinit var mTitleBar: RelativeLayout
    private var titleBarVisible = true

    fun setListener(listener: OnActionSheetListener): CommonActionSheet {
        this.listener = listener
        return this
    }

    /**
     * Null values leave the matching TextView empty.
     */
    fun setTexts(titleText: String?, cancelText: String?, completeText: String?): CommonActionSheet {
        this.titleText = titleText
        this.cancelText = cancelText
        this.completeText = completeText
        return this
    }

    /**
     * The view is added with addView, which throws if it already has a parent.
     */
    fun setContentView(view: View): CommonActionSheet {
        this.contentView = view
        return this
    }

    fun setContentLayoutId(layoutId: Int): CommonActionSheet {
        this.contentLayoutId = layoutId
        return this
    }

    /**
     * Runs after the first layout, when the dialog window exists, and removes itself so the window
     * is set up only once.
     */
    override fun onGlobalLayout() {
        val params = dialog.window.attributes
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        dialog.window.setBackgroundDrawable(ColorDrawable(0))
        params.gravity = Gravity.BOTTOM
        dialog.window.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        mContainerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        dialog.window.attributes = params
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContainerView = inflater.inflate(R.layout.yzwidget_common_action_sheet, container, false)
        mContainerView.viewTreeObserver.addOnGlobalLayoutListener(this)
        mTitleBar = mContainerView.findViewById(R.id.rl_title_bar)
        val mCanTv = mContainerView.findViewById<TextView>(R.id.tv_cancel)
        val mComplete = mContainerView.findViewById<TextView>(R.id.tv_complete)
        val mTitleTv = mContainerView.findViewById<TextView>(R.id.tv_title)
        mCanTv.setOnClickListener { listener?.onCancel(this@CommonActionSheet) }

        mCanTv.text = cancelText
        mTitleTv.text = titleText

        mComplete.text = completeText

        // The title bar is hidden only when titleBarVisible is false.
        mTitleBar.visibility = if (titleBarVisible) View.VISIBLE else View.GONE

        mComplete.setOnClickListener { listener?.onComplete(this@CommonActionSheet) }

        val layout = mContainerView.findViewById<LinearLayout>(R.id.ll_container)
        // A view given with setContentView takes priority; the layout id is inflated only when no
        // view is set.
        if (contentView != null) {
            layout.addView(contentView)
        } else if (contentLayoutId != 0) {
            val dynamicView = inflater.inflate(contentLayoutId, container, false)
            layout.addView(dynamicView)
        }
        return mContainerView
    }

    interface OnActionSheetListener {
        fun onCancel(actionSheet: DialogFragment)

        fun onComplete(actionSheet: DialogFragment)
    }

    companion object

}
