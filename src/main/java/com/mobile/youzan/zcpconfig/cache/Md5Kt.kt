/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters, zero-padded on the
 * left.
 */
package com.mobile.youzan.zcpconfig.cache

import java.math.BigInteger
import java.security.MessageDigest

fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5")
    val bytes = digest.digest(this.toByteArray())
    val bigInt = BigInteger(1, bytes)
    return bigInt.toString(16).padStart(32, '0')
}
