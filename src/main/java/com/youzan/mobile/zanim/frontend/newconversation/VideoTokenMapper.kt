package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.VideoResponse

import io.reactivex.functions.Function

/**
 * Order matters: the image (cover) token comes first and the video token second, as VideoUploadStrategy reads them.
 */
private fun mediaInitSuccess(): Function<VideoResponse, List<String>> {
    return Function {
        listOf(it.token.imageToken!!, it.token.videoToken!!)

    }
}
