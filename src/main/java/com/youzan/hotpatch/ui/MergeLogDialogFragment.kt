/*
 * Dialog fragment that shows merge log text with a close button. onCreateDialog supplies a
 * MergeLogDialog, onCreateView inflates the layout, and onViewCreated binds the log TextView.
 * Callers then push text through showLogs.
 */
package com.youzan.hotpatch.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.hotpatch.R

class MergeLogDialogFragment : AppCompatDialogFragment() {
    /**
     * Set only in onViewCreated, and only when an activity is present; reading it earlier throws.
     */
    private lateinit var logTv: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity == null) {
            return
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached; the dialog reuses the fragment's
        // theme.
        return MergeLogDialog(context!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hotpatch_fragment_merge_log, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no activity is present, logTv stays unset, so a later showLogs post would throw when
        // it runs.
        if (activity == null) {
            return
        }
        logTv = view.findViewById(R.id.merge_log)
        view.findViewById<TextView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Does nothing when the view is null. Otherwise it posts the update to the view's message
     * queue, so the text is set on the main thread.
     */
    fun showLogs(logs: String) {
        // Updates the text on the UI thread once the view exists
        view?.post { logTv.text = logs }
    }
}
