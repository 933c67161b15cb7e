/*
 * Collects custom lifecycle observers into one shared list and hooks them to the process-wide
 * lifecycle through an adapter. The adapter receives this same mutable list, so observers added
 * after registering still get later events.
 */
package com.youzan.mobile.connect.wrapper.api.lifecycle

import android.arch.lifecycle.ProcessLifecycleOwner
import com.youzan.mobile.connect.wrapper.log.ConnectLog

object ConnectLifecycleManager {

    /**
     * Add custom lifecycle observers.
     */
    fun addLifecycleObservers(vararg observers: IConnectLifecycleObserver) {
        ConnectLog.info("ConnectLifecycleManager", "addLifecycleObservers")
        connectLifecycleObservers.addAll(observers)
    }

    /**
     * Each call adds another adapter, so calling it twice delivers every event twice.
     */
    fun registerLifecycleObservers() {
        ConnectLog.info("ConnectLifecycleManager", "registerLifecycleObservers size: ${connectLifecycleObservers.size}")
        val processLifecycleOwner = ProcessLifecycleOwner.get()
        processLifecycleOwner.lifecycle.addObserver(AndroidFullLifecycleObserverAdapter(connectLifecycleObservers))
    }

    /**
     * Created on first access; duplicates are kept, so adding one observer twice calls it twice
     * per event.
     */
    private val connectLifecycleObservers by lazy { mutableListOf<IConnectLifecycleObserver>() }
}
