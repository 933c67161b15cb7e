/*
 * Contract for anything that hands out a key string on demand.
 */
package com.youzan.mobile.ebizcore.support.key

interface KeyProvider {
    fun getKey(): String
}
