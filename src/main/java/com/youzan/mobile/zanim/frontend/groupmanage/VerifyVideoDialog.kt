/*
 * Builds a centered dialog from an inflated layout, filling in its title and body text and wiring
 * two tap handlers. Tapping the confirm view dismisses the dialog and then runs confirm, while
 * tapping the body runs verify and then dismisses. All wiring happens in the constructor, so the
 * callbacks are fixed once the dialog exists.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.youzan.mobile.zanim.R

class VerifyVideoDialog(
        context: Context,
        title: String,
        body: String,
        val verify: () -> Unit,
        val confirm: () -> Unit
) : Dialog(context) {

        init {
                // The layout is inflated with no parent, so its root gets layout parameters only
                // when setContentView attaches it.
                LayoutInflater.from(context).inflate(R.layout.zanim_dialog_verify_video, null, false)
                        .also { dialogView ->
                                dialogView.findViewById<TextView>(R.id.title).text = title
                                dialogView.findViewById<TextView>(R.id.body).text = body
                                dialogView.findViewById<TextView>(R.id.confirm).setOnClickListener {
                                        dismiss()
                                        confirm()
                                }
                                // tapping the body text starts the verification
                                dialogView.findViewById<TextView>(R.id.body).setOnClickListener {
                                        verify()
                                        dismiss()
                                }
                                setContentView(dialogView)
                        }
                // Places the dialog window in the middle of the screen instead of at the window's
                // default gravity.
                window.setGravity(Gravity.CENTER)
        }
}
