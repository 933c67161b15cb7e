/*
 * Parses the response array into a list of emoticons, each with a picture URL, an id and a
 * sequence number.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

import java.util.ArrayList

@Keep
data class EmoticonResponse(
        @SerializedName("response")
        val emotionList: ArrayList<EmotionItem>) : BaseResponse() {

    /**
     * Absent keys leave picUrl null and both id and sequence at 0.
     */
    data class EmotionItem(
            @SerializedName("pic_url")
            var picUrl: String? = null,
            @SerializedName("id")
            var id: Long = 0,
            @SerializedName("sequence")
            var sequence: Long = 0
    )
}
