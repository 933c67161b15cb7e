/*
 * Handles a notification tap routed through this activity. A non-empty "content" extra triggers
 * connectResolveActivity with this activity, then goes to the message processor delegate tagged
 * with the Huawei passway.
 */
package com.youzan.mobile.push.agent

import android.os.Bundle
import android.support.annotation.Keep
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils

import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.connection.HuaweiPushConnection

@Keep
class HuaweiPushAgentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            if (it.hasExtra("content")) {
                val content = it.getStringExtra("content")
                if (!TextUtils.isEmpty(content)) {
                    HuaweiPushConnection.connectResolveActivity(this)
                    PushManager.getMessageProcessorDelegate()?.onNotificationMessageClicked(this,
                        content,
                        HuaweiPushConnection.passway)
                }
            }
        }
        // Runs on every path, including a missing intent or empty content, so the activity never
        // stays on screen.
        finish()
    }
}
