package com.youzan.mobile.connect.wscore.impl.gson

import com.google.gson.Gson
import com.youzan.mobile.connect.wscore.impl.messageadapter.GsonMessageAdapter

object GsonSerialization {

    /**
     * Gives the message adapters of a WsClient, all backed by one Gson.
     */
    class GsonProtocolFactory(private val gson: Gson) {
        fun <T> create(): GsonMessageAdapter<T> = GsonMessageAdapter(gson)
    }
}
