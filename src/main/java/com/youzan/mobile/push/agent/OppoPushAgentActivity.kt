/*
 * Relays a notification tap like the Huawei agent, but without connectResolveActivity: a non-empty
 * "content" extra goes to the message processor delegate tagged with the Oppo passway, and the
 * activity then finishes unconditionally.
 */
package com.youzan.mobile.push.agent

import android.os.Bundle
import android.support.annotation.Keep
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils

import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.connection.OppoPushConnection

@Keep
class OppoPushAgentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            if (it.hasExtra("content")) {
                val content = it.getStringExtra("content")
                if (!TextUtils.isEmpty(content)) {
                    // When no delegate is set, the safe call skips delivery and the content is
                    // dropped silently.
                    PushManager.getMessageProcessorDelegate()?.onNotificationMessageClicked(this,
                        content,
                        OppoPushConnection.passway)
                }
            }
        }
        finish()
    }
}
