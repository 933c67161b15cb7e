package com.youzan.mobile.zanim

import android.content.Context
import android.support.v4.app.Fragment
import com.youzan.mobile.growinganalytics.Tracker

/**
 * Tracking helpers of the IM screens: each sends one event through the analytics tracker of the
 * given context (the IM factory's context when none is given). Null parameter values are left out.
 */
fun createParams(key: String, value: Any?): Map<String, Any?> = mapOf(key to value)

fun sendEvent(context: Context?, eventName: String, params: Map<String, Any?>? = null) {
    val builder = Tracker.getInstance(context).newEvent(eventName)
    params?.let { builder.setParams(nonNullValues(it)) }
    builder.send()
}

@JvmName("sendContextEvent")
fun Context.sendEvent(eventName: String, params: Map<String, Any?>? = null) = sendEvent(this, eventName, params)

fun trackEvent(context: Context?, eventName: String, params: Map<String, Any?>? = null) =
        sendEvent(context, eventName, params)

@JvmName("trackContextEvent")
fun Context.trackEvent(eventName: String, params: Map<String, Any?>? = null) = sendEvent(this, eventName, params)

fun trackEvent(fragment: Fragment, eventName: String, params: Map<String, Any?>? = null) =
        sendEvent(fragment.context, eventName, params)

fun trackEvent(eventName: String, params: Map<String, Any?>? = null) =
        sendEvent(ImFactory.getInstance()?.context, eventName, params)

private fun nonNullValues(params: Map<String, Any?>): Map<String, Any> {
    val result = LinkedHashMap<String, Any>()
    for ((key, value) in params) {
        if (value != null) result[key] = value
    }
    return result
}

/**
 * True on the merchant side: the IM factory exists and its role is not USER. The customer side
 * (this app's buyers) runs with IM features such as permissions and video messages off.
 */
fun isImEnabled(): Boolean = ImFactory.getInstance()?.isNotUser() == true
