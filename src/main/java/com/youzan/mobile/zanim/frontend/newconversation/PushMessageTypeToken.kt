package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

import com.youzan.mobile.zanim.model.Message

/**
 * Gson type token for reading a push payload as Message.
 */
private class PushMessageTypeToken : TypeToken<Message>()
