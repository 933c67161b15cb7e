/*
 * Abstracts channel choice and timing so that implementations can be swapped.
 * VendorConnectionFactory picks a channel by device maker, while DelegatingConnectionFactory pins
 * the channel and forwards the rest. Retry, keep-alive and vendor checks take a connection, so
 * their answers may differ per channel.
 */
package com.youzan.mobile.push

import android.content.Context

import com.youzan.mobile.push.connection.PushConnection

interface PushConnectionStrategy {

  /**
   * 初始使用的链接通道
   */
  fun getPrimaryConnection(context: Context): PushConnection

  /**
   * 接收消息超时后的兜底方案
   */
  fun getFallbackConnection(context: Context, firstConnection: PushConnection): PushConnection

  /**
   * 轮询间隔的秒数
   */
  fun getPollInterval(context: Context): Long

  /**
   * 收消息超时等待时间问题（即重试间隔问题)（单位：秒）
   */
  fun getRetryInterval(context: Context, connection: PushConnection): Long

  /**
   * 前台服务保活间隔(单位：秒)
   */
  fun getKeepAliveInterval(context: Context, connection: PushConnection): Long

  /**
   * 获取通知配置
   */
  fun getNotificationConfig(context: Context): NotificationConfig

  /**
   * 厂商条件是否满足
   */

  fun isVendorSupported(context: Context, connection: PushConnection): Boolean
}
