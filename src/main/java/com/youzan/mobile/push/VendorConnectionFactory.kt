/*
 * Default strategy: it picks a vendor push channel from the device maker, falls back between a
 * vendor channel and Getui, returns fixed timings, and builds a notification config labelled with
 * the app's name. The primary order is Xiaomi, Huawei, Meizu, otherwise Getui, so Vivo and Oppo
 * are never chosen as primary here. The class is open, so a subclass can override single answers.
 */
package com.youzan.mobile.push

import android.content.Context
import android.text.TextUtils

import com.youzan.mobile.push.connection.GetuiPushConnection
import com.youzan.mobile.push.connection.HuaweiPushConnection
import com.youzan.mobile.push.connection.MeizuPushConnection
import com.youzan.mobile.push.connection.OppoPushConnection
import com.youzan.mobile.push.connection.PushConnection
import com.youzan.mobile.push.connection.VivoPushConnection
import com.youzan.mobile.push.connection.XiaomiPushConnection
import com.youzan.mobile.push.device.DeviceVendorChecker

open class VendorConnectionFactory : PushConnectionStrategy {

  override fun getPrimaryConnection(context: Context): PushConnection {
    return when {
      DeviceVendorChecker.isXiaomi() -> XiaomiPushConnection
      DeviceVendorChecker.isHuawei() -> HuaweiPushConnection
      DeviceVendorChecker.isMeizu(context) -> MeizuPushConnection
      else -> GetuiPushConnection
    }
  }

  override fun getFallbackConnection(context: Context, firstConnection: PushConnection): PushConnection {
    // Any vendor channel falls back to Getui, while Getui or any other connection falls back to
    // Xiaomi.
    return when (firstConnection) {
      is XiaomiPushConnection -> GetuiPushConnection
      is HuaweiPushConnection -> GetuiPushConnection
      is MeizuPushConnection -> GetuiPushConnection
      is VivoPushConnection -> GetuiPushConnection
      is OppoPushConnection -> GetuiPushConnection
      else -> XiaomiPushConnection
    }
  }

  override fun getPollInterval(context: Context): Long {
    // All timings are constants in seconds and ignore both context and connection.
    return 60
  }

  override fun getRetryInterval(context: Context, connection: PushConnection): Long {
    return 30
  }

  override fun getKeepAliveInterval(context: Context, connection: PushConnection): Long {
    return 60
  }

  override fun getNotificationConfig(context: Context): NotificationConfig {
    val appLabelProvider = AppLabelProvider(context)
    return ForegroundNotificationConfig(context, appLabelProvider)
  }

  override fun isVendorSupported(context: Context, connection: PushConnection): Boolean {
    // Xiaomi and Huawei are checked against the actual device, Meizu, Vivo and Oppo count as
    // supported regardless, and Getui or anything else never does.
    return when (connection) {
      is XiaomiPushConnection -> DeviceVendorChecker.isXiaomi()
      is HuaweiPushConnection -> DeviceVendorChecker.isHuawei()
      is MeizuPushConnection,
      is VivoPushConnection,
      is OppoPushConnection -> true
      is GetuiPushConnection -> false
      else -> false
    }
  }


  /**
   * Always reports notifications as enabled; the icon, title and text are read from the
   * application each time they are accessed.
   */
  private class ForegroundNotificationConfig(private val context: Context, private val appLabelProvider: AppLabelProvider) : NotificationConfig {
    override fun isNotificationEnabled(): Boolean {
      return true
    }

    override val iconRes: Int get() {
      return context.applicationInfo.icon
    }

    override val title: String get() {
      return appLabelProvider.getAppLabel()
    }

    override val content: String get() {
      val appName = appLabelProvider.getAppLabel()
      return "${appName}正在运行，有新消息时将立刻通知你"
    }
  }

  private class AppLabelProvider(private val context: Context) {
    fun getAppLabel(): String {  // app本身的名字
      val appInfo = context.applicationInfo
      val labelRes = appInfo.labelRes
      // A labelRes of 0 means there is no string resource, so the literal nonLocalizedLabel is
      // used instead.
      val appName = if (labelRes == 0) {
        appInfo.nonLocalizedLabel.toString()
      } else {
        context.getString(labelRes)
      }

      return if (TextUtils.isEmpty(appName)) "" else appName
    }
  }
}
