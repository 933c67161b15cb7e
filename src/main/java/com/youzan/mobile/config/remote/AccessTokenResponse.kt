/*
 * Gson model for a token reply that reads the access token from the nested "data" object, with
 * @Keep so the names stay intact for reflection.
 */
package com.youzan.mobile.config.remote

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class AccessTokenResponse: BaseResponse() {

    @SerializedName("data")
    var data: TokenData ?= null

    class TokenData {
        @SerializedName("access_token")
        val accessToken: String ?= null
    }

}
