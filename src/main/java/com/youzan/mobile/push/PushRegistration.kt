/*
 * Carries a device token, its passway and a notification flag, with Gson names set by
 * @SerializedName; equality and hashCode cover all three fields.
 */
package com.youzan.mobile.push

import com.google.gson.annotations.SerializedName

class PushRegistration(@SerializedName("device_token")
                       val deviceToken: String,
                       @SerializedName("passway")
                       val passway: String,
                       @SerializedName("by_notification")
                       val byNotification: Boolean) {

  override fun toString(): String {
    return "deviceToken: $deviceToken, passway: $passway, byNotification: $byNotification"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PushRegistration) return false

    if (deviceToken != other.deviceToken) return false
    if (passway != other.passway) return false
    if (byNotification != other.byNotification) return false

    return true
  }

  override fun hashCode(): Int {
    var result = deviceToken.hashCode()
    result = 31 * result + passway.hashCode()
    // The Boolean folds to 1 or 0. For example, token hash 5, passway hash 7 and true give
    // (5*31+7)*31+1 = 5023.
    result = 31 * result + (if (byNotification) 1 else 0)
    return result
  }
}
