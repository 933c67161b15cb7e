/*
 * Supplies DeviceInfo from the Android release string, a UDID-based device id and a fixed SDK
 * version.
 */
package com.mobile.youzan.zcpconfig

import android.content.Context
import android.os.Build

class DeviceInfoProvider(private val context: Context) : DeviceInfo {

  override fun getOsVersion(): String = Build.VERSION.RELEASE

  override fun getDeviceId(): String {
    return UDID.getDeviceUuid(context).toString()
  }

  override fun getSdkVersion(): String = "3.1.0"
}
