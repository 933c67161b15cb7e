/*
 * Wraps a TokenResponse's token in a one-element list under "token", the key and shape that
 * TokenDataCombiner reads; a null token throws at !!, which fails the stream.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.TokenResponse
import io.reactivex.functions.Function

internal class TokenMapper : Function<TokenResponse, Map<String, List<String>>> {

    override fun apply(it: TokenResponse): Map<String, List<String>> = toTokenMap(it)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun toTokenMap(it: TokenResponse): Map<String, List<String>> {
        return mapOf(
                "token" to listOf(it.token!!)
        )
    }

    companion object {
        val instance = TokenMapper()
    }
}
