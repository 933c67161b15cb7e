package com.youzan.mobile.growinganalytics

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.youzan.mobile.growinganalytics.data.EventStore
import com.youzan.mobile.growinganalytics.event.NetworkType
import com.youzan.mobile.growinganalytics.event.WorkerMessage
import com.youzan.mobile.growinganalytics.model.Event
import com.youzan.mobile.zandeviceinfo.DeviceInfo
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * Stores events through EventStore and posts them in batches on a worker thread: queue stores and
 * sends once enough events wait, send stores and sends at once, flush sends what is stored.
 * A batch is deleted from the store only when the server accepted it (2xx); a 403 blocks sending.
 */
internal class EventSender private constructor(context: Context) {

    companion object : SingletonHolder<EventSender, Context>(::EventSender) {
        private const val QUEUE_FLUSH_SIZE = 40
        private const val BATCH_ROWS = 100
        private const val BATCH_CHARS = 256 * 1024L
    }

    private val appContext: Context = context.applicationContext
    private val store: EventStore = EventStore.getInstance(appContext)
    private val sender: Sender = OkHttpSender.getInstance()
    private val seqB = AtomicLong()
    private val seqN = AtomicLong()

    @Volatile private var blocked = false
    @Volatile private var distinctId: String = ""
    @Volatile private var sessionKey: String = ""
    @Volatile private var userKey: String = ""
    @Volatile private var channel: String = ""
    @Volatile private var attributeProvider: (() -> JSONObject)? = null

    private val checker = object : Sender.Checker {
        override fun isAllowed(): Boolean = !blocked
    }

    private val worker: Handler

    init {
        val thread = HandlerThread("zan-analytics-worker")
        thread.start()
        worker = object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                work(msg)
            }
        }
    }

    fun setIdentity(userId: String, sessionKey: String) {
        this.distinctId = userId
        this.sessionKey = sessionKey
    }

    /**
     * Sends what was stored under the old identity, then starts a new session.
     */
    fun resetIdentity() {
        worker.sendMessage(worker.obtainMessage(WorkerMessage.FLUSH_QUEUE_CLEAR_USER.what))
    }

    fun setUserKey(userKey: String) {
        this.userKey = userKey
    }

    fun setChannel(channel: String) {
        this.channel = channel
    }

    fun setAppChannel(channel: String) {
        this.channel = channel
    }

    fun setAttributeProvider(provider: () -> JSONObject) {
        this.attributeProvider = provider
    }

    fun isBlocked(): Boolean = blocked

    fun getSeqB(): Long = seqB.get()

    fun getSeqN(): Long = seqN.get()

    fun send(event: Event) {
        seqN.incrementAndGet()
        worker.sendMessage(worker.obtainMessage(WorkerMessage.SEND_EVENT_IMMEDIATELY.what, event))
    }

    fun queue(event: Event) {
        seqN.incrementAndGet()
        worker.sendMessage(worker.obtainMessage(WorkerMessage.ENQUEUE_EVENT.what, event))
    }

    fun flush() {
        worker.sendMessage(worker.obtainMessage(WorkerMessage.FLUSH_QUEUE.what))
    }

    private fun work(msg: Message) {
        when (msg.what) {
            WorkerMessage.ENQUEUE_EVENT.what -> {
                if (store.insert(msg.obj as Event) >= QUEUE_FLUSH_SIZE) {
                    post()
                }
            }
            WorkerMessage.SEND_EVENT_IMMEDIATELY.what -> {
                store.insert(msg.obj as Event)
                post()
            }
            WorkerMessage.FLUSH_QUEUE.what -> post()
            WorkerMessage.FLUSH_QUEUE_CLEAR_USER.what -> {
                post()
                sessionKey = UUID.randomUUID().toString()
            }
        }
    }

    private fun post() {
        if (!sender.canSend(appContext, checker)) {
            Logger.debug("[Sender] can not send now")
            return
        }
        store.buildDataBatches("events", BATCH_ROWS, BATCH_CHARS) { lastId, data ->
            val response = sender.post(TrackerConfig.from(appContext).serverUrl, payload(data), null)
            val code = response?.code() ?: -1
            response?.close()
            when {
                code in 200..299 -> {
                    seqB.incrementAndGet()
                    store.deleteUpTo(lastId)
                    0
                }
                code == 403 -> {
                    blocked = true
                    -1
                }
                else -> -1
            }
        }
    }

    private fun payload(events: String): String {
        val json = JSONObject()
        json.put("app_id", TrackerConfig.from(appContext).appId)
        json.put("distinct_id", distinctId)
        json.put("session", sessionKey)
        json.put("user_key", userKey)
        json.put("seq_b", seqB.get() + 1)
        json.put("attributes", attributeProvider?.invoke() ?: JSONObject())
        json.put("env", JSONObject(env().toJson()))
        json.put("events", JSONArray(events))
        return json.toString()
    }

    private fun env(): Env {
        val metrics = appContext.resources.displayMetrics
        val version = try {
            appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        return Env(version, channel, "Android", android.os.Build.VERSION.RELEASE ?: "",
                NetworkType.UNKNOWN.value, android.os.Build.MODEL ?: "",
                metrics.widthPixels, metrics.heightPixels, DeviceInfo.getRemoteIp(),
                DeviceInfo.getGeoLongitude()?.toString() ?: "", DeviceInfo.getGeoLatitude()?.toString() ?: "",
                null, null, DeviceInfo.getUuid())
    }
}
