package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

import com.youzan.mobile.zanim.model.Message

/**
 * Gson type token for parsing a payload into Message.
 */
private class ConversationMessageType : TypeToken<Message>()
