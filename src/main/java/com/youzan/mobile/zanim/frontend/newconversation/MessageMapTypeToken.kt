/*
 * Gson type token that captures Map<String, Any?> so generic JSON maps keep their full type at
 * runtime.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

class MessageMapTypeToken : TypeToken<Map<String, Any?>>()
