/*
 * Shows the summary screen in a QuickReplyDialog window. It inflates a layout and hosts a
 * SummaryFragment in that layout's content container. The child gets this dialog's own arguments.
 * When the dialog is destroyed, it removes that child.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyDialog

class SummaryDialogFragment : DialogFragment() {
    companion object {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached.
        return QuickReplyDialog(context!!, theme)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_summary_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val summaryFragment = SummaryFragment()
        // The child uses the same Bundle instance, so it sees whatever arguments the caller set on
        // this dialog.
        summaryFragment.arguments = arguments
        childFragmentManager.beginTransaction()
                .add(R.id.content, summaryFragment)
                .commit()
    }

    override fun onDestroy() {
        // commitAllowingStateLoss is used because onDestroy can run after state has been saved,
        // where commit() would throw IllegalStateException.
        val childFragment = childFragmentManager.findFragmentById(R.id.content)
        if (childFragment != null) {
            childFragmentManager
                    .beginTransaction()
                    .remove(childFragment)
                    .commitAllowingStateLoss()
        }

        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
