/*
 * Keeps a remote IM connection alive through a bound Android service by turning each request into
 * a Messenger message and sending it. A request is held in one of two queues: a service queue
 * until the binding exists, and an auth queue until authentication succeeds when it needs it.
 * Replies arrive on the main looper through IncomingHandler. It updates the connection flags and
 * routes each parsed response to Rx subjects (state, pushes, raw responses) or to a per-request
 * callback keyed by request id. A DISCONNECTED state triggers a delayed connect plus
 * re-authentication with the saved token while preferToReconnect is set. start() must run before
 * anything can leave the queues.
 */
package com.youzan.mobile.zanim

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.MalformedJsonException
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.connect.base.ConnectException
import com.youzan.mobile.connect.base.ConnectState
import com.youzan.mobile.connect.base.ProtocolConstants
import com.youzan.mobile.connect.base.ProtocolConstants.ErrorCodes
import com.youzan.mobile.connect.base.ProtocolConstants.ErrorMessages
import com.youzan.mobile.connect.base.model.EventPush
import com.youzan.mobile.connect.base.model.Request
import com.youzan.mobile.connect.base.model.Response
import com.youzan.mobile.connect.base.role.BroadcastEvent
import com.youzan.mobile.core.R
import com.youzan.mobile.growinganalytics.Tracker
import com.youzan.mobile.zanim.api.ApiFactory
import com.youzan.mobile.zanim.image.NetworkHelper
import com.youzan.mobile.zanim.internal.PendingParameter as PendingRequest
import com.youzan.mobile.zanim.internal.network.NetworkErrorCodes
import com.youzan.mobile.zanim.internal.network.ResponseCallback as RequestCallback
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONException
import org.json.JSONObject

/**
 * ZIM连接管理类
 */
open class ZanImClient(private val context: Context, private val host: String, private val port: Int, private val gson: Gson)
    : ServiceConnection, HeartBeatListener {
    //已启动标志
    private var started = false
    //鉴权成功回调,传递userid和kdtid
    private var authCallback: ((Context, String, String) -> Unit)? = null

    /**
     * 设置鉴权成功回调
     */
    fun setAuthCallback(callback: ((Context, String, String) -> Unit)?) {
        // Invoked on the main thread after a successful auth response, and only when both
        // BaseConfig.adminId and BaseConfig.kdtId are non-null.
        authCallback = callback
    }

    //重连需要保存的token和channel信息
    private var token: String? = null
    /**
     * Saved together with token by startConnection. resume re-sends authentication only when token
     * and channelType are both non-null, while extraParam may stay null. cleanUp does not clear
     * these three, so a later resume can still authenticate.
     */
    private var channelType: String? = null
    private var extraParam: String? = null

    //ServiceMessenger
    private var serviceMessenger: Messenger? = null

    //已经与Service连接
    private var connectedToService = false

    //已经与REMOTE连接
    private var connectedToRemote = false

    //是否断开连接时重连
    @Volatile
    private var preferToReconnect = false

    //重连次数(达到30次则认定为IP无效)
    private var retryConnectTimes = 0

    //标记IP是否无效
    @Volatile
    private var serverInvalid = false

    /**
     * scheduleReconnect stops posting retries once retryConnectTimes reaches this. The counter
     * grows only while the network is up and the disconnect code is not
     * NetworkErrorCodes.codeDisconnected, and it returns to 0 on CONNECTED or cleanUp. With the
     * 3000 ms delay, 30 counted failures take at least about 90 seconds.
     */
    private val maxRetryTimes = 30

    //两次重连间隔
    private val reconnectDelay = 3 * 1000L

    //授权标志(一定是在CONNECTED之后)
    private var authenticated = false

    //标记 异步请求回掉Map
    private val pendingCallbacks = ConcurrentHashMap<String, RequestCallback>()

    /**
     * 通知状态改动
     */
    //初始状态为断开(2)
    private val connectionStateSubject = BehaviorSubject.createDefault(ConnectState.DISCONNECTED)
    /**
     * PublishSubjects emit only to current subscribers, so late subscribers miss earlier pushes.
     * connectionStateSubject, by contrast, replays its latest state to each new subscriber.
     */
    private val messageSubject = PublishSubject.create<EventPush>()
    private val responseSubject = PublishSubject.create<Response>()
    private val stateChangeSubject = PublishSubject.create<BroadcastEvent>()

    /**
     * Exposed as plain Observables so callers can subscribe but cannot emit. Emissions come from
     * IncomingHandler or the reconnect path, both on the main thread.
     */
    val connectionStateObservable: Observable<Int> = connectionStateSubject
    val responseObservable: Observable<Response> = responseSubject
    val stateChangeObservable: Observable<BroadcastEvent> = stateChangeSubject
    val messageObservable: Observable<EventPush> = messageSubject

    //REMOTE连接状态
    private var connectionState = ConnectState.DISCONNECTED
    //对端连接返回信息
    private val clientMessenger: Messenger = Messenger(IncomingHandler(Looper.getMainLooper()))
    //异步Service连接队列
    private val servicePendingQueue: CopyOnWriteArrayList<PendingRequest> = CopyOnWriteArrayList()
    //异步授权队列
    private val remoteAuthPendingQueue: CopyOnWriteArrayList<PendingRequest> = CopyOnWriteArrayList()
    //心跳
    val heartbeat: HeartBeat = HeartBeat(this)

    /**
     * Used only to post the delayed reconnect, so resume runs on the same main thread as
     * IncomingHandler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Resets every flag and drops both queues and all pending callbacks. Dropped callbacks never
     * receive onSuccess or onError. preferToReconnect and the saved token are left as they are.
     */
    private fun cleanUp() {
        Log.d("ZanIM", "cleanUp")
        try {
            started = false
            serviceMessenger = null
            authenticated = false
            connectedToRemote = false
            connectedToService = false
            pendingCallbacks.clear() //全部取消
            servicePendingQueue.clear()//全部取消
            remoteAuthPendingQueue.clear()//全部取消
            retryConnectTimes = 0
            // Stopped here so no ping is queued while there is no connection.
            heartbeat.stop()
            connectionState = ConnectState.DISCONNECTED
        } catch (ignore: Exception) {
        }
    }

    /**
     * The started flag keeps a second call from binding again. BIND_AUTO_CREATE creates the
     * service if needed. onServiceConnected arrives later, and until then every request collects
     * in servicePendingQueue.
     */
    fun start() {
        if (started) return
        started = true
        Log.d(ApiFactory.tag, "CoreClient startUp")
        context.bindService(Intent(context, CoreService::class.java), this@ZanImClient, Context.BIND_AUTO_CREATE)
    }

    /**
     * State is reset here directly because unbindService does not trigger onServiceDisconnected.
     */
    fun shutdown() {
        if (!started) return
        Log.i("ZanIM", "shutdown")
        cleanUp()
        context.unbindService(this)
    }

    /**
     * 重连操作
     */
    private fun scheduleReconnect(isNetworkDisconnected: Boolean) {
        //判定无效IP
        if (retryConnectTimes >= maxRetryTimes && !serverInvalid) {
            // Returns without posting a retry, which ends the reconnect loop. Only the subject
            // gets SERVER_INVALID; the connectionState field is untouched.
            connectionStateSubject.onNext(ConnectState.SERVER_INVALID)
            Log.e("ZanIM", "IM_SERVER_INVALID")
            Toast.makeText(context, R.string.zanim_connect_im_server_failed, Toast.LENGTH_LONG).show()
            return
        }
        //重连
        if (NetworkHelper.isNetworkConnected(context) && !isNetworkDisconnected) {
            // Retries made while offline, or after a network-disconnected code, are not counted.
            // Those periods keep retrying every 3 seconds without reaching the limit.
            retryConnectTimes++
        }
        // After reconnectDelay, resume queues a connect request and then the auth request.
        mainHandler.postDelayed({
            Log.i("ZanIM", "try to reconnect")
            resume()
        }, reconnectDelay)

    }

    /**
     * Called by HeartBeat. The request type 1 ping is sent with needAuth true, so a ping made
     * before authentication waits in the auth queue.
     */
    override fun onPing() {
        Log.d("ZanIM", "ping -> isConnected: $isConnected, isAuthenticated: $isAuthenticated")
        Log.d("ZanIM", "ping -> connectedToRemote = $connectedToRemote, connectedToService = $connectedToService")
        val reqId = newRequestId()
        //心跳请求类型为1
        val request = Request(ProtocolConstants.protocolVersion, 1, newRequestId())
        val bundle = Bundle()
        bundle.putString("DATA", gson.toJson(request))
        enqueueOrSend(4, reqId, bundle, true)
    }

    /**
     * 恢复IM连接
     */
    private fun resume() {
        // The auth request is queued right after the connect request. It uses needAuth false, so
        // it is not held back waiting for the authentication it performs.
        connect()
        val token = this.token
        val channelType = this.channelType
        if (token != null && channelType != null) {
            sendAuthRequest(token, channelType, extraParam)
        }

    }

    /**
     * 连接IM服务(任意时刻都可以调用)
     */
    fun connect() {
        Log.i("ZanIM", "connect")
        // Set on every call, so a later DISCONNECTED schedules a reconnect unless
        // disconnect(false) clears it first.
        preferToReconnect = true //标记可以重连
        Log.i("ZanIM", "connectedToRemote = $connectedToRemote, connectedToService = $connectedToService")
        //如果没有连接RemoteServer
        if (!connectedToRemote) {
            val reqId = newRequestId()
            val bundle = Bundle()
            bundle.putString("HOST", host)
            bundle.putInt("PORT", port)
            enqueueOrSend(2, reqId, bundle, false)
        }
    }

    /**
     * 新连接开启
     */
    fun startConnection(token: String, channelTypes: String, extraParam: String?) {
        // Kept so resume can re-authenticate after an automatic reconnect.
        this.token = token
        this.channelType = channelTypes
        this.extraParam = extraParam
        sendAuthRequest(token, channelTypes, extraParam)
    }

    /**
     * 构建鉴权请求
     */
    private fun sendAuthRequest(token: String, channel: String, extraParam: String?) {
        // The auth response is handled by the type 7 branch of parseResponse, not by a pending
        // callback, so this reqId is never registered.
        val reqId = newRequestId()
        val protocolVerion = ProtocolConstants.protocolVersion
        //鉴权请求类型为7
        val apiType = 7
        // loginBiz falls back to "normal" when extraParam is null or empty, since
        // TextUtils.isEmpty accepts null. A value such as "x" is passed through unchanged.
        val data = gson.toJson(mapOf(
                ProtocolConstants.endpoint to ProtocolConstants.platform,
                ProtocolConstants.token to token,
                ProtocolConstants.loginBiz to if (TextUtils.isEmpty(extraParam)) "normal" else extraParam!!))
        val request = Request(protocolVerion, apiType, reqId, channel, data)
        val bundle = Bundle()
        bundle.putString("DATA", gson.toJson(request))
        enqueueOrSend(4, reqId, bundle, false)
    }

    /**
     * Random UUID string. It keys pendingCallbacks and is how cancelRequest finds a queued
     * request.
     */
    fun newRequestId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * 断开IM连接
     */
    fun disconnect(preferToReconnect: Boolean = false) {
        // The default false stops automatic reconnects, while onTimeout passes true. The flag
        // changes even when nothing is sent, which happens when not connected to the remote.
        this.preferToReconnect = preferToReconnect
        if (connectedToRemote) {
            enqueueOrSend(3, newRequestId(), Bundle.EMPTY, false)
        }
    }

    /**
     * The callback is stored before queueing, so a reply can always find it. needAuth true makes
     * the request wait for authentication. The matching reply is dispatched in the else branch of
     * parseResponse.
     */
    open fun sendRequest(what: Int, reqId: String, args: Bundle, callback: RequestCallback) {
        putPendingCallback(reqId, callback)
        enqueueOrSend(what, reqId, args, true)
    }

    /**
     * 请求入队或者发送数据
     * 服务异步队列
     * 授权异步队列
     */
    private fun enqueueOrSend(what: Int, reqId: String, bundle: Bundle?, needAuth: Boolean) {
        // Read only for logging.
        val data = bundle?.get("DATA")
        val name = when (what) {
            2 -> "REQUEST_CONNECT_SERVER"
            3 -> "REQUEST_DISCONNECT_SERVER"
            4 -> "REQUEST_MSG"
            else -> "ELSE"
        }
        //如果Service没有连接
        if (!connectedToService) {
            Log.i("ZanIM", "enter serviceConnectPendingQueue, what = $what")
            val request = PendingRequest(what, reqId, needAuth, bundle)
            servicePendingQueue.add(request)
            Log.d(ApiFactory.tag, "$name: from client into service queue, data = $data")
        } else {
            //如果鉴权没有通过
            if (!authenticated && needAuth) {
                Log.i("ZanIM", "enter remoteAuthPendingQueue, what = $what")
                val request = PendingRequest(what, reqId, needAuth, bundle)
                synchronized(remoteAuthPendingQueue) {
                    remoteAuthPendingQueue.add(request)
                }
                Log.d(ApiFactory.tag, "$name: from client into auth queue, data = $data")
            } else {
                //直接发送请求
                sendMessage(what, bundle)
            }
        }

    }


    /**
     * 发送数据
     */
    private fun sendMessage(what: Int, bundle: Bundle?) {
        // Also used for the client-messenger handshake name (5), which is sent directly from
        // onServiceConnected.
        val data = bundle?.get("DATA")
        val name = when (what) {
            2 -> "REQUEST_CONNECT_SERVER"
            3 -> "REQUEST_DISCONNECT_SERVER"
            4 -> "REQUEST_MSG"
            5 -> "REQUEST_CLIENT_MESSENGER"
            else -> "ELSE"
        }
        // replyTo carries clientMessenger on every message. When serviceMessenger is null the safe
        // call sends nothing and only the log records it.
        val msg = Message.obtain()
        msg.what = what
        msg.replyTo = clientMessenger
        msg.data = bundle
        try {
            Log.d(ApiFactory.tag, "$name: from client, send to server, data = $data")
            if (serviceMessenger == null)
                Log.i("ZanIM", "serviceMessenger == null")
            serviceMessenger?.send(msg)
        } catch (e: RemoteException) {
            Log.e(ApiFactory.tag, "send to server onError", e)
        }
    }

    /**
     * 心跳超时,断开连接并允许重连
     */
    override fun onTimeout() {
        // Asks the service to disconnect while keeping preferToReconnect true. The resulting
        // DISCONNECTED state then schedules a reconnect.
        Log.i("ZanIM", "heart beat breakdown")
        disconnect(true)
    }

    /**
     * A TypeToken subclass gives Gson the EventPush type for parsing push bodies.
     */
    class MessageTypeToken : TypeToken<EventPush>()

    /**
     * Bound to the main looper, so every state change reported by the service is applied on the
     * main thread.
     */
    private inner class IncomingHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            val data = msg.data
            when (what) {
                //连接状态变更
                1 -> {
                    // stateCode is compared with NetworkErrorCodes.codeDisconnected to decide
                    // whether this failure counts toward maxRetryTimes.
                    val state = data.getInt("CONNECTION_STATE")
                    val stateMessage = data.getString("CONNECTION_MESSAGE", "none message")
                    val stateCode = data.getInt("CONNECTION_CODE")
                    //切换状态
                    updateConnectionState(state)
                    //断开连接
                    if (state == ConnectState.DISCONNECTED) {
                        Log.d(LogTags.manager, "Change To DISCONNECTED: $stateMessage, preferToReconnect = $preferToReconnect, retryConnectTimes = $retryConnectTimes")
                        // Queued requests stay queued. Requests needing auth made after this wait
                        // in the auth queue until the next successful authentication.
                        authenticated = false
                        connectedToRemote = false
                        heartbeat.stop()
                        if (preferToReconnect) {
                            scheduleReconnect(stateCode == NetworkErrorCodes.codeDisconnected)
                        }
                    } else if (state == ConnectState.CONNECTED) {
                        Log.d(LogTags.manager, "Change To CONNECTED: $stateMessage,  retryConnectTimes = $retryConnectTimes")
                        // A successful connection restarts the retry budget from zero.
                        connectedToRemote = true
                        retryConnectTimes = 0
                    }
                }
                //响应数据
                2 -> {
                    // Any exception during parsing is swallowed. The request's callback then stays
                    // pending until cancelRequest or cleanUp removes it.
                    val json = data.getString("DATA")
                    try {
                        parseResponse(json)
                    } catch (ignore: Exception) {
                    }

                }
            }
        }
    }

    //解析响应数据
    private fun parseResponse(json: String) {
        // Dispatches on reqType. Types 1, 100, 11, 9 and 7 have fixed handlers, and every other
        // type goes to the caller's pending callback.
        val response = gson.fromJson(json, Response::class.java)
        when (response.reqType) {
            //心跳
            1 -> {
                heartbeat.onHeartBeatResponse()
            }
            //用户推送
            100 -> {
                try {
                    // A push body that fails to parse is dropped without any signal.
                    messageSubject.onNext(gson.fromJson<EventPush>(response.body, MessageTypeToken().type))
                } catch (ignore: Exception) {
                }
            }
            11 -> {
                responseSubject.onNext(response)
            }
            //被踢下线
            9 -> {
                // The default disconnect() clears preferToReconnect, so being pushed off the
                // server does not start a reconnect loop.
                connectionStateSubject.onNext(ConnectState.SERVER_DISCONNECTED)
                heartbeat.stop()
                disconnect()
            }
            //鉴权
            7 -> {
                //认证成功
                if (response.status == ErrorCodes.codeSuccess) {
                    // authenticated is set before flushQueue runs, so flushed requests pass
                    // straight to sendMessage instead of re-entering the auth queue.
                    authenticated = true
                    Log.d("ZanIM", "IM_AUTH_OK")
                    connectionStateSubject.onNext(ConnectState.AUTHENTICATED)
                    heartbeat.start()
                    // admin_id from the auth body is stored in BaseConfig.adminId and kdt_id in
                    // BaseConfig.kdtId. These are the values passed to the tracker and to
                    // authCallback.
                    saveUserId(response.body)
                    saveKdtId(response.body)
                    // Missing ids are reported as "未知". saveUserId can also leave an empty string
                    // after a parse error.
                    val event = Tracker.getInstance(context).newEvent(ZimConnectionEvents.activeUser)
                    event.setParams(mapOf("roleType" to "未知", "userid" to (BaseConfig.adminId ?: "未知"), "sourceType" to "ZIMSDK", "kdtid" to (BaseConfig.kdtId ?: "未知")))
                            .send()
                    // authCallback is called only when both values are non-null.
                    if (BaseConfig.adminId != null && BaseConfig.kdtId != null) {
                        authCallback?.invoke(context, BaseConfig.adminId!!, BaseConfig.kdtId!!)
                    }

                    // Sends everything that waited for authentication, in queue order.
                    flushQueue(remoteAuthPendingQueue)
                } else {
                    //认证失败
                    Log.d("ZanIM", "IM_AUTH_FAILED, response State: ${response.status}")
                    // The queued requests are discarded, but their callbacks remain in
                    // pendingCallbacks and are never called.
                    authenticated = false
                    connectionStateSubject.onNext(ConnectState.AUTH_FAILED)
                    synchronized(remoteAuthPendingQueue) {
                        remoteAuthPendingQueue.clear()
                    }
                }
            }
            else -> {
                // Replies with no registered callback, including cancelled requests and empty
                // reqIds, are ignored.
                val callback = removePendingCallback(response.reqId) ?: return
                // For a non-success status, the error message is the body's "msg" field. For
                // example, status s with body {"msg":"m"} gives ConnectException(s, "m"), and {}
                // gives an empty message. An empty body makes JSONObject throw JSONException,
                // which maps to codeIoError. The two throw paths build the same exception.
                val errorCode = response.status
                try {
                    //判断是否成功
                    if (errorCode != ErrorCodes.codeSuccess) {
                        //存在异常消息体
                        if (!TextUtils.isEmpty(response.body)) {
                            //用户被挤下线
                            if (errorCode == ErrorCodes.codeUserOffline || errorCode == ErrorCodes.codeServerKickOffline) {
                                //抛出异常
                                val exception = response.body
                                val errorMessage = JSONObject(exception)
                                        .let {
                                            if (it.has("msg")) {
                                                it.get("msg") as String
                                            } else {
                                                ""
                                            }
                                        }

                                //抛出异常
                                throw ConnectException(errorCode, errorMessage)
                            }
                        }
                        //抛出异常
                        val exception = response.body
                        val errorMessage = JSONObject(exception)
                                .let {
                                    if (it.has("msg")) {
                                        it.get("msg") as String
                                    } else {
                                        ""
                                    }
                                }
                        //抛出异常
                        throw ConnectException(errorCode, errorMessage)
                    }
                    //解析数据
                    val respType = gson.getAdapter(callback.getType())
                    //无数据
                    if (TextUtils.isEmpty(response.body)) {
                        // A success status with an empty body is still reported through onError.
                        val code = ErrorCodes.codeEmptyResponse
                        val message = ErrorMessages.getErrorMessage(code)
                        throw ConnectException(code, message)
                    }
                    val resp = respType.fromJson(response.body)
                    callback.onSuccess(resp)
                } catch (e: ConnectException) {
                    // Every parse failure below is reported as codeIoError, so callers see a
                    // ConnectException whatever went wrong.
                    callback.onError(e)
                } catch (e: MalformedJsonException) {
                    callback.onError(ConnectException(ErrorCodes.codeIoError))
                    Log.e(ApiFactory.tag, "gson convert produce MalformedJsonException", e)
                } catch (e: IllegalStateException) {
                    callback.onError(ConnectException(ErrorCodes.codeIoError))
                    Log.e(ApiFactory.tag, "gson convert produce IllegalStateException", e)
                } catch (e: IOException) {
                    callback.onError(ConnectException(ErrorCodes.codeIoError))
                    Log.e(ApiFactory.tag, "gson convert produce IOException", e)
                } catch (e: JSONException) {
                    callback.onError(ConnectException(ErrorCodes.codeIoError))
                    Log.e(ApiFactory.tag, "json parse produce JSONException", e)
                } catch (e: JsonParseException) {
                    callback.onError(ConnectException(ErrorCodes.codeIoError))
                    Log.e(ApiFactory.tag, "gson convert produce JsonParseException", e)
                }
            }
        }
    }

    /**
     * A body without admin_id keeps the previous adminId. Body text that is not JSON resets it to
     * an empty string.
     */
    private fun saveUserId(message: String?) {
        try {
            val body = JSONObject(message)
            if (body.has("admin_id")) {
                BaseConfig.adminId = body.getString("admin_id") ?: ""
            }
        } catch (th: Exception) {
            BaseConfig.adminId = ""
        }
        Log.d("parseUserId", BaseConfig.adminId)
    }

    /**
     * Same as saveUserId but for kdt_id. The log on the failure path prints the value before it is
     * reset.
     */
    private fun saveKdtId(message: String?) {
        try {
            val body = JSONObject(message)
            if (body.has("kdt_id")) {
                BaseConfig.kdtId = body.getString("kdt_id") ?: ""
                Log.d("parseKdtId", BaseConfig.kdtId)
            }
        } catch (th: Exception) {
            Log.d("parseKdtId Exception", BaseConfig.kdtId)
            BaseConfig.kdtId = ""
        }
    }

    /**
     * A repeated reqId replaces the earlier callback.
     */
    private fun putPendingCallback(reqId: String, callback: RequestCallback) {
        pendingCallbacks[reqId] = callback
    }

    /**
     * An empty id is never looked up and yields null.
     */
    private fun removePendingCallback(reqId: String): RequestCallback? {
        return if (!TextUtils.isEmpty(reqId)) {
            pendingCallbacks.remove(reqId)
        } else {
            null
        }
    }

    /**
     * Removing the callback makes any later reply to this id be ignored. Only the auth queue is
     * searched, so a request still in servicePendingQueue or already sent goes out anyway, but its
     * reply reaches no one.
     */
    fun cancelRequest(requestId: String) {
        try {
            removePendingCallback(requestId)
            synchronized(remoteAuthPendingQueue) {
                val cancelTask = remoteAuthPendingQueue.firstOrNull {
                    it.reqId == requestId
                }
                if (cancelTask != null) {
                    remoteAuthPendingQueue.remove(cancelTask)
                }
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * Every state is emitted, but a broadcast event is sent only for the four listed transitions.
     * For example, CONNECTING to CONNECTED emits CONNECTING_TO_CONNECTED, while CONNECTED to
     * CONNECTING or a repeated state emits nothing extra.
     */
    private fun updateConnectionState(state: Int) {
        val previousState = connectionState
        connectionState = state
        connectionStateSubject.onNext(state)
        if (previousState == ConnectState.CONNECTING && state == ConnectState.CONNECTED) {
            stateChangeSubject.onNext(BroadcastEvent.CONNECTING_TO_CONNECTED)
        } else if (previousState == ConnectState.CONNECTED && state == ConnectState.DISCONNECTED) {
            stateChangeSubject.onNext(BroadcastEvent.CONNECTED_TO_DISCONNECTED)
        } else if (previousState == ConnectState.DISCONNECTED && state == ConnectState.CONNECTING) {
            stateChangeSubject.onNext(BroadcastEvent.DISCONNECTED_TO_CONNECTING)
        } else if (previousState == ConnectState.CONNECTING && state == ConnectState.DISCONNECTED) {
            stateChangeSubject.onNext(BroadcastEvent.CONNECTING_TO_DISCONNECTED)
        }
    }

    /**
     * 刷新等待队列
     */
    private fun flushQueue(list: CopyOnWriteArrayList<PendingRequest>) {
        // The list is snapshotted and cleared before resending, so entries that are still blocked
        // can re-enter a queue, possibly this same one. The lock is reentrant for the nested
        // synchronized block in enqueueOrSend.
        try {
            synchronized(list) {
                val pendings = list.toTypedArray()
                list.clear()
                pendings.forEach {
                    enqueueOrSend(it.what, it.reqId, it.args, it.needAuth)
                }
            }
        } catch (e: RemoteException) {
            Log.e(ApiFactory.tag, "call remote produces exception", e)
        }
    }

    /**
     *  连接Service
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        // connectedToService is set before the flush, so flushed entries get past the service
        // check. The client Messenger is sent first, outside the queue, so the service can reply.
        Log.d(ApiFactory.tag, "onServiceConnected")
        //更新Server
        serviceMessenger = Messenger(service)
        connectedToService = true
        //将客户端Messenger发送给Service
        try {
            val msg = Message.obtain()
            msg.what = 5
            msg.data.putParcelable("DATA", clientMessenger)
            serviceMessenger?.send(msg)
        } catch (error: Exception) {
            Log.e("CoreClient", "onServiceConnected", error)
        }
        //将集合中减缓发送
        flushQueue(servicePendingQueue)
    }

    /**
     * cleanUp drops all queued requests and callbacks. Keeping started lets shutdown still unbind
     * and stops start from binding a second time while the binding remains.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        Log.d(ApiFactory.tag, "onServiceDisconnected")
        // The binding outlives a dead service, so started keeps its value through cleanUp.
        val bound = started
        cleanUp()
        started = bound
    }

    /**
     * 是否已经鉴权完毕
     */
    val isAuthenticated: Boolean
        get() = authenticated

    /**
     * 是否已连接REMOTE和Service
     */
    val isConnected: Boolean
        get() = (connectedToRemote && connectedToService)

}
