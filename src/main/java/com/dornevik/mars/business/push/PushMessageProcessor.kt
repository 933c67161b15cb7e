/*
 * Receives notification-arrived, notification-clicked and pass-through push callbacks and sends
 * each through reportAndNotify with type 1, 2 or 0. reportAndNotify sends a receive tracking event
 * and then shows the notification; an exception on that path sends an error event and reports the
 * exception. showNotification parses the message as a JSON object and picks a sound file. It stops
 * unless the message has a params key, then routes it to PushNavigator according to the uri.
 */
package com.dornevik.mars.business.push

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dornevik.mars.medium.account.UserManager
import com.dornevik.mars.medium.util.LogUtils
import com.youzan.mobile.growinganalytics.Tracker
import com.youzan.mobile.push.MessageProcessor

/**
 * 推送消息的接收信息类
 *
 * @param context 上下文
 */
class PushMessageProcessor(private val context: Context) : MessageProcessor {


    private var passThroughType = 0
    private val arrivedType = 1
    private val clickType = 2
    private val tag = "ZanPush"
    private val receiveEvent = "mars_push_receive"
    private val errorEvent = "mars_push_receive_error"


    override fun onNotificationMessageArrived(context: Context, messageData: String, passway: String) {
        LogUtils.setEnabled(true)
        LogUtils.logInfo(tag, "new arrivedMessage form $passway, message = $messageData")
        reportAndNotify(context, messageData, arrivedType)
    }

    override fun onNotificationMessageClicked(context: Context, messageData: String, passway: String) {
        LogUtils.logInfo(tag, "new clickMessage form $passway, message = $messageData")
        reportAndNotify(context, messageData, clickType)
    }

    override fun onReceivePassThroughMessage(context: Context, messageData: String, passway: String) {
        LogUtils.logInfo(tag, "new passThroughMessage form $passway, message = $messageData")
        parseUID(messageData)
        reportAndNotify(context, messageData, passThroughType)
    }

    /**
     * The tracking call comes before showNotification, so a message that later fails to parse is
     * still reported as received. A null context throws at the !! and ends in the catch.
     */
    private fun reportAndNotify(context: Context?, messageData: String?, type: Int) {
        try {
            Tracker.getInstance(context?.applicationContext)
                ?.newEvent(receiveEvent)
                ?.setParams(buildParams(messageData, type))
                ?.send()
            // 弹窗消息
            showNotification(type, context?.applicationContext!!, messageData ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
            Tracker.getInstance(context?.applicationContext)
                    ?.newEvent(errorEvent)
                    ?.setParams(errorParams(e))
                    ?.send()
            Tracker.getInstance(context?.applicationContext).reportError(e)
        }
    }

    private fun errorParams(e: Exception?): Map<String, String> {
        val msg = e?.message ?: ""
        return mapOf("msg_data" to msg)
    }


    /**
     * For an arrived message this gives msg_data as the raw JSON, msg_type 1, and account from
     * UserManager.
     */
    private fun buildParams(messageData: String?, type: Int): Map<String, Any> {
        return mapOf("msg_data" to (messageData ?: ""), "msg_type" to type, "account" to UserManager.getAdminId())
    }


    fun showNotification(type: Int, context: Context, messageData: String) {
        val jsonObj = JsonParser().parse(messageData).asJsonObject
        val soundType = getSoundFile(context, jsonObj)
        // The sound is resolved before this check, so a message without params is parsed but shows
        // nothing.
        if (!jsonObj.has("params")) {
            return
        }
        // A missing uri, content or title makes these reads throw, and the exception reaches the
        // catch in reportAndNotify.
        val uri = jsonObj["uri"].asString
        val content = jsonObj["content"].asString
        val title = jsonObj["title"].asString
        var tradeId = ""
        try {
            // A params value that isn't a JSON object throws IllegalStateException here, which is
            // only logged and leaves tradeId empty.
            tradeId = jsonObj["params"].asJsonObject.toString()
        } catch (e: IllegalStateException) {
            Log.i("ZanPush", "jsonerr:" + messageData)
        }

        val notice = PushNotification(context,
                title,
                content,
                tradeId,
                type,
                soundType)
        // Only uris containing this marker get the built notice; other messages go to
        // PushNavigator as raw JSON.
        if (uri.contains("message_youzan_mars")) {
            PushNavigator.showMessageNotification(context, notice, type)
        } else {
            PushNavigator.handleRawMessage(context, messageData, type)
        }

    }

    /**
     * Example: sound "close" maps to CLOSE and gives silent.mp3. A trade or cashier voice name
     * falls to else and gives default.mp3, as does a message with no sound key.
     */
    fun getSoundFile(context: Context, jsonObject: JsonObject): String {
        if (jsonObject.has("sound")) {
            val sound = jsonObject.get("sound")
            return when (SoundType.toSoundCode(sound.asString)) {
                SoundType.SILENT -> {
                    "silent.mp3"
                }
                SoundType.DEFAULT -> {
                    "default.mp3"
                }
                SoundType.CLOSE -> {
                    "silent.mp3"
                }
                else -> {
                    "default.mp3"
                }
            }
        } else {
            return "default.mp3"
        }
    }
}
