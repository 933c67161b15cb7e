/*
 * Enumerates push delivery states, each pairing the integer code that
 * PushRemoteService.updateStatus sends with a readable description.
 */
package com.youzan.mobile.push.remote

import android.support.annotation.Keep

@Keep
enum class MessageStatus(val value: Int, val message: String) {
    SUCCESS(0, "推送成功"),
    SUCCESS_OFFLINE(1, "发送成功，设备离线"),
    FAILED(2, "推送失败"),
    REMOTE_ERROR(3, "发送失败，推送服务器异常"),
    SUBMIT_SUCCESS_NO_CLICK(4, "推送成功，终端发送回执，用户未点击"),
    CLICKED(5, "推送成功，用户已点击")
}
