package com.youzan.mobile.zanim.frontend.msglist.list

import android.support.v7.util.DiffUtil
import android.support.v7.util.ListUpdateCallback
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The conversation list: up to headerCount rows of other types (the host's custom cells) come
 * first, then the conversations given to submitList. With animateChanges a new list is diffed
 * against the shown one (rows match by conversationId); without, every row is rebound at once.
 */
class MessageListAdapter(private val headerCount: Int, private val animateChanges: Boolean = true) : MultiTypeAdapter() {

    private var headers: List<Any> = emptyList()

    private var messages: List<MessageItemEntity> = emptyList()

    /**
     * Reports the diff's changes to this adapter, shifted past the header rows.
     */
    private val updateCallback = object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + headers.size, count)

        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + headers.size, count)

        override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition + headers.size, toPosition + headers.size)

        override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(position + headers.size, count, payload)
    }

    /**
     * The header rows; at most headerCount of them are shown.
     */
    fun submitHeaders(list: List<Any>) {
        headers = list.take(headerCount)
        updateItems()
        notifyDataSetChanged()
    }

    fun submitList(list: List<MessageItemEntity>) {
        val old = messages
        messages = list
        updateItems()
        if (animateChanges) {
            // Pages hold at most a few hundred rows, so the diff runs here on the main thread and
            // the rows and the notifications never disagree.
            DiffUtil.calculateDiff(MessageDiff(old, list)).dispatchUpdatesTo(updateCallback)
        } else {
            notifyDataSetChanged()
        }
    }

    fun getMessages(): List<MessageItemEntity> = messages

    private fun updateItems() {
        items = headers + messages
    }

    private class MessageDiff(private val old: List<MessageItemEntity>, private val new: List<MessageItemEntity>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = old.size

        override fun getNewListSize(): Int = new.size

        override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean =
                old[oldPosition].conversationId == new[newPosition].conversationId

        override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean = old[oldPosition] == new[newPosition]
    }
}
