/*
 * Maps a link object with snake_case JSON keys onto nullable Kotlin properties through Gson's
 * SerializedName annotations. It is marked Keep so that code shrinking keeps the class, which Gson
 * reaches only by reflection.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MenuBarLink(@SerializedName("link_id")
                             val linkId: String?,
                             @SerializedName("link_type")
                             val linkType: String?,
                             @SerializedName("link")
                             val link: String?,
                             @SerializedName("link_title")
                             val linkTitle: String?,
                             @SerializedName("link_url")
                             val linkUrl: String?,
                             @SerializedName("alias")
                             val alias: String?)
