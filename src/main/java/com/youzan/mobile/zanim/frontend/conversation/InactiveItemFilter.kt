/*
 * An RxJava Predicate that passes a ConversationResponse when either of its first two items is
 * inactive.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConversationResponse
import io.reactivex.functions.Predicate

internal class InactiveItemFilter<T> : Predicate<T> {
    companion object {
        private val instance = InactiveItemFilter<Any>()

        @Suppress("UNCHECKED_CAST")
        operator fun <T> invoke() = instance as InactiveItemFilter<T>
    }

    override fun test(it: T): Boolean {
        // Indexes 0 and 1 are read directly, so fewer than two items throws
        // IndexOutOfBoundsException. For example, items [active, inactive] gives true, and
        // [active, active] gives false.
        val hasInactiveItem = !(it as ConversationResponse).data.items[0].isActive
            || !it.data.items[1].isActive
        return hasInactiveItem
    }
}
