/*
 * Turns connection state changes and incoming text frames into the Rx streams of
 * ConnectEventSource. setState publishes each state code, emits a transition event for four state
 * pairs and sends an auth request on CONNECTED. dispatch(message) parses a Response and routes it
 * by reqType. Both paths can reach the lateinit connectionDelegate, so dispatch(delegate) has to
 * come first. A successful auth writes adminId and kdtId into the shared BaseConfig.
 */
package com.youzan.mobile.connect.wrapper.dispatch

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.connect.base.ConnectState
import com.youzan.mobile.connect.base.ProtocolConstants
import com.youzan.mobile.connect.base.model.EventPush
import com.youzan.mobile.connect.base.model.Response
import com.youzan.mobile.connect.base.role.BroadcastEvent as StateChange
import com.youzan.mobile.connect.wrapper.api.ConnectConfig
import com.youzan.mobile.connect.wrapper.api.ConnectEventSource
import com.youzan.mobile.connect.wrapper.api.auth.AuthResult
import com.youzan.mobile.connect.wrapper.log.ConnectLog
import com.youzan.mobile.connect.wrapper.tracking.ConnectAnalytics
import com.youzan.mobile.connect.wscore.socket.ConnectionMessage
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

class MessageDispatcher(private val config: ConnectConfig) :
    ConnectEventSource {

    private val tag = "MessageDispatcher"

    // starts out as disconnected (2)
    private val connectionStateSubject = BehaviorSubject.createDefault<Int>(2)
    /**
     * Unlike the BehaviorSubject above, these PublishSubjects replay nothing, so a subscriber sees
     * only items emitted after it subscribes.
     */
    private val eventSubject = PublishSubject.create<EventPush>()
    private val responseSubject = PublishSubject.create<Response>()
    private val stateChangeSubject = PublishSubject.create<StateChange>()
    private var state = ConnectState.DISCONNECTED
    /**
     * Cleared on every state other than CONNECTED and on auth failure, and set only by a
     * successful auth reply.
     */
    private var authenticated = false

    private lateinit var connectionDelegate: ConnectionDelegate

    override fun observeResponses(): Observable<Response> {
        return responseSubject
    }

    override fun observeCode(): Observable<Int> {
        return connectionStateSubject
    }

    override fun observeMessages(): Observable<StateChange> {
        return stateChangeSubject
    }

    override fun observeNotifications(): Observable<EventPush> {
        return eventSubject
    }


    fun dispatch(delegate: ConnectionDelegate) {
        connectionDelegate = delegate
    }

    /**
     * Example: DISCONNECTED, then CONNECTING, then CONNECTED emits both codes, then
     * DISCONNECTED_TO_CONNECTING, then CONNECTING_TO_CONNECTED with a tracking call, plus one auth
     * request. Any other pair, such as a repeated state, emits only the code, and a repeated
     * CONNECTED also sends another auth request.
     */
    fun setState(newState: Int) {
        val earlierState = state
        state = newState
        connectionStateSubject.onNext(newState)

        // Runs before the transition events below, so the auth request has already been sent when
        // CONNECTING_TO_CONNECTED reaches subscribers.
        when {
            newState != ConnectState.CONNECTED -> authenticated = false
            // authenticate as soon as the connection is up
            newState == ConnectState.CONNECTED -> connectionDelegate.sendAuthRequest()
        }

        when {
            earlierState == ConnectState.CONNECTING && newState ==
                    ConnectState.CONNECTED -> {
                ConnectAnalytics.trackConnected(config.context)
                stateChangeSubject.onNext(StateChange.CONNECTING_TO_CONNECTED)
            }
            earlierState == ConnectState.CONNECTED && newState ==
                    ConnectState.DISCONNECTED ->
                stateChangeSubject.onNext(StateChange.CONNECTED_TO_DISCONNECTED)
            earlierState == ConnectState.DISCONNECTED && newState ==
                    ConnectState.CONNECTING ->
                stateChangeSubject.onNext(StateChange.DISCONNECTED_TO_CONNECTING)
            earlierState == ConnectState.CONNECTING && newState ==
                    ConnectState.DISCONNECTED ->
                stateChangeSubject.onNext(StateChange.CONNECTING_TO_DISCONNECTED)
        }
    }

    /**
     * Any message that is not a TextMessage makes the cast throw ClassCastException to the caller.
     */
    fun dispatch(message: ConnectionMessage) {
        // text messages only
        val textMessage = message as ConnectionMessage.TextMessage
        handleMessage(textMessage.text)
    }

    private fun handleMessage(s: String) {
        // Parse errors here are not caught and propagate out of dispatch. A reqType that matches
        // no branch is dropped silently.
        val rsp: Response = config.gson.fromJson(s, Response::class.java)
        when (rsp.reqType) {
            // auth
            7 -> {
                ConnectLog.error(tag, "REQ_TYPE_AUTH: ${rsp.reqType}")
                handleAuthResponse(rsp)
            }
            // offline
            9 -> {
                ConnectLog.error(tag, "REQ_TYPE_OFFLINE")
                // Pushed straight to the code stream instead of through setState, so state and the
                // transition events stay unchanged.
                connectionStateSubject.onNext(ConnectState.OFFLINE)
                connectionDelegate.disconnect()
            }
            // normal response
            11 -> {
                responseSubject.onNext(rsp)
            }
            // event push
            100 -> {
                try {
                    ConnectLog.error(tag, "REQ_TYPE_RECV_EVENT_PUSH")
                    // The body is a JSON string inside the Response and is parsed a second time. A
                    // malformed push is logged and skipped without affecting later frames.
                    val eventPush: EventPush =
                        config.gson.fromJson(rsp.body, PushEventType().type)
                    eventSubject.onNext(eventPush)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
            }
        }
    }

    private fun handleAuthResponse(rsp: Response) {
        // On success the AUTH_SUCCESS code is emitted before the listener runs. On failure the
        // listener's onError runs before AUTH_FAILED is emitted.
        if (rsp.status == ProtocolConstants.ErrorCodes.codeSuccess) {
            connectionStateSubject.onNext(ConnectState.AUTH_SUCCESS)
            authenticated = true
            // Both parsers update process-wide BaseConfig fields. A failed parse stores an empty
            // string rather than null, so onSuccess can still fire with empty ids, while a null id
            // skips the callback.
            parseUserId(rsp.body)
            parseKdtId(rsp.body)
            // report both ids once they are known
            BaseConfig.adminId?.let { uuId ->
                BaseConfig.kdtId?.let { kdtId ->
                    config.connectAuth.authListener?.onSuccess(AuthResult(uuId, kdtId))
                }
            }
            ConnectAnalytics.trackActiveUser(config.context)
        } else {
            authenticated = false
            val connectStateCallback = config.connectAuth.authListener
            connectStateCallback?.onError(RuntimeException("authFailed"))
            connectionStateSubject.onNext(ConnectState.AUTH_FAILED)
        }
    }


    /**
     * Copies admin_id into BaseConfig.adminId. A body without the key keeps the previous value; an
     * unparseable body resets it to an empty string.
     */
    private fun parseUserId(s: String) {
        try {
            val json = JSONObject(s)
            if (json.has("admin_id")) {
                BaseConfig.adminId = json.getString("admin_id").orEmpty()
            }
        } catch (e: Exception) {
            BaseConfig.adminId = ""
        }
        // Logs on every call, whereas parseKdtId logs only when the key is present.
        ConnectLog.error(tag, "parseUserId: ${BaseConfig.adminId.orEmpty()}")
    }

    /**
     * Same rules as parseUserId, for kdt_id into BaseConfig.kdtId.
     */
    private fun parseKdtId(s: String) {
        try {
            val json = JSONObject(s)
            if (json.has("kdt_id")) {
                BaseConfig.kdtId = json.getString("kdt_id").orEmpty()
                ConnectLog.error(tag, "parseKdtId: ${BaseConfig.kdtId.orEmpty()}")
            }
        } catch (e: Exception) {
            ConnectLog.debug(tag, "parseKdtId Exception: ${BaseConfig.kdtId.orEmpty()}", e)
            BaseConfig.kdtId = ""
        }
    }

    private class PushEventType : TypeToken<EventPush>()

}
