package com.youzan.retail.ui.dialog.listener

/**
 * Told when a dialog was dismissed.
 */
interface DismissListener {
    fun onDismiss()
}
