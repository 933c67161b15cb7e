/*
 * Shows a guide dialog at 40% of the screen height, with dialog_publish_guide in the content
 * frame. Save calls the callback and then dismisses; back falls through to the base dismissal.
 */
package com.dornevik.mars.business.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.dornevik.mars.R
import com.dornevik.mars.business.share.callback.ShareCompleteCallback

class ShareGuideDialog(activity: Activity, private val clickListener: ShareCompleteCallback) : BaseShareDialog(activity) {

    override fun setup() {
        setSubmitText("发圈指南")
        setSaveText("前往发圈")
        setHeightRatio(0.4f)
        inflateContent(R.layout.dialog_publish_guide)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view) {
            findViewById<TextView>(R.id.tv_save) -> {
                // The callback runs before the dialog is dismissed.
                clickListener.onComplete()
                dismiss()
            }
        }
    }
}
