/*
 * Collects analytics events for one application context and hands them to a shared EventSender.
 * getInstance caches one Tracker per application context and loads the shared preferences future
 * once. The constructor wires the sender with identity, user key, channel and attributes from a
 * SessionStore, and may restore a recent saved session. EventBuilder captures the session id and
 * current page, then routes through sendEvent or cacheEvent. Both check the event id, record the
 * event in EventHistory, and then send it at once or queue it.
 */
package com.youzan.mobile.growinganalytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.youzan.mobile.growinganalytics.event.EventName
import com.youzan.mobile.growinganalytics.model.Event
import com.youzan.mobile.growinganalytics.model.EventAttribute
import com.youzan.mobile.zandeviceinfo.DeviceInfo
import java.io.PrintWriter
import java.io.StringWriter
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import org.json.JSONObject

open class Tracker() {

    private var appContext: Context? = null

    private var config: TrackerConfig? = null

    private var sessionStore: SessionStore? = null

    private var eventSender: EventSender? = null

    /**
     * For each page category, the times it was opened in milliseconds, newest first; trackPageView
     * reads and writes it only while holding a lock on this map.
     */
    private val pageOpenTimes = mutableMapOf<String, LinkedList<Long>>()

    private var lifecycleCallbacks: ActivityLifecycleListener? = null

    private var deferredSender: Initializer? = null

    private var deferredPayload: Initializer.Listener? = null

    /**
     * Set before the deferred initializer runs, so sendDeferredPayload starts it at most once per
     * instance.
     */
    private var payloadSent: Boolean = false

    fun getUserId(): String {
        // Returns an empty string when there is no session store, as with NoopTracker.
        return sessionStore?.getUserId() ?: ""
    }

    fun setUserId(userId: String?) {
        // Null or blank ids are ignored, so this cannot be used to log out; clearUserData does
        // that.
        if (userId.isNullOrBlank()) {
            return
        }
        val lastUserId = sessionStore?.getUserKey()
        // The new id is compared with the stored user key; the sender identity is reset only when
        // a previous non-blank key existed, so the first login keeps the current identity.
        if (userId != lastUserId) {
            if (!lastUserId.isNullOrBlank()) {
                eventSender?.resetIdentity()
            }
            sessionStore?.setUserId(userId)
            // The sender receives whatever key the store holds after the update, not the raw id.
            eventSender?.setUserKey(sessionStore?.getUserKey() ?: "")
        }
    }

    fun getSessionId(): String {
        return sessionStore?.getSessionId() ?: ""
    }

    fun updateAppId(appId: String) {
        // Has no effect when config is null.
        config?.appId = appId
    }

    fun newEvent(eventId: String): EventBuilder {
        return EventBuilder(eventId)
    }

    fun newAutoEvent(autoEvent: EventName): EventBuilder {
        return newEvent(autoEvent.eventId)
                .setAuto(true)
                .setType(autoEvent.eventType)
    }

    /**
     * The sender identity is reset before the stored user id and session id are blanked.
     */
    fun clearUserData() {
        eventSender?.resetIdentity()
        eventSender?.setUserKey("")
        sessionStore?.setUserId("")
        sessionStore?.setSessionId("")
    }

    fun setChannel(channel: String?) {
        // A null channel is ignored, but an empty string is still passed to the sender.
        if (channel == null) {
            return
        }
        eventSender?.setChannel(channel)
    }

    fun sendDeferredPayload() {
        val sender = deferredSender ?: return
        val listener = deferredPayload ?: return
        val eventSender = eventSender ?: return
        // When the sender is blocked, payloadSent stays false, so a later call can still start the
        // payload.
        if (eventSender.isBlocked() || payloadSent) {
            return
        }
        payloadSent = true
        sender.init(appContext, listener)
    }

    fun flush() {
        eventSender?.flush()
    }

    fun reportError(e: Throwable?, extras: Map<String, String>? = null) {
        if (e == null) {
            return
        }
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)

        e.printStackTrace(printWriter)
        // Walks the cause chain and appends each cause's trace after the top-level trace.
        var cause = e.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        printWriter.close()

        val msg = stringWriter.toString()
        eventSender?.let {
            // Sequence numbers and the EventHistory snapshot are taken from the moment of the
            // error.
            val params = mutableMapOf<String, Any>(
                    "crash_msg" to msg,
                    "crash_seqb" to it.getSeqB(),
                    "crash_seqn" to it.getSeqN(),
                    "history" to EventHistory.toJson()
            )
            // Extras are added last, so an extra named "crash_msg" replaces the captured stack
            // text.
            if (extras != null) {
                params.putAll(extras)
            }
            newAutoEvent(EventName.Error)
                    .setParams(params)
                    .send()
        }
    }

    fun getUserAttributes(): Map<String, String> {
        val sessionStore = sessionStore ?: return emptyMap()
        // Keeps insertion order; if two attributes share a key, the later one wins.
        val attributes = LinkedHashMap<String, String>()
        sessionStore.getUserAttributes()?.values?.forEach {
            attributes[it.key] = it.value
        }
        return attributes
    }

    fun putAttributes(attributes: Map<String, String>?, ttl: Long, timeUnit: TimeUnit) {
        if (attributes != null) {
            for ((key, value) in attributes) {
                putAttribute(key, value, ttl, timeUnit)
            }
        }
    }

    fun putAttribute(key: String?, value: String?, ttl: Long, timeUnit: TimeUnit) {
        val sessionStore = sessionStore ?: return
        if (key == null || value == null) {
            return
        }
        val now = System.currentTimeMillis()
        // The expiry is an absolute time in milliseconds, e.g. ttl 2 with HOURS gives now +
        // 7,200,000.
        val expiresAt = now + timeUnit.toMillis(ttl)
        sessionStore.putAttribute(EventAttribute(key, value, expiresAt))
    }

    private fun createSessionStore(future: Future<SharedPreferences>): SessionStore {
        return SessionStore(future)
    }

    private fun registerLifecycleCallbacks() {
        val app = appContext?.applicationContext
        // Callbacks are registered only when the application context is an Application; otherwise
        // lifecycleCallbacks stays null and events get no page.
        if (app is Application) {
            lifecycleCallbacks = ActivityLifecycleListener(this)
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    fun trackPageView(event: EventName, pageObj: Any?, group: String?,
                      params: Map<String, String>?) {
        if (pageObj == null) {
            return
        }
        val category: String
        // The event is built and sent while the lock is held, so concurrent page views are
        // recorded one at a time.
        synchronized(pageOpenTimes) {
            // Activities use their component class name; other objects use their runtime class
            // name.
            category = if (pageObj is Activity) {
                pageObj.componentName.className
            } else {
                pageObj.javaClass.name
            }
            val paramsValue = LinkedHashMap<String, Any>()
            params?.let {
                paramsValue.putAll(it)
            }
            // "type" and "page_group" are set after the caller's params, so they override caller
            // keys of the same name.
            if (pageObj is Activity) {
                paramsValue["type"] = "activity"
            } else {
                paramsValue["type"] = "page"
            }
            if (group != null) {
                paramsValue["page_group"] = group
            }
            newAutoEvent(event)
                    .setCategory(category)
                    .setParams(paramsValue)
                    .send()
            // The first open of a category creates its list; later opens push to the front.
            if (!pageOpenTimes.containsKey(category)) {
                val openTimes = LinkedList<Long>()
                openTimes.addFirst(System.currentTimeMillis())
                pageOpenTimes[category] = openTimes
            } else {
                val openTimes = pageOpenTimes[category]
                openTimes?.addFirst(System.currentTimeMillis())
            }
        }
    }

    private fun sendEvent(event: Event) {
        if (!isValidEvent(event)) {
            Logger.warn("Event id must not empty.")
            return
        }
        // The event is added to history even when there is no sender.
        EventHistory.offer(event)
        eventSender?.send(event)
    }

    private fun cacheEvent(event: Event) {
        if (!isValidEvent(event)) {
            Logger.warn("Event id must not empty.")
            return
        }
        EventHistory.offer(event)
        eventSender?.queue(event)
    }

    private fun isValidEvent(event: Event): Boolean {
        // Whitespace-only ids count as blank and are rejected.
        return !event.eventId.isBlank()
    }

    /**
     * Builds one event with defaults auto=false and type "custom"; send or queue dispatches it
     * through the owning tracker.
     */
    inner class EventBuilder(eventId: String) {

        private val event: Event.EventDataBuilder = Event.EventDataBuilder(eventId)
                .setAuto(false)
                .setType("custom")

        init {
            // The session id and page are read when the builder is created, so later session or
            // page changes do not reach this event.
            event.setSessionId(getSessionId())
            lifecycleCallbacks?.let {
                // A null page name becomes an empty string.
                event.setPage(it.pageName ?: "")
            }
        }

        fun setAuto(auto: Boolean): EventBuilder {
            event.setAuto(auto)
            return this
        }

        fun setType(type: String): EventBuilder {
            event.setType(type)
            return this
        }

        fun setDesc(desc: String): EventBuilder {
            event.setDesc(desc)
            return this
        }

        fun setLabel(label: String): EventBuilder {
            event.setLabel(label)
            return this
        }

        fun setParams(params: Map<String, Any>): EventBuilder {
            event.setParams(params)
            return this
        }

        /**
         * Overwrites the page captured in init; trackPageView uses this to set the page category.
         */
        fun setCategory(type: String): EventBuilder {
            event.setPage(type)
            return this
        }

        fun send() {
            sendEvent(event.build())
        }

        fun queue() {
            cacheEvent(event.build())
        }

    }

    interface TrackerCallback {

        fun accept(tracker: Tracker)

    }

    companion object {

        /**
         * Public to read, but only the companion can replace the map itself.
         */
        var globalParams: MutableMap<String, String> = mutableMapOf()
            private set

        /**
         * Keyed by application context, so every context of one app shares a single tracker.
         */
        private val instances = mutableMapOf<Context, Tracker>()

        private val instanceFactory = TrackerFactory()

        /**
         * Loaded for the first context seen and reused by every tracker created later.
         */
        private var prefsFuture: Future<SharedPreferences>? = null

        @JvmField
        var debugEnabled = false

        @JvmField
        var autoTrackEnabled = true

        @JvmField
        var pageTrackingEnabled = true

        @JvmField
        var loggingEnabled = false

        var userKey: String? = null
            private set

        @JvmStatic
        fun getInstance(context: Context?): Tracker {
            // A null context gets a fresh, uncached NoopTracker on each call.
            if (context == null) {
                return NoopTracker()
            }
            val appContext = context.applicationContext
            synchronized(instances) {
                if (prefsFuture == null) {
                    prefsFuture = instanceFactory.loadPreferences(appContext, TrackerConfig.prefsName())
                }
                var instance: Tracker? = instances[appContext]
                if (instance == null) {
                    instance = Tracker(appContext, prefsFuture!!)
                    // Device info is set up only when a new tracker is created.
                    DeviceInfo.init(context)
                }
                instances[appContext] = instance
                return instance
            }
        }

        @JvmStatic
        fun setAutoTrackEnabled(enable: Boolean) {
            autoTrackEnabled = enable
        }

        @JvmStatic
        fun setPageTrackingEnabled(enabled: Boolean) {
            pageTrackingEnabled = enabled
        }

        @JvmStatic
        fun setDebugEnabled(debugEnabled: Boolean) {
            this.debugEnabled = debugEnabled
        }

        @JvmStatic
        fun flushAll() {
            forEachTracker(CrashHandler.CrashFlushTask())
        }

        /**
         * Callbacks run while the instances lock is held, so getInstance on other threads waits
         * until they finish.
         */
        fun forEachTracker(processor: TrackerCallback) {
            synchronized(instances) {
                instances.values.forEach {
                    processor.accept(it)
                }
            }
        }
    }

    /**
     * The store must exist before the sender is configured, because identity, user key, channel
     * and attributes all come from it.
     */
    constructor(_ctx: Context, _prefs: Future<SharedPreferences>, _config: TrackerConfig = TrackerConfig.from(_ctx)) : this() {
        this.appContext = _ctx.applicationContext
        this.config = _config

        val eventSender = EventSender.getInstance(_ctx.applicationContext)
                .also {
                    this.eventSender = it
                }
        val sessionStore = createSessionStore(_prefs)
                .also {
                    this.sessionStore = it
                }
        // This identity may be replaced below by a recent saved session.
        eventSender.setIdentity(sessionStore.getUserId(), sessionStore.getSessionKey())
        eventSender.setUserKey(sessionStore.getUserKey())
        eventSender.setAppChannel(sessionStore.getAppChannel())
        // Called lazily by the sender; each call folds the current attributes into a new
        // JSONObject, with later duplicate keys overwriting earlier ones.
        eventSender.setAttributeProvider({
            sessionStore.getUserAttributes()
                    ?.values
                    .orEmpty()
                    .fold(JSONObject(), { acc, attribute ->
                        acc.put(attribute.key, attribute.value)
                        acc
                    })
        })
        // Restore the saved session if it was stored less than two hours ago
        sessionStore.getSavedSession()?.let {
            try {
                // Expects [userId, sessionKey, savedAtMillis], e.g. saved 90 minutes ago gives
                // 5,400,000 ms, which is within the limit, so it is restored.
                if (it.size > 2) {
                    val savedAt = it[2].toLong()
                    if (System.currentTimeMillis() - savedAt <= 7200000) {
                        eventSender.setIdentity(it[0], it[1])
                    }
                }
            } catch (e: Exception) {
            }
        }
        // Registered last, so the listener only sees a fully configured tracker.
        registerLifecycleCallbacks()
    }
}
