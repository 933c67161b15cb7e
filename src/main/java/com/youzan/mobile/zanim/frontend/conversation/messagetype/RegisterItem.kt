package com.youzan.mobile.zanim.frontend.conversation.messagetype

import java.lang.reflect.Type

/**
 * parseType 1 parses the content with [clazz] or [type], parseType 3 runs [block].
 */
data class RegisterItem(val parseType: Int, val clazz: Class<*>? = null,
                        val type: Type? = null,
                        val block: ((MessageEntity) -> Unit)? = null
)
