package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

import com.youzan.mobile.zanim.model.Message

/**
 * Gson type token for deserializing pushed payloads as Message.
 */
private class PushMessageType : TypeToken<Message>()
