/*
 * Supplies conversation messages both as a ready list and as paged LiveData that observers can
 * watch.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.arch.lifecycle.LiveData
import android.arch.paging.PagedList
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

interface ConversationDataSource {
    fun getConversationList() : List<MessageEntity>
    fun getConversationPages() : LiveData<PagedList<MessageEntity>>
}
