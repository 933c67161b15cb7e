package com.youzan.retail.ui.dialog.utils

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.retail.ui.dialog.listener.DismissListener
import com.youzan.retail.ui.dialog.listener.ShowListener

/**
 * The fragment that shows a YzBaseDialog: it inflates the dialog's layout, lets the dialog bind
 * its views, and reports showing and dismissal.
 */
class YzDialogHelper : DialogFragment() {

    private var boundDialog: YzBaseDialog? = null
    private var layoutId: Int = 0
    private var showListener: ShowListener? = null
    private var dismissListener: DismissListener? = null
    private var animStyle: Int = 0

    fun bindDialog(dialog: YzBaseDialog, layoutId: Int): YzDialogHelper {
        this.boundDialog = dialog
        this.layoutId = layoutId
        return this
    }

    fun setShowListener(listener: ShowListener?) {
        this.showListener = listener
    }

    fun setDismissListener(listener: DismissListener?) {
        this.dismissListener = listener
    }

    fun setAnimStyle(animStyle: Int) {
        this.animStyle = animStyle
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialogToBind = boundDialog
        if (dialogToBind == null || layoutId == 0) {
            // Recreated by the system without its dialog: nothing to show.
            dismissAllowingStateLoss()
            return null
        }
        val view = inflater.inflate(layoutId, container, false)
        dialogToBind.onBindView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        if (animStyle != 0) {
            dialog?.window?.setWindowAnimations(animStyle)
        }
        showListener?.onShow(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }
}
