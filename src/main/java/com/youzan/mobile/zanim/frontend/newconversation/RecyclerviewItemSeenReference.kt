/*
 * Passes the first and last positions unchanged to the presenter, which marks those messages read.
 */
package com.youzan.mobile.zanim.frontend.newconversation

internal class RecyclerviewItemSeenReference(private val presenter: DkfConversationPresenter) : (Int, Int) -> Unit {
    override fun invoke(first: Int, last: Int) {
        presenter.markVisibleMessagesRead(first, last)

    }
}
