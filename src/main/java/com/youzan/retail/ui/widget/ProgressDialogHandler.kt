/*
 * Shows and dismisses one progress dialog in response to messages delivered on the main thread's
 * looper. handleMessage dispatches on the message code. A show request reads its settings from a
 * MsgObj in message.obj, creates the dialog once and reuses it, while a dismiss request hides it.
 * Both paths skip their work when an Activity context is finishing or destroyed. Show can also
 * center the dialog on a given rectangle once its content has been laid out.
 */
package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.youzan.retail.ui.R

/**
 *  Handler class to handle message, show/dismiss progress dialog.
 */
internal class ProgressDialogHandler(mContext: Context) : Handler(Looper.getMainLooper()) {
    private val context: Context = mContext
    private var dialog: AlertDialog? = null

    @SuppressLint("InflateParams")
    override fun handleMessage(msg: Message) {
        // Codes other than SHOW_DIALOG and DISMISS_DIALOG are ignored.
        when (msg.what) {
            SHOW_DIALOG -> {
                showDialog(msg)
            }
            DISMISS_DIALOG ->{
                dismissDialog()
            }
            else -> Unit
        }
    }

    private fun showDialog(message: Message) {
        if (!isContextValid()) return

        // The dialog is created lazily and kept in the field, so later show messages reuse the
        // same instance, and touching outside never cancels it.
        if (dialog == null) {
            dialog = AlertDialog.Builder(context, R.style.LoadDialog).create().apply {
                setCanceledOnTouchOutside(false)
            }
        }

        // A show message must carry a MsgObj in obj, and any other value makes this cast throw.
        val msgObj = message.obj as MsgObj
        val messageString = msgObj.message

        // If the dialog is already showing, a further show message changes nothing: its text,
        // style, cancelable flag and rectangle are ignored.
        dialog?.let { dialog ->
            if (!dialog.isShowing) {
                /**
                 * Only run when this dialog is not showing, mostly showed on first time.
                 */
                val contentView = LayoutInflater.from(context).inflate(
                        if (msgObj.isDark) {
                            R.layout.yzwidget_progress_dialog_dark
                        } else {
                            R.layout.yzwidget_progress_dialog
                        }, null)

                val msgTextView = contentView.findViewById<TextView>(R.id.text)

                // Null, empty or whitespace-only text hides the label instead of leaving a blank
                // line.
                if (messageString.isNullOrBlank()) {
                    msgTextView.visibility = View.GONE
                } else {
                    msgTextView.text = messageString
                }

                dialog.setCancelable(msgObj.cancelable)
                // show runs before setContentView. If it throws, the method returns and neither
                // the layout nor the position is applied.
                try {
                    dialog.show()
                } catch (e: Exception) {
                    return
                }
                dialog.setContentView(contentView)
                val rect = msgObj.containerRect
                positionDialog(rect, contentView)


            }

        }

    }

    /**
     * A null rect centers the dialog with zero offsets. Otherwise positioning waits for the first
     * layout pass, since the measured width and height are only known after it.
     */
    private fun positionDialog(rect: Rect?, view: View) {
        if (rect == null) {
            dialog?.window?.attributes?.apply {
                gravity = Gravity.CENTER
                x = 0
                y = 0
                dialog?.window?.attributes = this
            }
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                ) {
                    // Removed on the first callback so the position is set once.
                    view.removeOnLayoutChangeListener(this)
                    dialog?.window?.attributes?.apply {
                        gravity = Gravity.TOP.or(Gravity.LEFT)
                        // With top-left gravity, x and y are absolute offsets. For example, a rect
                        // with centerX 200 and an 80-pixel-wide view gives x = 200 - 40 = 160,
                        // centering the view on the rect.
                        x = rect.centerX() - view.measuredWidth / 2
                        y = rect.centerY() - view.measuredHeight / 2
                        dialog?.window?.attributes = this
                    }
                }
            })
        }
    }

    /**
     * Does nothing when the Activity is finishing or, on API 17 and later, destroyed. An
     * IllegalArgumentException from dismiss is logged, not rethrown.
     */
    private fun dismissDialog() {
        dialog?.let { dialog ->
            if (dialog.isShowing) {
                if (context is Activity) {
                    if (context.isFinishing) {
                        return
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (context.isDestroyed) {
                            return
                        }
                    }
                }
                try {
                    dialog.dismiss()
                } catch (e: IllegalArgumentException) {
                    Log.e("ProgressDialogHandler", "dismissInner: ", e)
                }

            }
        }
    }

    /**
     * Any non-Activity context counts as valid, and isDestroyed is only checked from API 17, where
     * it exists.
     */
    private fun isContextValid(): Boolean {
        if (context is Activity) {
            return if (context.isFinishing) {
                false
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !context.isDestroyed
            } else {
                true
            }
        }
        return true
    }


    /**
     * Settings for one show request. The defaults give a light, non-cancelable dialog with no
     * text, centered on screen.
     */
    private data class MsgObj(
            val message: String? = null,
            val cancelable: Boolean = false,
            val delayMills: Long = 0L,
            val containerRect: Rect? = null,
            val isDark: Boolean = false
    )

    companion object {
        // Message codes handled by this handler
        private const val SHOW_DIALOG = 1
        private const val DISMISS_DIALOG = 2
    }
}
