/*
 * Dialog fragment that asks for a group name and passes a non-blank entry to a callback.
 * onCreateView inflates the layout and onViewCreated wires the views. onResume then sizes the
 * window and raises the keyboard, which relies on editText having been set earlier in that
 * sequence. Cancel only dismisses. OK rejects blank input with a toast; otherwise it invokes
 * onNameCallback and dismisses.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyDialog

class AddGroupDialog : AppCompatDialogFragment() {
    /**
     * Held only on this instance, not in the arguments bundle. A fragment that the system
     * recreates therefore has no callback, and OK just dismisses.
     */
    var onNameCallback: ((String) -> Unit)? = null
    lateinit var editText: EditText

    override fun onResume() {
        super.onResume()
        dialog!!.window!!.apply {
            val size = Point()
            windowManager.defaultDisplay.getSize(size)
            attributes =
                attributes.apply {
                    // Width is 80% of the display width, e.g. 864 px on a 1080 px wide screen.
                    // Height follows the content.
                    width = (size.x * 0.8).toInt()
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
        }
        editText.requestFocus()
        // Posted to run 100 ms later, after onResume has returned and focus has been requested,
        // rather than inside onResume itself.
        editText.postDelayed({ showKeyboard(editText) }, 100)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return QuickReplyDialog(context!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.apply {
            // Window features must be requested before the dialog's content view is set, and
            // DialogFragment sets that content only after this view is returned.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(false)
        }

        return inflater.inflate(R.layout.zanim_dialog_add_quick_reply_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.window!!.apply {
            // Asks the window to show the soft keyboard when it gains focus, in addition to the
            // explicit request made in onResume.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }

        editText = view.findViewById(R.id.content)
        view.findViewById<Button>(R.id.cancel).apply {
            setOnClickListener {
                dismiss()
            }
        }
        view.findViewById<Button>(R.id.ok).apply {
            setOnClickListener {
                val text = editText.text.toString()
                // Only the trimmed text is checked, but the untrimmed text is passed on: "  A "
                // reaches the callback with its spaces.
                if (TextUtils.isEmpty(text.trim())) {
                    Toast.makeText(this@AddGroupDialog.context, "请输入正确的分组名称", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }

                onNameCallback?.invoke(text)
                dismiss()
            }
        }
    }

    private fun showKeyboard(view: View?) {
        view?.let {
            (context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
                showSoftInput(view, 0)
            }
        }
    }

    companion object {
        /**
         * Builds the fragment with its callback already set.
         */
        fun newInstance(onName: (String) -> Unit): AddGroupDialog = AddGroupDialog().apply {
            onNameCallback = onName
        }
    }
}
