/*
 * Wraps the chained setup of a CommonDialog in one call with named, defaulted arguments, so
 * callers pass only the fields they need. showSimple forwards a fixed subset of those arguments to
 * show.
 */
package com.youzan.retail.ui.widget

import android.graphics.drawable.Drawable
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.widget.LinearLayout

import com.youzan.retail.ui.dialog.listener.ButtonListener
import com.youzan.retail.ui.dialog.utils.CommonDialog

class DialogHelper {
    companion object {
        /**
         * Only context and okButton are required. Every other argument has a default: for example,
         * a horizontal button row, centered gravity, Int.MAX_VALUE for maxLines and a cancelable
         * dialog.
         */
        fun show(
                context: FragmentActivity,
                title: String? = null,
                message: String? = null,
                okButton: String,
                positiveListener: ButtonListener? = null,
                negativeText: String? = null,
                negativeListener: ButtonListener? = null,
                otherText: String? = null,
                otherListener: ButtonListener? = null,
                banner: Drawable? = null,
                orientation: Int = LinearLayout.HORIZONTAL,
                gravity: Int = Gravity.CENTER,
                maxLines: Int = Int.MAX_VALUE,
                cancelable: Boolean = true
        ) {
            // Each setter receives its argument as given, nulls included, and showDialog is called
            // last, after all values have been passed.
            CommonDialog.create(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setOkButtonText(okButton)
                    .setPositiveListener(positiveListener)
                    .setNegativeText(negativeText)
                    .setNegativeListener(negativeListener)
                    .setOtherText(otherText)
                    .setOtherListener(otherListener)
                    .setBannerDrawable2(banner)
                    .setOrientation(orientation)
                    .setGravity(gravity)
                    .setMaxLines(maxLines)
                    .setCancelable(cancelable)
                    .showDialog()
        }

        /**
         * Passes its seven arguments by position, so banner, orientation, gravity, maxLines and
         * cancelable take show's defaults, and no other-button text or listener is set.
         */
        fun showSimple(
                activity: FragmentActivity,
                title: String?,
                message: String?,
                okButton: String,
                positiveListener: ButtonListener?,
                negativeText: String?,
                negativeListener: ButtonListener?
        ) = show(activity, title, message, okButton, positiveListener, negativeText, negativeListener)
    }
}
