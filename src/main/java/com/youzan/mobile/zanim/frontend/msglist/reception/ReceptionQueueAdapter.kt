package com.youzan.mobile.zanim.frontend.msglist.reception

import android.support.v7.recyclerview.extensions.AsyncDifferConfig
import android.support.v7.recyclerview.extensions.AsyncListDiffer
import android.support.v7.util.AdapterListUpdateCallback
import android.support.v7.util.DiffUtil
import me.drakeet.multitype.MultiTypeAdapter

internal class ReceptionQueueAdapter : MultiTypeAdapter() {

    /**
     * Computes list changes off the main thread and sends the resulting notifications to this
     * adapter.
     */
    private val differ = AsyncListDiffer<WaitingCustomer>(AdapterListUpdateCallback(this), AsyncDifferConfig.Builder(diffCallback).build())

    companion object {
        private val diffCallback: DiffUtil.ItemCallback<WaitingCustomer> = object : DiffUtil.ItemCallback<WaitingCustomer>() {
            override fun areContentsTheSame(oldItem: WaitingCustomer, newItem: WaitingCustomer): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: WaitingCustomer, newItem: WaitingCustomer): Boolean {
                // Rows match by conversationId. Equality then decides whether a matched row is
                // rebound.
                return oldItem.conversationId == newItem.conversationId
            }

        }
    }

    fun updateItems(list: List<WaitingCustomer>) {
        // The items are replaced first, so rows bind against the new list when the differ's
        // notifications arrive.
        setItems(list)
        differ.submitList(list)
    }

}
