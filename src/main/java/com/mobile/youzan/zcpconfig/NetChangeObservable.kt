/*
 * Turns connectivity changes into a Boolean stream that is registered in the constructor. From
 * Lollipop on, a NetworkCallback emits true whenever a network becomes available. On older
 * versions a CONNECTIVITY_ACTION receiver emits the current connected state.
 */
package com.mobile.youzan.zcpconfig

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

/**
 * Description: 网络状态变化订阅者。换句话讲更改订阅者。
 */
class NetChangeObservable(private val context: Context) {

  // The first broadcast delivered after registering the receiver is ignored.
  private var networkReady = false

  /**
   * A PublishSubject replays nothing, so subscribers see only events emitted after they subscribe.
   */
  private val networkSubject = PublishSubject.create<Boolean>()

  init {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      val request = NetworkRequest.Builder().build()
      (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(
        request,
        object : ConnectivityManager.NetworkCallback() {
          // Only availability is reported here, so on this path a lost network emits nothing and
          // false never appears.
          override fun onAvailable(network: Network) {
            networkSubject.onNext(true)
          }
        })
    } else {
      context.registerReceiver(NetChangeReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
  }

  /**
   * Description: 接受提示变化的广播Receiver.
   */
  inner class NetChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      if (null == context || null == intent) {
        return
      }
      // The flag is set once and never cleared, so every broadcast after the first is forwarded.
      if (!networkReady) {
        networkReady = true
        return
      }
      if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
        networkSubject.onNext(NetworkHelper.isNetworkConnected(context))
      }
    }
  }

  /**
   * The subject itself is returned, so callers can also push values into it.
   */
  fun observeNetworkChanges(): PublishSubject<Boolean> {
    return networkSubject
  }
}
