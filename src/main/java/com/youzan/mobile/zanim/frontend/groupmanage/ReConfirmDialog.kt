package com.youzan.mobile.zanim.frontend.groupmanage

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * Second "are you sure" step before a delete: shows the message, runs onConfirm only on OK.
 */
class ReConfirmDialog(
        private val context: Context,
        private val message: String,
        private val onConfirm: () -> Unit
) {
    fun show() {
        AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
                .show()
    }
}
