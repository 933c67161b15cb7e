/*
 * Turns device connectivity changes into Boolean events on a PublishSubject exposed as changes. On
 * Lollipop and later, a NetworkCallback emits true whenever a network becomes available. Older
 * devices use a broadcast receiver that emits the current connected state on each connectivity
 * broadcast after the first. Registration happens once in the constructor. Because the subject is
 * a PublishSubject, subscribers see only events that occur after they subscribe.
 */
package com.youzan.weex.config.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import com.youzan.mobile.zanim.image.NetworkHelper
import io.reactivex.subjects.PublishSubject

class NetChangeObservable(private val context: Context) {
    private val changeSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * This is used only by the receiver to mark the first broadcast as seen. It does not track the
     * live connection state.
     */
    private var connected: Boolean = false

    val changes: PublishSubject<Boolean>
        get() = changeSubject


    init {
             if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An empty request matches networks with the default capabilities.
                val request = NetworkRequest.Builder()
                        .build()
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Only onAvailable is overridden, so losing a network emits nothing on this path.
                connectivityManager.registerNetworkCallback(request, object: ConnectivityManager.NetworkCallback() {

                    override fun onAvailable(network: Network?) {
                        changeSubject.onNext(true)
                    }

                })
            }else {
                // This path runs only before Lollipop, where the connectivity broadcast is the
                // signal used.
                context.registerReceiver(NetChangeReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            }
    }

    inner class NetChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null || intent == null) return

            // The first (sticky) broadcast after registering is skipped
            if (!connected) {
                connected = true
                return
            }
            when (intent.action) {
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    // This is re-read from the system on each broadcast, so false is emitted when
                    // the device went offline.
                    val isNetworkAvailable = NetworkHelper.isNetworkConnected(context)
                    changeSubject.onNext(isNetworkAvailable)
                }
            }
        }
    }
}
