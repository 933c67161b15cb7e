/*
 * Base for custom dialogs whose content is shown through a YzDialogHelper fragment bound to a view
 * of a host dialog. At construction, initDefaults copies global text and config defaults. A
 * subclass then calls show(style), which notifies the global callback, records the dialog in the
 * shared activeDialogs list and hands off to showDialogFragment. That step picks a live activity,
 * applies the global style override, animation, listeners and cancelability. Both activity and
 * attachTo must be set before show, since activity and hostDialog are read with !!.
 */
package com.youzan.retail.ui.dialog.utils

import android.app.Dialog
import android.graphics.Typeface
import android.os.Build
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.youzan.retail.ui.R
import com.youzan.retail.ui.dialog.listener.DismissListener
import com.youzan.retail.ui.dialog.listener.ShowListener

/**
 * 用于定制不同的Dialog界面的基类
 */
abstract class YzBaseDialog {
    /**
     * Shared by all instances: activeDialogs holds dialogs between show and dismissal, and
     * fallbackActivity stands in for a destroyed activity.
     */
    companion object {
        val activeDialogs: MutableList<YzBaseDialog> = ArrayList()

        /**
         * Swapped into activity by showDialogFragment when the set activity is already destroyed
         * on API 17 and later.
         */
        var fallbackActivity: FragmentActivity? = null
    }

    var activity: FragmentActivity? = null
    var dialogHelper: YzDialogHelper? = null

    /**
     * Dialog whose view with containerId hosts this one; set by attachTo and passed to bindDialog.
     */
    private var hostDialog: YzBaseDialog? = null

    private var containerId: Int = 0
    private var style: Int = 0
    /**
     * True from showDialogFragment until dismissal or an abandoned start.
     */
    var shown = false
    private var initialized = false

    /**
     * Only an actual null is filled from the global setting; NULL is not, and any value other than
     * TRUE makes the dialog non-cancelable.
     */
    enum class CancelableState{NULL, FALSE, TRUE}

    protected var cancelable: CancelableState? = null

    /**
     * 标题信息
     */
    protected var titleInfo: YzDialogTextInfo? = null
        private set

    /**
     * 内容信息
     */
    protected var contentInfo: YzDialogTextInfo? = null

    /**
     * 正向操作提示信息
     */
    protected var positiveInfo: YzDialogTextInfo? = null
        private set

    /**
     * 反向操作提示信息
     */
    protected var negativeInfo: YzDialogTextInfo? = null
        private set

    /**
     * dialog设置的config
     */
    private var extraConfig: DialogConfig? = null

    protected var dismissCallback: DismissListener? = null
        private set

    var dismissListener: DismissListener? = null
        private set

    protected var showCallback: ShowListener? = null
        private set

    /**
     * Fills the text and config fields from GlobalDialogConfig before any subclass initializer
     * runs.
     */
    init {
        initDefaults()
    }

    /**
     * Dialog套Dialog时，指定在Parent相应的view中显示
     *
     * @param yzBaseDialog 父Dialog
     * @param viewId 绑定在父Dialog中的ViewId
     */
    fun attachTo(yzBaseDialog: YzBaseDialog, viewId: Int): YzBaseDialog {
        hostDialog = yzBaseDialog
        containerId = viewId
        return yzBaseDialog
    }

    abstract fun onBindView(bindView: View)

    /**
     * Subclasses may override this to show with another style; the default uses
     * R.style.BaseDialog.
     */
    protected open fun applyDefaultStyle() {
        show(R.style.BaseDialog)
    }

    /**
     *
     * @param style 弹窗样式资源id
     */
    protected fun show(style: Int) {
        GlobalDialogConfig.getGlobalCallback()?.onBeforeShow(this)
        initialized = true
        this.style = style
        // Clears shown and the registry entry before the local and then the global callback, so
        // both see the dialog as inactive.
        dismissListener = object : DismissListener {
            override fun onDismiss() {
                shown = false
                activeDialogs.remove(this@YzBaseDialog)

                dismissCallback?.onDismiss()
                GlobalDialogConfig.getGlobalCallback()?.onDismissed(this@YzBaseDialog)
            }
        }
        activeDialogs.add(this)
        showDialogFragment()

    }

    private fun showDialogFragment() {
        shown = true

        // isDestroyed exists only from API 17; older versions skip the check and use activity as
        // it is.
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity!!.isDestroyed) {
                // With no fallback, the show is abandoned and the registration made in show is
                // undone.
                if (fallbackActivity != null)
                    activity = fallbackActivity
                else {
                    Log.w(
                        "YzBaseDialog",
                        "Context错误的指向了一个已被关闭的Activity或者Null，有可能是Activity因横竖屏切换被重启或者您手动执行了unload()方法，请确认其能够正确指向一个正在使用的Activity"
                    )
                    shown = false
                    activeDialogs.remove(this)
                    return
                }
            }
        }
        val fragmentManager = activity!!.supportFragmentManager
        dialogHelper = YzDialogHelper().bindDialog(hostDialog!!, containerId)
        // 全局统一样式覆盖当前样式
        if (GlobalDialogConfig.getDefaultStyle() != 0) {
            this.style = GlobalDialogConfig.getDefaultStyle()
        }
        dialogHelper!!.setStyle(DialogFragment.STYLE_NORMAL, style)
        dialogHelper!!.show(fragmentManager, "YzBaseDialog")
        // Forwards to the local showCallback first, then to the global onShown.
        dialogHelper!!.setShowListener(object : ShowListener {
            override fun onShow(dialog: Dialog?) {
                if (showCallback != null) {
                    showCallback!!.onShow(dialog)
                }
                GlobalDialogConfig.getGlobalCallback()?.onShown(this@YzBaseDialog)
            }
        })
        // 设置弹窗的动画样式
        dialogHelper!!.setAnimStyle(R.style.iOSDialogAnimStyle)
        dialogHelper!!.setDismissListener(dismissListener)

        // 全局Cancelable处理逻辑
        if (cancelable == null) {
            // Example: null with a global true stores TRUE. Because the result is stored, later
            // shows keep it even if the global value changes.
            cancelable = if (GlobalDialogConfig.getCancelable()) CancelableState.TRUE else CancelableState.FALSE
        }
        dialogHelper?.setCancelable(cancelable == CancelableState.TRUE)

    }

    fun dismiss() {
        // Needs a prior show, since dialogHelper is only created in showDialogFragment.
        dialogHelper!!.dismiss()
    }

    fun initDefaults() {
        // Only null fields are filled, so repeated calls never overwrite values already set.
        if (titleInfo == null) titleInfo = GlobalDialogConfig.getDefaultTitleInfo()
        if (contentInfo == null) contentInfo = GlobalDialogConfig.getDefaultContentInfo()
        if (positiveInfo == null) positiveInfo = GlobalDialogConfig.getDefaultPositiveInfo()
        if (extraConfig == null) extraConfig = GlobalDialogConfig.getConfig()
        // Without a global negative info, negativeInfo is the same object as positiveInfo, so a
        // change to one shows in both.
        if (negativeInfo == null) negativeInfo = if (GlobalDialogConfig.getDefaultNegativeInfo() == null) positiveInfo
        else GlobalDialogConfig.getDefaultNegativeInfo()
    }

    protected fun applyTextInfo(textView: TextView?, info: YzDialogTextInfo?) {
        // Values equal to YzDialogTextInfo's unset markers are skipped: a size of 0 or less, a
        // color of 1 and a gravity of -1. Example: size 16 sets 16dip, while the default -1 keeps
        // the view's size.
        if (info == null) return
        if (textView == null) return

        if (info.getFontSize() > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, info.getFontSize().toFloat())
        if (info.getFontColor() != 1) textView.setTextColor(info.getFontColor())
        // Gravity defaults to CENTER, so an untouched info still centres the text.
        if (info.getGravity() != -1) textView.gravity = info.getGravity()

        // The typeface is always reset to sans-serif, bold or normal.
        val f = Typeface.create(Typeface.SANS_SERIF, if (info.isBold()) Typeface.BOLD else Typeface.NORMAL)
        textView.typeface = f
    }

}
