/*
 * Gson model that reads the JSON "response" field into the generic data.
 */
package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

public class DataResponse<T> extends BaseResponse {

    @SerializedName("response")
    public T data;
}
