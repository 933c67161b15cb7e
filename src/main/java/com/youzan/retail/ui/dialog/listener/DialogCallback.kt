package com.youzan.retail.ui.dialog.listener

import com.youzan.retail.ui.dialog.utils.YzBaseDialog

/**
 * App-wide hooks around every dialog: before it shows, once shown, once dismissed.
 */
interface DialogCallback {
    fun onBeforeShow(dialog: YzBaseDialog)
    fun onShown(dialog: YzBaseDialog)
    fun onDismissed(dialog: YzBaseDialog)
}
