/*
 * Debounces a LiveData by routing the source's changes through a MediatorLiveData and a Handler.
 */
package com.youzan.mobile.zanim.util

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.Observer
import android.os.Handler
import android.os.Looper

// Emits the source's latest value once it has not changed for delayMillis
fun <T> LiveData<T>.debounce(delayMillis: Long = 320, handler: Handler = Handler(Looper.getMainLooper())): MediatorLiveData<T> {
    val liveData = MediatorLiveData<T>()
    // This reads the source's value when the runnable fires, not the value that triggered the
    // change.
    val runnable = Runnable { liveData.value = this@debounce.value }

    liveData.addSource(this) {
        // Cancelling the pending post restarts the delay, so a burst of changes yields one
        // emission delayMillis after the last one.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, delayMillis)
    }

    return liveData
}
