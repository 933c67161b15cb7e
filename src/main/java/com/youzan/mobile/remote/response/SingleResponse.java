/*
 * Gson model that reads the JSON "response" field into one typed value.
 */
package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

public class SingleResponse<T> extends BaseResponse {
    @SerializedName("response")
    public T response;
}
