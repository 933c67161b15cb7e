/*
 * Declares the three push-message callbacks, each given the raw message text and its passway, plus
 * a default uniqueId parser.
 */
package com.youzan.mobile.push

import android.content.Context
import org.json.JSONObject

interface MessageProcessor {
  /**
   * 从消息数据中取出 uniqueId，取不到时返回 null
   */
  fun parseUID(data: String): String? {
    return try {
      val jsonObj = JSONObject(data)
      // A missing key, a non-string value or malformed JSON all throw here, and the catch turns
      // them into null.
      jsonObj["uniqueId"] as String
    } catch (ex: Exception) {
      null
    }
  }

  fun onReceivePassThroughMessage(context: Context, messageData: String, passway: String)

  fun onNotificationMessageArrived(context: Context, messageData: String, passway: String)

  fun onNotificationMessageClicked(context: Context, messageData: String, passway: String)
}
