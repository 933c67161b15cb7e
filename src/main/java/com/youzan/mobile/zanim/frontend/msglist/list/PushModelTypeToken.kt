package com.youzan.mobile.zanim.frontend.msglist.list

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.model.Message

/**
 * The subclass captures Message so gson receives the full type at runtime.
 */
internal class PushModelTypeToken : TypeToken<Message>()
