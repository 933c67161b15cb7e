package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import com.coloros.mcssdk.PushManager
import com.coloros.mcssdk.d.b_2
import com.coloros.mcssdk.e.e_2
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.device.PushMetaData
import com.youzan.mobile.push.rx.safelyOnComplete
import com.youzan.mobile.push.rx.safelyOnError
import com.youzan.mobile.push.rx.safelyOnNext
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object OppoPushConnection : PushConnection() {

    /**
     * Only the latest subscriber's emitter is held, and each open() replaces it. close() leaves it
     * set.
     */
    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null
    override val passway = "oppo"


    override fun open(application: Application, byNotification: Boolean) = Observable.create<PushRegistration> {
        tokenEmitter = it
        PushLogger.log("${OppoPushConnection.javaClass.simpleName}::open()")
        initByNotification = byNotification
        // A missing key or secret ends setup without emitting, so the stream neither completes nor
        // errors.
        val appKey = PushMetaData.getOppoAppKey(application) ?: return@create
        val appSecret = PushMetaData.getOppoAppSecret(application) ?: return@create
        PushManager.getInstance().a(application, appKey, appSecret, OppoPushCallback())
    }

    override fun close(context: Context) {
        // Only unregister when a registration id exists
        if (PushManager.getInstance().d().isNullOrEmpty()) {
            return
        }
        PushManager.getInstance().f()
    }

    override fun pausePush(context: Context) {

    }

    override fun resumePush(context: Context) {

    }

    fun triggerTokenError(error: Throwable) {
        PushLogger.log("${OppoPushConnection.javaClass.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.safelyOnError(error)
    }

    /**
     * Emits once and then completes, so later calls reach no subscriber.
     */
    fun triggerTokenEvent(token: String) {
        tokenEmitter?.safelyOnNext(PushRegistration(token, passway, initByNotification))
        tokenEmitter?.safelyOnComplete()
    }

    /**
     * Only a(Int, String) and a(Int, Int) have bodies. Every other override ignores its result.
     */
    class OppoPushCallback : b_2 {
        override fun e(responseCode: Int, list: MutableList<e_2>?) {
        }

        override fun d(responseCode: Int, list: MutableList<e_2>?) {
        }

        override fun b(responseCode: Int, message: String?) {
        }

        override fun c(responseCode: Int, m: MutableList<e_2>?) {
        }

        override fun a(responseCode: Int, m: MutableList<e_2>?) {
        }

        override fun g(responseCode: Int, m: MutableList<e_2>?) {
        }

        override fun f(responseCode: Int, m: MutableList<e_2>?) {
        }

        override fun i(responseCode: Int, m: MutableList<e_2>?) {
        }

        override fun b(responseCode: Int, m: MutableList<e_2>?) {
        }

        override fun h(responseCode: Int, m: MutableList<e_2>?) {
        }

        override fun a(responseCode: Int, message: String?) {
            // Response code 0 yields a token, and a null message becomes an empty token. Any other
            // code errors the stream with the code and message.
            if (responseCode == 0) {
                PushLogger.log("oppo push onRegister: $message")
                triggerTokenEvent(message ?: "")
            } else {
                triggerTokenError(Throwable("responsecode: $responseCode, responseMsg: $message"))
            }
        }

        override fun a(responseCode: Int) {
        }

        override fun b(responseCode: Int, state: Int) {
        }

        override fun a(responseCode: Int, state: Int) {
            // States 0, 1 and 2 get readable labels. Any other value is logged as unknown.
            PushLogger.log("oppo push status changed to -> responseCode: $responseCode, status: ${
            when (state) {
                0 -> "PUSH_STATUS_START"
                1 -> "PUSH_STATUS_PAUSE"
                2 -> "PUSH_STATUS_STOP"
                else -> "unknown"
            }}")
        }
    }
}
