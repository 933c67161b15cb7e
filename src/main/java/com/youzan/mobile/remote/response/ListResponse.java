/*
 * Gson model that reads the JSON "response" array into a typed list.
 */
package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResponse<T> extends BaseResponse {
    @SerializedName("response")
    public List<T> items;
}
