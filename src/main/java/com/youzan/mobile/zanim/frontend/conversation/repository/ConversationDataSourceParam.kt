package com.youzan.mobile.zanim.frontend.conversation.repository

import com.youzan.mobile.zanim.model.Message
import io.reactivex.Observable

/**
 *
 * @param fetcher fetch {size} message before {id}
 */
data class ConversationDataSourceParam(

        val fetcher: (id: Long, size: Int) -> Observable<List<Message>>,

        val goodsToSend: List<Message>,

        val err: (Throwable) -> Unit

)
