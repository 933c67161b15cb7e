/*
 * Supplies a hint dialog built as a QuickReplyDialog with the fragment's theme, whose content is
 * the revert business layout. Once the view exists, it records the business first-convert flag in
 * GlobalSettings and lets a tap on the guide image dismiss the dialog.
 */
package com.youzan.mobile.zanim.frontend.newconversation.revert

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.config.GlobalSettings
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyDialog

class MessageRevertBusinessHintDialogFragment : AppCompatDialogFragment() {

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        val activity = activity ?: return

    }

    /**
     * context!! throws if the fragment is detached, but onCreateDialog runs after onAttach, so
     * context is set here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return QuickReplyDialog(context!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_revert_business_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no attached activity, neither the click listener nor the flag is set.
        val activity = activity ?: return
        val ivGuide = view.findViewById<ImageView>(R.id.iv_guide)
        ivGuide.setOnClickListener {
            dismiss()
        }
        // The flag is written when the view is created, not on dismiss, so it holds even if the
        // image is never tapped.
        GlobalSettings.setBusinessFirstConvert(activity, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
