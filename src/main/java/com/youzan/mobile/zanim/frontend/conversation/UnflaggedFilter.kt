/*
 * An RxJava Predicate that keeps ConversationResponses whose data is not flagged and drops flagged
 * ones. One shared instance serves every type parameter.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConversationResponse
import io.reactivex.functions.Predicate

internal class UnflaggedFilter<T> : Predicate<T> {
    companion object {
        private val instance = UnflaggedFilter<Any>()

        @Suppress("UNCHECKED_CAST")
        operator fun <T> invoke() = instance as UnflaggedFilter<T>
    }

    /**
     * Input that is not a ConversationResponse throws ClassCastException.
     */
    override fun test(it: T) = !(it as ConversationResponse).data.isFlagged
}
