package com.youzan.weex.extend.http

/**
 * HTTP method names as Weex requests carry them.
 */
object HttpMethod {
    const val GET = "GET"
    const val POST = "POST"
    const val PUT = "PUT"
    const val PATCH = "PATCH"
    const val DELETE = "DELETE"
    const val HEAD = "HEAD"
}
