package com.youzan.mobile.zanim

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.util.Log
import com.youzan.mobile.zanim.image.MessengerBinder
import com.youzan.mobile.zanim.internal.network.ImServerOverride

/**
 * The bound service that owns the IM socket. Clients (ZanImClient) talk to it through the
 * Messenger returned by onBind: 1 = is connected?, 2 = connect {HOST, PORT}, 3 = disconnect,
 * 4 = send {DATA}, 5 = register the client's Messenger {DATA}. State changes (what = 1) and
 * received frames (what = 2) go back to every registered client.
 */
class CoreService : Service() {

    val callbacks = RemoteCallbackList<MessengerBinder>()

    private lateinit var connectionHandler: ConnectionHandler

    private val messenger by lazy {
        Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 2) {
                    // the IM server setting (ImServerOverride) may point the socket elsewhere
                    val (host, port) = ImServerOverride.tcpTarget(msg.data.getString("HOST") ?: "", msg.data.getInt("PORT"))
                    msg.data.putString("HOST", host)
                    msg.data.putInt("PORT", port)
                }
                connectionHandler.handleMessage(msg)
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(tag, "CoreService onCreate")
        connectionHandler = ConnectionHandler(this)
        connectionHandler.onConnected()
    }

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    override fun onDestroy() {
        Log.d(tag, "CoreService onDestroy")
        connectionHandler.onDisconnected()
        callbacks.kill()
        super.onDestroy()
    }

    /**
     * Sends a copy of message to every registered client; called from the socket threads too.
     */
    fun sendMessage(message: Message) {
        synchronized(callbacks) {
            val count = callbacks.beginBroadcast()
            try {
                for (i in 0 until count) {
                    try {
                        callbacks.getBroadcastItem(i).messenger.send(Message.obtain(message))
                    } catch (e: RemoteException) {
                        Log.e(tag, "send to client failed", e)
                    }
                }
            } finally {
                callbacks.finishBroadcast()
            }
        }
    }

    companion object {
        const val tag = "CoreService"
    }
}
