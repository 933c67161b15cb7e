/*
 * Builds a paging source each time the Paging library asks, always over the same message list, so
 * a source made after an invalidate sees what earlier ones held. A given sourceFactory takes
 * precedence over the default ConversationDataSource, and the listener hears of each new source.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import android.arch.paging.DataSource
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

class ConversationDataSourceFactory constructor(

        private val dataSourceParam: ConversationDataSourceParam? = null,

        private val sourceFactory: ((MutableList<MessageEntity>) -> BaseMessageDataSource<*>)? = null

) : DataSource.Factory<Any, MessageEntity>() {

    /**
     * Owned here and passed to every source, so the messages outlive each invalidated source.
     */
    private val messages = mutableListOf<MessageEntity>()

    private var listener: FactoryCallback? = null

    fun setListener(listener: FactoryCallback) {
        this.listener = listener
    }

    /**
     * Throws IllegalArgumentException when neither sourceFactory nor dataSourceParam was given.
     */
    override fun create(): DataSource<Any, MessageEntity> {
        (sourceFactory?.invoke(messages) ?: ConversationDataSource(
                messages,
                dataSourceParam
                        ?: throw IllegalArgumentException("dataSourceParam null"))).let {

            listener?.onCreated(it)

            // Sources differ in key type, so the cast to Any keys is unchecked.
            @Suppress("UNCHECKED_CAST")
            return it as DataSource<Any, MessageEntity>
        }
    }

    interface FactoryCallback {
        fun <T : BaseMessageDataSource<*>> onCreated(source: T)
    }
}
