package com.youzan.retail.ui.dialog.listener

import android.app.Dialog

/**
 * Told when a dialog is on screen, with its window dialog.
 */
interface ShowListener {
    fun onShow(dialog: Dialog?)
}
