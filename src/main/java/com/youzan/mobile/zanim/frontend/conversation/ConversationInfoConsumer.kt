/*
 * RxJava consumer that copies fields from the "conversation" sub-map of an incoming map into the
 * given Bundle under fixed keys, overwriting any earlier values.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.os.Bundle

import com.google.gson.internal.LinkedTreeMap

import io.reactivex.functions.Consumer

internal class ConversationInfoConsumer(private val bundle: Bundle) :
        Consumer<Map<String, Any>> {

    override fun accept(map: Map<String, Any>) {
        // getValue throws if the "conversation" key is absent, and the cast fails unless the value
        // is a Gson LinkedTreeMap.
        val conversation = map.getValue("conversation") as LinkedTreeMap<String, Any?>
        // Only the exact string "false" gives false; a missing key or a Boolean false gives true.
        bundle.putBoolean("expired", conversation["is_expired"] != "false")
        // Each String? cast throws on a non-string value; title and nickname both come from
        // nickname.
        bundle.putString("title", conversation["nickname"] as String?)
        bundle.putString("nickname", conversation["nickname"] as String?)
        bundle.putString("userId", conversation["user_id"] as String?)
        bundle.putString("userType", conversation["user_type"] as String?)
        bundle.putString("userAvatar", conversation["avatar"] as String?)
        bundle.putString("expire_info", conversation["expire_info"] as String?)
    }
}
