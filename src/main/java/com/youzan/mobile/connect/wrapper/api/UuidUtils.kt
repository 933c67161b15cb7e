/*
 * Wraps UUID.randomUUID(); ConnectApi.generateId() returns its string form.
 */
package com.youzan.mobile.connect.wrapper.api

import java.util.UUID

/**
 * Description : 随机生成UUID
 *
 */
object UuidUtils {

    fun randomUuid(): String {
        return UUID.randomUUID().toString()
    }
}
