package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MiniProgramViewHolder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * Item factory of mini program.
 * @property onMiniProgramClick The adapter function.
 * @property onMiniProgramLongClick The adapter function.
 * @constructor
 */
abstract class MiniProgramItemFactory(
        private val onMiniProgramClick: ((MessageEntity) -> Unit)? = null,
        private val onMiniProgramLongClick: ((MessageEntity) -> Unit)? = null
) : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageViewHolder
            = createMiniProgramHolder(layoutInflater, viewGroup)

    /**
     * Creates mini program view holder.
     * @param layoutInflater The layout inflater.
     * @param viewGroup The view group.
     * @return The mini program holder.
     */
    protected fun createMiniProgramHolder(
            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup): MiniProgramViewHolder {
        // The layout depends only on isSelf. Both callbacks default to null and pass through
        // unchanged, so a factory built without them yields holders with no click or long-click
        // handler.
        val layout = if (isSelf()) {
            R.layout.zanim_message_item_miniprogram_self
        } else {
            R.layout.zanim_message_item_miniprogram_target
        }
        return MiniProgramViewHolder(
                layoutInflater.inflate(layout, viewGroup, false),
                onItemClickListener = onMiniProgramClick,
                onErrorClickListener = onMiniProgramLongClick)

    }

    /**
     * This is read on every onCreateViewHolder call, so implementations should return a fixed
     * value.
     */
    protected abstract fun isSelf(): Boolean
}
