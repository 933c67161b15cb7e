/*
 * Describes one entry of the self-service menu bar as parsed by Gson, and is the value handed to
 * the click listener. Every field is nullable, so code reading it must handle absent values.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MenuBarItem(@SerializedName("type")
                       val type: String?,
                       @SerializedName("name")
                       val name: String?,
                       @SerializedName("alias")
                       val alias: String?,
                       @SerializedName("extra")
                       val extra: String?,
                       @SerializedName("menuId")
                       val menuId: String?)
