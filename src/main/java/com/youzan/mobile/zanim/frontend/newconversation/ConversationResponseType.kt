package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

import com.youzan.mobile.zanim.model.Message2

/**
 * Type token so Gson deserializes JSON straight into Message2.
 */
private class ConversationResponseType : TypeToken<Message2>()
