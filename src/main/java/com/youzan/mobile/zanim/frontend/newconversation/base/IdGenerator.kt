/*
 * Produces a random version-4 UUID string for use as a unique identifier.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import java.util.UUID

object IdGenerator {

    fun generateId(): String = UUID.randomUUID().toString()
}
