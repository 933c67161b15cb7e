package com.youzan.mobile.zanim.frontend.msglist.list

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.model.Message

/**
 * Captures Message so gson can read the type of a notice frame.
 */
internal class NoticeModelTypeToken : TypeToken<Message>()
