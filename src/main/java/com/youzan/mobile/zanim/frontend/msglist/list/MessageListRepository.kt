/*
 * Gives the message list its push streams and server calls. Push frames with non-empty content and
 * reqType 11 are parsed into Message. The message stream drops notice-like types, while getNotices
 * keeps only "notice" and re-parses it as Notice. Conversation requests go to the chat API, and
 * the shop setting service is built on first use.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.response.ShopSettingResponse
import com.youzan.mobile.zanim.frontend.transfer.remote.ShopSettingService
import com.youzan.mobile.zanim.model.ConversationListResult
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.notice.Notice
import io.reactivex.Observable
import retrofit2.Response

open class MessageListRepository {

    var gson = Factory.get().gson
        private set

    /**
     * If content is not valid Message JSON, gson throws inside map and the stream ends with an
     * error.
     */
    open fun getPushMessages(): Observable<Message> = pushApi.pushObservable()
            .filter(NonEmptyContentFilter)
            .filter(ResponseTypeFilter)
            .map { gson.fromJson<Message>(it.content, PushModelTypeToken().type) }
            .filter(ExcludeNoticeTypeFilter)


    /**
     * Reads the same push source as getPushMessages. The content is parsed first as Message to
     * read its type. Only when the type is "notice" is the same string parsed again as Notice.
     */
    open fun getNotices(): Observable<Notice> = pushApi.pushObservable()
            .filter(NonEmptyNoticeContentFilter)
            .filter(NoticeResponseTypeFilter)
            .map { gson.fromJson<Message>(it.content, NoticeModelTypeToken().type) }
            .filter(NoticeModelTypeFilter)
            .map { gson.fromJson<Notice>(it.content, NoticeTypeToken().type) }


    open fun fetchMessages(page: Int, status: Int, channel: String): Observable<ConversationListResult> =
            zanimApi.fetchConversations(page, status, channel)

    open fun fetchConversation(conversationId: String, channel: String): Observable<Any> =
            zanimApi.killReception(conversationId, channel)

    open fun getShopSetting(): Observable<Response<ShopSettingResponse>> =
            getShopSettingService().getShopSetting()


    private fun getShopSettingService(): ShopSettingService = shopSettingServiceLazy.value

    /**
     * Taken from Factory once, when the repository is constructed, like gson and zanimApi.
     */
    private var pushApi = Factory.get().wrapperApi

    private val zanimApi = Factory.get().chatApi

    /**
     * Kotlin's default lazy is synchronized, so the service is fetched once, on the first
     * getShopSetting call.
     */
    private val shopSettingServiceLazy = lazy { ShopSettingServiceProvider.getShopSettingService() }
}
