/*
 * Holds a pending request's parameters, keyed by reqId.
 */
package com.youzan.mobile.zanim.internal

import android.os.Bundle

internal data class PendingParameter(
    val what: Int,
    val reqId: String,
    val needAuth: Boolean,
    val args: Bundle?
) {

    /**
     * Only reqId decides equality and hashing, so entries with the same reqId collapse in sets and
     * maps.
     */
    override fun equals(other: Any?): Boolean {
        val parameter = other as? PendingParameter
        return parameter?.reqId == reqId
    }

    override fun hashCode(): Int {
        return reqId.hashCode()
    }
}
