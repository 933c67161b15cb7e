/*
 * Gson payload for a mini program evaluation card with a cover, path and title.
 */
package com.youzan.mobile.zanim.model.message

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MiniProgramEvaluation(
    @SerializedName("cover")
    val cover: String,

    @SerializedName("path")
    val path: String,

    @SerializedName("title")
    val title: String

)
