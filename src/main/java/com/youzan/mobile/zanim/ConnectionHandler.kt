/*
 * Bridges the socket layer and the service's IPC. It receives connection states and raw message
 * text, and passes them to clients through coreService.sendMessage, with what 1 for state and what
 * 2 for data. handleMessage serves client requests by code: connection check, connect, disconnect,
 * send, and callback registration. connectState is shared by both paths and gates each request,
 * and onStatus drops repeated states. onConnected must run first, since it creates the lateinit
 * commandManager that every other path uses.
 */
package com.youzan.mobile.zanim

import android.os.Bundle
import android.os.IInterface
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.connect.base.ConnectState
import com.youzan.mobile.connect.base.StatusListener
import com.youzan.mobile.growinganalytics.Tracker
import com.youzan.mobile.zanim.image.MessengerBinder
import com.youzan.mobile.zanim.internal.command.ImMessage
import com.youzan.mobile.zanim.internal.network.CommandManager
import com.youzan.mobile.zanim.internal.network.JsonMessageParser
import com.youzan.mobile.zanim.internal.network.MessageListener
import com.youzan.mobile.zanim.internal.network.NetworkCodes

internal class ConnectionHandler(private val coreService: CoreService) : StatusListener,
        MessageListener, ImSocketListener {

    override fun onDisconnected() {

    }

    /**
     * Incoming text goes to clients unchanged, as a what 2 message built by sendData.
     */
    override fun parse(message: String) {
        sendData(message)
    }

    private lateinit var commandManager: CommandManager
    // 0 = connecting, 2 = disconnected
    private var connectState: Int = ConnectState.DISCONNECTED

    /**
     * Repeated states are ignored, so clients see each transition once. For example, a second
     * DISCONNECTED after a disconnect request returns here without closing commandManager again.
     */
    override fun onStatus(state: Int, code: Int, message: String) {
        if(connectState == state) {
            Log.i(CoreService.tag, "CoreService: onStateChanged error, connectState = $connectState, state = $connectState")
            return
        }
        connectState = state
        val stateMessage = Message.obtain()
        val bundle = Bundle()
        stateMessage.what = 1
        bundle.putString("CONNECTION_MESSAGE", message)
        bundle.putInt("CONNECTION_STATE", state)
        bundle.putInt("CONNECTION_CODE", code)
        stateMessage.data = bundle
        coreService.sendMessage(stateMessage)
        // Entering DISCONNECTED, whether from a client request or from the socket, closes
        // commandManager. It also records a disconnect event with the admin and shop ids, using a
        // fallback text when they are null.
        if (connectState == ConnectState.DISCONNECTED) {
            // socket断开链接发送clear命令
            commandManager.close()
            Tracker.getInstance(coreService).newEvent(ZimConnectionEvents.socketDisconnect)
                    .setParams(mapOf(
                            "userid" to (BaseConfig.adminId ?: "未知"),
                            "sourceType" to "ZIMSDK",
                            "kdtid" to (BaseConfig.kdtId ?: "未知"),
                            "reason" to message))
                    .send()
            Log.i(CoreService.tag, "disconnect message state sent to client")
        }
    }

    fun handleMessage(msg: Message) {
        try {
            // These request codes are separate from the what codes this class sends out. Only
            // RemoteException is caught; other failures, such as a null replyTo, reach the caller.
            when (msg.what) {
                // reply to the sender whether the connection is up
                1 -> {
                    val replyTo = msg.replyTo
                    val message = Message.obtain()
                    val bundle = Bundle()
                    bundle.putBoolean("REQUEST_CHECK_CONNECT", commandManager.isConnected)
                    message.data = bundle
                    replyTo.send(message)
                }

                2 -> {
                    Log.d(CoreService.tag, "REQUEST_CONNECT_SERVER")
                    // CONNECTING is set before open, so a second connect request made while the
                    // first is pending is rejected here.
                    if(connectState != ConnectState.DISCONNECTED) {
                        Log.i(CoreService.tag, "CoreService: REQUEST_CONNECT_SERVER error, connectState != DISCONNECTED")
                        return
                    }
                    Log.d(CoreService.tag, "REQUEST_CONNECT_SERVER START")
                    onStatus(ConnectState.CONNECTING, NetworkCodes.Status.connecting(), "request connect server")
                    val bundle: Bundle = msg.data
                    val host = bundle.getString("HOST")
                    val port = bundle.getInt("PORT")
                    commandManager.open(host, port)
                }

                3 -> {
                    Log.d(CoreService.tag, "REQUEST_DISCONNECT_SERVER")
                    if(connectState == ConnectState.DISCONNECTED) {
                        Log.i(CoreService.tag, "CoreService: REQUEST_DISCONNECT_SERVER error, connectState == DISCONNECTED")
                        return
                    }
                    Log.d(CoreService.tag, "REQUEST_DISCONNECT_SERVER START")
                    // Disconnecting goes through onStatus, which closes commandManager, so no
                    // separate close call is made here.
                    onStatus(ConnectState.DISCONNECTED, NetworkCodes.Status.disconnecting(), "request disconnect server")
                }

                4 -> {
                    // Outgoing data is dropped silently while disconnected, but it is queued while
                    // the state is still connecting.
                    if (connectState == ConnectState.DISCONNECTED) return
                    val bundle: Bundle = msg.data
                    val data = bundle.getString("DATA")
                    val imMessage = ImMessage(data)

                    Log.d(CoreService.tag, "REQUEST_MSG: $data")
                    commandManager.enqueue(imMessage)
                }

                // register the client's messenger for callbacks
                5 -> {
                    val bundle: Bundle = msg.data
                    // The client puts its Messenger under "DATA". It is wrapped in MessengerBinder
                    // so the RemoteCallbackList can track it.
                    val messenger = bundle.getParcelable<Parcelable>("DATA") as Messenger
                    (coreService.callbacks as RemoteCallbackList<IInterface>).register(MessengerBinder(messenger))
                }

                else -> {
                }
            }
        } catch (e: RemoteException) {
            Log.e(CoreService.tag, "Call Remote Method Error", e)
        }
    }

    /**
     * on connected
     */
    override fun onConnected() {
        // A new CommandManager is built on each call and replaces any earlier one. This handler
        // gets both listener and parser callbacks from it.
        commandManager = CommandManager()
        commandManager.setListener(this)
        commandManager.addParser(this)
        commandManager.addParser(JsonMessageParser(Gson(), true))
    }

    override fun sendData(data: String) {
        val message = Message.obtain()
        val bundle = Bundle()
        bundle.putString("DATA", data)
        message.what = 2
        message.data = bundle
        coreService.sendMessage(message)
    }
}
