/*
 * Supplies a hint dialog built as a QuickReplyDialog with the fragment's theme, whose content is
 * the revert customer layout. When the view is created, it records the customer first-convert flag
 * in GlobalSettings and wires the LoadingButton to dismiss the dialog.
 */
package com.youzan.mobile.zanim.frontend.newconversation.revert

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.config.GlobalSettings
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyDialog
import com.youzan.retail.ui.widget.LoadingButton

class MessageRevertCustomerHintDialogFragment : AppCompatDialogFragment() {

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        val activity = activity ?: return

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return QuickReplyDialog(context!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_revert_customer_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity, neither the flag nor the click listener is set.
        val activity = activity ?: return
        // The flag is saved before the button is wired, so it holds even if the dialog is closed
        // some other way.
        GlobalSettings.setCustomerFirstConvert(activity, true)
        val btnIknow = view.findViewById<LoadingButton>(R.id.btn_iknow)
        btnIknow.setOnClickListener {
            // The labelled this names the fragment explicitly, whose dismiss closes the dialog it
            // created.
            this@MessageRevertCustomerHintDialogFragment.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
