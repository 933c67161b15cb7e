/*
 * Connects the app to Huawei's HMS push service and exposes the resulting device token as an
 * RxJava Observable. Subscribing to the stream from open stores its emitter in shared state and
 * initialises the HMS agent. A later call to connectResolveActivity with an Activity connects the
 * agent and requests a token. The token itself is delivered through triggerTokenEvent, which
 * caches it, emits one PushRegistration and completes the stream, while triggerTokenError fails
 * the stream. close drops the emitter, destroys the agent and deletes any cached token.
 */
package com.youzan.mobile.push.connection

import android.app.Activity
import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import com.youzan.mobile.hmsagent.HmsAgent
import com.youzan.mobile.hmsagent.common.handler.ConnectHandler
import com.youzan.mobile.hmsagent.push.handler.DeleteTokenHandler
import com.youzan.mobile.hmsagent.push.handler.EnablePushHandler
import com.youzan.mobile.hmsagent.push.handler.GetPushStateHandler
import com.youzan.mobile.hmsagent.push.handler.GetTokenHandler
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.rx.safelyOnComplete
import com.youzan.mobile.push.rx.safelyOnError
import com.youzan.mobile.push.rx.safelyOnNext
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

@Keep
object HuaweiPushConnection : PushConnection() {
    override val passway = "huawei"
    /**
     * Set on each subscription and shared by open, connectResolveActivity and the trigger methods,
     * so a second subscription replaces the first emitter.
     */
    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null
    /**
     * Last token passed to triggerTokenEvent, kept so close can delete it from HMS;
     * ClearTokenAction resets it to null.
     */
    private var token: String? = null


    override fun open(application: Application, initByNotification: Boolean): Observable<PushRegistration> {
        // The HMS logger registered here is unregistered in triggerTokenEvent once a token has
        // arrived.
        PushLogger.registerHmsLogger()
        // Observable.create defers the work: nothing is initialised until a subscriber attaches
        // and HuaweiTokenSubscriber.subscribe runs.
        return Observable.create(HuaweiTokenSubscriber(initByNotification, application))
    }

    override fun close(context: Context) {
        tokenEmitter = null
        HmsAgent.destroy()
        PushLogger.log("${javaClass.simpleName}::close()")
        // Only a connection that has received a token has anything to delete; the cached value is
        // cleared by ClearTokenAction after HMS reports the delete result.
        token?.let {
            deleteToken(it, ClearTokenAction)
        }
    }

    override fun pausePush(context: Context) {
        HmsAgent.Push.enablePush(false, PausePushResultListener)
    }

    override fun resumePush(context: Context) {
        HmsAgent.Push.enablePush(true, ResumePushResultListener)
    }

    fun connectResolveActivity(activity: Activity) {
        // Without a live subscription, either before open is subscribed or after close, there is
        // no stream to deliver a token to, so connecting is skipped.
        if (tokenEmitter == null) {
            return
        }
        HmsAgent.connect(activity, HmsConnectResultListener)
    }

    private object HmsConnectResultListener : ConnectHandler {
        override fun onResult(result: Int) {
            PushLogger.log("HMS connect end result: $result")
            // The token is requested whatever the connect result code is; the code is only logged.
            getToken()
        }
    }

    private object ResumePushResultListener : EnablePushHandler {
        override fun onResult(result: Int) {
            // NO OP
        }
    }

    private object PausePushResultListener : EnablePushHandler {
        override fun onResult(result: Int) {
            // NO OP
        }
    }

    /**
     * Wraps a callback so that each delete request can run its own follow-up once HMS reports the
     * result.
     */
    private class DeleteTokenResultListener(val onComplete: () -> Unit) : DeleteTokenHandler {
        override fun onResult(result: Int) {
            PushLogger.log("Huawei delete token end result: $result")
            onComplete()
        }
    }

    private object PushStateResultListener : GetPushStateHandler {
        override fun onResult(result: Int) {
            PushLogger.log("Huawei get push state end result: $result")
        }
    }

    private object TokenResultListener : GetTokenHandler {
        override fun onResult(result: Int) {
            // Only the result code is logged here; the token value reaches the stream through
            // triggerTokenEvent.
            PushLogger.log("Huawei get token end result: $result")
        }
    }

    // Runs once the token is deleted: releases the HMS agent and forgets the cached token.
    private object ClearTokenAction : () -> Unit {
        override fun invoke() {
            HmsAgent.destroy()
            token = null
        }
    }

    private class HuaweiTokenSubscriber(val initByNotification: Boolean, val application: Application) : ObservableOnSubscribe<PushRegistration> {
        override fun subscribe(emitter: ObservableEmitter<PushRegistration>) {
            tokenEmitter = emitter
            PushLogger.log("${HuaweiPushConnection::class.java.simpleName}::open()")
            HuaweiPushConnection.initByNotification = initByNotification
            val result = HmsAgent.init(application)
            PushLogger.log("Huaweipush init result: $result")
            // On init failure the stream errors; on success it stays open, waiting for
            // connectResolveActivity and then the token.
            if (!result) {
                tokenEmitter?.safelyOnError(Throwable("Huaweipush init fail"))
            }
        }
    }

    private fun getToken() {
        PushLogger.log("Huawei get token: begin")
        HmsAgent.Push.getToken(TokenResultListener)
    }

    private fun deleteToken(token: String, onComplete: () -> Unit) {
        PushLogger.log("Huawei delete token: begin")
        HmsAgent.Push.deleteToken(token, DeleteTokenResultListener(onComplete))
    }

    private fun getPushState() {
        PushLogger.log("Huawei get push state: begin")
        HmsAgent.Push.getPushState(PushStateResultListener)
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.log("${this::class.java.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.safelyOnError(error)
    }

    internal fun triggerTokenEvent(token: String) {
        PushLogger.log("Huawei trigger token: $token")
        // Cached before emitting so that close can later delete this token.
        this.token = token
        // Emits exactly one registration tagged "huawei" with the initByNotification flag from the
        // subscription, then completes the stream.
        tokenEmitter?.safelyOnNext(PushRegistration(token, passway, initByNotification))
        tokenEmitter?.safelyOnComplete()
        PushLogger.unregisterHmsLogger()
    }
}
