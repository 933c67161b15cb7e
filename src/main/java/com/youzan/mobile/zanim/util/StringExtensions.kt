/*
 * Null-tolerant emptiness check, false for null, and MD5 hex hashing.
 */
package com.youzan.mobile.zanim.util

import android.text.TextUtils
import java.math.BigInteger
import java.security.MessageDigest

fun String?.isNotEmpty(): Boolean{
    return !TextUtils.isEmpty(this)
}

fun String.md5(): String {
    val messageDigest = MessageDigest.getInstance("MD5")
    val digest = messageDigest.digest(this.toByteArray())
    val bigInteger = BigInteger(1, digest)
    // toString drops leading zeros, so a digest starting with 0x0a yields 31 digits, padded back
    // to 32.
    return bigInteger.toString(16).padStart(32, '0')
}
