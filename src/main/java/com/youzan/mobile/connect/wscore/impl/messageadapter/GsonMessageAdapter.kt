package com.youzan.mobile.connect.wscore.impl.messageadapter

import com.google.gson.Gson
import com.youzan.mobile.connect.wscore.api.MessageAdapter

/**
 * Reads and writes frames as JSON with gson.
 */
class GsonMessageAdapter<T>(val gson: Gson) : MessageAdapter<T>
