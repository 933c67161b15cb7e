/*
 * Backs one chat conversation screen as a ViewModel: it pages message history into
 * `pagedMessages`, inserts live pushes, sends text, sticker, media and evaluation messages, and
 * loads summary, settings and business config into LiveData. On construction it subscribes to the
 * client's connection and push streams and builds a `MessageDataSourceFactory` whose loader marks
 * the conversation read and filters each history page. When paging creates a data source,
 * `onDataSourceCreated` stores it in `conversationCallback`, and every send or receive path
 * inserts or updates items there, matched by `requestId`. Sends insert or reuse an item with
 * deliveryState 0, then set 1 with the server id or 2 via `handleSendError`, and broadcast the
 * outcome to the message list. `onCleared` disposes only the connection and push subscriptions.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.OpenableColumns
import android.support.v4.content.LocalBroadcastManager
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.remote.ApiServiceFactory
import com.youzan.mobile.remote.RetrofitFactory
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer
import com.youzan.mobile.remote.rx.transformer.ResponseTransformer
import com.youzan.mobile.zanim.Analytics
import com.youzan.mobile.zanim.AnalyticsEvent
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ImClient
import com.youzan.mobile.zanim.SingleLiveEvent
import com.youzan.mobile.zanim.ZanIMException
import com.youzan.mobile.zanim.api.SocketApi
import com.youzan.mobile.zanim.frontend.conversation.evaluation.EvaluationRequest
import com.youzan.mobile.zanim.frontend.conversation.item.MessageItem
import com.youzan.mobile.zanim.frontend.conversation.remote.EvaluationAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.MediaAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuUploadApi
import com.youzan.mobile.zanim.frontend.conversation.remote.UploadTransformer
import com.youzan.mobile.zanim.frontend.conversation.remote.VideoAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationEntranceResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.UploadTokenResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.VideoResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.WeChatConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.repository.MessageDataSource
import com.youzan.mobile.zanim.frontend.conversation.repository.MessageDataSourceFactory
import com.youzan.mobile.zanim.frontend.conversation.repository.MessageRepository
import com.youzan.mobile.zanim.frontend.conversation.repository.PagingDataSource
import com.youzan.mobile.zanim.frontend.settings.ConversationSettings
import com.youzan.mobile.zanim.frontend.summary.remote.CategoryResponse
import com.youzan.mobile.zanim.frontend.summary.remote.ConsultResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SettingsResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryService
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity
import com.youzan.mobile.zanim.internal.Protocol
import com.youzan.mobile.zanim.media.MediaUtils
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.category.CategoryNode
import com.youzan.mobile.zanim.model.message.MessageCard
import com.youzan.mobile.zanim.model.message.VideoContent
import com.youzan.mobile.zanim.remote.ProgressRequestBody
import com.youzan.mobile.zanim.remote.response.UploadResponse
import com.youzan.mobile.zanim.util.UriHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayInputStream
import java.io.InputStream

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

/**
 * CheckResult is suppressed because most Rx chains here are subscribed fire-and-forget and never
 * disposed. `goodsToSend` and `errorHandler` are handed straight to `MessageRepository`. The
 * constructor's `channel`, not `defaultChannel`, is passed to every socket and transfer call.
 */
@SuppressLint("CheckResult")
class ConversationPresenter(
        val app: Application,
        val conversationId: String,
        private val channel: String,
        private val goodsToSend: List<Message>,
        private var requestIdParam: String? = null,
        private var extraParam: String? = null,
        private var errorHandler: (Throwable) -> Unit
) : AndroidViewModel(app), MessageDataSourceFactory.DataSourceHost {

    /**
     * Local broadcasts reach receivers in this process only; the MarkRead and SendMessage actions
     * keep the conversation list in step with this screen.
     */
    private val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(app)

    private val pendingItems: MutableList<MessageItem> = ArrayList()

    /**
     * The `Factory` singleton supplies the client config, the socket API and the shared Gson
     * instance, so serialization here matches the rest of the client.
     */
    private val factory: Factory = Factory.get()
    private val appConfig: ImClient = factory.api
    private val messageApi: SocketApi = factory.socketApi
    private val gson: Gson = factory.gson

    private val defaultChannel: String = Factory.get().api.channel

    /**
     * Used both as the page size and as the initial load hint, so the first load asks for 20 items
     * rather than a multiple of the page size.
     */
    private val pageSize: Int = 20// 每次请求20条数据
    /**
     * A single flag shared by history paging and `loadSummary`; each of them writes false on
     * terminate without regard to whether the other is still running.
     */
    private var loading: Boolean = false
    private val noValue = -1
    /**
     * `lastMessageId` and `lastMessageTime` are only written by `loadConfig`, from the config
     * response's `maxSize` and `maxDuration`.
     */
    var lastMessageId: Long = 0
    var lastMessageTime: Long = 0
    /**
     * Used only by `getUploadToken`, which serves image, voice and other non-video uploads.
     */
    private var mediaApi: MediaAPI = ServiceFactory.create(MediaAPI::class.java)
    private val summaryService: SummaryService = ServiceFactory.create(SummaryService::class.java)
    /**
     * Every file upload in `sendMediaMessage`, video thumbnails included, goes through this client
     * against a fixed upload host.
     */
    private val qiniuUploadApi: QiniuUploadApi = RetrofitFactory.build("https://up.qbox.me").create(
            QiniuUploadApi::class.java)
    /**
     * Supplies the two-token video upload credentials, the business config and the update check.
     */
    private var videoApi: VideoAPI = ApiServiceFactory.create(VideoAPI::class.java)
    private val evaluationApi: EvaluationAPI = ServiceFactory.create(EvaluationAPI::class.java)


    /**
     * Posted false on every accepted push and true when a send fails with `conversationEnded` and
     * a non-empty message.
     */
    val sendingLiveData = MutableLiveData<Boolean>()
    /**
     * Assigned once at the end of `init`; the paging library swaps data sources underneath it on
     * invalidation.
     */
    var pagedMessages: LiveData<PagedList<MessageItem>>
        private set
    val loadingLiveData = MutableLiveData<Boolean>()

    val conversationIdLiveData = MutableLiveData<String>()
    val toastLiveData = MutableLiveData<String>()
    private val boolLiveData = MutableLiveData<Boolean>()
    /**
     * A `SingleLiveEvent`, so the summary bundle from `loadSummary` is delivered as a one-off
     * event.
     */
    private val bundleEvent = SingleLiveEvent<Bundle>()
    private val summaryCountLiveData = MutableLiveData<Long>()
    private val summaryTextLiveData = MutableLiveData<String>()
    private val settingsLiveData = MutableLiveData<SettingsResponse.DetailData>()
    /**
     * Nullable because `loadConfig` posts the raw response body, which can be null.
     */
    val configLiveData = MutableLiveData<ConfigResponse?>()

    val bundleLiveData: LiveData<Bundle>
        get() = bundleEvent
    val summaryCount: LiveData<Long>
        get() = summaryCountLiveData
    val summaryText: LiveData<String>
        get() = summaryTextLiveData

    /**
     * Read lazily on the first send, so the avatar is the one configured at that moment and is
     * reused for every later message.
     */
    private val senderAvatar: String by lazy {
        Factory.get().api.avatar
    }

    /**
     * `errorSubscription` is a `var` but is only ever assigned once, in `init`.
     */
    private var errorSubscription: Disposable
    private val pushSubscription: Disposable
    /**
     * Null until paging creates a data source. Until then, every `insert` and `update` below is
     * skipped through the safe call.
     */
    private var conversationCallback: MessageDataSource? = null
    /**
     * The filters are the inverse of the display settings and are read once in `init`, so a
     * settings change only affects presenters created afterwards.
     */
    private var filterRead: Boolean
    private var filterExtra: Boolean
    private var filterWechat: Boolean
    private var filterWechatTemplate: Boolean
    private val dataSourceFactory: MessageDataSourceFactory

    /**
     * The two stream subscriptions start before the data source exists; events that arrive early
     * only trigger broadcasts and markRead, not list changes.
     */
    init {
        // Each reconnect reloads the current data source so messages missed while offline are
        // fetched again; errors are swallowed.
        errorSubscription = appConfig.connectionObservable
                .observeOn(Schedulers.single())
                .filter { it.isConnected }
                .subscribe({ conversationCallback?.reload() }, {})
        // Pushes are parsed and kept only for this conversation and for types other than "notice".
        // `retry()` resubscribes after an error, such as a malformed payload, so one bad push does
        // not end live updates.
        pushSubscription = appConfig.pushObservable
                .filter { it.isPush }
                .filter { it.data != null }
                .map {
                    // The anonymous `TypeToken` subclass hands Gson the full `Message` type for
                    // deserialization.
                    gson.fromJson<Message>(it.data,
                            object : TypeToken<Message>() {}.type)
                }
                .filter { it.conversationId == conversationId && it.messageType != "notice" }
                .doOnError { error -> Log.e("ZanIM", "Error Occur in " + javaClass.simpleName, error) }
                .retry()
                .subscribe(::receiveMessage, {})
        val frontendSettings = ConversationSettings(app)
        filterRead = !frontendSettings.showRead()
        filterExtra = !frontendSettings.showExtra()
        filterWechat = !frontendSettings.showWechatPush()
        filterWechatTemplate = !frontendSettings.showWechatTemplatePush()
        // The repository receives a loader lambda `(sinceId, startId)` that returns one filtered
        // page. Every page that arrives also triggers markRead and a MarkRead broadcast.
        dataSourceFactory = MessageDataSourceFactory(MessageRepository(
                { sinceId: Long, startId: Int ->
                    messageApi.historyMessage(conversationId, sinceId, startId, channel)
                            .doOnSubscribe { loading = true; loadingLiveData.postValue(loading) }
                            .doOnTerminate { loading = false; loadingLiveData.postValue(loading) }
                            .doOnNext {
                                // 更新已读
                                messageApi.markRead(conversationId, channel).subscribe({}, {})
                                // Tells the conversation list to clear this conversation's unread
                                // state once a page has loaded.
                                val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead")
                                intent.putExtra("conversationId", conversationId)
                                broadcastManager.sendBroadcast(intent)
                            }
                            .map {
                                // The four filters are chained with AND, starting from true.
                                // Example: with `filterRead` and `filterWechat` on, an unread item
                                // whose pushType is "wechat_push" passes the first test and then
                                // fails the second, so it is dropped. A filter that is off leaves
                                // the running result unchanged.
                                it.filter {
                                    var result = if (filterRead) {
                                        !it.isRead
                                    } else {
                                        true
                                    }
                                    result = if (filterExtra) {
                                        result && !it.hasExtra
                                    } else {
                                        result
                                    }
                                    result = if (filterWechat) {
                                        result && "wechat_push" != it.pushType
                                    } else {
                                        result
                                    }
                                    result = if (filterWechatTemplate) {
                                        result && "wechat_template_push" != it.pushType
                                    } else {
                                        result
                                    }
                                    result
                                }
                            }
                            .doOnNext {
                            }
                },
                goodsToSend,
                errorHandler))
        // Attaching registers this presenter as the host, so each data source the factory creates
        // is reported through `onDataSourceCreated`.
        dataSourceFactory.attach(this)

        // Placeholders are disabled, so the list size always equals the number of items actually
        // loaded.
        val config = PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setInitialLoadSizeHint(pageSize)
                .setEnablePlaceholders(false)
                .build()

        pagedMessages = LivePagedListBuilder(dataSourceFactory, config).build()
        // Settings must load before `receiveMessage` can act on `autoSummary`; if they have not
        // arrived yet, the automatic summary is skipped.
        loadConfig()
        loadSettings()
    }

    /**
     * Handles one accepted push. It may trigger a summary, re-enables sending, marks the
     * conversation read, inserts the item when a data source exists, and always broadcasts
     * MarkRead.
     */
    private fun receiveMessage(message: Message) {
        // Only a "persistnotice" with this exact content starts `loadSummary`, and only if the
        // loaded settings have `autoSummary` set; errors from that load are ignored.
        if (message.messageType == "persistnotice" && message.content == "\u7cfb\u7edf\u7ed3\u675f\u4f1a\u8bdd") {
            val settings = settingsLiveData.value
            if (settings != null && settings.autoSummary) {
                loadSummary { }
            }
        }
        // Any incoming message posts false to `sendingLiveData`, undoing a true posted by
        // `handleSendError` for an ended conversation.
        sendingLiveData.postValue(false)
        messageApi.markRead(conversationId, channel)
                .subscribe({ }, {})
        val callback = conversationCallback
        if (callback != null) {
            val wrap = MessageItem(message)
            // 图片地址追加缩略图参数
            if (message.iconUrl != null) {
                val iconUrl = message.iconUrl
                // Appends the thumbnail query to icon and avatar URLs. Example: "a.png" becomes
                // "a.png?imageView2/2/w/80/h/80", while a URL already ending in
                // "imageView2/2/w/80/h/80" is left as is.
                if (iconUrl == null || !iconUrl.endsWith("imageView2/2/w/80/h/80")) {
                    message.iconUrl = message.iconUrl + "?imageView2/2/w/80/h/80"
                }
            }
            if (message.avatar != null) {
                val avatar = message.avatar
                if (avatar == null || !avatar.endsWith("imageView2/2/w/80/h/80")) {
                    message.avatar = message.avatar + "?imageView2/2/w/80/h/80"
                }
            }
            callback.insert(wrap)
        }
        // Broadcast even when no data source is attached, so the list is told the conversation is
        // read either way.
        val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead")
        intent.putExtra("conversationId", conversationId)
        broadcastManager.sendBroadcast(intent)
    }

    /**
     * 发送文字消息
     */
    fun sendTextMessage(content: String, requestId: String = messageApi.newRequestId()) =
            sendMessage(content, "text", requestId)

    /**
     * 发送消息
     */
    fun sendMessage(content: String, messageType: String, requestId: String = messageApi.newRequestId()) {
        // Local messages carry id 0. Only `requestId` links the on-screen item to the later server
        // reply, so it must be unique per send; the default comes from `newRequestId()`.
        val message = Message(
                0L,
                messageType,
                content,
                System.currentTimeMillis(),
                sendAt = System.currentTimeMillis(),
                isSelf = true,
                conversationId = conversationId,
                avatar = senderAvatar,
                requestId = requestId
        )
        // The item is inserted on subscribe, not after the reply, so the message shows at once
        // with deliveryState 0.
        messageApi.sendMessage(message, channel)
                .doOnSubscribe {
                    // rid is not from sending items
                    if (conversationCallback?.update({ it.message.requestId == requestId }, { it }) != true) {
                        val wrapper = MessageItem(message)
                                .apply { deliveryState = 0 }
                        conversationCallback?.insert(wrapper)
                    }
                }
                .doOnNext {
                    // The list receives the message with delivery_state 1 on success or 2 on
                    // failure, mirroring the item states set here.
                    broadcastManager.sendBroadcast(
                            Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                                    .putExtra("message_entity", message as Parcelable)
                                    .putExtra("delivery_state", 1)
                    )
                }
                .doOnError {
                    broadcastManager.sendBroadcast(
                            Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                                    .putExtra("message_entity", message as Parcelable)
                                    .putExtra("delivery_state", 2)
                    )
                }
                .subscribe({ sent ->
                    // 服务端rid
                    conversationCallback?.update({ it.message.requestId == requestId }, { oldMessage ->
                        oldMessage.copy(message = message.copy(id = sent.id), deliveryState = 1)
                    })
                }, {
                    // Failures go to `handleSendError`, which marks the item with this `requestId`
                    // as failed.
                    handleSendError(it, requestId)
                })
    }

    /**
     * Maps send errors to UI signals: `messageRejected` posts a toast and `conversationEnded`
     * posts true to `sendingLiveData`, each only when the exception message differs from "". Every
     * error, whatever its type, then sets deliveryState 2 on the matching item.
     */
    private fun handleSendError(throwable: Throwable, clientRequestId: String) {
        if (throwable is ZanIMException) {
            when (throwable.code) {
                Protocol.ErrorCode.messageRejected -> {
                    if ("" != throwable.message) {
                        toastLiveData.postValue(throwable.message)
                    }
                }
                Protocol.ErrorCode.conversationEnded -> {
                    if ("" != throwable.message) {
                        sendingLiveData.postValue(true)
                    }
                }
            }
        }
        conversationCallback?.update(
                { it.message.requestId == clientRequestId },
                { it.copy(deliveryState = 2) }
        )
    }

    /**
     * Unlike `sendMessage`, no item is shown while the sticker is sending. It is inserted with
     * `uploadState` 1 only after the server accepts it, so on failure `handleSendError` finds no
     * item to mark.
     */
    fun sendSticker(sticker: Sticker) {
        val clientRequestId = messageApi.newRequestId()
        val message = Message(
                0L,
                "image",
                sticker.url,
                System.currentTimeMillis(),
                sendAt = System.currentTimeMillis(),
                isSelf = true,
                conversationId = conversationId,
                avatar = senderAvatar,
                requestId = clientRequestId
        )
        // Wrapping the message in `just` and `flatMap` makes the send start only on subscribe,
        // inside this chain.
        Observable.just(message).flatMap { m ->
            messageApi.sendMessage(m, channel)
        }.doOnNext {
            broadcastManager.sendBroadcast(
                    Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                            .putExtra("message_entity", message as Parcelable)
                            .putExtra("delivery_state", 1)
            )
        }.doOnError {
            broadcastManager.sendBroadcast(
                    Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                            .putExtra("message_entity", message as Parcelable)
                            .putExtra("delivery_state", 2)
            )
        }
                .subscribe({
                    val wrapper = MessageItem(
                            message,
                            uploadState = 1)
                    conversationCallback?.insert(wrapper)
                    // Tracks the sticker id together with the account and shop parameters, only
                    // after a successful send.
                    val app = getApplication<Application>()
                    Analytics.track(app, AnalyticsEvent.STICKER_SENT,
                            mapOf(Analytics.accountParam(), Analytics.shopParam(), "id" to sticker.id))
                }, {
                    it.printStackTrace()
                    handleSendError(it, clientRequestId)
                })
    }

    /**
     * 发送非文字消息
     */
    fun sendMediaMessage(uri: Uri, messageType: String, meta: Map<String, Any> = emptyMap(), requestId: String = messageApi.newRequestId()) {
        // Sends a local file in four stages. It reads the name and size, prepares the data (a
        // compressed image, a cover plus the video, or the raw stream), fetches upload tokens, and
        // uploads. The server message is then sent with the uploaded URL, and the item's progress
        // and state are updated by `requestId`.
        val resolver = getApplication<Application>().contentResolver
        var fileSize: Long = 0
        var fileName = ""
        var thumbUrl = ""
        var videoThumbName = ""
        val fileType = resolver.getType(uri)
        // The cursor from `use` is closed after reading; the size and display name come from the
        // OpenableColumns of the first row.
        resolver.query(uri, null, null, null, null).use {
            it.moveToFirst()
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            fileSize = it.getLong(sizeIndex)
            fileName = it.getString(nameIndex)
        }

        // The content is the local URI at first, so the placeholder can show the file before the
        // upload finishes; the sent copy replaces it with the uploaded URL or JSON.
        val message = Message(
                0L,
                messageType,
                uri.toString(),
                System.currentTimeMillis(),
                sendAt = System.currentTimeMillis(),
                isSelf = true,
                conversationId = conversationId,
                avatar = senderAvatar,
                requestId = requestId
        )
        // Converts upload progress into a percentage on the matching item. Example: 512 of 2048
        // bytes gives 25. A total of 0 yields 0 instead of dividing by zero.
        val progress: (Long, Long) -> Unit = { done: Long, all: Long ->
            conversationCallback?.update({ it.message.requestId == requestId }, { item ->
                item.apply { this.progress = if (all == 0L) 0 else (done * 100 / all).toInt() }
            })
        }

        // Opened once here and closed by `closeInput` when the upload chain terminates. For video,
        // the same stream is also carried as the second upload.
        val sourceInput = resolver.openInputStream(uri)
        // Builds parallel "data" and "size" lists: index 0 is always the first upload, and for
        // video index 1 is the video itself. Types other than image and video pass the raw stream
        // with the queried `fileSize`.
        val localChained = Observable.just(sourceInput).map {
            when (messageType) {
                "image" -> {
                    // An image is re-encoded, so its upload size is the compressed length rather
                    // than `fileSize`.
                    val bitmap = BitmapFactory.decodeStream(it)
                    val data = MediaUtils.compress(bitmap)
                    mapOf<String, List<Any>>("data" to listOf(ByteArrayInputStream(data)), "size" to listOf(data.size.toLong()))
                }
                "video" -> {
                    val coverPath = MediaUtils.findVideoCover(uri.path)
                    val videoCoverName = MediaUtils.findVideoCover(uri.path)
                    // A non-empty cover path means a cover already exists locally; it is decoded
                    // and compressed instead of grabbing a frame.
                    if (videoCoverName.isNotEmpty()) {
                        videoThumbName = MediaUtils.fileNameOf(coverPath)
                        val videoCover = resolver.openInputStream(Uri.parse(videoCoverName)).use { coverInput ->
                            BitmapFactory.decodeStream(coverInput)
                        }
                        val data = MediaUtils.compress(videoCover)
                        mapOf<String, List<Any>>(
                                "data" to listOf(ByteArrayInputStream(data), sourceInput),
                                "size" to listOf(data.size.toLong(), fileSize))
                    } else {
                        // With no stored cover, a frame is taken with `MediaMetadataRetriever`,
                        // and the thumbnail is named after the file with a ".jpg" extension.
                        val metadata = MediaMetadataRetriever()
                        try {
                            try {
                                videoThumbName = MediaUtils.trimExtension(fileName) + ".jpg"
                                metadata.setDataSource(app, uri)
                                val rawDeviceImage = metadata.frameAtTime
                                val data = MediaUtils.compress(rawDeviceImage)
                                mapOf<String, List<Any>>(
                                        "data" to listOf(ByteArrayInputStream(data), sourceInput),
                                        "size" to listOf(data.size.toLong(), fileSize))
                            } catch (ex: IllegalArgumentException) {
                                ex.printStackTrace()
                                // No frame can be read: a blank one-pixel cover keeps the video
                                // at index 1, where the upload takes it from.
                                val data = MediaUtils.compress(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565))
                                mapOf<String, List<Any>>(
                                        "data" to listOf(ByteArrayInputStream(data), sourceInput),
                                        "size" to listOf(data.size.toLong(), fileSize))
                            }
                        } finally {
                            // The retriever is released in `finally` whether or not a frame was
                            // read; a failure while releasing is only logged.
                            try {
                                metadata.release()
                            } catch (ex: RuntimeException) {
                                ex.printStackTrace()
                            }
                        }
                    }
                }
                else -> mapOf<String, List<Any>>("data" to listOf(it), "size" to listOf(fileSize))
            }
        }.subscribeOn(Schedulers.computation())


        // Holds one token for non-video types, or `[imgToken, token]` for video, where the first
        // is used for the thumbnail and the second for the video.
        val uploadTokenData: Observable<List<String>>
        if (messageType != "video") {
            // The placeholder insert sits on the token request's subscribe, so the item appears
            // before any network or compression work has finished.
            uploadTokenData = getUploadToken(channel, messageType)
                    .doOnSubscribe {
                        // rid is not from sending items
                        if (conversationCallback?.update({ it.message.requestId == requestId }, { it }) != true) {
                            val wrapper = MessageItem(message, extra = meta.toMutableMap())
                                    .apply { deliveryState = 0 }
                            conversationCallback?.insert(wrapper)
                        }
                    }
                    .compose(ResponseTransformer<UploadTokenResponse>(getApplication<Application>()))
                    .map { listOf(it.token) }
                    .subscribeOn(Schedulers.io())
        } else {
            // The placeholder logic is the same as the non-video branch, but it is attached after
            // the `RemoteTransformer` is composed.
            uploadTokenData = videoApi.getVideoToken()
                    .compose(RemoteTransformer<VideoResponse>(app))
                    .doOnSubscribe {
                        // rid is not from sending items
                        if (conversationCallback?.update({ it.message.requestId == requestId }, { it }) != true) {
                            val wrapper = MessageItem(message, extra = meta.toMutableMap())
                                    .apply { deliveryState = 0 }
                            conversationCallback?.insert(wrapper)
                        }
                    }
                    .map { listOf(it.imgToken, it.token) }
                    .subscribeOn(Schedulers.io())
        }
        // `zip` waits for both the tokens and the prepared local data, each emitting once, then
        // merges them into a single map under "token", "data" and "size".
        val upload = Observable.zip(uploadTokenData, localChained,
                BiFunction<List<String>, Map<String, List<Any>>, Map<String, List<Any>>> { tokens, source ->
                    source + ("token" to tokens)
                }).observeOn(Schedulers.io()).flatMap {
            // The map is typed `List<Any>`, so each list is cast back to its real element type;
            // the key layout comes from `localChained` and the zip above.
            @Suppress("UNCHECKED_CAST")
            val token = it["token"] as List<String>
            @Suppress("UNCHECKED_CAST")
            val bytes = it["data"] as List<InputStream>
            @Suppress("UNCHECKED_CAST")
            val sizes = it["size"] as List<Long>
            lateinit var videoInput: InputStream
            var videoSize = 0L
            lateinit var filePartBody: ProgressRequestBody
            // Video is uploaded in two sequential steps. The thumbnail goes first with no progress
            // callback, and its URL is saved into `thumbUrl`. The video is then uploaded with
            // progress, so the progress bar reflects the video alone.
            if (messageType == "video") {
                val imageType = MediaType.parse("image/jpeg")!!
                filePartBody = ProgressRequestBody(imageType, sizes[0], null, bytes[0])
                val imgToken = RequestBody.create(MultipartBody.FORM, token[0])
                val part = MultipartBody.Part.createFormData("file", videoThumbName, filePartBody)
                qiniuUploadApi.uploadFile(imgToken, part)
                        .compose(UploadTransformer<UploadResponse.Data>())
                        .flatMap { thumb ->
                            thumbUrl = thumb.url!!
                            videoInput = bytes[1]
                            videoSize = sizes[1]
                            filePartBody = ProgressRequestBody(MediaType.parse(fileType)!!, videoSize, progress, videoInput)
                            val videoToken = RequestBody.create(MultipartBody.FORM, token[1])
                            val videoPart = MultipartBody.Part.createFormData("file", fileName, filePartBody)
                            qiniuUploadApi.uploadFile(videoToken, videoPart)
                                    .compose(UploadTransformer<UploadResponse.Data>())
                        }
            } else {
                // Non-video types upload once, with the first token, the MIME type from the
                // resolver and progress reporting.
                val fileToken = RequestBody.create(MultipartBody.FORM, token[0])
                val mediaType = MediaType.parse(fileType)!!
                filePartBody = ProgressRequestBody(mediaType, sizes[0], progress, bytes[0])
                val part = MultipartBody.Part.createFormData("file", fileName, filePartBody)
                qiniuUploadApi.uploadFile(fileToken, part)
                        .compose(UploadTransformer<UploadResponse.Data>())
            }
        }.flatMap {
            // `info` is the upload response's JSON metadata. Gson parses JSON numbers as Double,
            // hence the Double casts below.
            val url = it.url
            val extra: String
            @Suppress("UNCHECKED_CAST")
            val map: Map<String, Any> = gson.fromJson(it.info, object : TypeToken<Map<String, Any>>() {}.type)
            when (messageType) {
                "image" -> {
                    // Example: width 1080.0 and height 1920.0 give "width=1080&height=1920".
                    val w = (map["width"] as Double).toInt()
                    val h = (map["height"] as Double).toInt()
                    extra = "width=$w&height=$h"
                }
                "video" -> {
                    // Stores the mapping from the local path to the uploaded URL through
                    // `MediaUtils.saveVideoCover`.
                    MediaUtils.saveVideoCover(uri.encodedPath, url!!)
                    configLiveData.value?.response?.let { conf -> conf.maxSize }
                    @Suppress("UNCHECKED_CAST")
                    val videoMap = map["video"] as Map<String, Any>
                    // The duration string goes through `trimExtension` before `parseInt`; a value
                    // that cannot be parsed throws, and the error reaches `handleSendError`.
                    val duration = videoMap["duration"] as String
                    val videoDuration = Integer.parseInt(MediaUtils.trimExtension(duration))
                    // The size is sent in whole KiB. Example: 5,000,000 bytes becomes 4882.
                    val truncatedFilesize = fileSize / 1024
                    Analytics.track(app, AnalyticsEvent.VIDEO_SENT,
                            mapOf(Analytics.accountParam(), Analytics.shopParam(), Analytics.deviceParam(), "size" to truncatedFilesize))
                    val extraMap = mapOf("CONTENT_DATA" to VideoContent(url, thumbUrl, truncatedFilesize.toDouble(), videoDuration)).toMutableMap()
                    // The item's extra gets the `VideoContent` so the card can render the URL,
                    // thumbnail, size and duration before the server confirms.
                    conversationCallback?.update({ item -> item.message.requestId == requestId }, { item -> item.copy(extra = extraMap) })
                    extra = Factory.get().gson.toJson(VideoContent(url, thumbUrl, truncatedFilesize.toDouble(), videoDuration))
                }
                "voice" -> {
                    @Suppress("UNCHECKED_CAST")
                    val audioMap = map["audio"] as Map<String, Any>
                    extra = "duration=${audioMap["duration"]}"
                }
                else -> {
                    extra = ""
                }
            }
            // Video content is the `VideoContent` JSON. Other types send the uploaded URL with
            // `extra` set as its fragment, so the receiver reads dimensions or duration from the
            // link itself.
            if (messageType == "video") {
                messageApi.sendMessage(message.copy(content = extra), channel)
            } else {
                //文件发送
                val name = Uri.parse(url)
                messageApi.sendMessage(message.copy(content = UriHelper.builder(name).fragment(extra).build().toString()), channel)
            }
        }.doOnNext {
            // Like the other send paths, the list is told delivery_state 1 on success or 2 on any
            // failure along the whole chain.
            broadcastManager.sendBroadcast(
                    Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                            .putExtra("message_entity", message as Parcelable)
                            .putExtra("delivery_state", 1)
            )
        }.doOnError {
            broadcastManager.sendBroadcast(
                    Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                            .putExtra("message_entity", message as Parcelable)
                            .putExtra("delivery_state", 2)
            )
        }
        // `doOnTerminate` closes the source stream after completion or error, but not if the chain
        // is disposed first.
        val closeInput: () -> Unit = { sourceInput.close() }
        // On success the item takes the server id and deliveryState 1; failures print and then
        // mark the item failed.
        upload.doOnTerminate(closeInput).subscribe({ sent ->
            // 服务端rid
            conversationCallback?.update({ it.message.requestId == requestId }, { oldMessage ->
                oldMessage.copy(message = message.copy(id = sent.id), deliveryState = 1)
            })
        }, {
            it.printStackTrace()
            handleSendError(it, requestId)
        })
    }

    /**
     * Picks the buyer-side token endpoint when `fromSideC()` is true and the regular one
     * otherwise; the `channel` argument is not used.
     */
    private fun getUploadToken(channel: String, mediaType: String): Observable<Response<UploadTokenResponse>> {
        val factory = Factory.get()
        return when {
            factory.api.fromSideC() -> mediaApi.getUploadBuyerToken(mediaType)
            else -> mediaApi.getUploadToken(mediaType)
        }
    }

    /**
     * Posts the server's conversation id when the info call succeeds; errors are ignored.
     */
    fun loadBusinessConfig() {
        messageApi.conversationInfo(conversationId, channel)
                .subscribe({ config ->
                    conversationIdLiveData.postValue(config.conversationId)
                }, { })
    }


    /**
     * Returns the cold Observable, so nothing is sent until the caller subscribes.
     */
    fun sendMessageEntity(entity: MessageCard.Entity): Observable<Any> {
        return messageApi.sendEntity(entity, conversationId)
    }

    /**
     * Loads the transfer list and, on success, opens `TransferCustomerActivity` for result with
     * request code 4. The loading callbacks run on the main thread because of `observeOn`.
     */
    fun sendToTransfer(activity: Activity,
                       showLoading: () -> Unit,
                       dismissLoading: () -> Unit) {
        messageApi.transferList(channel, conversationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading.invoke() }
                .doOnNext { }
                .doOnTerminate { dismissLoading.invoke() }
                .subscribe({
                    //转接窗口打开
                    val intent = Intent(app, TransferCustomerActivity::class.java)
                    intent.putExtra("channel", channel)
                    intent.putExtra("conversationId", conversationId)
                    activity.startActivityForResult(intent, 4)
                }, {
                    // On failure, the error's message is shown as a toast.
                    Toast.makeText(getApplication<Application>(), it.message, Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * Runs on io and posts the body, which may be null; the two limit fields are copied only when
     * a response is present.
     */
    fun loadConfig() {
        videoApi.getBusineConfig()
                .map {
                    it.body()
                }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    configLiveData.postValue(it)
                    if (it?.response != null) {
                        lastMessageId = it.response!!.maxSize
                        lastMessageTime = it.response!!.maxDuration
                    }
                }, {
                })
    }

    /**
     * When the update check succeeds, the config is reloaded. A null body is mapped to `Unit`
     * because RxJava 2 does not allow null emissions.
     */
    fun checkUpdate() {
        videoApi.verifyUpdata()
                .map {
                    it.body() ?: Unit
                }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    loadConfig()
                }, {
                })
    }

    private fun getEvaluationConfig(channel: String, conversationId: String) = evaluationApi.getEvaluationConfig(channel, conversationId)
    private fun getWeChatConfig(channel: String, conversationId: String, userType: String) = evaluationApi.getWeChatConfig(channel, userType, conversationId)


    /**
     * Acts only when both arguments are non-empty. Mini-program types resolve by substring in a
     * fixed order, so "weixin_mmp" yields "mmp". Everything else sends an evaluation request.
     */
    fun openMiniProgramOrLink(userType: String?, channel: String?) {
        if (!userType.isNullOrEmpty() && !channel.isNullOrEmpty()) {
            if (isMiniProgramUrl(userType)) {
                val miniProgramType = when {
                    userType == null -> ""
                    userType.isEmpty() -> ""
                    userType.contains("mmp") -> "mmp"
                    userType.contains("spotlight") -> "spotlight"
                    userType.contains("yzWeapp") -> "yzWeapp"
                    userType.contains("weixin") -> "weixin"
                    else -> ""
                }
                sendMiniProgramRequest(getApplication<Application>(), miniProgramType, channel
                        ?: "", conversationId)
            } else {
                sendEvaluationRequest(getApplication<Application>(), channel ?: "", conversationId)
            }
        }
    }

    /**
     * Errors at once for the C side, a null `userType`, or "spotlight"/"yzWeapp" types. Otherwise
     * it emits true only if the entrance is shown and the auto invite is both enabled and auto; in
     * every other case it completes without emitting.
     */
    fun checkEvaluationEntrance(userType: String?): Observable<Boolean> = when {
        appConfig.fromSideC() || userType == null -> Observable.error(Throwable("api.fromSideC() || userType == null"))
        userType.contains("spotlight") || userType.contains("yzWeapp") -> Observable.error(Throwable("auserType.contains(\"spotlight\") || userType.contains(\"yzWeapp\")"))
        else -> evaluationApi.evaluationEntrance()
                .compose(RemoteTransformer<EvaluationEntranceResponse>(getApplication<Application>()))
                .filter { it.isShow }
                .flatMap { evaluationApi.getInviteIsAuto().compose(RemoteTransformer(getApplication<Application>())) }
                .filter { it.response != null }
                .filter { it.response!!.enable }
                .filter { it.response!!.auto }
                .map { true }
    }

    /**
     * "mmp", "spotlight" and "yzWeapp" send the config content as `evaluation_miniprogrampage`.
     * Other types, "weixin" or "", send the same content as plain text.
     */
    private fun sendMiniProgramRequest(app: Context, miniProgram: String, channel: String, conversationId: String) {
        getWeChatConfig(channel, conversationId, miniProgram)
                .compose(RemoteTransformer<WeChatConfigResponse>(app))
                .subscribe({
                    if (miniProgram == "mmp" || miniProgram == "spotlight" || miniProgram == "yzWeapp") {
                        sendMiniProgramEvaluation(it.content)
                    } else {
                        sendMessage(it.content, "text")
                    }
                },
                        { Toast.makeText(app, it.message, Toast.LENGTH_SHORT).show() })
    }

    fun sendMiniProgramEvaluation(string: String) {
        sendMessage(string, "evaluation_miniprogrampage")
    }

    /**
     * Sends the evaluation config serialized back to JSON as an "evaluation" message; failures
     * show a toast.
     */
    private fun sendEvaluationRequest(app: Context, channel: String, conversationId: String) {
        getEvaluationConfig(channel, conversationId)
                .compose(RemoteTransformer<EvaluationConfigResponse>(app))
                .subscribe(
                        {
                            sendMessage(Factory.get().gson.toJson(it.response), "evaluation")
                        },
                        { Toast.makeText(app, it.message, Toast.LENGTH_SHORT).show() }
                )
    }

    /**
     * Both calls serialize their list to a JSON string and return the API Observable without
     * subscribing.
     */
    fun saveEvaluation(requestList: List<EvaluationRequest>) =
            gson.toJson(requestList).run {
                evaluationApi.saveEvaluation(this)
            }

    fun getRecordList(recordList: List<Long>) =
            gson.toJson(recordList).run {
                evaluationApi.getRecordList(this)
            }

    /**
     * Three types match only as a prefix, "weixin" matches anywhere. Example: "mmp_x" is true,
     * "x_mmp" is false, "x_weixin" is true.
     */
    fun isMiniProgramUrl(userType: String?): Boolean {
        return if (!userType.isNullOrEmpty() && userType != null) {
            (userType.startsWith("mmp") || userType.startsWith("spotlight") || userType.startsWith("yzWeapp") || userType.contains("weixin"))
        } else {
            false
        }
    }

    /**
     * Fetches the consult id and summary text, then the summary details on io, and builds a bundle
     * with the remark, the selected category ids and their display paths. The bundle is posted
     * once through `bundleEvent`, and errors go to `e`.
     */
    fun loadSummary(e: (Throwable) -> Unit) {
        val application = getApplication<Application>()
        summaryService.getConsultId(conversationId)
                .doOnSubscribe { loading = true; loadingLiveData.postValue(loading) }
                .doOnTerminate { loading = false; loadingLiveData.postValue(loading) }
                .compose(RemoteTransformer<ConsultResponse>(application))
                .doOnNext {
                    // These assign `value` directly rather than posting it, which LiveData accepts
                    // only on the main thread.
                    summaryCountLiveData.value = it.response.consultId
                    summaryTextLiveData.value = it.response.summary
                }
                .observeOn(Schedulers.io())
                .flatMap { res -> summaryService.getSummaryInfo(res.response.consultId) }
                .compose(RemoteTransformer<SummaryResponse>(application))
                .map { it.response }
                .map { res ->
                    val remark = res.remark
                    val bundle = Bundle()
                    bundle.putString("remark", remark)
                    // A default `TextPaint` measures each category name, and `ellipsize` cuts it
                    // to 40 px with a trailing ellipsis.
                    val paint = TextPaint()
                    val selectedIds = ArrayList<Long>()
                    val selectedNames = ArrayList<String>()
                    val categories = res.categories
                    if (categories != null) {
                        for (category in categories) {
                            // Each category is a flat list forming one path; `buildCategoryTree`
                            // returns its leaf, whose id is what gets selected.
                            var node: CategoryNode? = buildCategoryTree(category)
                            selectedIds.add(node!!.id)
                            val names = ArrayList<String>()
                            // 从叶子节点向上收集分类名称
                            do {
                                // Names are collected from the leaf up through the parent links,
                                // then reversed. Example: for Root → A → B the collected order is
                                // B, A, Root, and the result is "Root / A / B".
                                names.add(TextUtils.ellipsize(node!!.name, paint, 40.0f, TextUtils.TruncateAt.END).toString())
                                node = node.parent
                            } while (node != null)
                            names.reverse()
                            selectedNames.add(TextUtils.join(" / ", names))
                        }
                    }
                    // The ids and names stay index-aligned, one entry per category path.
                    bundle.putLongArray("selectedIds", selectedIds.toLongArray())
                    bundle.putStringArrayList("selectedNames", ArrayList(selectedNames))
                    bundle
                }
                .subscribe({ bundleEvent.postValue(it) }, e)
    }

    /**
     * Stores the settings so `receiveMessage` can check `autoSummary`; errors are ignored.
     */
    fun loadSettings() {
        val application = getApplication<Application>()
        summaryService.getSettings()
                .compose(RemoteTransformer<SettingsResponse>(application))
                .map { it.settings }
                .subscribe({ settingsLiveData.postValue(it) }, { })
    }

    /**
     * Same request as `loadSettings`, but returned unsubscribed for the caller to handle.
     */
    fun fetchSettings(): Observable<SettingsResponse.DetailData> {
        return summaryService.getSettings()
                .compose(RemoteTransformer<SettingsResponse>(app))
                .map { it.settings }
    }

    /**
     * Creates one node per response, links each node whose parentId is not 0 to the node with that
     * id, and returns the first node whose children list is empty as the leaf. The `!!` throws if
     * no node qualifies, for example on an empty list.
     */
    private fun buildCategoryTree(list: List<CategoryResponse>): CategoryNode {
        val nodes = list.map { CategoryNode(it.name, it.id) }
        for (response in list) {
            if (response.parentId == 0L) {
                continue
            }
            val node = nodes.firstOrNull { response.id == it.id }
            if (node != null) {
                val parent = nodes.firstOrNull { response.parentId == it.id }
                if (parent != null) {
                    node.parent = parent
                }
            }
        }
        return nodes.firstOrNull { it.children.isEmpty() }!!
    }

    /**
     * Only the two long-lived stream subscriptions are disposed; one-off requests started
     * elsewhere in this class are not tracked.
     */
    override fun onCleared() {
        pushSubscription.dispose()
        errorSubscription.dispose()
        super.onCleared()
    }

    /**
     * The paging factory creates a new data source on every invalidation, so this replaces the
     * target of all later inserts and updates. A data source of another type fails the cast with
     * ClassCastException.
     */
    override fun <T : PagingDataSource<*>> onDataSourceCreated(dataSource: T) {
        conversationCallback = dataSource as MessageDataSource
    }

}
