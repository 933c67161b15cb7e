/*
 * Parses the upload tokens under the JSON "response" key into a VideoToken that holds a video
 * token and an image token; the data class takes its equality from token, which in turn compares
 * both strings.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class VideoResponse(
    @SerializedName("response") val token: VideoToken
) : BaseResponse() {

    class VideoToken {
        @SerializedName("videoToken")
        var videoToken: String? = null

        @SerializedName("imageToken")
        var imageToken: String? = null

        override fun equals(other: Any?): Boolean {
            return if (this !== other) {
                other is VideoToken &&
                        videoToken == other.videoToken &&
                        imageToken == other.imageToken
            } else {
                true
            }
        }

        /**
         * Combines both tokens with the 31 multiplier, and a null counts as 0, so a token with
         * both strings null hashes to 0.
         */
        override fun hashCode(): Int {
            var result = videoToken?.hashCode() ?: 0
            result = 31 * result + (imageToken?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Token(videoToken=$videoToken, imageToken=$imageToken)"
        }

    }
}
