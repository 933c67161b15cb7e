/*
 * Checks a transfer by throwing unless the agent list holds exactly one entry: an empty list and a
 * list of two or more raise different user-facing messages, and a single agent passes silently.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.transfer.TransferAgent
import io.reactivex.functions.Consumer

internal class TransferCheckConsumer private constructor() : Consumer<List<TransferAgent>> {

    override fun accept(t: List<TransferAgent>) = checkTransferable(t)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun checkTransferable(list: List<TransferAgent>) {
        when {
            // The thrown Throwable reaches the subscriber's onError, so its message is what an
            // error consumer such as a toast would show.
            list.isEmpty() -> throw Throwable("你当前没有接待该客户，无法转接")
            list.size != 1 -> throw Throwable("该客户被多人接待，无法转接")
            else -> return
        }
    }

    companion object {
        val instance = TransferCheckConsumer()
    }
}
