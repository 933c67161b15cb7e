/*
 * Dialog button listener that passes each click to VdsAgent.onClick and then calls onPositive on
 * the given ConversationCallback, so the callback runs only after that hook returns.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.DialogInterface

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import dialog.callback.ConversationCallback

internal class DialogClickHandler1(private val callback: ConversationCallback) :
        DialogInterface.OnClickListener {

    @Instrumented
    override fun onClick(dialog: DialogInterface?, which: Int) {
        VdsAgent.onClick(this, dialog, which)
        callback.onPositive()
    }
}
