/*
 * Translates each Android lifecycle event into the matching callback on every observer in a fixed
 * list, logging the event name first.
 */
package com.youzan.mobile.connect.wrapper.api.lifecycle

import android.annotation.SuppressLint
import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.Lifecycle.Event.*
import android.arch.lifecycle.LifecycleOwner
import com.youzan.mobile.connect.wrapper.log.ConnectLog

/**
 * Suppressed because GenericLifecycleObserver is restricted library API.
 */
@SuppressLint("RestrictedApi")
class AndroidFullLifecycleObserverAdapter(
        private var observers: List<IConnectLifecycleObserver>) : GenericLifecycleObserver {

    /**
     * Observers are called in list order; an exception from one stops the remaining ones for that
     * event.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        ConnectLog.info("Lifecycle", "onStateChanged: ${event.name}")
        for (observer in observers) {
            when (event) {
                ON_CREATE -> observer.onCreate()
                ON_START -> observer.onStart()
                ON_RESUME -> observer.onResume()
                ON_PAUSE -> observer.onPause()
                ON_STOP -> observer.onStop()
                ON_DESTROY -> observer.onDestroy()
                // The throw happens inside the loop, so with an empty list ON_ANY passes without
                // error.
                ON_ANY -> throw IllegalArgumentException("ON_ANY must not been send by anybody")
                else -> {
                    // ignore
                }
            }
        }
    }
}
