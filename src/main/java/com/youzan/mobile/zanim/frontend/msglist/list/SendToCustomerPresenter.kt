/*
 * Pages through one channel's conversations and sends a news or card message into a chosen one.
 * refresh and loadMore check a shared loading flag, then fetchPage asks MessageListRepository for
 * pageSize entries at the current offset. It formats them with formatForUI, drops expired ones and
 * appends them to the messages buffer. The UI observes messageList, empty and error, which are
 * posted from the subscriber. Instances come from the factory returned by createFactory, because
 * the constructor also needs the channel.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.UserSession
import com.youzan.mobile.zanim.image.TimeFormatter
import com.youzan.mobile.zanim.model.Message
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Vector

@SuppressLint("CheckResult")
class SendToCustomerPresenter(app: Application, private val channel: String) : AndroidViewModel(app) {

    /**
     * Advances by each page's reported count, not by how many entries survive the expiry filter.
     */
    private var offset = 0

    /**
     * Set by refresh or loadMore and cleared only when fetchPage's subscriber finishes or fails,
     * so new requests are ignored while a page is loading.
     */
    @Volatile
    private var loading = false

    private val pageSize = 50

    private var repository = MessageListRepository()

    /**
     * Becomes false once a page returns no conversations; refresh sets it back to true.
     */
    @Volatile
    private var hasMore = true

    /**
     * Holds all loaded pages; each post to messageList is a copy, so observers never see later
     * additions.
     */
    private val messages = Vector<MessageItemEntity>()

    //UI
    val messageList = MutableLiveData<List<MessageItemEntity>>()
    val error = MutableLiveData<Throwable>()
    val empty = MutableLiveData<Boolean>()
    val isLoading: Boolean
        get() = loading

    @Synchronized
    fun refresh() {
        // Returns without clearing while a fetch runs, so the buffer and offset stay in step with
        // that fetch.
        if (loading) return
        loading = true
        hasMore = true
        messages.clear()
        offset = 0
        fetchPage(true)
    }

    @Synchronized
    fun loadMore() {
        // Starts a fetch only when idle and more pages remain; otherwise it returns without
        // changing state.
        when {
            loading -> return
            !loading && hasMore -> loading = true
            !loading && !hasMore -> return
        }
        fetchPage(false)
    }

    /**
     * 获取会话列表表
     */
    private fun fetchPage(isRefresh: Boolean) {
        repository.fetchMessages(pageSize, offset, channel)
                .observeOn(Schedulers.computation())
                .map {
                    // Example: at offset 0, a page with count 50 moves the next request to offset
                    // 50.
                    offset += it.count
                    when {
                        it.conversations.isEmpty() -> {
                            hasMore = false
                        }
                        it.conversations.isNotEmpty() -> {
                            hasMore = true
                        }
                    }
                    return@map mutableListOf<MessageItemEntity>().apply {
                        it.conversations.forEach {
                            add(formatForUI(MessageItemEntity(it).apply {
                                lastMessageTimeString = TimeFormatter.formatRelativeDate(lastMessageTimeLong)
                            }))
                        }
                    }
                }
                .map {
                    // 过滤已过期的会话
                    return@map mutableListOf<MessageItemEntity>().apply {
                        it.forEach { entity ->
                            if (!entity.isExpired) add(entity)
                        }
                    }.toList()
                }
                .subscribe({
                    when {
                        // If every entry of a page is expired, nothing is added; a refresh then
                        // posts empty = true, and loadMore posts nothing.
                        it != null && it.isNotEmpty() -> {
                            messages.addAll(it)
                            messageList.postValue(messages.toList())
                        }
                        isRefresh -> {
                            //refreshed, and the result is empty
                            empty.postValue(true)
                        }
                    }
                    // Cleared only after the buffer is updated, so the next request builds on the
                    // new offset and contents.
                    loading = false
                }) {
                    error.postValue(it)
                    it.printStackTrace()
                    loading = false
                }
    }

    /**
     * 给用户发消息
     */
    fun sendMessage(sendModel: SendToCustomerFragment.SendModel, item: MessageItemEntity, sendDone: () -> Unit, sendFail: (Throwable) -> Unit) {
        var messageType = sendModel.messageType
        // Example: a card for a user whose userType is not youzan goes out as news.
        if (messageType == "card" && item.userType != "youzan") {
            // 非 youzan 类型用户的卡片消息改为图文消息发送
            messageType = "news"
        }
        val content: String
        when (messageType) {
            "news" -> {
                // News content is a JSON array with one map, and digest, data_id and data_type are
                // sent as empty strings.
                val newsContent = mapOf(
                        "digest" to "",
                        "title" to sendModel.title,
                        "data_id" to "",
                        "cover_attachment_url" to sendModel.cover,
                        "data_type" to "",
                        "url" to sendModel.url)
                content = ImFactory.instance.gson.toJson(listOf(newsContent))
            }
            "card" -> {
                val cardContent = mapOf(
                        "cover" to sendModel.cover,
                        "title" to sendModel.title,
                        "desc" to sendModel.desc,
                        "link" to sendModel.url)
                content = ImFactory.instance.gson.toJson(cardContent)
            }
            else -> {
                // Any other type returns without sending and without calling sendDone or sendFail.
                return
            }
        }

        val userType = item.userType
        val conversationId = item.conversationId
        val createTime = System.currentTimeMillis()
        val sendTime = System.currentTimeMillis()
        // senderId is null when there is no current session.
        val senderId = UserSession.getInstance()?.adminId
        val model = Message(id = 0L, messageType = messageType, content = content, createTime = createTime,
                sendTime = sendTime, isSelf = true, conversationId = conversationId,
                userType = userType, senderId = senderId)

        // The result of the chat API call is passed to sendDone or sendFail.
        ImFactory.instance.chatApi.sendMessage(model, channel)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    sendDone()
                }) {
                    sendFail(it)
                }
    }

    companion object {
        /**
         * Builds SendToCustomerPresenter, or a subclass of it, with the stored app and channel;
         * every other class is left to the default factory.
         */
        private class SendToCustomerPresenterFactory(private val app: Application, private val channel: String, application: Application) : ViewModelProviders.DefaultFactory(application) {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return if (SendToCustomerPresenter::class.java.isAssignableFrom(modelClass)) {
                    // getConstructor needs a public constructor taking exactly (Application,
                    // String); a subclass that lacks one throws here.
                    modelClass.getConstructor(Application::class.java, String::class.java).newInstance(app, channel)
                } else {
                    super.create(modelClass)
                }
            }
        }

        /**
         * 需要将会话列表内部所用的ViewModel指定为该类型的ViewModelProvider.Factory传入给创建方。
         */
        fun createFactory(app: Application, channel: String): ViewModelProviders.DefaultFactory = SendToCustomerPresenterFactory(app, channel, app)
    }
}
