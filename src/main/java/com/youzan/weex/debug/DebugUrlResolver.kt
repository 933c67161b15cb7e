/*
 * Contract for turning an environment name and a URL into another URL string.
 */
package com.youzan.weex.debug

interface DebugUrlResolver {
    fun resolve(env: String, url: String): String
}
