/*
 * Reports connection lifecycle and message-parsing errors to the growinganalytics Tracker. Each
 * track method starts from the shared base parameters: source type, adminId, kdtId and host, with
 * 未知 used for any null value. It then adds its own fields and passes them to sendEvent, which
 * queues the event and logs it through ConnectLog.traceError. Init, active-user, parse-error and
 * cancel events go through TrackScheduler with a name and a number. Connected, reconnect and
 * socket-disconnect events are sent at once on the caller's thread.
 */
package com.youzan.mobile.connect.wrapper.tracking

import android.content.Context
import com.youzan.mobile.connect.ConnectConfig
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.connect.wrapper.api.ConnectApiManager
import com.youzan.mobile.connect.wrapper.log.ConnectLog
import com.youzan.mobile.connect.wrapper.util.TrackScheduler
import com.youzan.mobile.growinganalytics.Tracker

/**
 * 埋点统计
 */
object ConnectAnalytics {

    fun trackInitSocket(context: Context, isWebsocket: Int) {
        TrackScheduler.schedule("trackInitSocket", 50) {
            val map = commonParams()
            map["isWebsocket"] = isWebsocket.toString()
            sendEvent(context, "ZIM_INITSOCKET", map)
        }
    }

    fun trackActiveUser(context: Context) {
        TrackScheduler.schedule("trackActiveUser", 50) {
            sendEvent(context, "ZIM_ACTIVE_USER", commonParams())
        }
    }

    /**
     * Gets its Context from ConnectApiManager inside the scheduled block instead of from the
     * caller.
     */
    fun trackReceiverMessageError(reason: String?, json: String?) {
        TrackScheduler.schedule("trackReceiverMessageError", 20) {
            val context = ConnectApiManager.getContext()
            val map = commonParams()
            map["isWebsocket"] = "1"
            map["reason"] = reason ?: "未知"
            map["json"] = json ?: "未知"
            sendEvent(context, "ZIM_SOCKET_ConvertToDictionary_Error", map)
        }
    }

    fun trackConnected(context: Context) {
        sendEvent(context, "ZIM_SOCKET_CONNECTED", commonParams())
    }

    fun trackDisConnect(context: Context) {
        TrackScheduler.schedule("trackDisConnect", 100) {
            sendEvent(context, "ZIM_SOCKET_CANCEL", commonParams())
        }
    }

    fun trackReconnect(context: Context, reCount: Int) {
        val map = commonParams()
        map["reCount"] = reCount.toString()
        sendEvent(context, "ZIM_SOCKET_RECONNECT", map)
    }

    fun trackSocketDisconnect(context: Context, reason: String?) {
        val map = commonParams()
        map["reason"] = reason ?: ""
        sendEvent(context, "ZIM_SOCKET_DISCONNECT", map)
    }

    /**
     * Builds a fresh mutable map on each call, so callers can add keys without affecting other
     * events.
     */
    private fun commonParams(): MutableMap<String, String> {
        return mutableMapOf(
                "sourceType" to "ZIMSDK",
                "userid" to (BaseConfig.adminId ?: "未知"),
                "kdtid" to (BaseConfig.kdtId ?: "未知"),
                "account" to (ConnectConfig.host ?: "未知"))
    }

    /**
     * When params is null, setParams and the log line are skipped, but the event is still queued.
     */
    private fun sendEvent(context: Context, type: String, params: Map<String, String>?) {
        val builder = Tracker.getInstance(context).newEvent(type)
        params?.also {
            builder.setParams(it)
            ConnectLog.traceError("ConnectTrack", "$type : ${it.toString()}")
        }
        builder.queue()
    }
}
