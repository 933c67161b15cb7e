/*
 * Extracts the parsed body from a Retrofit response; body() is null when the call was
 * unsuccessful, and RxJava's map rejects a null result with a NullPointerException.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.UpdateResponse
import io.reactivex.functions.Function
import retrofit2.Response

internal class UpdateResponseMapper : Function<Response<UpdateResponse>, UpdateResponse?> {

    override fun apply(it: Response<UpdateResponse>): UpdateResponse? = extractBody(it)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun extractBody(it: Response<UpdateResponse>) = it.body()

    companion object {
        val instance = UpdateResponseMapper()
    }
}
