package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.VideoResponse

import io.reactivex.functions.Function

/**
 * Order matters: the access token comes first and the upload key second.
 */
private fun mediaInitSuccess(): Function<VideoResponse, List<String>> {
    return Function {
        listOf(it.token.accessToken, it.token.uploadKey)
    }
}
