/*
 * Response type whose nested response object carries one success flag, read by Gson from
 * is_success.
 */
package com.dornevik.mars.medium.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 提交成功或者失败
 */
@Keep
public class ResultResponse extends BaseResponse {

    @Keep
    public class Response {
        /**
         * Gson writes this from the JSON key is_success; when the key is absent the field stays
         * false.
         */
        @SerializedName("is_success")
        public boolean isSuccess;
    }

    public Response response;

}
