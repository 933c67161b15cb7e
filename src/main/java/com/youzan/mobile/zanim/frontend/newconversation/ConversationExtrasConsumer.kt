/*
 * Copies conversation details from an extras map into a Bundle. It reads the nested "conversation"
 * map that Gson produced and writes expiry, nickname, user and avatar fields under the Bundle's
 * own keys.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.os.Bundle
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.functions.Consumer

internal class ConversationExtrasConsumer(private val bundle: Bundle) : Consumer<Map<String, Any>> {
    override fun accept(extras: Map<String, Any>) {
        // getValue throws when "conversation" is absent, and the cast fails if it is not a
        // LinkedTreeMap.
        val conversationMap = extras.getValue("conversation") as LinkedTreeMap<String, Any?>
        bundle.apply {
            // Expired unless the value is exactly the string "false", so a missing key gives true.
            putBoolean("expired", conversationMap["is_expired"] != "false")
            putString("title", conversationMap["nickname"] as String?)
            putString("nickname", conversationMap["nickname"] as String?)
            putString("userId", conversationMap["user_id"] as String?)
            putString("userType", conversationMap["user_type"] as String?)
            putString("userAvatar", conversationMap["avatar"] as String?)
            putString("expire_info", conversationMap["expire_info"] as String?)
        }
    }
}
