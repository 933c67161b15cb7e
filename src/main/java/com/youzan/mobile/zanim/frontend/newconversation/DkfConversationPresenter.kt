/*
 * Backs the screen of one conversation: it pages history through a LivePagedListBuilder over
 * ConversationDataSourceFactory, whose fetch lambda filters hidden kinds of messages, adds
 * thumbnail suffixes to avatars and runs queued actions after each page. Push streams opened in
 * init add incoming messages, apply read cursors and recalls, and request missed messages on
 * reconnect, all through the shared dataSource. Outgoing text, stickers and uploaded media are
 * sent through ImApi. SendMessage broadcasts carry delivery_state 1 or 2, and the entity matching
 * the requestId is updated with the server id or marked failed by sendError. Visible messages are
 * queued as unread and flushed every second by a scheduler until onCleared disposes the streams
 * and stops it; the rest loads config, summaries, evaluation invitations, coupons and transfers.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.FileProvider
import android.support.v4.content.LocalBroadcastManager
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.connect.base.ConnectException
import com.youzan.mobile.connect.base.ConnectState
import com.youzan.mobile.connect.base.ProtocolConstants
import com.youzan.mobile.connect.wrapper.api.ConnectApi
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ErrorMapper
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.SingleLiveEvent
import com.youzan.mobile.zanim.ZanLog
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.api.ImApi
import com.youzan.mobile.zanim.appEntry
import com.youzan.mobile.zanim.config.IMBugCollectConfig
import com.youzan.mobile.zanim.createParams
import com.youzan.mobile.zanim.permission.PermissionManager
import com.youzan.mobile.zanim.frontend.conversation.AvatarThumbnailUrlProvider
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.conversation.remote.CouponAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.DownloadAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.EvaluationAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.MediaAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.QrCodeAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.VideoAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.CouponItem
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationWechatResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.TextResponse
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceFactory
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceParam
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationPresenter
import com.youzan.mobile.zanim.frontend.newconversation.base.IdGenerator
import com.youzan.mobile.zanim.frontend.newconversation.menubar.MenuBarCoupon
import com.youzan.mobile.zanim.frontend.newconversation.menubar.MenuBarItem
import com.youzan.mobile.zanim.frontend.settings.MessageSettingsStore
import com.youzan.mobile.zanim.frontend.summary.remote.CategoryResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SettingsResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryService
import com.youzan.mobile.zanim.frontend.transfer.Admin
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity
import com.youzan.mobile.zanim.frontend.upload.MediaUploadArgument
import com.youzan.mobile.zanim.frontend.upload.MediaUploader
import com.youzan.mobile.zanim.image.FileUtils
import com.youzan.mobile.zanim.kdtIdEntry
import com.youzan.mobile.zanim.lifecycle.UnreadWhiteListManager
import com.youzan.mobile.zanim.model.ChannelLoader
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.category.Category
import com.youzan.mobile.zanim.model.message.MessageMedia
import com.youzan.mobile.zanim.model.Message as SendEntity
import com.youzan.mobile.zanim.model.notice.MarkReadCursorNotice
import com.youzan.mobile.zanim.model.notice.Notice
import com.youzan.mobile.zanim.model.notice.RevertMessageNotice
import com.youzan.mobile.zanim.remote.response.UploadResponse
import com.youzan.mobile.zanim.sendEvent
import com.youzan.mobile.zanim.userIdEntry
import com.youzan.mobile.zanim.util.subscribeSafely
import com.youzan.mobile.zanim.util.toBuilder
import com.youzan.mobile.zanim.util.toast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The lint check suppressed here is the one about discarded return values, which covers the many
 * subscribe calls below whose Disposable is not kept.
 */
@SuppressLint("CheckResult")
open class DkfConversationPresenter constructor(
        val app: Application,
        val conversationId: String,
        val channel: String,
        val userType: String,
        val err: (Throwable) -> Unit,
        private val goodsToSend: List<Message>
) : BaseConversationPresenter(app) {

    private val logTag = "DkfConversationPresenter"

    private val factory = ImFactory.get()

    private val connectApi: ConnectApi = factory.connectApi

    val zanImApi: ImApi = factory.zanImApi

    val gson: Gson = factory.gson

    private val token = ZanAccount.services().accountStore().token()

    /**
     * Set to true while a history page request is in flight and back to false when it terminates,
     * by the fetch lambda built in init.
     */
    protected var loading: Boolean = false

    /**
     * messageOffset and retryCount are copied from the business config in loadConfig and stay 0
     * until that response arrives with a non-null response field.
     */
    protected var messageOffset: Long = 0

    protected var retryCount: Long = 0

    private val pageSize = 20

    /**
     * Each hidden flag is the negation of a MessageSettingsStore flag read once in init. The
     * history fetch lambda drops the matching messages, and the private setters keep subclasses
     * from changing the flags.
     */
    protected var systemHidden: Boolean = false
        private set
    protected var revokedHidden: Boolean = false
        private set
    protected var wechatPushHidden: Boolean = false
        private set
    protected var wechatTemplateHidden: Boolean = false
        private set

    /**
     * Local broadcasts tell the message list that this conversation was read, and report each
     * outgoing message together with its delivery_state.
     */
    protected val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(app)

    private val pendingPlaceholders = mutableListOf<MessageEntity>()

    /**
     * Resolved on first use and stamped as userAvatar on every outgoing Message built by this
     * presenter.
     */
    private val senderAvatar: String by lazy {
        AvatarThumbnailUrlProvider.instance()

    }

    val configLiveData = MutableLiveData<ConfigResponse>()

    val inputEnabledLiveData = MutableLiveData<Boolean>()

    val loadingLiveData = MutableLiveData<Boolean>()

    val errorMessageLiveData = MutableLiveData<String>()

    val titleLiveData = MutableLiveData<String>()

    protected val summaryBundleLiveData = SingleLiveEvent<Bundle>()

    protected val consultIdLiveData = MutableLiveData<Long>()

    protected val remarkLiveData = MutableLiveData<String>()

    protected val summaryLiveData = MutableLiveData<SettingsResponse.Settings>()

    val summaryBundle: LiveData<Bundle>
        get() = summaryBundleLiveData

    val consultId: LiveData<Long>
        get() = consultIdLiveData

    val remark: LiveData<String>
        get() = remarkLiveData

    private var mediaApi: MediaAPI = ServiceFactory.create(MediaAPI::class.java)

    internal val summaryService: SummaryService = ServiceFactory.create(SummaryService::class.java)

    val evaluationApi: EvaluationAPI = ServiceFactory.create(EvaluationAPI::class.java)

    private var videoApi: VideoAPI = ServiceFactory.create(VideoAPI::class.java)

    /**
     * actions waiting for the next page of history messages.
     */
    private val messages: MutableList<(() -> Unit)> = CopyOnWriteArrayList()

    /**
     * When the provider returns null, the report calls below are skipped through the safe call.
     */
    private val bugCollectConfig: IMBugCollectConfig? by lazy {
        ImUiConfigProvider.getImUiConfig()
    }

    /**
     * buffer unread messages, flush them to server as read periodically.
     */
    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    /**
     * Filled on the caller's thread by markVisibleMessagesRead and drained on the scheduler thread
     * by markMessageRead, so it has to be a concurrent queue.
     */
    private val unreadMessages = ConcurrentLinkedQueue<MessageEntity>()

    /**
     * messages already reported to the server as read.
     */
    private val sentMessages = CopyOnWriteArrayList<MessageEntity>()

    /**
     * These four subscriptions are created in init and disposed together in onCleared.
     */
    private val pushSubscription: Disposable

    private var noticeSubscription: Disposable

    private val readCursorSubscription: Disposable

    private val revertSubscription: Disposable

    private val repository: ConversationDataSourceFactory

    val pagedList: LiveData<PagedList<MessageEntity>>

    init {

        // Only parsed pushes for this conversation that are not notices reach receiveMessage.
        // retry() resubscribes after any upstream error, such as a body Gson cannot parse, so the
        // stream keeps running.
        this.pushSubscription = connectApi.pushObservable()
                .filter { it.isPush() }
                .filter { it.body() != null }
                .map { gson.fromJson<Message>(it.body(), object : TypeToken<Message>() {}.type) }
                .filter { it.conversationId == conversationId && it.type != "notice" }
                .doOnError { Log.e("ZanIM", "Error Occur in ${this.javaClass.simpleName}", it) }
                .retry()
                .subscribe(::receiveMessage, { })
        // Each time the connection reports CONNECTED, compensateMessage is called on the data
        // source on an io thread. Nothing happens if no data source exists yet.
        this.noticeSubscription =
                connectApi.observeCode()
                        .observeOn(Schedulers.io())
                        .filter { it == ConnectState.CONNECTED }
                        .subscribe({
                            dataSource?.compensateMessage()
                        }, {

                        })

        // A read-cursor notice arrives as a "notice" push whose msg is itself JSON. Every entity
        // whose message id is listed in it is replaced by a copy with read = true.
        this.readCursorSubscription = connectApi.pushObservable()
                .filter { it.isPush() }
                .filter { it.body() != null }
                .map { gson.fromJson<Message>(it.body(), object : TypeToken<Message>() {}.type) }
                .filter { it.type == "notice" }
                .map { gson.fromJson<Notice>(it.msg, object : TypeToken<Notice>() {}.type) }
                .filter { it is MarkReadCursorNotice }
                .map { it as MarkReadCursorNotice }
                .subscribeSafely { notice ->
                    val msgIds = notice.msgIds
                    dataSource?.replaceMessages({ msgIds.contains(it.message.id) }, { it.copy(message = it.message.copy(read = true)) })
                }

        // A revert notice carries the revised message as a JSON string. The entity with the same
        // message id is replaced by that message, and notices without one are dropped.
        this.revertSubscription = connectApi.pushObservable()
                .filter { it.isPush() }
                .filter { it.body() != null }
                .map { gson.fromJson<Message>(it.body(), object : TypeToken<Message>() {}.type) }
                .filter { it.type == "notice" }
                .map { gson.fromJson<Notice>(it.msg, object : TypeToken<Notice>() {}.type) }
                .filter { it is RevertMessageNotice }
                .map { it as RevertMessageNotice }
                .filter { it.message != null }
                .map { gson.fromJson<Message>(it.message!!, object : TypeToken<Message>() {}.type) }
                .subscribeSafely { message ->
                    dataSource?.replaceMessages({ it.message.id == message.id }, { it.copy(message = message) })
                }

        MessageSettingsStore(app).let {
            systemHidden = !it.isNewMessageEnabled()
            revokedHidden = !it.isCustomerMessageSoundEnabled()
            wechatPushHidden = !it.isWechatAutoReplyEnabled()
            wechatTemplateHidden = !it.isWechatTemplateMessageEnabled()
        }

        // The paged data source calls this lambda with an offset and a limit, and it returns one
        // filtered and decorated page of history.
        val dataSourceParams = ConversationDataSourceParam(
                { offset, limit ->
                    zanImApi.fetchHistoryMessages(conversationId, userType, offset, limit, channel)
                            .doOnSubscribe {
                                ZanLog.log(logTag, "dataSourceParams： doOnSubscribe")
                                loading = true
                            }
                            .doOnTerminate {
                                ZanLog.log(logTag, "dataSourceParams： doOnTerminate")
                                loading = false
                            }
                            .doOnNext {
                                // Each loaded page also marks the whole conversation read on the
                                // server and sends the MarkRead broadcast with the conversation
                                // id.
                                zanImApi.markConversationRead(conversationId, channel)
                                        .subscribe({ }, {})
                                broadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead")
                                        .apply { putExtra("conversationId", conversationId) })
                            }
                            .map { list ->
                                list.filter {
                                    (!systemHidden || !it.isSystem) &&
                                            (!revokedHidden || !it.isRevoked) &&
                                            (!wechatPushHidden || ("wechat_push" != it.source)) &&
                                            (!wechatTemplateHidden || ("wechat_template_push" != it.source))
                                }
                            }
                            .doOnNext {
                                // Hidden kinds are already removed at this point. For example,
                                // with systemHidden true and the other flags false, system
                                // messages are dropped and everything else is kept; a
                                // "wechat_push" source is dropped only when wechatPushHidden is
                                // set.
                                ZanLog.log(logTag, "dataSourceParams： message list size: ${it.size}")
                                it.forEach { element ->
                                    if (element.userAvatar != null) {
                                        val url = element.userAvatar
                                        if (url == null || !url.endsWith("imageView2/2/w/80/h/80")) {
                                            element.userAvatar = element.userAvatar + "?imageView2/2/w/80/h/80"
                                        }
                                    }
                                    if (element.icon != null) {
                                        val url = element.icon
                                        if (url == null || !url.endsWith("imageView2/2/w/80/h/80")) {
                                            element.icon = element.icon + "?imageView2/2/w/80/h/80"
                                        }
                                    }
                                }
                                // Queued actions run after each page. CopyOnWriteArrayList
                                // iterates over a snapshot, so removing entries inside forEach is
                                // allowed, and an action added during the loop waits for the next
                                // page.
                                messages.forEach {
                                    it()
                                    messages.remove(it)
                                }
                            }
                },
                goodsToSend,
                err)

        repository = ConversationDataSourceFactory(dataSourceParams)

        repository.setListener(this)

        // Pages hold 20 messages with an initial hint of 20. Placeholders are disabled, so the
        // list contains loaded messages only.
        pagedList = LivePagedListBuilder(repository,
                PagedList.Config.Builder()
                        .setPageSize(pageSize)
                        .setInitialLoadSizeHint(pageSize)
                        .setEnablePlaceholders(false)
                        .build()).build()

        // Config, summary settings and permissions start loading as soon as the presenter is
        // constructed.
        loadConfig()
        loadSettings()
        PermissionManager.loadPermissions(getApplication<Application>())

        // The first flush runs immediately, then one runs every second on the scheduler's single
        // thread until onCleared shuts it down.
        scheduler.scheduleAtFixedRate(::markMessageRead, 0L, 1L, TimeUnit.SECONDS)
    }

    /**
     * Both indices are inclusive positions in the data source list, so 3 and 5 cover three
     * entries. Only messages from others are queued, and only if they are not read, not already
     * queued and not already reported by id. Out-of-range indices, or no data source, queue
     * nothing.
     */
    fun markVisibleMessagesRead(fromIndex: Int, toIndex: Int) {
        Log.i("admin", "fromIndex: $fromIndex, toIndex: $toIndex")
        val size = dataSource?.messages?.size ?: 0
        if (fromIndex >= 0 && toIndex >= 0 && fromIndex < size && toIndex < size) {
            dataSource?.messages
                    ?.subList(fromIndex, toIndex + 1)
                    ?.filter { !it.message.isSelf }
                    ?.filter { !unreadMessages.toList().contains(it) }
                    ?.filter { it.message.read != true }
                    ?.filter { entity -> sentMessages.firstOrNull { it.message.id == entity.message.id } == null }
                    ?.forEach { addUnreadMessage(it) }
        }
    }

    private fun addUnreadMessage(entity: MessageEntity) {
        unreadMessages.offer(entity)
    }

    /**
     * Everything queued so far is drained into one request of message ids. The entities are added
     * to sentMessages only in the success callback. If the request fails they leave the queue
     * unrecorded and can be queued again the next time they are visible.
     */
    private fun markMessageRead() {
        val toMarkReadMessages = mutableListOf<MessageEntity>().apply {
            while (!unreadMessages.isEmpty()) {
                add(unreadMessages.poll())
            }
        }
        if (toMarkReadMessages.isNotEmpty()) {
            zanImApi.markMessagesRead(channel, conversationId, toMarkReadMessages.map { it.message.id })
                    .subscribeSafely {
                        sentMessages.addAll(toMarkReadMessages)
                    }
        }
    }

    /**
     * Each response becomes a Category, and each entry with a non-zero pid gets as parent the
     * Category whose id equals that pid; roots (pid 0) are skipped. The result is the first
     * Category whose children list is empty, and the !! throws when there is none, including for
     * an empty list.
     */
    fun buildCategoryTree(list: List<CategoryResponse>): Category {
        // add node append;
        val category = list.map { cr ->
            Category(cr.name, cr.id)
        }

        list.forEach { cr ->
            // super node judge;
            if (cr.pid == 0L) {
                return@forEach
            }

            // add tree;
            category.firstOrNull {
                cr.id == it.categoryId
            }?.let { child ->
                category.firstOrNull {
                    cr.pid == it.categoryId
                }?.let { parent ->
                    child.parent = parent
                }
            }
        }

        // return the node without children
        return category.firstOrNull {
            it.children.isEmpty()
        }!!
    }

    /**
     * Runs on io. The posted value can be null when the response body is null, and retryCount and
     * messageOffset change only when response.response is present.
     */
    fun loadConfig() {
        videoApi.getBusineConfig().map {
            it.body()
        }.subscribeOn(Schedulers.io()).subscribe({ response ->
            configLiveData.postValue(response)
            if (response?.response != null) {
                retryCount = response.response.retryCount
                messageOffset = response.response.messageOffset
            }
        }, {})
    }

    /**
     * The config is reloaded only after the update check emits; errors from either call are
     * ignored.
     */
    fun checkUpdate() {
        videoApi.verifyUpdata()
                .map { it.body() ?: Unit }
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { loadConfig() },
                        {})
    }

    fun loadShopName() {
        zanImApi.fetchConversationMeta(conversationId, channel).subscribe({
            titleLiveData.postValue(it.title)
        }, {

        })
    }

    /**
     * A "persistnotice" whose text equals the end-of-session string loads the consult summary, but
     * only after loadSettings has posted settings that have consultSummarizeEnabled set.
     */
    fun receiveMessage(message: Message) {
        if ("persistnotice" == message.type && message.msg == "系统结束会话") {
            val settings = summaryLiveData.value
            if (settings != null && settings.consultSummarizeEnabled) {
                loadConsultSummary { }
            }
        }
        loadingLiveData.postValue(false)
        // Every incoming message marks the whole conversation read on the server. After it is
        // added, the list receives the MarkRead broadcast.
        zanImApi.markConversationRead(conversationId, channel).subscribe({ }, {})
        // When no data source exists yet, the message is not stored, although the broadcast below
        // is still sent.
        dataSource?.let { source ->
            val entity = MessageEntity(message)
            if (message.userAvatar != null) {
                val url = message.userAvatar
                if (url == null || !url.endsWith("imageView2/2/w/80/h/80")) {
                    message.userAvatar = message.userAvatar + "?imageView2/2/w/80/h/80"
                }
            }
            if (message.icon != null) {
                val url = message.icon
                if (url == null || !url.endsWith("imageView2/2/w/80/h/80")) {
                    message.icon = message.icon + "?imageView2/2/w/80/h/80"
                }
            }
            source.addMessage(entity)
        }
        broadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead")
                .apply { putExtra("conversationId", conversationId) })
    }

    /**
     * Request failures post the server's message and socket disconnects post loading true; other
     * codes only produce the toast and report. In every case the entity with this requestId gets
     * deliveryState 2, the same failed state the send methods broadcast.
     */
    fun sendError(throwable: Throwable, requestId: String) {

        if (throwable is ConnectException) {
            when (throwable.code) {
                ProtocolConstants.ErrorCodes.codeRequestFailed -> {
                    errorMessageLiveData.postValue(throwable.message)
                }
                ProtocolConstants.ErrorCodes.codeSocketDisconnected -> {
                    loadingLiveData.postValue(true)
                }
            }
        }

        toast("发送失败: ${throwable.message}")
        throwable.printStackTrace()
        bugCollectConfig?.report(throwable)

        dataSource?.replaceMessage({ it.message.requestId == requestId }, { it.copy(deliveryState = 2) })
    }

    /**
     * The entity is always re-stamped with this presenter's conversationId before sending,
     * whatever it carried.
     */
    fun sendEntity(entity: SendEntity): Observable<Any> {
        return zanImApi.sendMessage(entity.copy(conversationId = conversationId), channel).map { it as Any }
    }

    fun getMediaToken(resourceType: String): Observable<retrofit2.Response<TextResponse>> {
        // Buyer-side sessions use the buyer upload token endpoint; all others use the regular one.
        return if (ImFactory.get().fromSideC()) {
            mediaApi.getUploadBuyerToken(resourceType)
        } else {
            mediaApi.getUploadToken(resourceType)
        }
    }

    /**
     * The results are sent as a single JSON array string produced by Gson.
     */
    fun saveEvaluation(requestList: List<EvaluationResult>): Observable<retrofit2.Response<EvaluationSaveResponse>> {
        val evaluationSave = gson.toJson(requestList)
        return evaluationApi.saveEvaluation(evaluationSave)
    }

    /**
     * 获取原始的评价结果
     */
    fun getEvaluationRecords(recordList: List<Long>): Observable<retrofit2.Response<EvaluationRecordListResponse>> {
        val recordFilter = gson.toJson(recordList)
        return evaluationApi.getRecordList(recordFilter)
    }

    fun getWeChatConfig(userId: String, conversationId: String, channel: String): Observable<retrofit2.Response<EvaluationWechatResponse>> {
        return evaluationApi.getWeChatConfig(userId, channel, conversationId)
    }

    /**
     * 获取评价邀请配置
     */
    fun getEvaluationConfig(userId: String, conversationId: String): Observable<retrofit2.Response<EvaluationConfigResponse>> {
        return evaluationApi.getEvaluationConfig(userId, conversationId)
    }

    /**
     * Requests the evaluation invitation, through the WeChat config for WeChat channels.
     */
    fun inviteEvaluation(source: String?, userId: String?) {
        // Nothing is requested when either source or userId is null or empty.
        if (source.isNullOrEmpty() || userId.isNullOrEmpty()) {
            return
        }
        if (isWechatChannel(source)) {
            // The first match wins: "mmp_weixin" gives "mmp" and "abc_weixin" gives "weixin". A
            // source that matches none of these gives "".
            val channelType = when {
                source.isNullOrEmpty() -> ""
                source.contains("mmp") -> "mmp"
                source.contains("spotlight") -> "spotlight"
                source.contains("yzWeapp") -> "yzWeapp"
                source.contains("weixin") -> "weixin"
                else -> ""
            }
            requestWeChatConfig(getApplication<Application>(), channelType, userId ?: "", conversationId)
        } else {
            requestEvaluation(getApplication<Application>(), userId ?: "", conversationId)
        }
    }

    fun sendMiniProgramPage(content: String) {
        sendMessage(content, "evaluation_miniprogrampage")
    }

    /**
     * The evaluation config in the response is serialised to JSON and sent as an "evaluation"
     * message. Errors appear as a short toast.
     */
    fun requestEvaluation(context: Context?, userId: String, conversationId: String) {
        getEvaluationConfig(userId, conversationId)
                .compose(ResponseTransformer(context))
                .subscribe({
                    val json = ImFactory.get().gson.toJson(it.response)
                    sendMessage(json, "evaluation")
                }
                        , {
                    Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * The channel parameter here is the channel type chosen in inviteEvaluation, and it shadows
     * the presenter's channel only inside the callback. The mini-program types send the response
     * as a mini-program page; the rest send it as text.
     */
    fun requestWeChatConfig(context: Context?, channel: String, userId: String, conversationId: String) {
        getWeChatConfig(userId, conversationId,
                channel).compose(ResponseTransformer(context))
                .subscribe({ response ->
                    when (channel) {
                        "mmp",
                        "spotlight",
                        "yzWeapp" -> {
                            sendMiniProgramPage(response.response!!)
                        }
                        else -> {
                            sendMessage(response.response!!, "text")
                        }
                    }
                }, {
                    Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * Unlike sendMessage, nothing is shown while the sticker is sending. The entity is added only
     * after the server accepts it, already marked sent. The delivery_state 1 broadcast sits before
     * flatMap, so it goes out before the request is made; the delivery_state 2 broadcast follows
     * the request. A failed request reaches sendError through the subscriber.
     */
    fun sendSticker(sticker: Sticker, requestId: String = IdGenerator.generateId()) {
        // The !! on picUrl throws before any broadcast or request when the sticker has no picture
        // URL.
        val message = Message(
                id = 0L,
                type = "image",
                msg = sticker.picUrl!!,
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
                isSelf = true,
                conversationId = conversationId,
                userType = userType,
                userAvatar = senderAvatar,
                requestId = requestId,
                read = false)
        Observable
                .just(message)
                .doOnNext {
                    broadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                            .putExtra("message_entity", message as Serializable)
                            .putExtra("delivery_state", 1))
                }
                .flatMap { zanImApi.sendMessage(it, channel) }
                .doOnError {
                    broadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                            .putExtra("message_entity", message as Serializable)
                            .putExtra("delivery_state", 2))
                }
                .subscribe({ _ ->
                    dataSource?.addMessage(MessageEntity(message, deliveryState = 1))
                    sendEvent(app, ZimEventNames.SEND_MESSAGE, createParams("msgtype", "image"))
                    sendEvent(getApplication<Application>(), ZimEventNames.SEND_STICKER,
                            mapOf(userIdEntry(), kdtIdEntry(), "id" to sticker.id))
                }, { e ->
                    e.printStackTrace()
                    sendError(e, requestId)
                    bugCollectConfig?.report(e)
                })
    }

    fun sendTextMessage(content: String, requestId: String = IdGenerator.generateId()) {
        sendMessage(content, "text", requestId)
    }

    /**
     * sends the message once the next page of history messages is loaded.
     */
    fun sendPendingMessage(content: String, messageType: String, requestId: String = IdGenerator.generateId()) {
        // The requestId is fixed when the action is queued, not when it runs after the next page
        // loads.
        messages.add {
            sendMessage(content, messageType, requestId)
        }
    }

    /**
     * The action runs once, after the next history page is fetched, and is then removed.
     */
    fun addPendingAction(action: () -> Unit) {
        messages.add(action)
    }

    /**
     * Transfer needs exactly one receptionist on the conversation.
     */
    fun checkAdmin(): Consumer<List<Admin>> {
        // Throwing from the consumer fails the stream it runs in. Zero receptionists and two or
        // more receptionists each produce their own message.
        return Consumer { t ->
            when {
                t.isEmpty() -> throw Throwable("你当前没有接待该客户，无法转接")
                t.size == 1 -> Unit
                else -> throw Throwable("该客户被多人接待，无法转接")
            }
        }
    }

    /**
     * Loading is shown on subscribe and dismissed on terminate. checkAdmin in doOnNext turns any
     * list that is not exactly one receptionist into an error whose message is toasted, so the
     * transfer screen opens only for exactly one. Request code 4 identifies the result in
     * onActivityResult.
     */
    fun transferToCustomer(activity: Activity,
 userType: String?, showLoading: () -> Unit, dismissLoading: () -> Unit) {
        zanImApi
                .fetchTransferTargets(channel, conversationId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading() }
                .doOnNext {
                    checkAdmin().accept(it)
                }
                .doOnTerminate { dismissLoading() }
                .subscribe({
                    val intent = Intent(app, TransferCustomerActivity::class.java).apply {
                        putExtra("channel", channel)
                        putExtra("conversationId", conversationId)
                        putExtra("user_type", userType)
                    }
                    activity.startActivityForResult(intent, 4)
                }, {
                    Toast.makeText(getApplication<Application>(), it.message, Toast.LENGTH_SHORT).show()
                })

    }

    /**
     * 发送图片/贴纸/视频/普通对话
     * @param content 消息内容
     * @param messageType 消息类型
     * @param requestId 消息的ID(request_id)
     */
    fun sendMessage(content: String,
                    messageType: String,
                    requestId: String = IdGenerator.generateId()) {
        val message = Message(
                id = 0L,
                type = messageType,
                msg = content,
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
                isSelf = true,
                conversationId = conversationId,
                userType = userType,
                userAvatar = senderAvatar,
                requestId = requestId,
                read = false)
        // MediaMessageSender is the doOnSubscribe consumer, so it runs with the requestId and the
        // local message before the request is made. Success broadcasts delivery_state 1, and
        // failure broadcasts 2 and reaches sendError.
        zanImApi.sendMessage(message, channel)
                .doOnSubscribe(MediaMessageSender(this, requestId, message, emptyMap()))
                .doOnNext {
                    broadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                            .putExtra("message_entity", message as Serializable)
                            .putExtra("delivery_state", 1))
                }
                .doOnError {
                    broadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                            .putExtra("message_entity", message as Serializable)
                            .putExtra("delivery_state", 2))
                }
                .subscribe({ sent ->
                    // The server's copy carries the message id, which read cursors and recalls name.
                    dataSource?.replaceMessage({ it.message.requestId == requestId }, { it.copy(message = it.message.copy(id = sent.id), deliveryState = 1) })
                    sendEvent(app, ZimEventNames.SEND_MESSAGE, createParams("msgtype", messageType))
                }, { sendError(it, requestId) })
    }

    fun sendMediaMessage(uri: Uri,
                         messageType: String,
                         meta: Map<String, Any>,
                         requestId: String = IdGenerator.generateId()) {

        // The URI string serves as msg and textExtra until the upload result replaces msg in
        // buildMediaMessage.
        val filePath = uri.toString()

        val localMessage = Message(
                id = 0L,
                type = messageType,
                msg = filePath,
                textExtra = uri.toString(),
                attachment = uri,
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
                isSelf = true,
                conversationId = conversationId,
                userType = userType,
                userAvatar = senderAvatar,
                requestId = requestId,
                read = false)

        // Progress is a percentage on the entity found by requestId: 512 of 2048 bytes gives 25. A
        // total of 0 gives 0, so there is no division by zero.
        val uploader = MediaUploader(
                getMediaTokens(messageType),
                { current: Long, total: Long ->
                    dataSource?.replaceMessage({ it.message.requestId == requestId },
                            { it.copy(deliveryProgress = if (total > 0) (current * 100 / total).toInt() else 0) })
                })

        // The pipeline runs upload, then buildMediaMessage (which sends the message), then the
        // broadcasts and the entity update on success.
        uploader.upload(getApplication<Application>(), uri, messageType, meta)
                .doOnSubscribe(MediaMessageSender(this, requestId, localMessage, meta))
                .flatMap {
                    // An upload without upload arguments fails with FileNotFoundException, which
                    // the subscriber passes to sendError.
                    if (it.mediaUploadArgs == null) {
                        throw FileNotFoundException("文件找不到")
                    }
                    Log.d("sendMediaMessage", "flatMap")
                    buildMediaMessage(it, uri, messageType, it.mediaUploadArgs, localMessage)
                }
                .doOnNext {
                    Log.d("sendMediaMessage", "doOnNext " + Gson().toJson(it))
                    broadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                            .putExtra("message_entity", localMessage as Serializable)
                            .putExtra("delivery_state", 1))
                }
                .doOnError {
                    Log.d("sendMediaMessage", "doOnError")
                    broadcastManager.sendBroadcast(Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                            .putExtra("message_entity", localMessage as Serializable)
                            .putExtra("delivery_state", 2))
                }
                .subscribe({ sent ->
                    dataSource?.replaceMessage({ it.message.requestId == requestId }, { it.copy(message = it.message.copy(id = sent.id), deliveryState = 1) })
                    sendEvent(app, ZimEventNames.SEND_MESSAGE, createParams("msgtype", messageType))
                }, {
                    Log.d("sendMediaMessage", it.message ?: "")
                    it.printStackTrace()
                    sendError(it, requestId)
                })
    }

    /**
     * Image and voice need one token. Video needs two, the image token first and the video token
     * second. Any other type fails at once.
     */
    private fun getMediaTokens(mediaType: String): Observable<List<String>> {
        return when (mediaType) {
            "image", "voice" -> {
                getMediaToken(mediaType)
                        .compose(ErrorMapper(getApplication<Application>()))
                        .map { listOf(it.response!!) }
                        .subscribeOn(Schedulers.io())
            }
            "video" -> {
                val videoResObservable = videoApi.getVideoToken()
                        .compose(ResponseTransformer(getApplication<Application>()))
                        .map { listOf(it.token.imageToken!!, it.token.videoToken!!) }
                        .subscribeOn(Schedulers.io())
                videoResObservable
            }
            else -> {
                Observable.error(Throwable("token fetcher: unknown type"))
            }
        }

    }

    /**
     * Each branch sends a copy of localMessage, keeping its requestId, with msg rewritten to the
     * uploaded content.
     */
    private fun buildMediaMessage(uploadData: UploadResponse.UploadData,
                                  uri: Uri,
                                  type: String,
                                  mediaUploadArgs: MediaUploadArgument?,
                                  localMessage: Message): Observable<Message> {
        when (type) {
            "voice" -> {
                val url = uploadData.attachmentUrl
                val extraMap = gson.fromJson<Map<String, Any>>(uploadData.meta, object : TypeToken<Map<String, Any>>() {}.type)

                (extraMap["audio"] as Map<String, Any>).apply {
                    val extraArgs = "duration=${this["duration"]}"
                    val content = Uri.parse(url).toBuilder().fragment(extraArgs).build().toString()
                    val request = localMessage.copy(msg = content)
                    return zanImApi.sendMessage(request, channel)
                }
            }
            "video" -> {
                val url = uploadData.attachmentUrl
                val extraMap = gson.fromJson<Map<String, Any>>(uploadData.meta, object : TypeToken<Map<String, Any>>() {}.type)
                val coverUrl = uploadData.videoCoverUri
                coverUrl?.let {
                    // A cover URL and upload arguments are both required; without either, an error
                    // Observable is returned and nothing is sent.
                    if (mediaUploadArgs == null) return Observable.error(Throwable("mediaUploadArgs null"))
                    FileUtils.renameFile(uri.encodedPath, url!!)
                    val config = configLiveData.value
                    val limit = retryCount
                    val rawDuration = (extraMap["video"] as Map<String, Any>)["duration"] as String
                    // whole seconds of the upload's "12.345" (the fraction goes like an extension)
                    val onlyDuration = Integer.parseInt(FileUtils.getFileNameWithoutExtension(rawDuration))
                    // Integer division by 1024, so 5,000,000 bytes gives 4882 KB.
                    val sizeKb = mediaUploadArgs.mediaUrlMessage.sourceSize / 1024
                    sendEvent(getApplication<Application>(), ZimEventNames.SEND_VIDEO,
                            mapOf(userIdEntry(), kdtIdEntry(), appEntry(), "size" to sizeKb))
                    val contentData = mapOf<String, Any>("CONTENT_DATA" to MessageMedia(url, coverUrl, sizeKb.toDouble(), onlyDuration)).toMutableMap()
                    // Before the request, the local entity's meta gets CONTENT_DATA holding the
                    // same MessageMedia that is sent as JSON below.
                    dataSource?.replaceMessage({ it.message.requestId == localMessage.requestId }, { it.copy(meta = contentData) })
                    val extra = gson.toJson(MessageMedia(url, coverUrl, sizeKb.toDouble(), onlyDuration))

                    val request = localMessage.copy(msg = extra)

                    return zanImApi.sendMessage(request, channel)
                }
                return Observable.error(Throwable("cover url null"))
            }
            "image" -> {
                val url = uploadData.attachmentUrl
                val extraMap = gson.fromJson<Map<String, Any>>(uploadData.meta, object : TypeToken<Map<String, Any>>() {}.type)
                val width = (extraMap["width"] as Double).toInt()
                val height = (extraMap["height"] as Double).toInt()
                val extraArgs = "width=${width}&height=${height}"
                val content = Uri.parse(url).toBuilder().fragment(extraArgs).build().toString()
                val request = localMessage.copy(msg = content, textExtra = null)
                return zanImApi.sendMessage(request, channel)
            }
            else -> return Observable.error(Throwable("token fetcher: unknown type"))
        }
    }

    /**
     * Nothing happens without a session user id. The timestamp in the file name gives each
     * download its own file. The saved file is exposed through the ".zanim.fileprovider" authority
     * under the app package and sent as an image; errors are toasted.
     */
    fun loadQrCode() {
        if (ImSession.userId() != null) {
            val dir = "${Environment.getExternalStorageDirectory()}/youzan/IM/download/"
            val filePath = dir + "shop_qrcode_" + System.currentTimeMillis() + ".png"

            val api = ServiceFactory.create(QrCodeAPI::class.java)
            val downloadApi = ServiceFactory.create(DownloadAPI::class.java)
            api.getShopQrCode(ImSession.userId()!!)
                    .compose(ResponseTransformer(app))
                    .map { it.data.qrCode!! }
                    .observeOn(Schedulers.io())
                    .flatMap(PicDownloadFunction(downloadApi))
                    .map(PicFileWriter(dir, filePath))
                    .subscribe({
                        val uri = FileProvider.getUriForFile(app,
                                app.applicationInfo.packageName + ".zanim.fileprovider",
                                File(filePath))

                        sendMediaMessage(uri, "image", emptyMap())
                    }, {
                        toast(it.message ?: "")
                    })
        }
    }

    /**
     * The posted settings are what receiveMessage checks before loading a summary at the end of a
     * session.
     */
    fun loadSettings() {
        summaryService.getSettings()
                .compose(ResponseTransformer(getApplication<Application>()))
                .map { it.settings }
                .subscribe({
                    summaryLiveData.postValue(it)
                }, {})
    }

    /**
     * loads the consult summary of this conversation into the summary bundle.
     */
    fun loadConsultSummary(e: (Throwable) -> Unit) {
        // The consult id and end mode are published first. The summary info is then fetched by
        // that consult id on io, and the bundle is built there.
        val context = getApplication<Application>()
        summaryService.getConsultId(conversationId).compose(ResponseTransformer(context))
                .doOnNext {
                    consultIdLiveData.value = it.consult.consultId
                    remarkLiveData.value = it.consult.endMode
                }
                .observeOn(Schedulers.io())
                .flatMap { res -> summaryService.getSummaryInfo(res.consult.consultId) }
                .compose(ResponseTransformer(context))
                .map { it.response }
                .map { res ->
                    val remark = res.remark
                    val bundle = Bundle()

                    bundle.putString("remark", remark)

                    val paint = TextPaint()
                    val selectedIds = mutableListOf<Long>()
                    val selectedNames = mutableListOf<String>()

                    // Each categoryList entry is one selected path. Its leaf id goes into
                    // selectedIds, at the same index as its joined name in selectedNames.
                    res.categoryList?.forEach { catResponseList ->
                        var category: Category? = buildCategoryTree(catResponseList)
                        selectedIds.add(category!!.categoryId)
                        val names = mutableListOf<String>()
                        do {
                            // Each title is cut to 40 pixels of width with the default TextPaint,
                            // ending in an ellipsis when it does not fit.
                            names.add(TextUtils.ellipsize(category!!.title, paint, 40f, TextUtils.TruncateAt.END).toString())
                            category = category.parent
                        } while (category != null)
                        // The walk collects leaf-first, so reversing puts the root first: leaf "B"
                        // with parent "A" gives "A / B".
                        names.reverse()
                        selectedNames.add(TextUtils.join(" / ", names))
                    }

                    bundle.putLongArray("selectedIds", selectedIds.toLongArray())
                    bundle.putStringArrayList("selectedNames", ArrayList(selectedNames))
                    bundle
                }
                .subscribe({ summaryBundleLiveData.postValue(it) }, { e(it) })
    }

    /**
     * Emits true only when the entrance is enabled and the invite is both auto and enabled;
     * otherwise it completes without emitting. It errors for buyer-side sessions, a null userType,
     * or a userType containing "spotlight" or "yzWeapp".
     */
    fun canInviteEvaluation(userType: String?): Observable<Boolean> {
        if (!factory.fromSideC() && userType != null) {
            if (!userType.contains("spotlight") && !userType.contains("yzWeapp")) {
                return evaluationApi.evaluationEntrance()
                        .compose(ResponseTransformer(getApplication<Application>()))
                        .filter { it.enabled }
                        .flatMap {
                            evaluationApi.getInviteIsAuto()
                                    .compose(ResponseTransformer(getApplication<Application>()))
                        }
                        .filter { it.response != null }
                        .filter { it.response!!.isAuto }
                        .filter { it.response!!.isEnabled }
                        .map { true }
            }
            return Observable.error(Throwable("auserType.contains(\"spotlight\") || userType.contains(\"yzWeapp\")"))
        }
        return Observable.error(Throwable("api.fromSideC() || userType == null"))
    }

    /**
     * A menu item without a type is not sent; send failures go to err.
     */
    fun sendMenuBarItem(menuItem: MenuBarItem) {
        if (TextUtils.isEmpty(menuItem.type)) {
            return
        }

        zanImApi.sendMenuMessage(channel, menuItem.type!!, conversationId)
                .subscribe({}, { err(it) })
    }

    /**
     * A null coupon does nothing, and no activity ids sends a system tip instead. A storeId that
     * does not parse as a number is sent as 0, and the coupon response string goes out as a menu
     * message of this item's type.
     */
    fun queryCouponList(coupon: MenuBarCoupon?, menuItem: MenuBarItem) {
        if (coupon == null) return

        val ids = coupon.getActivityIds()
        if (ids.isNullOrEmpty()) {
            sendSystemTip("[\"暂无可领取的优惠券，先\",{\"type\":\"VisitShop\"},\"吧\"]")
            return
        }

        val couponApi = ServiceFactory.create(CouponAPI::class.java)

        couponApi
                .queryCouponList(ImSession.storeId().toLongOrNull() ?: 0, gson.toJson(ids))
                .compose(ResponseTransformer(app))
                .subscribe({ couponResponse ->
                    Log.d("getCouponList", "getCouponList success")

                    zanImApi.sendMenuMessage(channel, menuItem.type!!, conversationId, couponResponse.response.toString())
                            .subscribe({}, { err(it) })
                }, {
                    it.printStackTrace()
                    Log.e("getCouponList", it.message ?: "")
                    if (!TextUtils.isEmpty(it.message)) {
                        Toast.makeText(app, it.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    fun receiveCoupon(coupon: CouponItem) {
        ImSession.userId() ?: return
        sendEvent(app, ZimEventNames.RECEIVE_COUPON.key)
        val couponApi = ServiceFactory.create(CouponAPI::class.java)

        couponApi
                .receiveCoupon(coupon.id, ImSession.userId()?.toLong() ?: 0, ImSession.storeId().toLongOrNull() ?: 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { response ->
                    if (!response.isSuccessful) {
                        when (response.errorResponse.code) {
                            161201037, 161201033, 161201035, 161201036, 161201051 -> throw RuntimeException(response.errorResponse.msg)
                            else -> throw RuntimeException("[\"领取失败，先\",{\"type\":\"VisitShop\"},\"吧\"]")
                        }
                    }
                }
                .subscribe({
                    Log.d("receiverCoupon", "receiverCoupon success")
                    // On success the coupon message is sent first, then the success tip.
                    applyCoupon(coupon)
                    sendSystemTip("[\"领取成功，立即\",{\"type\":\"VisitShop\"}]")
                }, {
                    it.printStackTrace()
                    Log.e("receiverCoupon", it.message ?: "[\"领取失败，先\",{\"type\":\"VisitShop\"},\"吧\"]")
                    // Errors that are not RuntimeException, such as I/O failures, always get the
                    // fixed tip.
                    val message = if (it is RuntimeException) {
                        it.message ?: "[\"领取失败，先\",{\"type\":\"VisitShop\"},\"吧\"]"
                    } else {
                        "[\"领取失败，先\",{\"type\":\"VisitShop\"},\"吧\"]"
                    }
                    sendSystemTip(message)
                })
    }

    /**
     * Null content sends nothing, and the result of the send is ignored.
     */
    private fun sendSystemTip(content: String?) {
        if (content == null) return

        zanImApi.sendTextMessage(channel, conversationId, content)

                .subscribe({}, {})
    }

    /**
     * Coupons without attachments send nothing. The JSON carries coupon_id as a string, plus the
     * attachment's source and id.
     */
    private fun applyCoupon(coupon: CouponItem) {
        if (coupon.attachments == null) return

        val attached = JsonObject().apply {
            addProperty("coupon_id", coupon.id.toString())
            addProperty("source", coupon.attachments.source)
            addProperty("id", coupon.attachments.id)
        }

        zanImApi.sendCouponMessage(channel, conversationId, ImSession.storeId(), attached)
                .subscribe({}, {})
    }

    /**
     * Returns true for a channel starting with mmp, spotlight or yzWeapp, or containing weixin
     * anywhere; null or empty returns false.
     */
    fun isWechatChannel(channel: String?): Boolean {
        return if (channel.isNullOrEmpty()) {
            false
        } else {
            channel?.let {
                it.startsWith("mmp") || it.startsWith("spotlight") || it.startsWith("yzWeapp") || it.contains("weixin")
            } ?: false
        }
    }

    fun getMessagesOf(): List<MessageEntity> {
        // Returns an empty list while no data source exists.
        return dataSource?.messages ?: emptyList()
    }

    /**
     * White-list entries are matched as substrings of the conversation id, and any match disables
     * evaluation. Otherwise buyer-side sessions are enabled and the rest follow the channel loader
     * for userType.
     */
    fun isEvaluationEnabled(userType: String): Boolean {
        val whiteListed = UnreadWhiteListManager.getWhiteList()
                .map { it.toString() }
                .firstOrNull { conversationId.contains(it) }
        return if (whiteListed == null) {
            if (factory.fromSideC()) {
                true
            } else {
                ChannelLoader.get(userType).isEnabled()
            }
        } else {
            false
        }
    }

    fun getSettings(): Observable<SettingsResponse.Settings> {
        return summaryService.getSettings().compose(ResponseTransformer(app)).map { it.settings }
    }

    /**
     * Disposes the four streams opened in init and shuts the scheduler down so no further read
     * flushes run, then calls the base cleanup.
     */
    override fun onCleared() {
        pushSubscription.dispose()
        revertSubscription.dispose()
        noticeSubscription.dispose()
        readCursorSubscription.dispose()
        scheduler.shutdown()
        super.onCleared()
    }
}
