/*
 * Gson type token that keeps the Map<String, Any> generic type when parsing JSON objects.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

private class ConversationMapType : TypeToken<Map<String, Any>>()
