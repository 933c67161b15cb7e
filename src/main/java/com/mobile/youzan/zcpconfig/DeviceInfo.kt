package com.mobile.youzan.zcpconfig

/**
 * Description: For provide device info
 */
interface DeviceInfo {
  /**
   * Description: get OS version
   */
  fun getOsVersion(): String

  /**
   * Description: get device id
   */
  fun getDeviceId(): String

  /**
   * Description: get sdk version
   */
  fun getSdkVersion(): String
}
