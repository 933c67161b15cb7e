/*
 * Unwraps a Retrofit response into its ConfigResponse body.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse

import io.reactivex.functions.Function

import retrofit2.Response

private val fetchConfigSuccess = Function<Response<ConfigResponse>, ConfigResponse>() {
    // Retrofit's body() is null when the HTTP call was not successful.
    it.body()
}
