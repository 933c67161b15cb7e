/*
 * Builds a two-element list under "token" with the video token at index 0 and the image token at
 * index 1; either token being null throws at !!, which fails the stream.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.VideoResponse
import io.reactivex.functions.Function

internal class VideoTokenMapper : Function<VideoResponse, Map<String, List<String>>> {

    override fun apply(it: VideoResponse): Map<String, List<String>> = toVideoTokenMap(it)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun toVideoTokenMap(it: VideoResponse) = mapOf(
            "token" to listOf(it.token.videoToken!!, it.token.imageToken!!)
    )

    companion object {
        val instance = VideoTokenMapper()
    }
}
