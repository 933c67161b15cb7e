/*
 * Declares the chat commands as an interface that ApiFactory.create accepts, since it extends no
 * other interface and every method returns an Observable. Each method carries a @Command type
 * number and takes the same two parameters: kdtId marked @Kdt and userId marked @UserId. Only the
 * type number and the declared result type tell the methods apart. Through ApiFactory's proxy, a
 * call builds a request from the method and its arguments, and subscribing sends it and emits the
 * single reply.
 */
package com.youzan.mobile.zanim.api

import com.youzan.mobile.connect.base.annotation.Command
import com.youzan.mobile.connect.base.annotation.Kdt
import com.youzan.mobile.connect.base.annotation.UserId
import com.youzan.mobile.zanim.frontend.transfer.Admin
import com.youzan.mobile.zanim.model.BadgeResponse
import com.youzan.mobile.zanim.model.ConversationListResponse
import com.youzan.mobile.zanim.model.ConversationListResult
import com.youzan.mobile.zanim.model.CustomerInfo
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.QueueStatus
import com.youzan.mobile.zanim.model.ShopInfo
import io.reactivex.Observable

interface ChatApi {

    @Command(type = 2)
    fun fetchMessageList(@Kdt kdtId: String, @UserId userId: String): Observable<List<Message>>


    @Command(type = 4)
    fun fetchMessage(@Kdt kdtId: String, @UserId userId: String): Observable<Message>


    /**
     * Map values are declared nullable, so any entry may be null.
     */
    @Command(type = 14)
    fun fetchCounters(@Kdt kdtId: String, @UserId userId: String): Observable<Map<String, Any?>>

    /**
     * Shares type 13 with fetchBadgeCounts: both send the same command type and return the same
     * Map shape. Each reflected Method still gets its own cache entry in ApiFactory.
     */
    @Command(type = 13)
    fun fetchUnreadCounts(
        @Kdt kdtId: String,
        @UserId userId: String,
    ): Observable<Map<String, Any?>>

    @Command(type = 13)
    fun fetchBadgeCounts(
        @Kdt kdtId: String,
        @UserId userId: String,
    ): Observable<Map<String, Any?>>

    /**
     * The post methods declare Observable<Any>, so their reply reaches callers as an untyped
     * value.
     */
    @Command(type = 25)
    fun postMessage(@Kdt kdtId: String, @UserId userId: String): Observable<Any>

    @Command(type = 48)
    fun postAck(@Kdt kdtId: String, @UserId userId: String): Observable<Any>

    @Command(type = 21)
    fun postMute(@Kdt kdtId: String, @UserId userId: String): Observable<Any>

    @Command(type = 35)
    fun postRead(@Kdt kdtId: String, @UserId userId: String): Observable<Any>

    @Command(type = 28)
    fun postReadReceipt(@Kdt kdtId: String, @UserId userId: String): Observable<Any>


    @Command(type = 3)
    fun fetchConversation(
        @Kdt kdtId: String,
        @UserId userId: String,
    ): Observable<ConversationListResult>


    @Command(type = 12)
    fun fetchFrontendList(
        @Kdt kdtId: String,
        @UserId userId: String,
    ): Observable<ConversationListResponse>


    @Command(type = 23)
    fun fetchSettings(
        @Kdt kdtId: String,
        @UserId userId: String,
    ): Observable<BadgeResponse>


    @Command(type = 75)
    fun fetchDetail(
        @Kdt kdtId: String,
        @UserId userId: String,
    ): Observable<QueueStatus>


    /**
     * List<Admin> keeps its element type in the method's generic signature, where reflection can
     * read it at runtime.
     */
    @Command(type = 34)
    fun fetchTransferList(@Kdt kdtId: String, @UserId userId: String): Observable<List<Admin>>


    @Command(type = 22)
    fun postTyping(@Kdt kdtId: String, @UserId userId: String): Observable<Any>

    @Command(type = 49)
    fun postArchive(@Kdt kdtId: String, @UserId userId: String): Observable<Any>

    @Command(type = 59)
    fun postSettings(@Kdt kdtId: String, @UserId userId: String): Observable<Any>




    @Command(type = 70)
    fun postHide(@Kdt kdtId: String, @UserId userId: String): Observable<Any>
    /**
     * Type numbers are not in order. Each method's number comes only from its annotation, so
     * reordering the declarations changes nothing.
     */
    @Command(type = 103)
    fun postStatus(@Kdt kdtId: String, @UserId userId: String): Observable<Any>

    @Command(type = 71)
    fun postPin(@Kdt kdtId: String, @UserId userId: String): Observable<Any>

    @Command(type = 104)
    fun postRecall(@Kdt kdtId: String, @UserId userId: String): Observable<Any>


    @Command(type = 72)
    fun postDelete(@Kdt kdtId: String, @UserId userId: String): Observable<Any>



    @Command(type = 20)
    fun fetchShopInfo(@Kdt kdtId: String, @UserId userId: String): Observable<ShopInfo>

    @Command(type = 47)
    fun fetchCustomer(@Kdt kdtId: String, @UserId userId: String): Observable<CustomerInfo>
}
