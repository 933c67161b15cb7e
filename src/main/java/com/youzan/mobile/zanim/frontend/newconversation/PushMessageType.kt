package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

import com.youzan.mobile.zanim.model.Message2

/**
 * Gson type token for deserializing pushed payloads as Message2.
 */
private class PushMessageType : TypeToken<Message2>()
