/*
 * Builds and shows a modal prompt asking the user to enable notifications, and handles its cancel
 * and open buttons itself as their click listener. The display and each button click are sent to
 * NotificationGuideTracker as events. Any dismissal goes through DismissListener, which stamps the
 * shown flag and time.
 */
package com.dornevik.mars.business.message

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dornevik.mars.R
import com.dornevik.mars.commonkit.thread.util.DimenUtil
import com.youzan.mobile.push.device.NotificationUtils

class NotificationGuideDialog(private var context: Context?) : View.OnClickListener {
    private var dialog: AlertDialog? = null

    fun show() {
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.view_dialog_notification_guide, null)

        bindButtons(contentView)

        dialog = context?.let {
            AlertDialog.Builder(it, R.style.style_dialog_new)
                    .setView(contentView)
                    .show()
        }
        // The width is set to 311dp converted to pixels after show(), and writing the attributes
        // object back to the window is what applies the change.
        val attrs = dialog?.window?.attributes
        attrs?.width = DimenUtil.dpToPx(context, 311f)
        dialog?.window?.attributes = attrs

        NotificationGuideTracker.trackEvent(context, "remind_open_apppush_display", "view", "jx_letter_station")

        // Set after show, this listener fires on any dismissal, whether by either button or by
        // back, so each of these records the guide as shown.
        dialog?.setOnDismissListener(DismissListener)
    }

    private fun bindButtons(v: View) {
        val cancelButton = v.findViewById<View>(R.id.btn_cancel) as TextView
        val openButton = v.findViewById<View>(R.id.btn_open) as TextView
        cancelButton.setOnClickListener(this)
        openButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_cancel -> {
                NotificationGuideTracker.trackEvent(context, "remind_open_apppush_close", "click", "jx_letter_station")
                dismissDialog()
            }
            R.id.btn_open -> {
                NotificationGuideTracker.trackEvent(context, "remind_open_apppush_open", "click", "jx_letter_station")
                goToSettings()
            }
        }
    }

    private fun goToSettings() {
        // Dismissing first fires DismissListener before the system settings screen opens;
        // context!! throws if the dialog was created with a null context.
        dismissDialog()
        NotificationUtils.openNotificationSettings(context!!)
    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }
}
