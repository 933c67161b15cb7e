/*
 * An RxJava Predicate that passes a ConversationResponse only when its data holds exactly two
 * items.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConversationResponse
import io.reactivex.functions.Predicate

internal class TwoItemListFilter<T> : Predicate<T> {
    companion object {
        private val instance = TwoItemListFilter<Any>()

        @Suppress("UNCHECKED_CAST")
        operator fun <T> invoke() = instance as TwoItemListFilter<T>
    }

    override fun test(it: T): Boolean {
        val items = (it as ConversationResponse).data.items
        // Lists of one or three items are rejected, so code after this filter can read indexes 0
        // and 1 without an index error.
        return items.size == 2
    }
}
