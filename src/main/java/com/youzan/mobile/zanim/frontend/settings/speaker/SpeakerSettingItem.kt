/*
 * One speaker voice template from the server's JSON. enable is mutable, and updateSetting sends
 * its current value.
 */
package com.youzan.mobile.zanim.frontend.settings.speaker

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SpeakerSettingItem(
    @SerializedName("templateType")  val templateType: Int,
    @SerializedName("templateName")  val templateName: String?,
    @SerializedName("enable")  var enable: Boolean
)
