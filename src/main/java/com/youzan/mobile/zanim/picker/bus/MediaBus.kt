package com.youzan.mobile.zanim.picker.bus

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method

/**
 * Hands events between the picker screens: post() calls, on each registered object, the methods
 * marked with [Subscribe] whose one parameter accepts the event, on the thread the mark names.
 */
class MediaBus {

    private val subscribers = LinkedHashMap<Any, List<Method>>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @Synchronized
    fun isRegistered(subscriber: Any): Boolean = subscribers.containsKey(subscriber)

    @Synchronized
    fun register(subscriber: Any) {
        val methods = subscriber.javaClass.declaredMethods.filter {
            it.isAnnotationPresent(Subscribe::class.java) && it.parameterTypes.size == 1
        }
        methods.forEach { it.isAccessible = true }
        subscribers[subscriber] = methods
    }

    @Synchronized
    fun unregister(subscriber: Any) {
        subscribers.remove(subscriber)
    }

    fun post(event: Any) {
        val targets = synchronized(this) { subscribers.entries.map { it.key to it.value } }
        for ((subscriber, methods) in targets) {
            for (method in methods) {
                if (!method.parameterTypes[0].isInstance(event)) continue
                val call = Runnable { method.invoke(subscriber, event) }
                when (method.getAnnotation(Subscribe::class.java).threadMode) {
                    ThreadMode.ZANIM_MAIN ->
                        if (Looper.myLooper() == Looper.getMainLooper()) call.run() else mainHandler.post(call)
                    ThreadMode.ZANIM_NEW_THREAD -> Thread(call).start()
                    ThreadMode.ZANIM_CURRENT_THREAD -> call.run()
                }
            }
        }
    }
}
