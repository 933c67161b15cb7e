/*
 * Pins both the primary and fallback push channel to GetuiPushConnection while forwarding every
 * interval, notification and vendor-support query to another strategy. That strategy is read from
 * PushManager.pushAdapter again on each call, so a change to that field takes effect on the next
 * query; while it is null, each call builds a new VendorConnectionFactory.
 */
package com.youzan.mobile.push

import android.content.Context

import com.youzan.mobile.push.connection.GetuiPushConnection
import com.youzan.mobile.push.connection.PushConnection

class DelegatingConnectionFactory : PushConnectionStrategy {
  /**
   * The adapter PushManager stored at its last init with another strategy, or PushManager's
   * default, VendorConnectionFactory, before any.
   */
  private val delegate: PushConnectionStrategy
    get() = PushManager.pushAdapter ?: VendorConnectionFactory()

  override fun getPrimaryConnection(context: Context): PushConnection {
    return GetuiPushConnection
  }

  /**
   * Returns Getui even when firstConnection is already Getui, so a fallback never changes the
   * channel.
   */
  override fun getFallbackConnection(context: Context, firstConnection: PushConnection): PushConnection {
    return GetuiPushConnection
  }

  override fun getPollInterval(context: Context): Long {
    return delegate.getPollInterval(context)
  }

  override fun getRetryInterval(context: Context, connection: PushConnection): Long {
    return delegate.getRetryInterval(context, connection)
  }

  override fun getKeepAliveInterval(context: Context, connection: PushConnection): Long {
    return delegate.getKeepAliveInterval(context, connection)
  }

  override fun getNotificationConfig(context: Context): NotificationConfig {
    return delegate.getNotificationConfig(context)
  }

  override fun isVendorSupported(context: Context, connection: PushConnection): Boolean {
    return delegate.isVendorSupported(context, connection)
  }
}
