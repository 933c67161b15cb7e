package com.youzan.retail.ui

import android.support.v4.app.Fragment
import com.youzan.retail.ui.widget.ProgressDialogHandler

/**
 * Base fragment that lazily creates a [ProgressDialogHandler] for its context.
 */
abstract class ProgressFragment : Fragment() {
    // Progress handler
    private val progressHandler: ProgressDialogHandler by lazy {
        // context!! throws if this is first read while the fragment is not attached.
        ProgressDialogHandler(context!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
