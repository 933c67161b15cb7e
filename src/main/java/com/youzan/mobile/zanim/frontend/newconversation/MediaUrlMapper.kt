/*
 * Builds a Function that logs the upload response text and wraps it in a one-element list of
 * strings.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log

import com.youzan.mobile.zanim.frontend.conversation.remote.response.TextResponse

import io.reactivex.functions.Function

private fun mediaUploadSuccess(): Function<TextResponse, List<String>> {
    return Function {
        Log.d("sendMediaMessage", it.response)
        // The !! throws NullPointerException when response is null; inside an Rx operator that
        // surfaces as an error.
        listOf(it.response!!)
    }
}
