/*
 * Wraps another MessageProcessor: each of the three callbacks first reports the message's uniqueId
 * to PushRemoteService with a status, then forwards the same arguments to the wrapped processor.
 * Arrival and pass-through report SUBMIT_SUCCESS_NO_CLICK, while a click reports CLICKED. A
 * message without a parsable uniqueId skips the report but is still forwarded.
 */
package com.youzan.mobile.push

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils

import com.youzan.mobile.push.remote.MessageStatus
import com.youzan.mobile.push.remote.PushRemoteService

@Keep
class MessageProcessorDelegate(private val messageProcessor: MessageProcessor) :
    MessageProcessor {
  override fun onReceivePassThroughMessage(context: Context, messageData: String, passway: String) {
    // This class does not override parseUID, so the interface's JSON parser runs and an override
    // in the wrapped processor is not consulted.
    val uniqueId = parseUID(messageData)
    if (!TextUtils.isEmpty(parseUID(messageData))) {
      PushRemoteService.updateStatus(context, uniqueId ?: "", MessageStatus.SUBMIT_SUCCESS_NO_CLICK)
    }
    messageProcessor.onReceivePassThroughMessage(context, messageData, passway)
  }

  override fun onNotificationMessageArrived(context: Context, messageData: String, passway: String) {
    val uniqueId = parseUID(messageData)
    if (!TextUtils.isEmpty(parseUID(messageData))) {
      PushRemoteService.updateStatus(context, uniqueId ?: "", MessageStatus.SUBMIT_SUCCESS_NO_CLICK)
    }
    messageProcessor.onNotificationMessageArrived(context, messageData, passway)
  }

  override fun onNotificationMessageClicked(context: Context, messageData: String, passway: String) {
    val uniqueId = parseUID(messageData)
    if (!TextUtils.isEmpty(parseUID(messageData))) {
      PushRemoteService.updateStatus(context, uniqueId ?: "", MessageStatus.CLICKED)
    }
    messageProcessor.onNotificationMessageClicked(context, messageData, passway)
  }
}
