/*
 * Merges an upload token map with a compressed-data map into one map of three lists: "token" comes
 * from the first map, "data" and "size" from the second.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.BiFunction
import java.io.InputStream

internal class TokenDataCombiner : BiFunction<Map<String, *>, Map<String, *>, Map<String, *>> {
    override fun apply(
            token: Map<String, *>,
            compressData: Map<String, *>
    ): Map<String, List<Any?>> {
        // data 是一个List<InputStream>
        val data = compressData["data"] as List<InputStream>
        // Element types are not checked by these casts, and a missing key makes the cast of null
        // to a non-null List throw, which fails the combined stream.
        val size = compressData["size"] as List<Long>
        val tokenList = token["token"] as List<String>

        return mapOf(
                "token" to tokenList,
                "data" to data,
                "size" to size
        )
    }

    companion object {
        val instance = TokenDataCombiner()
    }
}
