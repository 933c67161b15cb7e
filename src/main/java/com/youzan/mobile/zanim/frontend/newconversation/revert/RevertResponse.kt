/*
 * Wraps the Message returned for a revert request, which Gson reads from the JSON field
 * "response".
 */
package com.youzan.mobile.zanim.frontend.newconversation.revert

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.model.Message

@Keep
class RevertResponse(@SerializedName("response") val response: Message) : BaseResponse()
