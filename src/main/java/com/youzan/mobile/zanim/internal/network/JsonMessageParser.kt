package com.youzan.mobile.zanim.internal.network

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.youzan.mobile.connect.base.ProtocolConstants

/**
 * Logs each frame going through the socket (incoming = read from the server, else written to it).
 * A frame that is no JSON object is logged as an error; nothing is thrown.
 */
internal class JsonMessageParser(private val gson: Gson, private val incoming: Boolean) : MessageListener {

    override fun parse(message: String) {
        val direction = if (incoming) "receive" else "send"
        try {
            val json = gson.fromJson(message.trim(), JsonObject::class.java)
            val reqType = json?.get("reqType")?.asInt ?: -1
            Log.d(TAG, "$direction ${ProtocolConstants.describeReqType(reqType)}: $message")
        } catch (e: Exception) {
            Log.e(TAG, "$direction malformed frame: $message", e)
        }
    }

    companion object {
        private const val TAG = "ZanIM"
    }
}
