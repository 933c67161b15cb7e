package com.youzan.mobile.zanim.frontend.msglist.list

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.model.Message2

/**
 * The subclass captures Message2 so gson receives the full type at runtime.
 */
internal class PushModelTypeToken : TypeToken<Message2>()
