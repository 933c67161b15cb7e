/*
 * Gson type token for Message, used to parse JSON into Message objects.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.model.Message

class MessageTypeToken : TypeToken<Message>()
