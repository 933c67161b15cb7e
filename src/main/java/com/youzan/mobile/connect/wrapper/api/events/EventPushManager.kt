/*
 * Hands out one PublishSubject per bizType and eventType pair and feeds it the contents of pushed
 * events. The first registration for a bizType starts the shared notification stream if none is
 * running, then posts a bind request for that bizType. dispatchEvent routes each incoming event to
 * the subject stored under the concatenated key. resume runs registration again for every stored
 * entry, so bind requests are sent again while the existing subjects are kept.
 */
package com.youzan.mobile.connect.wrapper.api.events

import android.annotation.SuppressLint
import com.youzan.mobile.connect.base.model.EventPush
import com.youzan.mobile.connect.wrapper.api.ConnectApiManager
import com.youzan.mobile.connect.wrapper.api.auth.ChannelRegister
import com.youzan.mobile.connect.wrapper.log.ConnectLog
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("CheckResult")
object EventPushManager {
    /**
     * The subject is what callers observe; keeping it in the registry lets resume hand the same
     * one back in.
     */
    data class PushRegistry(val bizType: String, val eventType: String, val observable: PublishSubject<String>)

    /**
     * 以 bizType + eventType 为 key 保存已注册的订阅
     */
    private val registerMap = ConcurrentHashMap<String, PushRegistry>()

    /**
     * event push
     */
    private var subscription: Disposable? = null

    /**
     * event push binder
     */
    private var pushService: EventPushService? = null

    private fun dispatchEvent(event: EventPush) {
        // Events with no registered subject, or with null content, are dropped; the return inside
        // the elvis exits before onNext.
        registerMap[event.bizType + event.eventType]
                ?.observable
                ?.onNext(event.content ?: return)
    }

    private fun getOrRegisterSubject(bizType: String, eventType: String,
                                     observable: PublishSubject<String>? = null): PublishSubject<String> {
        val key = "${bizType}${eventType}"

        // For a known key the stored subject is returned and any passed-in observable is ignored.
        if (registerMap.containsKey(key)) {
            return registerMap[key]?.observable ?: PublishSubject.create()
        }

        val registry = PushRegistry(bizType, eventType, observable ?: PublishSubject.create<String>())

        //1. bind bizType on its first registration
        if (registerMap.values.firstOrNull { it.bizType == bizType } == null) {
            val gson = ConnectApiManager.getGson()
            //2. register fetch event message observer
            if (subscription == null) {
                // An error clears the field, so the next first-time bizType registration starts a
                // new stream.
                subscription = ConnectApiManager.getApi()
                        .observeNotifications()
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(this::dispatchEvent, { subscription = null })
            }
            // if pushService null, init & bind push bizType
            if (pushService == null) {
                pushService = ConnectApiManager.getApi().getService(EventPushService::class.java)
            }
            // The result and any error of the bind call are both ignored.
            pushService?.postEventPushBind("eventPush", gson.toJson(EventPushBindRequestBody(bizType, null)))
                    ?.subscribe({ }, { })
        }

        registerMap[key] = registry
        return registry.observable
    }

    /**
     * 注册事件类型， 并返回对应的 PublishSubject
     */
    @Suppress("UNUSED")
    fun subscribe(bizType: String, eventType: String): PublishSubject<String> {
        return getOrRegisterSubject(bizType, eventType)
    }

    /**
     * 遍历 map 重新绑定已有的事件类型
     */
    fun resume() {
        try {
            // The map is copied and then cleared, so every bizType counts as new again and is
            // bound again. The old subjects are passed back in, so current observers keep
            // receiving events.
            val array = registerMap.toList()
            registerMap.clear()

            array.forEach { (_, value) ->
                getOrRegisterSubject(value.bizType, value.eventType, value.observable)
                ConnectLog.traceError("EventPush", "resume: ${value.eventType}")
            }
        } catch (ex: Exception) {
            ConnectLog.debug("EventPush", "resume failed")
        }
    }

    fun registerEventPushChannel() {
        // Adds eventPushChannel to the shared register, so it appears in getRegisteredChannels
        // unless it is excluded.
        ChannelRegister.registerChannel(eventPushChannel)
    }
}
