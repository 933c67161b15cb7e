/*
 * ImApi turns chat operations into socket requests: each method builds a small parameter map,
 * serializes it to JSON with the injected Gson, and passes it with a channel to one method of
 * ChatApi. The ChatApi service comes from ConnectApi.getService and is created lazily on first
 * use, so the connection wrapper is the only state shared by all calls. Results come back as the
 * Observables ChatApi returns. A few methods add local steps: a reconnect check, a mapping of the
 * reply, a sort, or a local broadcast.
 */
package com.youzan.mobile.zanim.api

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.youzan.mobile.connect.base.ProtocolConstants.MsgFields
import com.youzan.mobile.connect.wrapper.api.ConnectApi
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.ZanLog
import com.youzan.mobile.zanim.model.ConversationListResult
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.message.MessageFAQ
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

class ImApi(private val connectApi: ConnectApi, private val gson: Gson) {
    private val moduleName = "IMSocketApi"
    /**
     * Read from connectApi on every access rather than cached, so it reflects the endpoint the
     * wrapper currently holds.
     */
    val connectionId: String
        get() = connectApi.endpoint

    fun fetchConversations(
        limit: Int,
        offset: Int,
        channel: String
    ): Observable<ConversationListResult> {
        val params = hashMapOf<String, Any>(
            "limit" to limit,
            "offset" to offset
        )
        // Runs eagerly when fetchConversations is called, before anyone subscribes; of all the
        // methods here, only this one asks the wrapper to reconnect first.
        connectApi.reconnectIfNeeded()
        return bridgeApi.fetchConversation(channel, gson.toJson(params))
    }

    fun fetchConversationDetail(
        conversationId: String,
        channel: String
    ) = bridgeApi.fetchCounters(
        channel,
        gson.toJson(mapOf(MsgFields.conversationId to conversationId))
    )

    fun fetchConversationSummary(
        conversationId: String,
        channel: String
    ) = bridgeApi.fetchShopInfo(
        channel,
        gson.toJson(mapOf(MsgFields.conversationId to conversationId))
    )

    /**
     * The conversation's state for this account, read from its conversation row (is_active, is_expired).
     */
    fun queryConversationState(
        channel: String,
        conversationId: String
    ): Observable<com.youzan.mobile.zanim.model.ConversationState> = fetchConversationDetail(conversationId, channel).map {
        // Only a value equal to Boolean true counts, so a missing key, null, or a non-Boolean
        // value such as the string "true" all give false for that flag.
        com.youzan.mobile.zanim.model.ConversationState(it["is_active"] == true, it["is_expired"] == true)
    }

    fun fetchReceptionState(channel: String)
 = bridgeApi.fetchSettings(channel, "{}")

    /**
     * The broadcast is attached after observeOn, so it is sent on the Android main thread once per
     * item the request emits; if the request errors, nothing is broadcast.
     */
    fun killReception(
        conversationId: String,
        channel: String
    ) = bridgeApi.postTyping(
        channel,
        gson.toJson(mapOf(MsgFields.conversationId to conversationId))
    ).observeOn(AndroidSchedulers.mainThread()).doOnNext {
        // Tell local listeners that reception of this conversation has ended
        LocalBroadcastManager.getInstance(ImFactory.getInstance().context).sendBroadcast(Intent("exit_reception").apply {
            putExtra("conversationId", conversationId)
        })
    }

    fun fetchHistoryMessages(
        conversationId: String,
        userType: String,
        msgId: Long,
        limit: Int,
        channel: String
    ): Observable<MutableList<Message>> {
        ZanLog.log(moduleName, "historyMessage")
        // Every value is sent as a string: for example limit 20 becomes "20".
        val params = mutableMapOf<String, String>(
            MsgFields.conversationId to conversationId,
            MsgFields.userType to userType,
            "limit" to limit.toString()
        ).apply {
            // Any msgId of -1 or lower leaves the key out of the request entirely, while 0 and
            // higher are sent, e.g. msgId 0 is sent as "0".
            if (msgId > -1L) {
                put(MsgFields.msgId, msgId.toString())
            }
        }
        // The reply list is copied before sorting, so the emitted list is a new mutable list
        // ordered by Message's own comparison.
        return bridgeApi.fetchMessageList(
            channel,
            gson.toJson(params)
        ).map { it.toMutableList().apply { sort() } }
    }

    fun sendMessage(
        message: Message,
        channel: String
    ) = bridgeApi.fetchMessage(
        channel,
        gson.toJson(mapOf(
            MsgFields.userType to message.userType,
            MsgFields.msgType to message.msgType,
            MsgFields.content to message.content,
            MsgFields.conversationId to message.conversationId,
            MsgFields.msgReqId to message.msgReqId
        ))
    )

    /**
     * Nullable arguments go into the map unchanged; only kdtId and channel must be non-null.
     */
    fun registerKdt(
        kdtId: String,
        channel: String,
        alias: String?,
        source: String?,
        endpoint: String?,
        siteId: Long?,
        siteName: String?,
        detail: String?
    ) = bridgeApi.fetchBadgeCounts(
        channel,
        gson.toJson(mapOf(
            "kdt_id" to kdtId,
            "alias" to alias,
            "source" to source,
            "endpoint" to endpoint,
            "site_id" to siteId,
            "detail" to detail,
            "site_name" to siteName
        ))
    )

    fun registerFan(
        fansId: String,
        registerType: String,
        channel: String,
        needDetail: Boolean
    ) = bridgeApi.fetchUnreadCounts(
        channel,
        gson.toJson(mapOf(
            "fans_id" to fansId,
            "user_type" to registerType,
            "need_detail" to needDetail
        ))
    )

    /**
     * Unlike the methods that send "{}", this request body is an empty string rather than a JSON
     * object.
     */
    fun fetchUnreadCount(channel: String) = bridgeApi.fetchCustomer(channel, "")

    fun setMaxConversations(
        channel: String,
        max: Int
    ) = bridgeApi.postMessage(
        channel,
        gson.toJson(mapOf("max" to max))
    )

    fun setReceptionStatus(
        channel: String,
        status: Int
    ) = bridgeApi.postReadReceipt(
        channel,
        gson.toJson(mapOf("status" to status))
    )

    /**
     * Sets the admin's online state (reqType 48, "设置用户在线状态").
     */
    fun setOnlineStatus(channel: String, status: Int) = bridgeApi.postAck(
        channel,
        gson.toJson(mapOf("status" to status))
    )

    /**
     * Takes the admin's web client offline (reqType 35, "将web端踢下线").
     */
    fun setWebOffline(channel: String) = bridgeApi.postRead(channel, "{}")

    /**
     * Goes through the same postAck call as setOnlineStatus, but with an empty body instead of a
     * status map.
     */
    fun pauseReception(channel: String) = bridgeApi.postAck(channel, "")

    fun resumeReception(channel: String) = bridgeApi.postSettings(channel, "")

    fun fetchPagedRecords(
        channel: String,
        limit: Int,
        offset: Int
    ) = bridgeApi.fetchFrontendList(
        channel,
        gson.toJson(mapOf(
            "limit" to limit,
            "offset" to offset
        ))
    )

    /**
     * Uses the literal key "conversation_id" and the same postArchive call as markMessagesRead;
     * the two differ only by the msg_ids entry.
     */
    fun markConversationRead(
        conversationId: String,
        channel: String
    ) = bridgeApi.postArchive(
        channel,
        gson.toJson(mapOf("conversation_id" to conversationId))
    )

    /**
     * Reports the given messages of the conversation as read (the read cursor the other side is told).
     */
    fun markMessagesRead(
        channel: String,
        conversationId: String,
        msgIds: List<Long>
    ): Observable<Any> = bridgeApi.postArchive(
        channel,
        gson.toJson(mapOf(
            "conversation_id" to conversationId,
            "msg_ids" to msgIds
        ))
    )

    fun transferConversation(

        channel: String,
        adminId: String,
        conversationId: String,
        kdtId: String
    ) = bridgeApi.postMute(
        channel,
        gson.toJson(mapOf(
            "conversation_id" to conversationId,
            "admin_id" to adminId,
            "kdt_id" to kdtId
        ))
    )

    fun batchCloseConversations(
        channel: String,
        conversations: Array<String>
    ) = bridgeApi.postPin(
        channel,
        gson.toJson(mapOf(
            "conversations" to conversations
        ))
    )

    fun fetchTransferTargets(
        channel: String,
        conversationId: String
    ) = bridgeApi.fetchTransferList(
        channel,
        gson.toJson(mapOf(MsgFields.conversationId to conversationId))
    )

    /**
     * The channel is fixed to "wsc" and kdt_id to "0" here instead of coming from the caller; the
     * FAQ entry contributes its id and title.
     */
    fun sendFaqMessage(
        entity: MessageFAQ.FaqEntity,
        conversationId: String
    ): Observable<Any> = bridgeApi.postRecall(
        "wsc",
        gson.toJson(mapOf(
            MsgFields.conversationId to conversationId,
            "kdt_id" to "0",
            "faq_id" to entity.id,
            "title" to entity.title
        ))
    )

    fun fetchConversationMeta(
        channel: String,
        conversationId: String
    ) = bridgeApi.fetchDetail(channel, gson.toJson(mapOf(MsgFields.conversationId to conversationId)))

    fun recallMessages(
        channel: String,
        conversationId: String,
        msgIds: List<Long>
    ) = bridgeApi.postRead(
        channel,
        gson.toJson(mapOf(
            MsgFields.conversationId to conversationId,
            "msg_ids" to msgIds
        ))
    )

    /**
     * When content is null or empty it is left out of the map, so only the conversation id and
     * menu type are sent.
     */
    fun sendMenuMessage(
        channel: String,
        menuType: String,
        conversationId: String,
        content: String? = null
    ): Observable<Any> = bridgeApi.postStatus(
        channel,
        gson.toJson(mutableMapOf<String, String?>(
            MsgFields.conversationId to conversationId,
            "menu_type" to menuType
        ).apply {
            if (!content.isNullOrEmpty()) {
                put("content", content)
            }
        })
    )

    /**
     * The attachments JsonObject is nested as-is inside the serialized map, next to a fixed
     * event_type of "get_coupon".
     */
    fun sendCouponMessage(
        channel: String,
        conversationId: String,
        kdtId: String,
        attachments: JsonObject
    ): Observable<Any> = bridgeApi.postHide(
        channel,
        gson.toJson(mapOf(
            MsgFields.conversationId to conversationId,
            MsgFields.kdtId to kdtId,
            "event_type" to "get_coupon",
            "attachments" to attachments
        ))
    )

    /**
     * The "type" field is always "customer"; the caller supplies only channel, conversation and
     * text.
     */
    fun sendTextMessage(
        channel: String,
        conversationId: String,
        content: String
    ): Observable<Any> = bridgeApi.postDelete(
        channel,
        gson.toJson(mapOf(
            MsgFields.conversationId to conversationId,
            "type" to "customer",
            "content" to content
        ))
    )

    /**
     * Every request method goes through this getter, so the first call anywhere triggers creation
     * of the ChatApi service.
     */
    private val bridgeApi: ChatApi
        get() = bridgeApiLazy.value

    /**
     * Kotlin's default lazy mode is synchronized, so getService runs at most once per ImApi, even
     * if several threads make their first call at the same time.
     */
    private val bridgeApiLazy = lazy { connectApi.getService(ChatApi::class.java) }
}
