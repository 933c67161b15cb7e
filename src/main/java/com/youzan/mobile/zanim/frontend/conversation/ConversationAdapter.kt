/*
 * Shows a conversation's paged messages in a multi-type RecyclerView adapter. Each paged list
 * given to submitList goes to an AsyncPagedListDiffer inside PagedDataList, and that wrapper is
 * also the adapter's items, so diff results reach this adapter as change notices. An observer
 * registered at construction reacts to inserts by smooth-scrolling the attached RecyclerView to
 * the last item. The RecyclerView reference is held only between attach and detach.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.arch.paging.AsyncPagedListDiffer
import android.arch.paging.PagedList
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import com.youzan.mobile.zanim.frontend.PagedDataList
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import me.drakeet.multitype.MultiTypeAdapter

internal class ConversationAdapter : MultiTypeAdapter() {
    /**
     * The differ is built with this adapter, so it reports inserts, removals and changes to it;
     * diffCallback decides which messages are the same row.
     */
    private val pagedListWrapper = PagedDataList(AsyncPagedListDiffer(this, diffCallback))

    private var recyclerView: RecyclerView? = null

    init {
        // Registered in init so every insert notice from the differ reaches AutoScrollObserver.
        registerAdapterDataObserver(AutoScrollObserver())
        items = pagedListWrapper
    }

    fun submitList(pagedList: PagedList<MessageEntity>) {
        pagedListWrapper.submitList(pagedList)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cleared before detaching so the observer's safe call skips scrolling a RecyclerView that
        // no longer shows this adapter.
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Scrolls to the last item when items are inserted at the end of the list.
     */
    inner class AutoScrollObserver : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            val itemsList = items
            // With 10 items, inserting 1 at position 8 gives 8+1+1=10 >= 10, so it scrolls to 9;
            // inserting 1 at position 0 gives 2 < 10, so no scroll. The emptiness check keeps the
            // target from being -1.
            if (positionStart + itemCount + 1 >= itemsList.size && itemsList.isNotEmpty()) {
                recyclerView?.smoothScrollToPosition(itemsList.size - 1)
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<MessageEntity>() {
            override fun areItemsTheSame(oldItem: MessageEntity, newItem: MessageEntity): Boolean {
                if (oldItem == newItem) {
                    return true
                }

                // A message with id 0 that later gets id 42 falls to the else branch, since both
                // ids must be positive. It is then matched by clientMsgId and type and keeps its
                // row once sent.
                return when {
                    // item 是已经发过的消息
                    oldItem.message.id > 0 && newItem.message.id > 0 ->
                        oldItem.message.id == newItem.message.id
                    // item 是还没发送成功的消息
                    else ->
                        oldItem.message.clientMsgId == newItem.message.clientMsgId &&
                                oldItem.message.type == newItem.message.type
                }
            }

            // Any change in these fields, delivery progress included, makes the row rebind.
            override fun areContentsTheSame(oldItem: MessageEntity, newItem: MessageEntity): Boolean {
                return oldItem.message.content == newItem.message.content
                        && oldItem.deliveryState == newItem.deliveryState
                        && oldItem.deliveryProgress == newItem.deliveryProgress
                        && oldItem.message.extra == newItem.message.extra
                        && oldItem.message.type == newItem.message.type
                        && oldItem.message.read == newItem.message.read
            }
        }
    }
}
