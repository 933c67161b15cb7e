package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

import com.youzan.mobile.zanim.model.Message2

/**
 * Gson type token for parsing a payload into Message2.
 */
private class ConversationMessageType : TypeToken<Message2>()
