/*
 * Forwards app foreground and background transitions to the imResume and imStop callbacks. Two
 * sources feed the same pair of methods: the connect library's onForeground/onBackground overrides
 * and the Android Lifecycle ON_START/ON_STOP events, and each path logs under the ZanIM tag before
 * it invokes its callback.
 */
package com.youzan.mobile.zanim

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.util.Log
import com.youzan.mobile.connect.wrapper.api.ConnectApi
import com.youzan.mobile.connect.wrapper.api.lifecycle.IConnectLifecycleObserver

class IMLifecycleObserver(
    api: ConnectApi,
    private val imResume: () -> Unit,
    private val imStop: () -> Unit
) : IConnectLifecycleObserver(api), LifecycleObserver {

    override fun onForeground() = onEnterForeground()

    override fun onBackground() = onEnterBackground()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        Log.i("ZanIM", "onEnterForeground()")
        imResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        Log.i("ZanIM", "onEnterBackground()")
        imStop()
    }
}
