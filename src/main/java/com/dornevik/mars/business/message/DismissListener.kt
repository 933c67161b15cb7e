/*
 * Shared stateless dismiss listener that records, through NotificationGuideTracker.markShown, that
 * the notification guide dialog was shown.
 */
package com.dornevik.mars.business.message

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        NotificationGuideTracker.markShown()
    }
}
