package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.RichNoticeViewHolder
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment

/**
 * The factory to create high notice holder.
 * @property onNoticeClick The function for adapter.
 * @constructor
 */
class HighNoticeItemFactory(
        private val host: DkfConversationFragment,
        private val conversationId: String,
        private val onNoticeClick: (() -> Unit)?)
    : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageViewHolder
            = createHighNoticeHolder(layoutInflater, viewGroup)

    /**
     * Creates high notice item holder.
     * @param layoutInflater The layout inflater.
     * @param viewGroup The view group.
     * @return The high notice item holder.
     */
    protected fun createHighNoticeHolder(
            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup): RichNoticeViewHolder {
        // Every holder made by this factory gets the same host fragment and conversation id, so
        // one factory serves one conversation. onNoticeClick has no default, so callers must pass
        // null explicitly when there is no handler.
        return RichNoticeViewHolder(
                layoutInflater.inflate(
                        R.layout.zanim_message_item_hight_notice,
                        viewGroup,
                        false),
                host = host,
                conversationId = conversationId,
                callback = onNoticeClick)

    }
}
