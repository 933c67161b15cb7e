/*
 * Gson type token that preserves Map<String, Any> for deserializing JSON into a map.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

private class MapTypeToken : TypeToken<Map<String, Any>>()
