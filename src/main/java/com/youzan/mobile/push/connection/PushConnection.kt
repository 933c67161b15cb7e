/*
 * Common contract for the vendor push channels: open returns a stream of PushRegistration, close,
 * pausePush and resumePush control the vendor service, and passway names the channel.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import com.youzan.mobile.push.PushRegistration
import io.reactivex.Observable

@Keep
abstract class PushConnection {
    abstract val passway: String
    abstract fun open(application: Application, initByNotification: Boolean): Observable<PushRegistration>
    abstract fun close(context: Context)
    abstract fun pausePush(context: Context)
    abstract fun resumePush(context: Context)

    /**
     * Set by each subclass's subscriber when its stream is subscribed, and copied into every
     * PushRegistration that subclass emits.
     */
    var initByNotification: Boolean = false

    override fun toString(): String {
        // For the object subclasses this yields names such as HuaweiPushConnection.
        return this::class.java.simpleName
    }
}
