/*
 * Feeds the reception queue list through an AsyncListDiffer. updateItems submits a new list, and
 * the differ compares it with the current one off the main thread. Each resulting change
 * notification first copies differ.currentList into the MultiTypeAdapter's items and then forwards
 * the notification to the adapter.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.support.v7.recyclerview.extensions.AsyncDifferConfig
import android.support.v7.recyclerview.extensions.AsyncListDiffer
import android.support.v7.util.AdapterListUpdateCallback
import android.support.v7.util.DiffUtil
import android.support.v7.util.ListUpdateCallback
import me.drakeet.multitype.MultiTypeAdapter

internal class ReceptionQueueAdapter : MultiTypeAdapter() {

    /**
     * Setting the items before notifying keeps the adapter's item list in step with the positions
     * in each notification. differ is only read when a callback fires, which happens after
     * construction.
     */
    private val updateCallback: ListUpdateCallback = object : ListUpdateCallback {
        private val delegate = AdapterListUpdateCallback(this@ReceptionQueueAdapter)

        override fun onInserted(position: Int, count: Int) {
            setItems(differ.currentList)
            delegate.onInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            setItems(differ.currentList)
            delegate.onRemoved(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            setItems(differ.currentList)
            delegate.onMoved(fromPosition, toPosition)
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            setItems(differ.currentList)
            delegate.onChanged(position, count, payload)
        }
    }

    private val differ = AsyncListDiffer<WaitingCustomer>(updateCallback, AsyncDifferConfig.Builder(diffCallback).build())

    companion object {
        // Rows are matched by conversationId and redrawn only when equals reports a difference, so
        // a customer whose fields change keeps its row.
        private val diffCallback: DiffUtil.ItemCallback<WaitingCustomer> = object : DiffUtil.ItemCallback<WaitingCustomer>() {
            override fun areContentsTheSame(oldItem: WaitingCustomer, newItem: WaitingCustomer): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: WaitingCustomer, newItem: WaitingCustomer): Boolean {
                return oldItem.conversationId == newItem.conversationId
            }

        }
    }

    fun updateItems(list: List<WaitingCustomer>) {
        // The items are replaced when the differ's notifications arrive, so rows bind against
        // the new list.
        differ.submitList(list)
    }

}
