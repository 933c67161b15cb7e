/*
 * Thin wrapper over the chat API for the reception queue: fetchQueue requests one page of
 * conversations, and acceptConversation is sent as the API's markConversationRead call with the
 * same id and channel.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.model.ConversationListResponse
import io.reactivex.Observable

class ReceptionRepository {

    private val api = Factory.get().chatApi

    fun fetchQueue(channel: String, page: Int, pageSize: Int): Observable<ConversationListResponse> {
        return api.fetchPagedRecords(channel, page, pageSize)
    }

    fun acceptConversation(conversationId: String, channel: String): Observable<Any> {
        return api.markConversationRead(conversationId, channel)
    }
}
