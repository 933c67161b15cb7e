package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

import com.youzan.mobile.zanim.model.Message

/**
 * Type token so Gson deserializes JSON straight into Message.
 */
private class ConversationResponseType : TypeToken<Message>()
