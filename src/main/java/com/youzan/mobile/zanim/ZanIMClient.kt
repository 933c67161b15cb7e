package com.youzan.mobile.zanim

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.connect.base.role.BroadcastEvent
import com.youzan.mobile.connect.base.model.EventPush
import com.youzan.mobile.connect.base.model.Response
import com.youzan.mobile.zanim.api.ApiFactory
import io.reactivex.Observable

class ZanIMClient(
        private val context: Context,
        host: String,
        port: Int,
        private val gson: Gson) {
    val manager: ZanImClient = ZanImClient(context, host, port, gson)
    val responses: Observable<Response> = manager.responseObservable
    val connectStates: Observable<Int> = manager.connectionStateObservable
    val events: Observable<BroadcastEvent> = manager.stateChangeObservable
    val eventPushes: Observable<EventPush> = manager.messageObservable

    /**
     * channel types
     */
    private var channelTypes: String? = null
    /**
     * token
     */
    private var token: String? = null
    /**
     * extra
     */
    private var extra: String? = null
    /**
     *  started status
     */
    private var started: Boolean = false

    /**
     * create api with api java class
     * @param clz class the api java class
     *
     * @return <T> the api java class instance
     */
    fun <T> createApi(clz: Class<T>): T {
        // A new ApiFactory is built on every call.
        return ApiFactory(manager, gson).create(clz)
    }

    /**
     * start zan im
     */
    fun start() {
        // The started flag makes repeated start and stop calls no-ops.
        if (started) {
            return
        }

        started = true

        manager.start()
    }

    /**
     * stop zan im
     */
    fun stop() {
        if (!started) {
            return
        }

        started = false

        manager.shutdown()
    }

    fun connect() {
        manager.connect()
    }

    /**
     * connect to server to get push message
     */
    fun connect(token: String, channelTypes: String, extra: String?) {
        // These are kept so reconnectIfNeeded can connect again with the same values.
        this.token = token
        this.channelTypes = channelTypes
        this.extra = extra
        manager.startConnection(token, channelTypes, extra)
    }

    /**
     * disconnect to server to stop getting message
     */
    fun disconnect() {
        manager.disconnect()
    }

    /**
     * reconnect if needed
     */
    fun reconnectIfNeeded() {
        Log.d(TAG, "isConnected: ${manager.isConnected}, isAuthenticated: ${manager.isAuthenticated}")
        // Either a lost connection or a missing authentication triggers the restart.
        if (!manager.isConnected || !manager.isAuthenticated) {
            //重启联接管理器,先监听，后连接
            start()
            connect()
            // Without an earlier connect call the manager is only restarted, not connected.
            if (token == null || channelTypes == null) {
                return
            }
            connect(token!!, channelTypes!!, extra)
        }
    }

    companion object {
        val TAG = "ZanIM"
    }
}
